/*
 * Describes a group for a listing: file id, name, description, creation time, member count, nick,
 * space and group id, plus a current file id and a role. The outer class is a flat bean with no
 * logic linking its fields. The role is held as an instance of the nested GroupRole class, whose
 * accessors cover an id, two names, a description, an int entity content and a system flag.
 */
package com.bralatec.core.modes.userGroup;

public class GroupMetaInfo {

    private int    FileId;
    private String GroupName;
    private String Description;
    private int    CreatedAt;
    private int    MemberNum;
    private String Nick;
    private long   Space;
    private int    GroupId;


    /**
     * Stored apart from FileId; neither setter changes the other field.
     */
    private int CurrentFileId;


    /**
     * Holds the nested GroupRole object as given; like any object field it stays null until
     * setRole is called.
     */
    private GroupRole Role;



    public int getFileId() {
        return FileId;
    }

    public void setFileId(int fileId) {
        FileId = fileId;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(int createdAt) {
        CreatedAt = createdAt;
    }

    public int getMemberNum() {
        return MemberNum;
    }

    public void setMemberNum(int memberNum) {
        MemberNum = memberNum;
    }

    public String getNick() {
        return Nick;
    }

    public void setNick(String nick) {
        Nick = nick;
    }

    public long getSpace() {
        return Space;
    }

    public void setSpace(long space) {
        Space = space;
    }

    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int groupId) {
        GroupId = groupId;
    }

    public int getCurrentFileId() {
        return CurrentFileId;
    }

    public void setCurrentFileId(int currentFileId) {
        CurrentFileId = currentFileId;
    }

    public GroupRole getRole() {
        return Role;
    }

    public void setRole(GroupRole role) {
        Role = role;
    }

    /**
     * Declared private and non-static, so each GroupRole instance belongs to an enclosing
     * GroupMetaInfo and the type can be named only inside this class.
     */
    private class GroupRole {

        private int Id;
        private String Name;
        private String RoleName;
        private String Description;
        private int EntityContent;
        private boolean IsSystem;


        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getRoleName() {
            return RoleName;
        }

        public void setRoleName(String roleName) {
            RoleName = roleName;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public int getEntityContent() {
            return EntityContent;
        }

        public void setEntityContent(int entityContent) {
            EntityContent = entityContent;
        }

        public boolean isSystem() {
            return IsSystem;
        }

        /**
         * Stores the system flag unchanged; isSystem reads it back as is.
         */
        public void setSystem(boolean system) {
            IsSystem = system;
        }
    }


}
