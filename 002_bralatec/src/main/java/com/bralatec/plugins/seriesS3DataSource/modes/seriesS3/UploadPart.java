/*
 * Stores one part's ETag and part number. The getters are annotated with the JSON names "ETag" and
 * "PartNumber", so fastjson writes those keys instead of names derived from getEtag and
 * getPartNumber.
 */
package com.bralatec.plugins.seriesS3DataSource.modes.seriesS3;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralatec.core.modes.base.NdBaseMode;

public class UploadPart extends NdBaseMode {
    private String ETag;
    private int PartNumber;

    public UploadPart() {
    }

    public UploadPart(String etag, int partNumber) {
        this.ETag = etag;
        this.PartNumber = partNumber;
    }

    @JSONField(name = "ETag")
    public String getEtag() {
        return ETag;
    }

    public void setEtag(String etag) {
        this.ETag = etag;
    }

    @JSONField(name = "PartNumber")
    public int getPartNumber() {
        return PartNumber;
    }

    public void setPartNumber(int partNumber) {
        this.PartNumber = partNumber;
    }
}
