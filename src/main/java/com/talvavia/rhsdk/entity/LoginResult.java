/*
 * Keeps the account fields of a sign-in next to the inherited status, code and message. Each
 * setter returns this, so it chains after setSeccuss or setCode. copy builds an independent
 * LoginResult, and fieldsToString adds the account fields to BaseResult's text.
 */
package com.talvavia.rhsdk.entity;

/**
 * The signed-in account as the SDK's server answered it.
 */
public class LoginResult extends BaseResult<LoginResult> {
    private String uid;
    private String userName;
    private String nickName;
    private String avatar;
    private String token;
    private String timestamp;
    private String sign;

    public LoginResult setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public LoginResult setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public LoginResult setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public LoginResult setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public LoginResult setToken(String token) {
        this.token = token;
        return this;
    }

    public LoginResult setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public LoginResult setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getToken() {
        return token;
    }

    /**
     * copyInto carries status, code and message first, then each account field is set. timestamp
     * and sign have no getters, so copy and fieldsToString are the only places that read them.
     */
    public LoginResult copy() {
        return copyInto(new LoginResult()).setUid(uid).setUserName(userName).setNickName(nickName)
                .setAvatar(avatar).setToken(token).setTimestamp(timestamp).setSign(sign);
    }

    @Override
    protected String fieldsToString() {
        // BaseResult.toString appends this after errorMsg. Each value is quoted, so a null field
        // prints as 'null'.
        return ", uid='" + uid + "', userName='" + userName + "', nickName='" + nickName + "', avatar='" + avatar
                + "', token='" + token + "', timestamp='" + timestamp + "', sign='" + sign + "'";
    }
}
