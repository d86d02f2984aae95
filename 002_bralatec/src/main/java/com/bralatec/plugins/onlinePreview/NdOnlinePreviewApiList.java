/*
 * Holds the preview endpoints: two POST items that share one preview-url path, plus a GET item
 * used for signed image URLs.
 */
package com.bralatec.plugins.onlinePreview;

import com.bralatec.common.ApiItem;

public class NdOnlinePreviewApiList {
    public static ApiItem FilePreviewUrl = new ApiItem("post", "/onlinePreview/preview/preview-url", true);
    public static ApiItem ImagePreviewUrl = new ApiItem("post", "/onlinePreview/preview/preview-url", true);
    public static ApiItem ImagePreviewSignUrl = new ApiItem("get", "/onlinePreview/view/image-url", true);
}
