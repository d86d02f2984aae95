/*
 * Holds the details of one shared file together with its list of FileShareTarget entries, all
 * exposed through plain getters and setters. Unlike FileShareTargetList, it does not extend
 * NdBaseMode, so it carries none of that base class's members.
 */
package com.bralatec.core.modes.file.fileShare;

import java.util.ArrayList;

public class FileShareInfo {
    private int ShareCreateTime;
    private int FileType;
    /**
     * ListOffset is stored as given; nothing here checks it against the size of Targets, and it
     * reads 0 until set.
     */
    private int ListOffset;
    private int ParentFileId;
    private int ShareId;
    /**
     * SourceMode is kept as a raw int with no allowed range checked here.
     */
    private int SourceMode;
    private int FileId;
    private String FileName;
    private String FilePath;
    private String MimeType;
    /**
     * Null until setTargets runs; getTargets returns this same list object, not a copy, so edits
     * made through it change this holder.
     */
    private ArrayList<FileShareTarget> Targets;

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int fileType) {
        FileType = fileType;
    }

    public int getListOffset() {
        return ListOffset;
    }

    public void setListOffset(int listOffset) {
        ListOffset = listOffset;
    }

    public String getMimeType() {
        return MimeType;
    }

    public void setMimeType(String mimeType) {
        MimeType = mimeType;
    }

    public int getParentFileId() {
        return ParentFileId;
    }

    public void setParentFileId(int parentFileId) {
        ParentFileId = parentFileId;
    }

    public int getShareCreateTime() {
        return ShareCreateTime;
    }

    public void setShareCreateTime(int shareCreateTime) {
        ShareCreateTime = shareCreateTime;
    }

    public int getShareId() {
        return ShareId;
    }

    public void setShareId(int shareId) {
        ShareId = shareId;
    }

    public int getSourceMode() {
        return SourceMode;
    }

    public void setSourceMode(int sourceMode) {
        SourceMode = sourceMode;
    }

    public int getFileId() {
        return FileId;
    }

    public void setFileId(int fileId) {
        FileId = fileId;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public ArrayList<FileShareTarget> getTargets() {
        return Targets;
    }

    public void setTargets(ArrayList<FileShareTarget> targets) {
        Targets = targets;
    }
}
