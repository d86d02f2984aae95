/*
 * Plain bean for the signed-in account: a numeric id plus four text fields, each set and read
 * through its own accessor pair. Nothing here validates or normalises any value.
 */
package com.bralatec.core.modes.account;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * The signed-in user's account: names and contacts.
 */
public class InfoResponse extends NdBaseMode {
    /**
     * Starts at 0 and stays 0 until setUserId runs, so this class alone cannot tell an unset id
     * from a real id of 0.
     */
    private int UserId;
    private String UserName;
    private String Nick;
    private String Email;
    private String Phone;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNick() {
        return Nick;
    }

    public void setNick(String nick) {
        Nick = nick;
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
}
