// Stand-in for the channel's game SDK (sign-in and billing are the channel's services, not this
// project's). Init needs an app id and key; login signs in the account given by setAccount (a
// default one otherwise); billing answers unpaid unless a test's own call to setPayAnswer says
// otherwise. The account-switch and session-invalid listeners are kept, so that a test can play
// the channel's side with switchAccount and invalidateSession.
package com.baidu.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {
    private static final String TAG = "BDGameSDK";
    public static final int PAY_UNPAID = -31;

    private static LoginUser account = new LoginUser("bd_10001", "bd_player", "玩家10001");
    private static LoginUser loginUser;
    private static String accessToken;
    private static int payAnswer = PAY_UNPAID;
    private static PayOrderInfo lastOrder;
    private static IResponse<Void> changeAccountListener;
    private static IResponse<Void> sessionInvalidListener;

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
        if (setting.appId == 0 || setting.appKey == null || setting.appKey.isEmpty()) {
            response.onResponse(-10, "缺少AppID或AppKey", null);
        } else {
            response.onResponse(0, "初始化成功", null);
        }
    }

    /** the channel account the next login signs in */
    public static void setAccount(String uid, String accountName, String displayName) {
        account = new LoginUser(uid, accountName, displayName);
    }

    public static void login(Activity activity, IResponse<Void> response) {
        loginUser = account;
        accessToken = UUID.randomUUID().toString();
        response.onResponse(0, "登录成功", null);
    }

    public static String getLoginUid() {
        return loginUser == null ? null : loginUser.uid;
    }

    public static String getLoginAccessToken() {
        return accessToken;
    }

    public static LoginUser getLoginUser(Context context) {
        return loginUser;
    }

    public static void logout() {
        loginUser = null;
        accessToken = null;
    }

    public static void setSuspendWindowChangeAccountListener(Context context, IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    /** the channel's side: the player switched account in the float window (0 signed in) */
    public static void switchAccount(int resultCode, String resultDesc) {
        if (resultCode == 0) {
            login(null, new IResponse<Void>() {
                @Override
                public void onResponse(int code, String desc, Void extraData) {
                }
            });
        }
        changeAccountListener.onResponse(resultCode, resultDesc, null);
    }

    /** the channel's side: the session ran out */
    public static void invalidateSession(String resultDesc) {
        logout();
        sessionInvalidListener.onResponse(0, resultDesc, null);
    }

    public static void showFloatView(Activity activity) {
        Log.i(TAG, "showFloatView");
    }

    public static void closeFloatView(Activity activity) {
        Log.i(TAG, "closeFloatView");
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        listener.onGameExit();
    }

    /** what billing answers next: a test's own call may say paid (0) or another channel code */
    public static void setPayAnswer(int resultCode) {
        payAnswer = resultCode;
    }

    public static PayOrderInfo getLastOrder() {
        return lastOrder;
    }

    public static void pay(Activity activity, PayOrderInfo order, String extra, IResponse<PayOrderInfo> response) {
        Log.i(TAG, "pay " + order);
        lastOrder = order;
        int answer = payAnswer;
        payAnswer = PAY_UNPAID;
        response.onResponse(answer, answer == 0 ? "支付成功" : "未支付", order);
    }
}
