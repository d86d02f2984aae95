package com.bralatec.core.modes.account;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * The ping reply, kept as the raw content text.
 */
public class PingResponse extends NdBaseMode {
    private String Content;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public PingResponse(String content) {
        Content = content;
    }

}
