package com.zennomex.hap.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;

import java.util.Collections;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

/**
 * A SOAP server published under /api/pub/soap answers an outside caller without sign-in through the business-system
 * stand-in.
 */
public class GatewayPubSoapTest extends AppTestBase {

    private static final String DOMAIN = "http://127.0.0.1:" + System.getProperty("hosts.business.port", "9005");

    @Test
    public void publishedSoapEnvelopeIsForwardedWithoutSignIn() throws Exception {
        signIn("admin");
        String suffix = Long.toString(System.nanoTime(), 36);
        String server = "s" + suffix + "pubsoap";
        JSONObject iface = new JSONObject().fluentPut("code", "i1").fluentPut("mappingUrl", "i1").fluentPut("interfaceUrl", "/soap/pub" + suffix)
                .fluentPut("enableFlag", "Y").fluentPut("invokeRecordDetails", "Y");
        assertTrue(postJson("/sys/gateway/server/submit", Collections.singletonList(new JSONObject().fluentPut("__status", "add")
                .fluentPut("code", server).fluentPut("name", server).fluentPut("serviceType", "SOAP").fluentPut("mappingPrefix", "/api/pub/soap")
                .fluentPut("mappingUrl", server).fluentPut("domainUrl", DOMAIN).fluentPut("enableFlag", "Y")
                .fluentPut("apiInterfaces", Collections.singletonList(iface)))).getBooleanValue("success"));

        try (CloseableHttpClient outside = HttpClients.createDefault()) {
            HttpPost post = new HttpPost(BASE + "/api/pub/soap/" + server + "/i1");
            post.setEntity(new StringEntity("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<Ping><text>outside</text></Ping></soap:Body></soap:Envelope>", ContentType.TEXT_XML));
            try (CloseableHttpResponse response = outside.execute(post)) {
                String body = EntityUtils.toString(response.getEntity());
                assertEquals(body, 200, response.getStatusLine().getStatusCode());
                assertTrue(body, body.contains("<echo>outside</echo>"));
            }
        }
    }
}
