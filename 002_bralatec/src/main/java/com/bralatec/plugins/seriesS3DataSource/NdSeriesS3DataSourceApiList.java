/*
 * Holds five POST endpoints under /oss. Four are named for creating a multipart upload, getting
 * its part parameters, completing it and deleting it; the fifth is for creating a file.
 */
package com.bralatec.plugins.seriesS3DataSource;

import com.bralatec.common.ApiItem;

public class NdSeriesS3DataSourceApiList {
    public static ApiItem SeriesS3CreateMultipartUpload = new ApiItem("post", "/oss/create-multipart-upload", true);
    public static ApiItem SeriesS3DeleteMultipartUpload = new ApiItem("post", "/oss/delete-multipart-upload", true);
    public static ApiItem SeriesS3UploadPartParam = new ApiItem("post", "/oss/upload-part-param", true);
    public static ApiItem SeriesS3CompleteMultipartUpload = new ApiItem("post", "/oss/complete-multipart-upload", true);
    public static ApiItem SeriesS3CreateFile = new ApiItem("post", "/oss/create-file", true);
}
