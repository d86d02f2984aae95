/*
 * Holds one group's details as a plain bean extending NdBaseMode: name and description text,
 * creator identity, numeric ids, two int timestamps, used and total space, member count, and the
 * current user's role and creator flag. Each field has its own getter and setter with no logic
 * linking fields, so the setters can run in any order. The one conversion is the pre-allocation
 * flag, which is written as an int and read back as a boolean.
 */
package com.bralatec.core.modes.userGroup;

import com.bralatec.core.modes.base.NdBaseMode;

public class GroupInfo extends NdBaseMode {


    private String FileName;
    private String Description;
    private String CurrentUserRole;
    private String CreatorNick;
    private String CreatorEmail;
    private int    Id;
    private int    FileType;
    private int    CreatorId;
    private int    FileId;
    private int    DomainId;
    private int    CreateTime;
    private int    UpdateTime;
    /**
     * Space amounts are long rather than int, unlike the other numeric fields, so values above
     * 2,147,483,647 fit without overflow.
     */
    private long   UsedSpace;
    private long   TotalSpace;
    private int    MemberNum;
    private int    UserRoleId;
    private boolean PreAllocated;
    private boolean IsCreator;

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCurrentUserRole() {
        return CurrentUserRole;
    }

    public void setCurrentUserRole(String currentUserRole) {
        CurrentUserRole = currentUserRole;
    }

    public String getCreatorNick() {
        return CreatorNick;
    }

    public void setCreatorNick(String creatorNick) {
        CreatorNick = creatorNick;
    }

    public String getCreatorEmail() {
        return CreatorEmail;
    }

    public void setCreatorEmail(String creatorEmail) {
        CreatorEmail = creatorEmail;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int fileType) {
        FileType = fileType;
    }

    public int getCreatorId() {
        return CreatorId;
    }

    public void setCreatorId(int creatorId) {
        CreatorId = creatorId;
    }

    public int getFileId() {
        return FileId;
    }

    public void setFileId(int fileId) {
        FileId = fileId;
    }

    public int getDomainId() {
        return DomainId;
    }

    public void setDomainId(int domainId) {
        DomainId = domainId;
    }

    public int getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(int createTime) {
        CreateTime = createTime;
    }

    public int getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(int updateTime) {
        UpdateTime = updateTime;
    }

    public long getUsedSpace() {
        return UsedSpace;
    }

    public void setUsedSpace(long usedSpace) {
        UsedSpace = usedSpace;
    }

    public long getTotalSpace() {
        return TotalSpace;
    }

    public void setTotalSpace(long totalSpace) {
        TotalSpace = totalSpace;
    }

    public int getMemberNum() {
        return MemberNum;
    }

    public void setMemberNum(int memberNum) {
        MemberNum = memberNum;
    }

    public int getUserRoleId() {
        return UserRoleId;
    }

    public void setUserRoleId(int userRoleId) {
        UserRoleId = userRoleId;
    }

    /**
     * Returns the flag as setPreAllocated normalized it, not the raw int that was passed in.
     */
    public boolean isPreAllocated() {
        return PreAllocated;
    }

    /**
     * Folds the int into a boolean: only strictly positive values give true, so 1 or 5 give true
     * while 0 and -1 give false. The number itself is not kept.
     */
    public void setPreAllocated(int preAllocated) {

        if (preAllocated>0){
            PreAllocated = true;
        }else {
            PreAllocated = false;
        }


    }

    public boolean isCreator() {
        return IsCreator;
    }

    /**
     * Stores the creator flag as given; unlike setPreAllocated it takes a boolean, so nothing is
     * converted.
     */
    public void setCreator(boolean creator) {
        IsCreator = creator;
    }
}
