/*
 * Holds a total count and a list of exchange records, together with top-level source and target
 * user id, name and nickname. Each ExchangeRecord carries a BatchSN, a direction, single and
 * listed file names, two long times, a status and an object count. It also holds tenant id, user
 * id, name and nickname for each side, plus a list of TagS entries. The three classes only store
 * and return values, and none of them validates or derives anything.
 */
package com.bralatec.plugins.exchange.modes.responseBean;

import java.util.List;

public class ExchangeRecords {

    private int TotalCount;
    /**
     * Top-level user ids use the UID spelling while ExchangeRecord uses Uid, so the getters are
     * getSourceUID here but getSourceUid on each record.
     */
    private int SourceUID;
    private String SourceUserName;
    private String SourceUserNick;
    private int TargetUID;
    private String TargetUserName;
    private String TargetUserNick;
    /**
     * A field may be named List while its type is java.util.List because Java keeps variable and
     * type names apart; List<...> in declarations still means the type. Its accessors
     * getList/setList give the bean property list.
     */
    private List<ExchangeRecord> List;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public List<ExchangeRecord> getList() {
        return List;
    }

    public void setList(List<ExchangeRecord> List) {
        this.List = List;
    }

    public int getSourceUID() {
        return SourceUID;
    }

    public void setSourceUID(int SourceUID) {
        this.SourceUID = SourceUID;
    }

    public String getSourceUserName() {
        return SourceUserName;
    }

    public void setSourceUserName(String SourceUserName) {
        this.SourceUserName = SourceUserName;
    }

    public String getSourceUserNick() {
        return SourceUserNick;
    }

    public void setSourceUserNick(String SourceUserNick) {
        this.SourceUserNick = SourceUserNick;
    }

    public int getTargetUID() {
        return TargetUID;
    }

    public void setTargetUID(int TargetUID) {
        this.TargetUID = TargetUID;
    }

    public String getTargetUserName() {
        return TargetUserName;
    }

    public void setTargetUserName(String TargetUserName) {
        this.TargetUserName = TargetUserName;
    }

    public String getTargetUserNick() {
        return TargetUserNick;
    }

    public void setTargetUserNick(String TargetUserNick) {
        this.TargetUserNick = TargetUserNick;
    }

    public static class ExchangeRecord {

        private String BatchSN;
        private int Direction;
        /**
         * ExFileName holds one name and ExFileNames holds a list; they are separate fields, and
         * neither is filled from the other.
         */
        private String ExFileName;
        /**
         * ExTime and ExUpdateTime are long, unlike the int time fields in ResponseMessage; no unit
         * is fixed by this class.
         */
        private long ExTime;
        private int SourceTenantId;
        private int SourceUid;
        private String SourceUserName;
        private String SourceUserNick;
        /**
         * Status is a String here, whereas SwResInfo in ExchangeResInfo keeps its Status as an
         * int.
         */
        private String Status;
        private int TargetTenantId;
        private int TargetUid;
        private String TargetUserName;
        private String TargetUserNick;
        private long ExUpdateTime;
        /**
         * ObjsCount is kept exactly as set and is never compared with the size of ExFileNames or
         * any other list.
         */
        private int ObjsCount;
        private List<TagS> Tags;
        private List<String> ExFileNames;

        /**
         * BatchSN is reached through two accessor pairs, this one and getBatchSN/setBatchSN
         * further down. Both pairs read and write this single field, so a value set through either
         * pair is returned by both getters. Bean introspection sees two differently spelled
         * properties for it.
         */
        public String getBatchSn() {
            return BatchSN;
        }

        public void setBatchSn(String BatchSN) {
            this.BatchSN = BatchSN;
        }

        public int getDirection() {
            return Direction;
        }

        public void setDirection(int Direction) {
            this.Direction = Direction;
        }

        public String getExFileName() {
            return ExFileName;
        }

        public void setExFileName(String ExFileName) {
            this.ExFileName = ExFileName;
        }

        public long getExTime() {
            return ExTime;
        }

        public void setExTime(long ExTime) {
            this.ExTime = ExTime;
        }

        public int getSourceTenantId() {
            return SourceTenantId;
        }

        public void setSourceTenantId(int SourceTenantId) {
            this.SourceTenantId = SourceTenantId;
        }

        public int getSourceUid() {
            return SourceUid;
        }

        public void setSourceUid(int SourceUid) {
            this.SourceUid = SourceUid;
        }

        public String getSourceUserName() {
            return SourceUserName;
        }

        public void setSourceUserName(String SourceUserName) {
            this.SourceUserName = SourceUserName;
        }

        public String getSourceUserNick() {
            return SourceUserNick;
        }

        public void setSourceUserNick(String SourceUserNick) {
            this.SourceUserNick = SourceUserNick;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public int getTargetTenantId() {
            return TargetTenantId;
        }

        public void setTargetTenantId(int TargetTenantId) {
            this.TargetTenantId = TargetTenantId;
        }

        public int getTargetUid() {
            return TargetUid;
        }

        public void setTargetUid(int TargetUid) {
            this.TargetUid = TargetUid;
        }

        public String getTargetUserName() {
            return TargetUserName;
        }

        public void setTargetUserName(String TargetUserName) {
            this.TargetUserName = TargetUserName;
        }

        public String getTargetUserNick() {
            return TargetUserNick;
        }

        public void setTargetUserNick(String TargetUserNick) {
            this.TargetUserNick = TargetUserNick;
        }

        public long getExUpdateTime() {
            return ExUpdateTime;
        }

        public void setExUpdateTime(long ExUpdateTime) {
            this.ExUpdateTime = ExUpdateTime;
        }

        public int getObjsCount() {
            return ObjsCount;
        }

        public void setObjsCount(int ObjsCount) {
            this.ObjsCount = ObjsCount;
        }

        public List<TagS> getTags() {
            return Tags;
        }

        public void setTags(List<TagS> Tags) {
            this.Tags = Tags;
        }

        public String getBatchSN() {
            return BatchSN;
        }

        public void setBatchSN(String BatchSN) {
            this.BatchSN = BatchSN;
        }

        public List<String> getExFileNames() {
            return ExFileNames;
        }

        public void setExFileNames(List<String> ExFileNames) {
            this.ExFileNames = ExFileNames;
        }
    }

    /**
     * One tag attached to a record. The fields and accessors keep snake_case, so bean property
     * names keep their underscores; for example, getTag_name gives tag_name.
     */
    public static class TagS {

        private int ex_id;
        private int tag_id;
        private String tag_name;

        public int getEx_id() {
            return ex_id;
        }

        public void setEx_id(int ex_id) {
            this.ex_id = ex_id;
        }

        public int getTag_id() {
            return tag_id;
        }

        public void setTag_id(int tag_id) {
            this.tag_id = tag_id;
        }

        public String getTag_name() {
            return tag_name;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }
    }
}
