/*
 * Holds the result for one batch: its BatchSN and a list of SwResInfo receipts. Each receipt
 * records a record id, the source and target inbox, user and tenant ids, and the source and copied
 * file ids. It also holds an int status and a string-to-string Info map. Values are only stored
 * and returned; nothing here checks them.
 */
package com.bralatec.plugins.exchange.modes.responseBean.messageContent;

import java.util.List;
import java.util.Map;

public class ExchangeResInfo {

    private String BatchSN;
    /**
     * Receipts stays null until setReceipts is called, because no empty list is created by
     * default.
     */
    private List<SwResInfo> Receipts;

    public List<SwResInfo> getReceipts() {
        return Receipts;
    }

    public void setReceipts(List<SwResInfo> Receipts) {
        this.Receipts = Receipts;
    }

    public String getBatchSN() {
        return BatchSN;
    }

    public void setBatchSN(String BatchSN) {
        this.BatchSN = BatchSN;
    }

    /**
     * Source and target values come in matching pairs: SourceInbox with TargetInbox, SourceUid
     * with TargetUid, and SourceTenantId with TargetTenantId.
     */
    public static class SwResInfo {

        private int RecordId;
        private int TargetInbox;
        private int SourceInbox;
        private int SourceUid;
        private int SourceFileId;
        private int TargetUid;
        private int SourceTenantId;
        private int TargetTenantId;
        private int CopiedFileId;
        private int Status;
        /**
         * Info maps string keys to string values. The class defines no keys for it, and it stays
         * null until setInfo is called.
         */
        private Map<String,String> Info;

        public int getRecordId() {
            return RecordId;
        }

        /**
         * The setters in this class assign without this. because their lowercase parameter names
         * do not shadow the capitalized fields.
         */
        public void setRecordId(int recordId) {
            RecordId = recordId;
        }

        public int getTargetInbox() {
            return TargetInbox;
        }

        public void setTargetInbox(int targetInbox) {
            TargetInbox = targetInbox;
        }

        public int getSourceInbox() {
            return SourceInbox;
        }

        public void setSourceInbox(int sourceInbox) {
            SourceInbox = sourceInbox;
        }

        public int getSourceUid() {
            return SourceUid;
        }

        public void setSourceUid(int sourceUid) {
            SourceUid = sourceUid;
        }

        public int getTargetUid() {
            return TargetUid;
        }

        public void setTargetUid(int targetUid) {
            TargetUid = targetUid;
        }

        public int getSourceTenantId() {
            return SourceTenantId;
        }

        public void setSourceTenantId(int sourceTenantId) {
            SourceTenantId = sourceTenantId;
        }

        public int getTargetTenantId() {
            return TargetTenantId;
        }

        public void setTargetTenantId(int targetTenantId) {
            TargetTenantId = targetTenantId;
        }

        public int getCopiedFileId() {
            return CopiedFileId;
        }

        public void setCopiedFileId(int copiedFileId) {
            CopiedFileId = copiedFileId;
        }

        public int getSourceFileId() {
            return SourceFileId;
        }

        public void setSourceFileId(int sourceFileId) {
            SourceFileId = sourceFileId;
        }

        public Map<String, String> getInfo() {
            return Info;
        }

        public void setInfo(Map<String, String> info) {
            Info = info;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }
    }
}
