/*
 * Represents one group member as a bean extending NdBaseMode. The group id, user id, role id, two
 * timestamps and the admin flag are written as strings and parsed on the way in, while their
 * getters return the parsed int or boolean. Contact and name fields, the owner flag, the role name
 * and three cell strings are stored as given.
 */
package com.bralatec.core.modes.userGroup;

import com.bralatec.core.modes.base.NdBaseMode;

public class Member extends NdBaseMode {

    private int     Gid;
    private int     Uid;
    private boolean IsAdmin;
    private int     RoleId;
    private int     CreateAt;
    private int     UpdatedAt;
    private String  Email;
    private String  Phone;
    private String  Nick;
    private String  UserName;
    private boolean IsGroupOwner;
    private String  UserRoleName;
    private String  CellDel;
    private String  CellRole;
    private String  CellDoc;


    public int getGid() {
        return Gid;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text such as
     * "12a", and the field then keeps its previous value; the same holds for each setter here that
     * parses a String.
     */
    public void setGid(String gid) {
        Gid = Integer.parseInt(gid);
    }

    public int getUid() {
        return Uid;
    }

    public void setUid(String uid) {
        Uid = Integer.parseInt(uid);
    }

    public boolean isAdmin() {
        return IsAdmin;
    }

    /**
     * Parses the text and sets true only for values above zero: "1" gives true, while "0" or "-3"
     * give false; non-numeric text throws before the flag changes.
     */
    public void setAdmin(String admin) {

        if (Integer.parseInt(admin) > 0) {

            IsAdmin = true;

        } else {
            IsAdmin = false;
        }

    }

    public int getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = Integer.parseInt(roleId);
    }

    public int getCreateAt() {
        return CreateAt;
    }

    public void setCreateAt(String createAt) {
        CreateAt = Integer.parseInt(createAt);
    }

    public int getUpdatedAt() {
        return UpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        UpdatedAt = Integer.parseInt(updatedAt);
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getNick() {
        return Nick;
    }

    public void setNick(String nick) {
        Nick = nick;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public boolean isGroupOwner() {
        return IsGroupOwner;
    }

    /**
     * Takes a boolean directly, unlike setAdmin, so no parsing happens.
     */
    public void setGroupOwner(boolean groupOwner) {
        IsGroupOwner = groupOwner;
    }

    public String getUserRoleName() {
        return UserRoleName;
    }

    public void setUserRoleName(String userRoleName) {
        UserRoleName = userRoleName;
    }

    public String getCellDel() {
        return CellDel;
    }

    public void setCellDel(String cellDel) {
        CellDel = cellDel;
    }

    public String getCellRole() {
        return CellRole;
    }

    public void setCellRole(String cellRole) {
        CellRole = cellRole;
    }

    public String getCellDoc() {
        return CellDoc;
    }

    public void setCellDoc(String cellDoc) {
        CellDoc = cellDoc;
    }
}
