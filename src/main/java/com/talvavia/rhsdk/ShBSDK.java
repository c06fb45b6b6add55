/*
 * Exposes the SDK to a game through a lazily created singleton, which holds the ITalvaviaSdkImpl
 * obtained once in its constructor. Most methods pass straight through. The three getters instead
 * call copy() on the state object the implementation returns, so game code does not hold the
 * objects the implementation keeps changing. initSdk must succeed before login, logout, exit and
 * pay can reach the channel; until then they report failure.
 */
package com.talvavia.rhsdk;

import android.app.Activity;
import android.content.Intent;

import com.talvavia.rhsdk.entity.InitResult;
import com.talvavia.rhsdk.entity.LoginResult;
import com.talvavia.rhsdk.entity.PayParams;
import com.talvavia.rhsdk.entity.RoleData;

import java.util.Map;

/**
 * Public facade. Every call forwards to the single TalvaviaSdkImpl instance created when this
 * class is first used.
 */
public class ShBSDK {
    private ITalvaviaSdkImpl sdkImpl;

    /**
     * The nested holder is loaded, and the instance built, only on the first getInstance call.
     * Class initialization rules make that construction happen once, even when calls run
     * concurrently.
     */
    private static class ShBSDKHolder {
        public static ShBSDK instance = new ShBSDK();
    }

    private ShBSDK() {
        sdkImpl = TalvaviaSdkImpl.getInstance();
    }

    public static ShBSDK getInstance() {
        return ShBSDKHolder.instance;
    }

    public InitResult getInitResult() {
        return sdkImpl.getInitResult().copy();
    }

    public LoginResult getLoginInfo() {
        return sdkImpl.getLoginResult().copy();
    }

    public SDKConfig getSDKConfig() {
        return sdkImpl.getSDKConfig().copy();
    }

    public void initSdk(Activity activity, ShunbSdkListener.InitListener initListener) {
        sdkImpl.initSdk(activity, initListener);
    }

    /**
     * True only when both the stored init result and the stored login result report success.
     */
    public boolean isLogin() {
        return sdkImpl.isLogin();
    }

    public void onCustEvent(Activity activity, int type) {
        sdkImpl.onCustEvent(activity, type);
    }

    public void onEvent(Activity activity, String eventName, Map<String, Object> map) {
        sdkImpl.onEvent(activity, eventName, map);
    }

    public void onNewIntent(Intent intent) {
        sdkImpl.onNewIntent(intent);
    }

    public void onPause(Activity activity) {
        sdkImpl.onPause(activity);
    }

    public void onResume(Activity activity) {
        sdkImpl.onResume(activity);
    }

    public void onStop(Activity activity) {
        sdkImpl.onStop(activity);
    }

    public void pay(Activity activity, PayParams payParams, ShunbSdkListener.PayListener payListener) {
        sdkImpl.pay(activity, payParams, payListener);
    }

    public void setExitListener(ShunbSdkListener.ExitListener exitListener) {
        sdkImpl.setExitListener(exitListener);
    }

    public void setLoginListener(ShunbSdkListener.LoginListener loginListener) {
        sdkImpl.setLoginListener(loginListener);
    }

    public void setLogoutListener(ShunbSdkListener.LogoutListener logoutListener) {
        sdkImpl.setLogoutListener(logoutListener);
    }

    public void setRoleInfo(Activity activity, RoleData roleData) {
        sdkImpl.setRoleInfo(activity, roleData);
    }

    public void showExit(Activity activity) {
        sdkImpl.showExit(activity);
    }

    public void showLogin(Activity activity) {
        sdkImpl.showLogin(activity);
    }

    public void showLogout(Activity activity) {
        sdkImpl.showLogout(activity);
    }

    /**
     * Passing false keeps the process alive after a successful exit, which leaves shutdown to the
     * ExitListener.
     */
    public void useSdkExit(boolean isEnabled) {
        sdkImpl.useSdkExit(isEnabled);
    }
}
