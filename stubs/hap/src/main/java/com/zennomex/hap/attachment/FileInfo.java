/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.attachment;

import java.io.File;

/**
 * One uploaded file as written to the attachment folder.
 */
public class FileInfo {
    private final File file;
    private final String originalName;
    private final String contentType;

    public FileInfo(File file, String originalName, String contentType) {
        this.file = file;
        this.originalName = originalName;
        this.contentType = contentType;
    }

    public File getFile() {
        return file;
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getContentType() {
        return contentType;
    }
}
