package com.elteto.lcp.restful.service;

/**
 * Lets one shared bean call different token endpoints by taking the URL per thread.
 */
public interface IDefaultRestfulService extends IAuthRestfulService {

    /**
     * 给默认实现token url
     *
     * @param url token url
     */
    void setTokenUrl(String url);
}
