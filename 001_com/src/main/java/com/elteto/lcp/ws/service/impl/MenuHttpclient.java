/*
 * Fetches a menu list with an HTTP GET that asks for JSON, reads the body as text and parses it
 * with fastjson into MenuItem objects. Each call creates its own client and closes it in the
 * finally block. Any failure in the request, the read or the parse reaches the caller as a plain
 * Exception with one fixed message.
 */
package com.elteto.lcp.ws.service.impl;

import com.alibaba.fastjson.JSON;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.function.dto.MenuItem;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.springframework.stereotype.Service;

/**
 * 获取菜单httpclient
 */
@Service
public class MenuHttpclient {
    public List<MenuItem> doGet(String url, IRequest request)throws Exception{
        CloseableHttpClient httpClient = null;
        List<MenuItem> menuItemList;
        try {
            httpClient = HttpClients.createDefault();
            //创建get方式请求对象
            HttpGet httpGet = new HttpGet(url);
            //通过请求对象获取响应对象
            httpGet.setHeader("Accept","application/json");
            HttpResponse response = httpClient.execute(httpGet);
            // The content is decoded as UTF-8 only when the response does not declare a charset of
            // its own.
            String result = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            menuItemList = jsonToList(result);
        }catch (Exception e){
            // Callers get this message whichever step failed: connecting, reading or parsing.
            throw new Exception("接口调用，获取菜单异常");
        }finally {
            if(httpClient != null){
                httpClient.close();
            }
        }
        return menuItemList;
    }

    /**
     * Expects the body to be a JSON array whose elements map onto MenuItem fields.
     */
    public List<MenuItem> jsonToList(String arrayStr){
        return JSON.parseArray(arrayStr, MenuItem.class);
    }
}
