/*
 * Carries the fields of one record of file details as private values behind matching getters and
 * setters, with no logic or validation between them. Until a setter runs, each int field reads 0,
 * FileSize reads 0L and each String reads null, so a caller cannot tell an unset value from a real
 * zero. NdFileFavoriteList groups these records with a total count.
 */
package com.bralatec.core.modes.file.favorite;

import com.bralatec.core.modes.base.NdBaseMode;

public class NdFileFavorite extends NdBaseMode {
    /**
     * CreateTime and FileCreateTime are separate fields; setting one leaves the other untouched,
     * and neither is derived from FileLastModifyTime.
     */
    private int CreateTime;
    private int DownloadCount;
    private int FileCreateTime;
    private int FileId;
    private int FileLastModifyTime;
    /**
     * The only long field, so a size of 3,000,000,000 fits, while every other numeric field is an
     * int capped at 2,147,483,647.
     */
    private long FileSize;
    private int FileType;
    /**
     * Stores another file's id as a plain int; nothing checks that it differs from FileId or that
     * such a file exists.
     */
    private int ParentFileId;
    /**
     * SourceId and SourceType are stored independently; no code here ties one value to the other.
     */
    private int SourceId;
    private int SourceType;
    private int UserId;
    private int VersionId;
    /**
     * The nick strings are kept as given, including null or empty values, since the setters do no
     * trimming or checks.
     */
    private String CreatorNick;
    private String FileName;
    private String FilePath;
    private String MimeType;
    private String OwnerNick;

    public int getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(int createTime) {
        CreateTime = createTime;
    }

    public int getDownloadCount() {
        return DownloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        DownloadCount = downloadCount;
    }

    public int getFileCreateTime() {
        return FileCreateTime;
    }

    public void setFileCreateTime(int fileCreateTime) {
        FileCreateTime = fileCreateTime;
    }

    public int getFileId() {
        return FileId;
    }

    public void setFileId(int fileId) {
        FileId = fileId;
    }

    public int getFileLastModifyTime() {
        return FileLastModifyTime;
    }

    public void setFileLastModifyTime(int fileLastModifyTime) {
        FileLastModifyTime = fileLastModifyTime;
    }

    public long getFileSize() {
        return FileSize;
    }

    public void setFileSize(long fileSize) {
        FileSize = fileSize;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int fileType) {
        FileType = fileType;
    }

    public int getParentFileId() {
        return ParentFileId;
    }

    public void setParentFileId(int parentFileId) {
        ParentFileId = parentFileId;
    }

    public int getSourceId() {
        return SourceId;
    }

    public void setSourceId(int sourceId) {
        SourceId = sourceId;
    }

    public int getSourceType() {
        return SourceType;
    }

    public void setSourceType(int sourceType) {
        SourceType = sourceType;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getVersionId() {
        return VersionId;
    }

    public void setVersionId(int versionId) {
        VersionId = versionId;
    }

    public String getCreatorNick() {
        return CreatorNick;
    }

    public void setCreatorNick(String creatorNick) {
        CreatorNick = creatorNick;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getMimeType() {
        return MimeType;
    }

    public void setMimeType(String mimeType) {
        MimeType = mimeType;
    }

    public String getOwnerNick() {
        return OwnerNick;
    }

    public void setOwnerNick(String ownerNick) {
        OwnerNick = ownerNick;
    }
}
