/*
 * Concrete token-adding sender whose token URL is kept per thread, so setTokenUrl must be called
 * on the thread that later sends requests.
 */
package com.elteto.lcp.restful.service.impl;

import com.elteto.lcp.restful.service.IDefaultRestfulService;

import org.springframework.stereotype.Service;

@Service
public class DefaultRestfulServiceImpl extends AuthRestfulServiceImpl implements IDefaultRestfulService {

    private ThreadLocal<String> tokenUrl = new ThreadLocal<>();

    @Override
    public String getTokenUrl() {
        return tokenUrl.get();
    }

    @Override
    public void setTokenUrl(String url) {
        tokenUrl.set(url);
    }
}
