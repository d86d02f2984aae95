/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.attachment;

import com.zennomex.hap.attachment.impl.service.UploaderExtension;

public final class UploaderFactory {
    private UploaderFactory() {
    }

    /** An uploader for any number of files, which also hands out the request's form fields. */
    public static Uploader getMutiUploader() {
        return new UploaderExtension();
    }
}
