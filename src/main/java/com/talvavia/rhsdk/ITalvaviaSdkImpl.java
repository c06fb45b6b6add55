/*
 * Contract for the SDK core: ShBSDK forwards to it and TalvaviaSdkImpl implements it. It has three
 * groups of members. The first is the actions a game calls: init, login, logout, exit, pay, role
 * info, events and lifecycle. The second is the on...Callback entry points, which take results
 * back in, update the stored state and notify listeners. The third is getters and setters for that
 * state and for the listeners. In TalvaviaSdkImpl the getters return the live stored objects, so
 * ShBSDK copies them.
 */
package com.talvavia.rhsdk;

import android.app.Activity;
import android.content.Intent;

import com.talvavia.rhsdk.entity.CRPermission;
import com.talvavia.rhsdk.entity.ExitResult;
import com.talvavia.rhsdk.entity.InitResult;
import com.talvavia.rhsdk.entity.LoginResult;
import com.talvavia.rhsdk.entity.LogoutResult;
import com.talvavia.rhsdk.entity.PayParams;
import com.talvavia.rhsdk.entity.RoleData;

import java.util.Map;

public interface ITalvaviaSdkImpl {
    ShunbSdkListener.ExitListener getExitListener();

    InitResult getInitResult();

    LoginResult getLoginResult();

    ShunbSdkListener.LogoutListener getLogoutListener();

    SDKConfig getSDKConfig();

    void initSdk(Activity activity, final ShunbSdkListener.InitListener initListener);

    boolean isLogin();

    void onCustEvent(Activity activity, int type);

    void onEvent(Activity activity, String eventId, Map<String, Object> eventValues);

    /**
     * In TalvaviaSdkImpl a successful result clears the login. Unless useSdkExit(false) was
     * called, it also ends the process after the listener has run.
     */
    void onExitCallback(ExitResult exitResult);

    void onInitCallback(final InitResult initResult);

    void onLoginCallback(final LoginResult loginResult);

    void onLogoutCallback(LogoutResult logoutResult);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onRequestPermissionsCallback(int requestCode, CRPermission[] permissions);

    void onResume(Activity activity);

    void onStop(Activity activity);

    // activity必须上下文activity哟
    void pay(Activity activity, PayParams payParams, final ShunbSdkListener.PayListener payListener);

    void setExitListener(ShunbSdkListener.ExitListener exitListener);

    void setLoginListener(ShunbSdkListener.LoginListener loginListener);

    void setLogoutListener(ShunbSdkListener.LogoutListener logoutListener);

    void setRequestPermissionListener(ShunbSdkListener.RequestPermissionListener requestPermissionListener);

    void setRoleInfo(Activity activity, RoleData roleData);

    void showExit(Activity activity);

    void showLogin(Activity activity);

    void showLogout(Activity activity);

    void useSdkExit(boolean isEnabled);
}
