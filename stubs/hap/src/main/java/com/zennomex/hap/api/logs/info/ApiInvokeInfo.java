/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.api.logs.info;

import com.zennomex.hap.api.logs.dto.ApiInvokeRecord;

/**
 * The invoke record of the gateway call on this thread (set by HapEnhanceFilter, filled by the interceptor and
 * the invokers).
 */
public final class ApiInvokeInfo {

    public static final ThreadLocal<ApiInvokeRecord> API_INVOKE_RECORD = new ThreadLocal<>();

    private ApiInvokeInfo() {
    }

    public static void clear() {
        API_INVOKE_RECORD.remove();
    }
}
