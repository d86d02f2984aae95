/*
 * Serves a GET endpoint that reads the Apollo namespace named in the path. It returns the
 * properties whose names start with a prefix, keyed by the name with that prefix removed.
 */
package com.elteto.lcp.apollo.controllers;

import com.ctrip.framework.apollo.ConfigService;
import com.ctrip.framework.apollo.internals.DefaultConfig;
import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * ApolloController
 * 用于前端项目从统一配置中心获取指定前缀的配置项
 */
@Controller
public class ApolloController extends ExtensionBaseController {

    @GetMapping("/api/restful/apollo/config/{namespace}")
    @ResponseBody
    public ResponseData queryAppList(HttpServletRequest request, @PathVariable String namespace,
                                     @RequestParam(defaultValue = "uni_app_") String prefix) {
        Map<String, String> propertyValueMap = new HashMap<>();
        // A blank prefix returns an empty map rather than every property; when the parameter is
        // omitted it defaults to uni_app_.
        if (prefix.trim().isEmpty()) {
            return new ResponseData(propertyValueMap);
        }
        DefaultConfig config = (DefaultConfig) ConfigService.getConfig(namespace);
        Set<String> propertyNames = config.getPropertyNames();
        // Example: with prefix uni_app_, the property uni_app_title is returned under the key
        // title, while app_title is skipped.
        for (String propertyName : propertyNames) {
            //剔除不是指定前缀的属性
            if (!propertyName.startsWith(prefix.trim())) {
                continue;
            }
            // Missing values become empty strings. Stripped keys cannot collide, because every
            // kept name carries the same prefix and the original names are distinct.
            propertyValueMap.put(propertyName.substring(prefix.trim().length()), config.getProperty(propertyName, ""));
        }
        return new ResponseData(propertyValueMap);
    }
}
