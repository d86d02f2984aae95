/*
 * Holds the state of one multipart upload: target bucket, endpoint, host, object key, upload id,
 * result code, ETag and creation time, plus the parts already uploaded. The getNeedUploadPart
 * overloads plan the rest of the upload. getSkip sums the successful parts into a byte offset and
 * rejects gaps. The remaining bytes are then cut into chunks numbered after the last successful
 * part. The successParts list must therefore be in ascending offset order, starting at 0.
 */
package com.bralatec.plugins.seriesS3DataSource.modes.seriesS3;

import com.bralatec.common.exception.file.upload.NdIncompletePartException;
import com.bralatec.plugins.seriesS3DataSource.modes.seriesS3.NeedPart.NeedPart;
import com.bralatec.plugins.seriesS3DataSource.modes.seriesS3.SuccessPart.SuccessPart;

import java.util.ArrayList;

public class SeriesS3Upload {
    private int Code;
    private String ETag = "";
    private String Bucket;
    private String Endpoint;
    private String Host;
    private String ObjectKey;
    private String UploadId;
    private long createTime = 0;
    /**
     * Order matters: getSkip checks offsets in list order, and the last element supplies the
     * starting part number.
     */
    private ArrayList<SuccessPart> successParts = new ArrayList<>();

    public ArrayList<SuccessPart> getSuccessParts() {
        return successParts;
    }

    public void setSuccessParts(ArrayList<SuccessPart> successParts) {
        this.successParts = successParts;
    }

    public String getBucket() {
        return Bucket;
    }

    public void setBucket(String bucket) {
        Bucket = bucket;
    }

    public String getEndpoint() {
        return Endpoint;
    }

    public void setEndpoint(String endpoint) {
        Endpoint = endpoint;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getHost() {
        return Host;
    }

    public void setHost(String host) {
        Host = host;
    }

    public String getObjectKey() {
        return ObjectKey;
    }

    public void setObjectKey(String objectKey) {
        ObjectKey = objectKey;
    }

    public String getUploadId() {
        return UploadId;
    }

    public void setUploadId(String uploadId) {
        UploadId = uploadId;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getETag() {
        return ETag;
    }

    public void setETag(String ETag) {
        this.ETag = ETag;
    }

    /**
     * Example with 25 MiB and no successful parts: parts 1 and 2 cover 10 MiB each at offsets 0
     * and 10 MiB, and part 3 covers 5 MiB at 20 MiB.
     */
    public ArrayList<NeedPart> getNeedUploadPart(long fileTotalLength) throws NdIncompletePartException {
        ArrayList<NeedPart> needParts = new ArrayList<>();
        // 10 MiB, or 10485760 bytes, per chunk.
        int multipartSize = 10 * 1024 * 1024;
        long skip = this.getSkip();
        long need = fileTotalLength - skip;
        int UploadNum = 0;
        int successPartSize = successParts.size();

        if (successPartSize > 0) {
            SuccessPart endPart = successParts.get(successPartSize - 1);
            // Numbering continues from the last listed part, not from the largest part number in
            // the list.
            UploadNum = endPart.getPartNumber();
        }

        // The strict comparison keeps a remainder of exactly one chunk as the final part instead
        // of producing an extra empty part.
        while (need > multipartSize) {
            need -= multipartSize;
            UploadNum += 1;
            needParts.add(new NeedPart("", UploadNum, skip, multipartSize));
            skip += multipartSize;
        }
        // The tail part always gets added, so a fully uploaded file (need 0) still yields one part
        // of size 0.
        needParts.add(new NeedPart("", UploadNum + 1, skip, (int) need));
        return needParts;
    }


    /**
     * Same plan as the one-argument overload, with a caller-chosen chunk size.
     */
    public ArrayList<NeedPart> getNeedUploadPart(long fileTotalLength, int partsize) throws NdIncompletePartException {
        ArrayList<NeedPart> needParts = new ArrayList<>();
        int multipartSize = 0;
        // Sizes below 5 MiB fall back to 10 MiB. For example, 4 MiB becomes 10 MiB, while 8 MiB is
        // used as given.
        if (partsize < 5 * 1024 * 1024) {
            multipartSize = 10 * 1024 * 1024;
        } else {
            multipartSize = partsize;
        }

        long skip = this.getSkip();
        long need = fileTotalLength - skip;
        int UploadNum = 0;
        int successPartSize = successParts.size();

        if (successPartSize > 0) {
            SuccessPart endPart = successParts.get(successPartSize - 1);
            UploadNum = endPart.getPartNumber();
        }

        while (need > multipartSize) {
            need -= multipartSize;
            UploadNum += 1;
            needParts.add(new NeedPart("", UploadNum, skip, multipartSize));
            skip += multipartSize;
        }
        needParts.add(new NeedPart("", UploadNum + 1, skip, (int) need));
        return needParts;
    }

    // Bytes already uploaded; the uploaded parts must be contiguous from offset 0.
    private long getSkip() throws NdIncompletePartException {
        long progress = 0;
        for (SuccessPart pt:
                successParts) {
            // Each part must start where the previous one ended. Parts (0, 10 MiB) and (10 MiB, 10
            // MiB) give 20 MiB, while a second part at offset 15 MiB throws. An empty list returns
            // 0.
            if (progress != pt.getOffset()) {
                throw new NdIncompletePartException();
            }
            progress += pt.getSize();
        }
        return progress;
    }
}
