package com.bralatec.common;

import com.bralatec.common.factories.imp.INdApiServiceFactory;
import com.bralatec.common.factories.imp.INdRequestFactory;

/**
 * 接口构造规范
 */
public interface IApiService {

    /**
     * 初始化构造
     *
     * @param requestFactory 工厂方法
     */
    void Configure(INdRequestFactory requestFactory);


    /**
     * 保存App工厂
     *
     * @param NdApiServiceFactory App工厂方法
     */
    void saveFactory(INdApiServiceFactory NdApiServiceFactory);



}
