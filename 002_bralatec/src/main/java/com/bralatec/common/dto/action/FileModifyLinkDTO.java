/*
 * Options for changing an existing share link, which is found by its share key rather than by a
 * file id. It carries the same expiry, description and permission fields as FileCreateLinkDTO,
 * with the same defaults, but it has no privacy flag.
 */
package com.bralatec.common.dto.action;

public class FileModifyLinkDTO {

    // 分享链接的Key
    private String shareKey;

    // 有效期管理 1：无期限 2：1天 3：7天 4：30天 5：自定义
    private int ExpireTime = 0;

    // 链接描述
    private String Description = "";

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
     * Only the key is set here. Every other option keeps its field default until a setter changes
     * it, so the object does not reflect the link's current settings.
     */
    public FileModifyLinkDTO(String shareKey) {
        this.shareKey = shareKey;
    }


    public String getShareKey() {
        return shareKey;
    }

    public void setShareKey(String shareKey) {
        this.shareKey = shareKey;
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
