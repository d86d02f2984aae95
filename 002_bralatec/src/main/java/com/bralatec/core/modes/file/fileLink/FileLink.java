/*
 * Holds the settings of one shared link to a file, including its key, optional password, expiry,
 * counters and a nested set of permission flags. Every member is a plain getter or setter with no
 * checks, so defaults come from Java: 0 for the ints, false for the booleans and null for the
 * strings and Permission. The boolean accessors use the is/set form, so bean tools see properties
 * named deleted and private rather than IsDeleted and IsPrivate.
 */
package com.bralatec.core.modes.file.fileLink;

import com.bralatec.core.modes.base.NdBaseMode;

public class FileLink extends NdBaseMode {
    private String Description;
    private String FileName;
    /**
     * ShareKey and SharePassword are stored as given, with no trimming, so an empty string and
     * null remain distinct values.
     */
    private String ShareKey;
    private String SharePassword;
    private int DownloadCount;
    private int ExpireTime;
    private int FileId;
    private int FileType;
    private int LinkCreateTime;
    /**
     * Null until setPermission runs, so callers must check it before reading any flag.
     */
    private LinkPermission Permission;
    private boolean IsDeleted;
    private boolean IsPrivate;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getShareKey() {
        return ShareKey;
    }

    public void setShareKey(String shareKey) {
        ShareKey = shareKey;
    }

    public String getSharePassword() {
        return SharePassword;
    }

    public void setSharePassword(String sharePassword) {
        SharePassword = sharePassword;
    }

    public int getDownloadCount() {
        return DownloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        DownloadCount = downloadCount;
    }

    public int getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(int expireTime) {
        ExpireTime = expireTime;
    }

    public int getFileId() {
        return FileId;
    }

    public void setFileId(int fileId) {
        FileId = fileId;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int fileType) {
        FileType = fileType;
    }

    public int getLinkCreateTime() {
        return LinkCreateTime;
    }

    public void setLinkCreateTime(int linkCreateTime) {
        LinkCreateTime = linkCreateTime;
    }

    public boolean isDeleted() {
        return IsDeleted;
    }

    public void setDeleted(boolean deleted) {
        IsDeleted = deleted;
    }

    public boolean isPrivate() {
        return IsPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        IsPrivate = aPrivate;
    }

    public LinkPermission getPermission() {
        return Permission;
    }

    public void setPermission(LinkPermission permission) {
        Permission = permission;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing FileLink, as in link.new
     * LinkPermission(); creating one does not attach it, which still takes a call to
     * setPermission.
     */
    public class LinkPermission {
        /**
         * The four flags are independent: setting CanRead does not imply CanView or any other
         * flag, and all start false.
         */
        private boolean CanRead;
        private boolean CanSave;
        private boolean CanUpload;
        private boolean CanView;

        public boolean isCanRead() {
            return CanRead;
        }

        public void setCanRead(boolean canRead) {
            CanRead = canRead;
        }

        public boolean isCanSave() {
            return CanSave;
        }

        public void setCanSave(boolean canSave) {
            CanSave = canSave;
        }

        public boolean isCanUpload() {
            return CanUpload;
        }

        public void setCanUpload(boolean canUpload) {
            CanUpload = canUpload;
        }

        public boolean isCanView() {
            return CanView;
        }

        public void setCanView(boolean canView) {
            CanView = canView;
        }
    }
}
