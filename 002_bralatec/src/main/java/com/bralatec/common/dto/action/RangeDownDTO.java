/*
 * Plain data holder for a file name and size, a starting byte offset, a unit size, and an optional
 * encryption key with its id. It has no behaviour beyond constructors and accessors.
 */
package com.bralatec.common.dto.action;

public class RangeDownDTO {
    /**
     * Each constructor overwrites this initial 0 with its offset argument, so passing null leaves
     * the field null.
     */
    private Long offset = 0L;
    private Long fileSize;
    private String fileName;
    /**
     * 10485760 is 10 × 1024 × 1024 bytes. The three- and five-argument constructors keep it; only
     * the four-argument one or setUnitSize replaces it.
     */
    private Long unitSize = 10485760L;
    private String encryptionKey;
    private String keyid;

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public String getKeyid() {
        return keyid;
    }

    public void setKeyid(String keyid) {
        this.keyid = keyid;
    }

    public RangeDownDTO(Long offset, Long filesize, String fileName,
                        Long unitSize) {
        this.offset = offset;
        this.fileSize = filesize;
        this.fileName = fileName;
        this.unitSize = unitSize;
    }

    public RangeDownDTO(Long offset, Long filesize, String fileName) {
        this.offset = offset;
        this.fileSize = filesize;
        this.fileName = fileName;
    }

    /**
     * Keeps the 10485760 default unit size and stores the key and its id as given.
     */
    public RangeDownDTO(Long offset, Long filesize, String fileName,
                        String encryptionKey, String keyID) {
        this.offset = offset;
        this.fileSize = filesize;
        this.fileName = fileName;
        this.encryptionKey = encryptionKey;
        this.keyid = keyID;
    }

    public Long getOffset() {
        return offset;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getUnitSize() {
        return unitSize;
    }

    public void setUnitSize(Long unitSize) {
        this.unitSize = unitSize;
    }
}
