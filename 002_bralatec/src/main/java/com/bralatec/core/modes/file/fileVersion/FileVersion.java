/*
 * Describes one stored version of a file, with its size, type strings, creation time and its
 * creator held as a nested FileVersionCreator. Accessors only store and return values, so Creator
 * is null and the numbers are 0 until set.
 */
package com.bralatec.core.modes.file.fileVersion;

import com.bralatec.core.modes.base.NdBaseMode;

public class FileVersion extends NdBaseMode {
    private String DeviceName;
    private String MimeType;
    /**
     * Signature is kept as an opaque string; nothing here computes or checks it.
     */
    private String Signature;
    private String Type;

    private int CreateTime;
    /**
     * Declared long, unlike CreateTime and VersionId, so a size such as 5,000,000,000 fits without
     * overflow.
     */
    private long FileSize;
    private int VersionId;

    private FileVersionCreator Creator;

    public FileVersionCreator getCreator() {
        return Creator;
    }

    public void setCreator(FileVersionCreator creator) {
        Creator = creator;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getMimeType() {
        return MimeType;
    }

    public void setMimeType(String mimeType) {
        MimeType = mimeType;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public int getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(int createTime) {
        CreateTime = createTime;
    }

    public long getFileSize() {
        return FileSize;
    }

    public void setFileSize(long fileSize) {
        FileSize = fileSize;
    }

    public int getVersionId() {
        return VersionId;
    }

    public void setVersionId(int versionId) {
        VersionId = versionId;
    }

    /**
     * A non-static inner class that also extends NdBaseMode, so an instance must be created from
     * an existing FileVersion, as version.new FileVersionCreator(), and then passed to setCreator
     * to be linked.
     */
    public class FileVersionCreator extends NdBaseMode{
        private String Nick;
        private int UserId;

        public String getNick() {
            return Nick;
        }

        public void setNick(String nick) {
            Nick = nick;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int userId) {
            UserId = userId;
        }
    }
}
