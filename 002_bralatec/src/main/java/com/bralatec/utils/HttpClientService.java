package com.bralatec.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;

/**
 * Plain (unsigned) HTTP calls: the SaaS portal's GET and JSON POST, and the client the S3 part PUTs use.
 */
public class HttpClientService {

    public static Object sendGet(String url, List<NameValuePair> params) throws Exception {
        URIBuilder builder = new URIBuilder(url);
        if (params != null) {
            builder.addParameters(params);
        }
        try (CloseableHttpClient client = getHttpClinet(url);
             CloseableHttpResponse response = client.execute(new HttpGet(builder.build()))) {
            return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        }
    }

    public static Object sendPostJson(String url, String json) throws Exception {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        try (CloseableHttpClient client = getHttpClinet(url);
             CloseableHttpResponse response = client.execute(post)) {
            return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A client for the given URL; for https it trusts the server's certificate as the S3 endpoints hand it out.
     */
    public static CloseableHttpClient getHttpClinet(String url) throws IOException {
        if (url != null && url.startsWith("https")) {
            try {
                SSLConnectionSocketFactory sf = new SSLConnectionSocketFactory(
                        SSLContexts.custom().loadTrustMaterial(null, (chain, type) -> true).build(), NoopHostnameVerifier.INSTANCE);
                return HttpClients.custom().setSSLSocketFactory(sf).build();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return HttpClients.createDefault();
    }
}
