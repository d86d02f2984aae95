/*
 * Options for creating a share link to the file FileId: privacy, expiry mode, description, and the
 * read, save, view and upload permissions. Only FileId comes through the constructor. Every other
 * field keeps its default until a setter changes it, so a new object is not private and allows
 * read, save and view but not upload.
 */
package com.bralatec.common.dto.action;

public class FileCreateLinkDTO {

    // 是否为私有链接,默认false
    private boolean isPrivate = false;

    // 有效期管理 1：无期限 2：1天 3：7天 4：30天 5：自定义
    private int ExpireTime = 0;

    // 链接描述
    private String Description = "";

    // 要分享的文件的ID
    private int FileId;

    // 是否允许读取
    private boolean Read = true;

    // 是否允许转存
    private boolean Save = true;

    // 是否允许查看
    private boolean View = true;

    // 是否允许上传
    private boolean Upload = false;

    // 自定义有效期，为过期时间的0 时0 分0 秒并转为时间戳格式，在ExpireTime为5 时有效
    private int Aat = -1;

    /**
     * Example: new FileCreateLinkDTO(42) yields FileId 42, ExpireTime 0, Aat -1 and an empty
     * description. Choose an expiry mode with setExpireTime and, for mode 5, a timestamp with
     * setAat.
     */
    public FileCreateLinkDTO(int fileId) {
        FileId = fileId;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public int getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(int expireTime) {
        ExpireTime = expireTime;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getFileId() {
        return FileId;
    }

    public void setFileId(int fileId) {
        FileId = fileId;
    }

    public boolean isRead() {
        return Read;
    }

    public void setRead(boolean read) {
        Read = read;
    }

    public boolean isSave() {
        return Save;
    }

    public void setSave(boolean save) {
        Save = save;
    }

    public boolean isView() {
        return View;
    }

    public void setView(boolean view) {
        View = view;
    }

    public boolean isUpload() {
        return Upload;
    }

    public void setUpload(boolean upload) {
        Upload = upload;
    }

    public int getAat() {
        return Aat;
    }

    public void setAat(int aat) {
        Aat = aat;
    }
}
