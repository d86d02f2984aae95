/*
 * Holds the user's id and names together with an access key and a secret key. Each field is set
 * and read independently, with no checks between them.
 */
package com.bralatec.core.modes.account;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * The decrypted login reply: the user and the keys that sign the user's requests.
 */
public class LoginResponse extends NdBaseMode {
    private int UserId;
    private String UserName;
    private String Nick;
    /**
     * Both keys are kept as plain strings with no masking, copying or clearing here, so any holder
     * of this object can read them through the getters.
     */
    private String UserAccessKey;
    private String UserSecretKey;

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

    public String getUserAccessKey() {
        return UserAccessKey;
    }

    public void setUserAccessKey(String userAccessKey) {
        UserAccessKey = userAccessKey;
    }

    public String getUserSecretKey() {
        return UserSecretKey;
    }

    public void setUserSecretKey(String userSecretKey) {
        UserSecretKey = userSecretKey;
    }
}
