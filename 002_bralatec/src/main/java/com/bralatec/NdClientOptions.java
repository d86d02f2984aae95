package com.bralatec;

import com.bralatec.common.enums.ApiI18N;

import org.apache.http.HttpHost;

public class NdClientOptions {
	 /**
     * 客户端名称
     */
    public String  ClientName;

    /**
     * 请求api地址前缀
     */
    public String ScriptFileRoot="v3.php";

    /**
     * 请求api服务器地址
     */

    public String Endpoint = "127.0.0.1";

    /**
     * 请求api服务器端口
     */
    public int Port = 80;

    /**
     * 是否使用https
     */
    public boolean UseHttps = false;

    /**
     * 项目根路径
     */
    public String ProjectPath = "";

    /**
     * 用户端名称
     */
    public String UserAgent;

    /**
     * 外网代理信息
     */
    public HttpHost Proxy;

    /**
     * 响应语言
     */
    public ApiI18N I18N;
    
    /**
     * The four server fields are private with no initialiser, so their getters return null until
     * the matching setter runs.
     */
    private  String downLoadServer;
    
    private String oldsownlaodServer;
    
    private String upFileServer;
    
    private String oldUpfileServer;
	


	public String getOldsownlaodServer() {
		return oldsownlaodServer;
	}

	public void setOldsownlaodServer(String oldsownlaodServer) {
		this.oldsownlaodServer = oldsownlaodServer;
	}

	public String getUpFileServer() {
		return upFileServer;
	}
	
	public String getOldUpfileServer() {
		return oldUpfileServer;
	}

	public void setOldUpfileServer(String oldUpfileServer) {
		this.oldUpfileServer = oldUpfileServer;
	}

	public void setUpFileServer(String upFileServer) {
		this.upFileServer = upFileServer;
	}


	public String getDownLoadServer() {
		return downLoadServer;
	}

	public void setDownLoadServer(String downLoadServer) {
		this.downLoadServer = downLoadServer;
	}

	/// <summary>
    /// 实例化
    /// </summary>
    public NdClientOptions() {
        // Appends the running JVM's java.version system property, so the agent string differs
        // between runtimes.
        UserAgent = "NetDisk SDK/java Ver "+System.getProperty("java.version");
        I18N = ApiI18N.ZH_CH;

    }

    /**
     * 请求api地址前缀
     */
    public String getScriptFileRoot() {
        return ScriptFileRoot;
    }

    public void setScriptFileRoot(String scriptFileRoot) {
        ScriptFileRoot = scriptFileRoot;
    }

    /**
     *请求api服务器地址
     */
    public String getEndpoint() {
        return Endpoint;
    }

    public void setEndpoint(String endpoint) {
        Endpoint = endpoint;
    }

    /**
     * 请求api服务器端口
     */
    public int getPort() {
        // Not range-checked; whatever int was set is returned unchanged.
        return Port;
    }

    public void setPort(int port) {
        Port = port;
    }

    /**
     * 是否使用https
     */
    public boolean isUseHttps() {
        return UseHttps;
    }

    public void setUseHttps(boolean useHttps) {
        UseHttps = useHttps;
    }

    /**
     * 项目根路径
     */
    public String getProjectPath() {
        return ProjectPath;
    }

    public void setProjectPath(String projectPath) {
        ProjectPath = projectPath;
    }

    /**
     * 用户端名称
     */
    public String getUserAgent() {
        return UserAgent;
    }

    public void setUserAgent(String userAgent) {
        UserAgent = userAgent;
    }

    /**
     * 外网代理信息
     * Proxy address
     */
    public HttpHost getProxy() {
        // Returns null unless setProxy was called, because the constructor leaves it unset.
        return Proxy;
    }

    public void setProxy(HttpHost proxy) {
        Proxy = proxy;
    }

    /**
     *响应语言
     */
    public ApiI18N getI18N() {
        return I18N;
    }

    /**
     * Maps the language enum to its tag: ZH_CH gives zh-CN, ZH_TW gives zh-TW, EN_US gives en-US,
     * and any other constant falls back to the zh-CN preset.
     */
    public String getI18NToString() {
        String i18n="zh-CN";
        // A null I18N, as left by setI18N(null), makes this switch throw NullPointerException,
        // since switching on a null enum does.
        switch (I18N){
            case ZH_CH:
                i18n="zh-CN";
                break;
            case ZH_TW:
                i18n="zh-TW";
                break;
            case EN_US:
                i18n="en-US";
                break;
            default:
                break;
        }
        return i18n;
    }

    public void setI18N(ApiI18N i18N) {
        I18N = i18N;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    private String XDebugCode="";

    public String getXDebugCode() {
        return XDebugCode;
    }

    public void setXDebugCode(String XDebugCode) {
        this.XDebugCode = XDebugCode;
    }
}
