package com.bralatec.utils;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Plain (unsigned) HTTP calls: the SaaS portal's GET and JSON POST, and the client the S3 part PUTs use.
 */
public class HttpClientService {

    /**
     * GETs the URL as it is; params are not sent (the callers pass none).
     */
    public static Object sendGet(String url, List<NameValuePair> params) throws Exception {
        try (CloseableHttpClient client = getHttpClinet(url);
             CloseableHttpResponse response = client.execute(new HttpGet(url))) {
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
     * A default client (the URL is not looked at).
     */
    public static CloseableHttpClient getHttpClinet(String url) {
        return HttpClients.createDefault();
    }
}
