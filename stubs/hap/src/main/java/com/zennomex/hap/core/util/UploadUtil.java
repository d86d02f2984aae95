/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.core.util;

import com.zennomex.hap.attachment.FileInfo;
import com.zennomex.hap.attachment.dto.SysFile;

import java.util.Date;

public final class UploadUtil {
    private UploadUtil() {
    }

    /** The SysFile describing an uploaded file, with its who-columns. */
    public static SysFile genSysFile(FileInfo fileInfo, Long createdBy, Long lastUpdatedBy) {
        SysFile sysFile = new SysFile();
        sysFile.setFileName(fileInfo.getOriginalName());
        sysFile.setFilePath(fileInfo.getFile().getPath());
        sysFile.setFileSize(fileInfo.getFile().length());
        sysFile.setFileType(fileInfo.getContentType());
        sysFile.setCreatedBy(createdBy);
        sysFile.setLastUpdatedBy(lastUpdatedBy);
        sysFile.setCreationDate(new Date());
        return sysFile;
    }
}
