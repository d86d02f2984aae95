package com.elteto.lcp.utils;

import cn.hutool.core.util.StrUtil;
import cn.hutool.core.net.url.UrlBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共方法.
 */
public class CommonUtil {

    /**
     * 人员格式: 姓名(工号), 多个以逗号分隔.
     */
    private static final Pattern EMP_PATTERN = Pattern.compile("([^,，()（）]+)[(（]([^()（）]+)[)）]");

    private CommonUtil() {
    }

    /**
     * 取 "姓名(工号),..." 中的姓名.
     */
    public static List<String> getPatternEmpNameList(String empStr) {
        return getPatternGroup(empStr, 1);
    }

    /**
     * 取 "姓名(工号),..." 中的工号.
     */
    public static List<String> getPatternEmpList(String empStr) {
        return getPatternGroup(empStr, 2);
    }

    private static List<String> getPatternGroup(String empStr, int group) {
        List<String> result = new ArrayList<>();
        if (StrUtil.isBlank(empStr)) {
            return result;
        }
        Matcher matcher = EMP_PATTERN.matcher(empStr);
        while (matcher.find()) {
            result.add(matcher.group(group).trim());
        }
        if (result.isEmpty()) {
            for (String part : empStr.split("[,，]")) {
                if (StrUtil.isNotBlank(part)) {
                    result.add(part.trim());
                }
            }
        }
        return result;
    }

    /**
     * 取 URL 中的参数值.
     */
    public static String parseUrlParams(String url, String name) {
        if (StrUtil.isBlank(url) || !url.contains("?")) {
            return null;
        }
        CharSequence value = UrlBuilder.of(url, StandardCharsets.UTF_8).getQuery().get(name);
        return value == null ? null : value.toString();
    }
}
