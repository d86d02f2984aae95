/*
 * Holds a total count and a list of folder entries. Each entry gives an inbox id and name, the
 * owning user id, a default flag and a file id. TotalCount and the list are set separately, and
 * nothing here derives one from the other.
 */
package com.bralatec.plugins.exchange.modes.message.jsonBean.responseBean;

import java.util.List;

public class SwitchFolderInfo {

    private int TotalCount;
    /**
     * Unlike TotalCount, this field name starts lowercase; its accessors getList/setList give the
     * bean property list.
     */
    private List<SwFolderInfo> list;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public List<SwFolderInfo> getList() {
        return list;
    }

    public void setList(List<SwFolderInfo> list) {
        this.list = list;
    }

    public static class SwFolderInfo {

        private int InboxId;
        private String InboxName;
        private int UserId;
        private boolean IsDefault;
        private int FileId;

        public int getInboxId() {
            return InboxId;
        }

        public void setInboxId(int inboxId) {
            InboxId = inboxId;
        }

        public String getInboxName() {
            return InboxName;
        }

        public void setInboxName(String inboxName) {
            InboxName = inboxName;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int userId) {
            UserId = userId;
        }

        /**
         * Because the getter is named isDefault, bean conventions derive the property name default
         * for this field, not IsDefault.
         */
        public boolean isDefault() {
            return IsDefault;
        }

        public void setDefault(boolean aDefault) {
            IsDefault = aDefault;
        }

        public int getFileId() {
            return FileId;
        }

        public void setFileId(int fileId) {
            FileId = fileId;
        }
    }
}
