/*
 * Holds a system notification as a message id, a title, a content string and a creation value.
 */
package com.bralatec.core.modes.notification.sysNotificationDetailed;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * A system notification.
 */
public class SysNotificationDetailed extends NdBaseMode {
    private int MsgId;
    private String Title;
    private String Content;
    /**
     * Kept as a long, so it can hold values past the int range; this class gives it no unit or
     * time zone.
     */
    private long CreatedAt;

    public int getMsgId() {
        return MsgId;
    }

    public void setMsgId(int msgId) {
        MsgId = msgId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public long getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(long createdAt) {
        CreatedAt = createdAt;
    }
}
