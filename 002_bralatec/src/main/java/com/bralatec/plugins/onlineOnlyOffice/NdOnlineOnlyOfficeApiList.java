/*
 * Holds the GET endpoint that checks online-editing permission for a file.
 */
package com.bralatec.plugins.onlineOnlyOffice;

import com.bralatec.common.ApiItem;

public class NdOnlineOnlyOfficeApiList {
    public static ApiItem EditPermission = new ApiItem("get", "/onlineOnlyOffice/online-editing/permission", true);
}
