/*
 * Holds the reply envelope fields, with Content left as unparsed text for a later step to turn
 * into a typed object.
 */
package com.bralatec.core.modes.responseBean;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * The reply envelope {Code, Content, Message, DisplayMsg}; 200000 means success. Content keeps the raw JSON text.
 */
public class SuccessResponse extends NdBaseMode {
    private int Code;
    private String Content;
    /**
     * Has a setter but no getter in this class, so the value can be written here but not read back
     * through it.
     */
    private String Message;
    private String DisplayMsg;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getDisplayMsg() {
        return DisplayMsg;
    }

    public void setDisplayMsg(String displayMsg) {
        DisplayMsg = displayMsg;
    }
}
