/*
 * Sends a GET or a JSON POST and returns the response body as text. Both public methods build the
 * request and pass it to execute, which sets the given headers on it, sends it with a new default
 * client, and turns any status other than 200 into an NdException carrying the body, status and
 * reason phrase. Any other failure during the call is wrapped in an NdException too.
 */
package com.bralatec.plugins.exchange.util;

import com.bralatec.common.exception.NdException;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * JSON calls to the exchange message server.
 */
public class SimpleHttpRequest {

    public static String sendPostWithJson(String url, String json, Map<String, String> headers) throws NdException {
        HttpPost post = new HttpPost(url);
        // A null json sends a POST with no body rather than failing.
        if (json != null) {
            post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        }
        return execute(post, headers);
    }

    public static String sendGet(String url, Map<String, String> headers) throws NdException {
        return execute(new HttpGet(url), headers);
    }

    private static String execute(HttpRequestBase request, Map<String, String> headers) throws NdException {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                request.setHeader(e.getKey(), e.getValue());
            }
        }
        // Client and response are opened for this one call and closed by try-with-resources, so no
        // connection is reused between calls.
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(request)) {
            int status = response.getStatusLine().getStatusCode();
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            if (status != 200) {
                throw new NdException(body, status, response.getStatusLine().getReasonPhrase());
            }
            return body;
        } catch (NdException e) {
            throw e;
        } catch (Exception e) {
            throw new NdException(e);
        }
    }
}
