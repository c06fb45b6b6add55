package com.talvavia.rhsdk.real.business.entity.params;

import com.talvavia.rhsdk.AssetFileUtils.ParamKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel account that the SDK's server is asked to sign in.
 */
public class LoginParams {
    private final Map<String, String> params = new HashMap<>();

    public LoginParams setUid(String uid) {
        params.put(ParamKeys.CHANNEL_UID_PARAM, uid);
        return this;
    }

    public LoginParams setExt(String ext) {
        params.put(ParamKeys.EXT_PARAM, ext);
        return this;
    }

    public LoginParams setUserName(String userName) {
        params.put(ParamKeys.USERNAME_PARAM, userName);
        return this;
    }

    public LoginParams setPf(String pf) {
        params.put(ParamKeys.PF_PARAM, pf);
        return this;
    }

    public LoginParams setNickName(String nickName) {
        params.put(ParamKeys.NICKNAME_PARAM, nickName);
        return this;
    }

    public LoginParams setAvatar(String avatar) {
        params.put(ParamKeys.AVATAR_PARAM, avatar);
        return this;
    }

    /**
     * The form fields of the login request, named as ParamKeys names them.
     */
    public Map<String, String> toParams() {
        return new HashMap<>(params);
    }
}
