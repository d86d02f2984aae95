/*
 * String constants for notification records: send status, read state, send type, priority, target
 * client types, a job name and group, and a marker token.
 */
package com.elteto.lcp.notify.constant;

/**
 * 消息通知常量
 *
 */
public class NotifyConstant {
    /**
     * No instances; the class holds constants only.
     */
    private NotifyConstant() {
    }

    /**
     * Send status codes are strings, so compare them with equals rather than as numbers.
     */
    public static final String STATUS_SUCCESS = "1";
    public static final String STATUS_FAIL = "2";
    public static final String STATUS_NOT_SEND = "0";
    public static final String READ_STATUS_READ = "read";
    public static final String READ_STATUS_UNREAD = "unread";

    //消息发送类型
    public static final String TYPE_DIRECTLY = "1";
    public static final String TYPE_RELATIVE = "2";
    public static final String TYPE_ABSOLUTE = "3";

    //消息优先级
    public static final String PRIORITY_HIGH = "1";
    public static final String PRIORITY_MEDIUM = "2";
    public static final String PRIORITY_LOW = "3";
    //消息类型 web、msg短信、mail
    public static final String TARGET_TYPE_PC = "pc";
    /**
     * These target type strings, together with "pc" above, are the values records carry in
     * targetType. "pc" is also the default targetType of the record controller's myNotify and
     * unread-count endpoints.
     */
    public static final String TARGET_TYPE_DD = "dd";
    public static final String TARGET_TYPE_WEB_HOOK = "webhook";
    public static final String TARGET_TYPE_MAIL = "email";
    public static final String TARGET_TYPE_MSG = "msg";
    public static final String TARGET_TYPE_UNI_APP = "uniapp";
    public static final String TARGET_TYPE_WORKBENCH = "workbench";

    /**
     * Name and group are kept as a pair of plain strings.
     */
    public static final String QUARTZ_NAME = "消息通知定时发送";
    public static final String QUARTZ_GROUP = "LCP_NOTIFY_MESSAGE";
    /**
     * 是否立即发送的tooken
     */
    public static final String PC_DIRECTLY = "#PC_DIRECTLY#";
}
