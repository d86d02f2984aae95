/*
 * Builds API service factories by pairing a requested BaseApiServiceFactory subclass with a
 * request factory. That request factory is configured from the per-call ApiBaseInfo and the
 * client's shared NdClientOptions. The overloads narrow into the three-argument
 * GetApiServiceFactory. It creates the service factory and supplies a DefaultRequestFactory when
 * none is given. It then configures the request factory and only after that hands it to the
 * service factory.
 */
package com.bralatec;

import com.bralatec.common.factories.DefaultApiServiceFactory;
import com.bralatec.common.factories.DefaultRequestFactory;
import com.bralatec.common.factories.base.BaseApiServiceFactory;
import com.bralatec.common.factories.imp.INdApiServiceFactory;
import com.bralatec.common.factories.imp.INdRequestFactory;

public class NdClient {
	/// <summary>
    /// 客户端配置
    /// </summary>
    public NdClientOptions ClientOptions;


    /// <summary>
    /// 客户端初始化
    /// </summary>
    /// <param name="clientOptions">客户端配置</param>
    public NdClient(NdClientOptions clientOptions)
	{
        // Stored by reference and passed to every request factory's Configure call.
        ClientOptions=clientOptions;
        Init();
	}


	private void Init()
	{
		
	}
	
	/// <summary>
    /// 以默认的配置获取api服务工厂
    /// </summary>
    /// <param name="options">api基础配置（key、secret）</param>
    public synchronized DefaultApiServiceFactory GetApiServiceFactory(ApiBaseInfo options)
    {
    
    	
        // Only this overload is synchronized; the other two take no lock.
        return (DefaultApiServiceFactory)GetApiServiceFactory(DefaultApiServiceFactory.class,options);
    }
    /// <summary>
    /// 以默认的请求工厂获取api服务工厂
    /// </summary>
    /// <param name="c">api服务工厂类型</param>
    /// <param name="apiBaseInfo">api基础配置（key、secret）</param>
    public INdApiServiceFactory GetApiServiceFactory(Class<? extends BaseApiServiceFactory> c,ApiBaseInfo apiBaseInfo)
    {
        
        return GetApiServiceFactory(c,apiBaseInfo,null);
    }
    /// <summary>
    /// 获取api服务工厂
    /// </summary>
    /// <param name="c">api服务工厂类型</param>
    /// <param name="apiBaseInfo">api基础配置（key、secret）</param>
    /// <param name="requestFactory">请求工厂，为空时使用默认请求工厂</param>
    public INdApiServiceFactory GetApiServiceFactory(Class<? extends BaseApiServiceFactory> c,ApiBaseInfo apiBaseInfo,INdRequestFactory requestFactory)
    {
        INdApiServiceFactory srv = null;
       
        srv = BaseApiServiceFactory.createServiceFactory(c);
        
        // A null request factory gets a fresh DefaultRequestFactory on each call, so factories
        // built this way never share one.
        if (requestFactory == null)
        {
            requestFactory = GetDefaultRequestFactory();
          
            requestFactory.Configure(apiBaseInfo, ClientOptions);
            srv.Configure(requestFactory);
            return srv;
        }
        // A caller-supplied request factory is configured again with this call's apiBaseInfo and
        // options before it is attached.
        requestFactory.Configure(apiBaseInfo, ClientOptions);
        srv.Configure(requestFactory);
        return srv;
    }
    /// <summary>
    /// 获取默认请求工厂
    /// </summary>
    public INdRequestFactory GetDefaultRequestFactory()
	{
	    return new  DefaultRequestFactory();

	}
}
