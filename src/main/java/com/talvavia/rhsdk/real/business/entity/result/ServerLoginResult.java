/*
 * Reads code, msg and data from a server answer once, in the constructor. The getters then look up
 * each account field in data and return null when that field is absent.
 */
package com.talvavia.rhsdk.real.business.entity.result;

import org.json.JSONObject;

/**
 * The SDK server's answer to a login: code 0 and the account, or a code and message.
 */
public class ServerLoginResult {
    private final int code;
    private final String msg;
    private final JSONObject data;

    public ServerLoginResult(JSONObject answer) {
        // A missing or non-numeric code becomes -1, so isSeccuss is false. This matches the -1
        // that ServerApi gives for a server it cannot reach.
        code = answer.optInt("code", -1);
        // optString yields an empty string, not null, when msg is absent.
        msg = answer.optString("msg");
        JSONObject data = answer.optJSONObject("data");
        // An absent data entry, or one that is not an object, becomes an empty object, so the
        // getters need no null check.
        this.data = data == null ? new JSONObject() : data;
    }

    public boolean isSeccuss() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUid() {
        // The null fallback lets a caller tell an absent field from one the server sent as an
        // empty string.
        return data.optString("uid", null);
    }

    public String getUserName() {
        return data.optString("username", null);
    }

    public String getNickName() {
        return data.optString("nickname", null);
    }

    public String getAvatar() {
        return data.optString("avatar", null);
    }

    public String getToken() {
        return data.optString("token", null);
    }

    public String getTimestamp() {
        return data.optString("timestamp", null);
    }

    public String getSign() {
        return data.optString("sign", null);
    }

    @Override
    public String toString() {
        return "ServerLoginResult{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
