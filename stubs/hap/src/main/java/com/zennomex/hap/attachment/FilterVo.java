/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.attachment;

import java.io.Serializable;

/**
 * The verdict of a ContentTypeFilter on one file: type accepted, size accepted (null means yes), the size limit in bytes.
 */
public class FilterVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Boolean typeIsAccept;
    private Boolean sizeIsAccept;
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
