/*
 * Share settings with three fields. @JSONField on each getter pins the JSON keys to the exact
 * upper-case names M, T and R, rather than whatever name fastjson would derive from the getter.
 * The constructor sets all three fields.
 */
package com.bralatec.common.dto.action;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 文件分享配置
 */
public class FileShareConfigDTO {
    // 1：我的分享 2：收到的分享 3：公共分享 4：私人分享 5：私人确认分享 6：面向全局分享
    private int M;

    // 收件人邮箱
    private String T;

    // 是否邮箱通知分享（请填1 或0）
    private int R;

    public FileShareConfigDTO(int m, String t, int r) {
        M = m;
        T = t;
        R = r;
    }

    @JSONField(name = "M")
    public int getM() {
        return M;
    }

    public void setM(int m) {
        M = m;
    }

    @JSONField(name = "T")
    public String getT() {
        return T;
    }

    public void setT(String t) {
        T = t;
    }

    @JSONField(name = "R")
    public int getR() {
        return R;
    }

    public void setR(int r) {
        R = r;
    }

}
