/*
 * Keeps one PageHelper Page per thread, so paging settings can pass from a caller to later query
 * code on the same thread without being passed as arguments. Pooled threads keep the value, so it
 * should be cleared with clearLocalPage once the query is done.
 */
package com.elteto.lcp.auth.sqlsource;

import com.github.pagehelper.Page;

public class ExtensionSqlUtil {

    private static final ThreadLocal<Page<?>> EXTENSION_LOCAL_PAGE = new ThreadLocal<>();

    private ExtensionSqlUtil() {
    }

    /**
     * 获取Count是否执行查询的标志<br />
     *
     * @return Boolean
     */
    public static Boolean getCount() {

        // When no page is set on this thread, getCount returns true, so the count query runs by
        // default.
        Page<?> page = getLocalPage();
        if (page != null) {
            return page.getCountSignal();
        }

        return true;
    }

    public static <T> Page<T> startPage(int pageNum, int pageSize) {
        Page<T> page = new Page<>(pageNum, pageSize, true);
        // A pageSize of 0 is marked with the pageSizeZero flag.
        page.setPageSizeZero(0 == pageSize);
        EXTENSION_LOCAL_PAGE.set(page);
        return page;
    }

    @SuppressWarnings({"unchecked"})
    public static <T> Page<T> getLocalPage() {
       return (Page<T>)EXTENSION_LOCAL_PAGE.get();
    }

    public static  void setLocalPage(Page<?> page) {
        EXTENSION_LOCAL_PAGE.set(page);
    }

    public static void clearLocalPage() {
        EXTENSION_LOCAL_PAGE.remove();
    }
}
