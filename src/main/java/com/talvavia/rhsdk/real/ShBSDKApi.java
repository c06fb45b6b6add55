package com.talvavia.rhsdk.real;

import android.os.Bundle;

import com.talvavia.rhsdk.ApiCallBack;
import com.talvavia.rhsdk.real.business.ServerApi;
import com.talvavia.rhsdk.real.http.HttpCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * Pay api that PayBridge loads by name: asks the SDK's server for an order for the token the
 * caller gives and answers the ApiCallBack on the main thread with resultSeccuss, resultCode,
 * resultMsg and resultData (the order as JSON).
 */
public class ShBSDKApi {

    public ShBSDKApi() {
    }

    public void pay(Map<String, String> params, Object listener) {
        final ApiCallBack apiCallBack = (ApiCallBack) listener;
        ServerApi.getInstance().order(params, new HttpCallback<JSONObject>() {
            @Override
            public void callback(JSONObject answer) {
                int code = answer.optInt("code", -1);
                JSONObject order = answer.optJSONObject("data");
                Bundle result = new Bundle();
                result.putBoolean("resultSeccuss", code == 0);
                result.putInt("resultCode", code);
                result.putString("resultMsg", answer.optString("msg"));
                result.putString("resultData", order == null ? null : order.toString());
                apiCallBack.callBack(result);
            }
        });
    }
}
