/*
 * Pulls employee codes or names out of a parenthesised person string with one shared precompiled
 * regex, and reads the raw value of a single query parameter from a URL.
 */
package com.elteto.lcp.utils;

import cn.hutool.core.util.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public final class CommonUtil {

    /** 人员串的格式："(员工编码)姓名,(员工编码)姓名" */
    private static final Pattern EMP_PATTERN = Pattern.compile("\\(([^()]*)\\)([^,(]*)");

    private CommonUtil() {
    }

    /**
     * 取人员串中的员工编码
     */
    public static List<String> getPatternEmpList(String str) {
        return group(str, 1);
    }

    /**
     * 取人员串中的员工姓名
     */
    public static List<String> getPatternEmpNameList(String str) {
        return group(str, 2);
    }

    /**
     * group 1 is the text inside the parentheses; group 2 is the text after them, up to the next
     * comma or '('. Example: "(E01) Ann ,(E02)Bob" gives [E01, E02] or [Ann, Bob]. Null gives an
     * empty list, and text outside the parentheses pattern is skipped.
     */
    private static List<String> group(String str, int group) {
        List<String> list = new ArrayList<>();
        if (str == null) {
            return list;
        }
        Matcher matcher = EMP_PATTERN.matcher(str);
        while (matcher.find()) {
            list.add(matcher.group(group).trim());
        }
        return list;
    }

    /**
     * Returns the first value whose name equals key, as written and without URL-decoding, or null
     * when the URL is blank, has no '?', or lacks the key. Example: "a?x=1&y=2" with "y" gives
     * "2".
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
