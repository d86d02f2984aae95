/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.attachment;

import com.zennomex.hap.attachment.impl.service.UploaderExtension;

/**
 * Makes uploaders; files are stored under the folder of the system property or setting
 * {@code attachment.upload.dir} (default: a folder in the temp dir).
 */
public final class UploaderFactory {

    private static volatile String uploadDir = System.getProperty("attachment.upload.dir",
            System.getProperty("java.io.tmpdir") + "/lcp-upload");

    private UploaderFactory() {
    }

    /** An uploader of all the files of one request. */
    public static Uploader getMutiUploader() {
        return new UploaderExtension(uploadDir);
    }

    public static void setUploadDir(String dir) {
        uploadDir = dir;
    }
}
