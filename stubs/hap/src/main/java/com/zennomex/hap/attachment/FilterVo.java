/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.attachment;

/**
 * A filter's verdict: the type and size are accepted unless set otherwise; maxSize is the limit in bytes.
 */
public class FilterVo {
    private Boolean typeIsAccept = Boolean.TRUE;
    private Boolean sizeIsAccept = Boolean.TRUE;
    private Long maxSize;

    public Boolean getTypeIsAccept() {
        return typeIsAccept;
    }

    public void setTypeIsAccept(Boolean typeIsAccept) {
        this.typeIsAccept = typeIsAccept;
    }

    public Boolean getSizeIsAccept() {
        return sizeIsAccept;
    }

    public void setSizeIsAccept(Boolean sizeIsAccept) {
        this.sizeIsAccept = sizeIsAccept;
    }

    public Long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(Long maxSize) {
        this.maxSize = maxSize;
    }
}
