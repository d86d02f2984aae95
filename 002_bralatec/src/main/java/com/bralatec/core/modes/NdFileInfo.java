package com.bralatec.core.modes;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * What a ranged download wrote: the bytes of this piece.
 */
public class NdFileInfo extends NdBaseMode {
    private long ContentLength;

    public long getContentLength() {
        return ContentLength;
    }

    public void setContentLength(long contentLength) {
        ContentLength = contentLength;
    }
}
