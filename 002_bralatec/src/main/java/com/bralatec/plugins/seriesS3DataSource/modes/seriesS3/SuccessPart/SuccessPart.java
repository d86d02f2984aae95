/*
 * Extends an uploaded part's ETag and part number with its byte offset, size and upload time.
 * These three fields and their getters are excluded from fastjson serialization, so the JSON form
 * carries only the inherited ETag and PartNumber. SeriesS3Upload reads offset and size to rebuild
 * upload progress.
 */
package com.bralatec.plugins.seriesS3DataSource.modes.seriesS3.SuccessPart;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralatec.plugins.seriesS3DataSource.modes.seriesS3.UploadPart;

public class SuccessPart extends UploadPart {
    @JSONField(serialize = false)
    private long offset = 0;
    @JSONField(serialize = false)
    private int size = 0;
    @JSONField(serialize = false)
    private long successUploadPartTime = 0;

    public SuccessPart() {
    }

    /**
     * Offset and size must match the bytes actually sent, since getSkip rejects any gap between
     * consecutive parts.
     */
    public SuccessPart(String etag, int partNumber, long offset, int size) {
        super(etag, partNumber);
        this.offset = offset;
        this.size = size;
    }

    @JSONField(serialize = false)
    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    @JSONField(serialize = false)
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @JSONField(serialize = false)
    public long getSuccessUploadPartTime() {
        return successUploadPartTime;
    }

    public void setSuccessUploadPartTime(long successUploadPartTime) {
        this.successUploadPartTime = successUploadPartTime;
    }
}
