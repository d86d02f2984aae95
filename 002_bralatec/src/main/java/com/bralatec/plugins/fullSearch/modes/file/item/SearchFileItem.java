/*
 * Holds one hit from the full-text search, filled through its setters when NdFullSearchService
 * parses a SearchFileList. Each field is a plain value with a matching getter and setter and no
 * checks, so whatever the response carries is stored as it is. Fields the response leaves out keep
 * the Java defaults of 0, false or null. The boolean flags use is/set accessors that drop the "Is"
 * prefix from the field name.
 */
package com.bralatec.plugins.fullSearch.modes.file.item;

import com.bralatec.core.modes.base.NdBaseMode;

import java.util.ArrayList;

public class SearchFileItem extends NdBaseMode {
    private String Summary;
    /**
     * Id, ParentFileId and VersionId are plain ints with no range check; a value absent from the
     * response stays 0.
     */
    private int Id;
    private String FileName;
    private String OriginalFileName;
    private int ParentFileId;
    private int VersionId;
    /**
     * This is the only size-like field held as a long, so values above 2147483647 fit here, unlike
     * the int fields.
     */
    private long FileSize;
    /**
     * Kept as the string the response gives; no format is checked here.
     */
    private String Hash;
    private int FileType;
    private String ExtName;
    private String MimeType;
    /**
     * Read and written through isFavorite and setFavorite; IsLock likewise goes through isLock and
     * setLock.
     */
    private boolean IsFavorite;
    private boolean IsLock;
    private int CommentCount;
    /**
     * CanLimitShare and CanLinkShare are read with isCanLimitShare and isCanLinkShare, which keep
     * the Can prefix, unlike IsFavorite.
     */
    private boolean CanLimitShare;
    private boolean CanLinkShare;
    /**
     * CreatedAt, UpdatedAt, FileCreateTime and FileUpdateTime are ints; this class fixes no unit
     * or epoch for them.
     */
    private int CreatedAt;
    private int UpdatedAt;
    private int FileCreateTime;
    private int FileUpdateTime;
    private String FileNote;
    private String RemarkInfo;
    private int ShareType;
    /**
     * Starts as an empty list, so getTags returns a non-null list unless setTags stores null.
     */
    private ArrayList<String> Tags = new ArrayList<>();

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getOriginalFileName() {
        return OriginalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        OriginalFileName = originalFileName;
    }

    public int getParentFileId() {
        return ParentFileId;
    }

    public void setParentFileId(int parentFileId) {
        ParentFileId = parentFileId;
    }

    public int getVersionId() {
        return VersionId;
    }

    public void setVersionId(int versionId) {
        VersionId = versionId;
    }

    public long getFileSize() {
        return FileSize;
    }

    public void setFileSize(long fileSize) {
        FileSize = fileSize;
    }

    public String getHash() {
        return Hash;
    }

    public void setHash(String hash) {
        Hash = hash;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int fileType) {
        FileType = fileType;
    }

    public String getExtName() {
        return ExtName;
    }

    public void setExtName(String extName) {
        ExtName = extName;
    }

    public String getMimeType() {
        return MimeType;
    }

    public void setMimeType(String mimeType) {
        MimeType = mimeType;
    }

    public boolean isFavorite() {
        return IsFavorite;
    }

    public void setFavorite(boolean favorite) {
        IsFavorite = favorite;
    }

    public boolean isLock() {
        return IsLock;
    }

    public void setLock(boolean lock) {
        IsLock = lock;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    public boolean isCanLimitShare() {
        return CanLimitShare;
    }

    public void setCanLimitShare(boolean canLimitShare) {
        CanLimitShare = canLimitShare;
    }

    public boolean isCanLinkShare() {
        return CanLinkShare;
    }

    public void setCanLinkShare(boolean canLinkShare) {
        CanLinkShare = canLinkShare;
    }

    public int getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(int createdAt) {
        CreatedAt = createdAt;
    }

    public int getUpdatedAt() {
        return UpdatedAt;
    }

    public void setUpdatedAt(int updatedAt) {
        UpdatedAt = updatedAt;
    }

    public int getFileCreateTime() {
        return FileCreateTime;
    }

    public void setFileCreateTime(int fileCreateTime) {
        FileCreateTime = fileCreateTime;
    }

    public int getFileUpdateTime() {
        return FileUpdateTime;
    }

    public void setFileUpdateTime(int fileUpdateTime) {
        FileUpdateTime = fileUpdateTime;
    }

    public String getFileNote() {
        return FileNote;
    }

    public void setFileNote(String fileNote) {
        FileNote = fileNote;
    }

    public String getRemarkInfo() {
        return RemarkInfo;
    }

    public void setRemarkInfo(String remarkInfo) {
        RemarkInfo = remarkInfo;
    }

    public int getShareType() {
        return ShareType;
    }

    public void setShareType(int shareType) {
        ShareType = shareType;
    }

    /**
     * Returns the stored list itself, so any change the caller makes shows up in this item.
     */
    public ArrayList<String> getTags() {
        return Tags;
    }

    /**
     * Stores the given reference without copying; passing null makes getTags return null.
     */
    public void setTags(ArrayList<String> tags) {
        Tags = tags;
    }
}
