package com.elteto.lcp.utils;

import cn.hutool.core.util.StrUtil;

/**
 * <p> 通用工具
 */
public class CommonUtil {

    private CommonUtil() {
    }

    /**
     * 取链接中某个查询参数的值，没有时返回 null
     */
    public static String parseUrlParams(String url, String key) {
        if (StrUtil.isBlank(url) || !url.contains("?")) {
            return null;
        }
        for (String pair : StrUtil.subAfter(url, "?", false).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0 && pair.substring(0, i).equals(key)) {
                return pair.substring(i + 1);
            }
        }
        return null;
    }
}
