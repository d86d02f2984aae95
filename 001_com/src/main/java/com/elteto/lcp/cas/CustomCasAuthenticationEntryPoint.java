/*
 * Extends the CAS entry point so two request parameters, __code (sent on as authcode) and client,
 * survive the redirect to CAS login. createServiceUrl appends them, URL-encoded, to the service
 * URL. createRedirectUrl reads them back, cuts them off before the base class builds the login
 * URL, and then appends them to that URL. preCommence stores the original request in the HTTP
 * session when the cas.cache.origin.request flag allows it.
 */
package com.elteto.lcp.cas;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.cxf.common.util.UrlUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.cas.web.CasAuthenticationEntryPoint;
import org.springframework.security.web.savedrequest.HttpSessionRequestCache;
import org.springframework.security.web.savedrequest.RequestCache;

/**
 * 自定义 增加cas拦截扩展点
 */
public class CustomCasAuthenticationEntryPoint extends CasAuthenticationEntryPoint {

  private RequestCache requestCache = new HttpSessionRequestCache();

  /**
   * 是否需要缓存原始请求，默认为true
   */
  @Value("${cas.cache.origin.request:true}")
  private boolean isCacheOriginRequest;

  @Override
  protected String createServiceUrl(HttpServletRequest request, HttpServletResponse response) {
    //拼装服务地址
    String serviceUrl = super.createServiceUrl(request, response);
    //拼装授权码
    String authCode = request.getParameter("__code");
    String client = request.getParameter("client");

    // Encoding keeps a value such as "a&b" from splitting into extra parameters; it is sent as
    // "a%26b".
    if (StringUtils.isNotBlank(authCode)) {
      serviceUrl += "&authcode=" + encodeParam(authCode);
    }
    if (StringUtils.isNotBlank(client)) {
      serviceUrl += "&client=" + encodeParam(client);
    }
    return serviceUrl;
  }

  private static String encodeParam(String value) {
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Decoding first stops an already-encoded value from being encoded twice: "a%26b" decodes to
   * "a&b" and is sent again as "a%26b". A malformed escape makes decode throw
   * IllegalArgumentException, and then the raw value is encoded as it is.
   */
  private static String reencodeParam(String value) {
    try {
      return encodeParam(URLDecoder.decode(value, "UTF-8"));
    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
      return encodeParam(value);
    }
  }


  @Override
  protected String createRedirectUrl(String serviceUrl) {
    Map<String, String> map = UrlUtils.parseQueryString(serviceUrl);
    String authCode = map.get("authcode");
    String client = map.get("client");
    //去掉服务地址上附加的参数
    if (StringUtils.isNotBlank(authCode) || StringUtils.isNotBlank(client)) {
      // Cuts at the first '&'. This assumes the service URL before the appended parameters has at
      // most one query parameter, so authcode and client are dropped from the service URL here.
      serviceUrl = serviceUrl.substring(0, serviceUrl.indexOf('&'));
    }
    String redirectUrl = super.createRedirectUrl(serviceUrl);
    // These are appended to the final login URL rather than left in the service URL, using the
    // values read before the cut.
    if (StringUtils.isNotBlank(authCode)) {
      redirectUrl += "&authcode=" + reencodeParam(authCode);
    }

    if (StringUtils.isNotBlank(client)) {
      redirectUrl += "&client=" + reencodeParam(client);
    }

    return redirectUrl;
  }

  protected void preCommence(HttpServletRequest request,
                             HttpServletResponse response) {
    // When the flag is false, nothing is saved to the session.
    if (isCacheOriginRequest) {
      requestCache.saveRequest(request, response);
    }
  }


}
