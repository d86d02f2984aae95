/*
 * Hutool HttpRequest subclass that also records the body passed to any of the three body overloads
 * as a String. The recorded body can be read back later with getRestfulBody after the request has
 * been built. Each overload stores the value first and then delegates to the parent, so the
 * parent's chained return value is kept.
 */
package com.elteto.lcp.restful.dto;

import cn.hutool.http.HttpRequest;

/**
 * restful http request that keeps the request body as a string
 */

public class RestfulRequest extends HttpRequest {

    private String restfulBody;

    public RestfulRequest(String url) {
        super(url);
    }

    @Override
    public HttpRequest body(String body) {
        this.restfulBody = body;
        return super.body(body);
    }

    @Override
    public HttpRequest body(String body, String contentType) {
        this.restfulBody = body;
        return super.body(body, contentType);
    }

    @Override
    public HttpRequest body(byte[] bodyBytes) {
        // new String(bytes) decodes with the platform default charset, so the stored text depends
        // on that setting and may differ from the bytes actually sent.
        this.restfulBody = new String(bodyBytes);
        return super.body(bodyBytes);
    }

    public String getRestfulBody() {
        return restfulBody;
    }

    public void setRestfulBody(String restfulBody) {
        this.restfulBody = restfulBody;
    }
}
