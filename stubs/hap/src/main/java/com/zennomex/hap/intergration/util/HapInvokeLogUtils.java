/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.intergration.util;

/**
 * Path helpers of the gateway log.
 */
public final class HapInvokeLogUtils {

    private HapInvokeLogUtils() {
    }

    /**
     * Segment {@code index} of a "/api/pub/soap/server/iface" path, segment {@code index - 1} of the other gateway
     * paths ("/api/rest/server/iface"); "" when the path is too short.
     */
    public static String getPathParam(String servletPath, int index) {
        String[] paths = servletPath.split("/");
        int i = servletPath.startsWith("/api/pub/soap/") ? index : index - 1;
        return paths.length <= i ? "" : paths[i];
    }
}
