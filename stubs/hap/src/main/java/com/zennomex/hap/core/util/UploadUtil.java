/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.core.util;

import com.zennomex.hap.attachment.FileInfo;
import com.zennomex.hap.attachment.dto.SysFile;

import java.util.Date;

public final class UploadUtil {

    private UploadUtil() {
    }

    /** The answer row of an uploaded file: name, type, size, local path, who uploaded it and when. */
    public static SysFile genSysFile(FileInfo fileInfo, Long createdBy, Long lastUpdatedBy) {
        SysFile sysFile = new SysFile();
        sysFile.setFileName(fileInfo.getOriginalName());
        sysFile.setFileType(fileInfo.getContentType());
        sysFile.setFileSize(fileInfo.getFile().length());
        sysFile.setFilePath(fileInfo.getFile().getAbsolutePath());
        Date now = new Date();
        sysFile.setUploadDate(now);
        sysFile.setCreatedBy(createdBy);
        sysFile.setCreationDate(now);
        sysFile.setLastUpdatedBy(lastUpdatedBy);
        sysFile.setLastUpdateDate(now);
        return sysFile;
    }
}
