/*
 * Acts as the base for third-party SDK adapters: the constructor wires in the shared
 * implementation and server singletons, a resource helper and four analytics or ad plugin objects.
 * The interface methods here mostly log and store the init or pay listener. The protected
 * on…Callback methods post each result to the main thread. Init, login, exit and logout results go
 * to mSdkImpl, while pay results go to the listener stored by pay(). The text getters read named
 * string resources, and isGrantAllPermission checks a batch of CRPermission outcomes.
 */
package com.talvavia.rhsdk.real;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvavia.rhsdk.ITalvaviaSdkImpl;
import com.talvavia.rhsdk.SDKConfig;
import com.talvavia.rhsdk.ShunbSdkListener;
import com.talvavia.rhsdk.TalvaviaSdkImpl;
import com.talvavia.rhsdk.entity.CRPermission;
import com.talvavia.rhsdk.entity.ExitResult;
import com.talvavia.rhsdk.entity.InitResult;
import com.talvavia.rhsdk.entity.LoginResult;
import com.talvavia.rhsdk.entity.LogoutResult;
import com.talvavia.rhsdk.entity.PayResult;
import com.talvavia.rhsdk.entity.RoleData;
import com.talvavia.rhsdk.real.res.ResourceHelper;
import com.talvavia.rhsdk.real.business.ServerApi;
import com.talvavia.rhsdk.real.business.entity.result.ServerLoginResult;
import com.talvavia.rhsdk.real.plugins.aligameadsdk.AligameadSdk;
import com.talvavia.rhsdk.real.plugins.talkingdatasdk.TalkingDataAdTrackingSdk;
import com.talvavia.rhsdk.real.plugins.talkingdatasdk.TalkingDataGameAnalyticsSdk;
import com.talvavia.rhsdk.real.plugins.trackingiosdk.TrackingioSdk;
import com.talvavia.rhsdk.real.utils.ToastUtil;
import com.talvavia.rhsdk.utils.LogHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * desc:   三方SDK基类
 */
public abstract class BaseT3Sdk implements IT3SDK {

    protected final String permissionTipNotAll = "您未完整授权所需权限";
    protected final String TALKINGDATA_GAME_ANALYTICS_IAP_ID = "iapId";
    protected final String TALKINGDATA_GAME_ANALYTICS_VIRTUAL_CURRENCY_AMOUNT = "virtualCurrencyAmount";
    /** app上下文（已经转化成 applicationContext） */
    protected Context context;
    /** 主线程handler，可以运行主线程的方法 */
    protected Handler handler;
    /** SDK实现，结果经由它回调给第三方 */
    protected ITalvaviaSdkImpl mSdkImpl;
    /** 服务端接口 */
    protected ServerApi mServerApi;
    /** 初始化回调 */
    protected ShunbSdkListener.InitListener initListener;
    /** 支付回调 */
    protected ShunbSdkListener.PayListener payListener;
    /** 资源名称 */
    protected ResourceHelper mResNames;
    /** TrackingIo统计 */
    protected TrackingioSdk mTrackingioSdk;
    /** TalkingData广告追踪统计 */
    protected TalkingDataAdTrackingSdk mTalkingDataAdTrackingSdk;
    /** TalkingData统计 */
    protected TalkingDataGameAnalyticsSdk mTalkingDataGameAnalyticsSdk;
    /** 阿里广告SDK */
    protected AligameadSdk mAligameadSdk;


    /**
     * Subclasses cannot call this, so every instance goes through the Context constructor that
     * sets all shared fields.
     */
    private BaseT3Sdk() {
    }

    public BaseT3Sdk(Context context) {
        // Fails before any field is set, so no half-built adapter exists.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // Keeps the application context so that toasts and resource lookups don't hold on to an
        // Activity that may be destroyed.
        this.context = context.getApplicationContext();
        // Bound to the main looper, so callbacks posted through it run on the UI thread whatever
        // thread reports the result.
        this.handler = new Handler(Looper.getMainLooper());
        // Both are singletons, so every adapter instance shares the same result state and server
        // client.
        this.mSdkImpl = TalvaviaSdkImpl.getInstance();
        this.mServerApi = ServerApi.getInstance();
        this.mResNames = new ResourceHelper(this.context);
        this.mTrackingioSdk = new TrackingioSdk();
        this.mTalkingDataAdTrackingSdk = new TalkingDataAdTrackingSdk();
        this.mTalkingDataGameAnalyticsSdk = new TalkingDataGameAnalyticsSdk();
        this.mAligameadSdk = new AligameadSdk();
    }

    @Override
    public void initSdk(Activity activity, ShunbSdkListener.InitListener initListener) {
        // Holds the listener until onSdkInitCallBack delivers a result and clears it; a second
        // initSdk before that replaces the first listener.
        this.initListener = initListener;
    }

    @Override
    public void showLogin(Activity activity) {
        // The base version only logs the current init state held by mSdkImpl.
        printInfo("showLogin " + mSdkImpl.getInitResult().toString());
    }

    @Override
    public void showLogout(Activity activity) {
        printInfo("showLogout InitResult" + mSdkImpl.getInitResult().toString() + " ");
        printInfo("showLogout LoginResult" + getLoginResult().toString() + " ");
    }

    @Override
    public void showExit(Activity activity) {
        printInfo("showExit InitResult" + mSdkImpl.getInitResult().toString() + " ");
        printInfo("showExit LoginResult" + getLoginResult().toString() + " ");
    }

    @Override
    public void pay(Activity activity, JSONObject json, ShunbSdkListener.PayListener payListener) {
        // Stored before the json check, so a later onPayCallback still reaches this listener when
        // json is null; the base only shows a toast and does not return early.
        this.payListener = payListener;
        printInfo(json == null ? "json is null" : json.toString());
        if (json == null) {
            showMsg("json is null");
        }
    }

    @Override
    public void setRoleInfo(Activity activity, RoleData roleInfo) {
        printInfo(roleInfo == null ? "roleInfoJson is null" : roleInfo.toString());
    }

    @Override
    public void onEvent(Activity activity, String eventId, Map<String, Object> params) {
        printInfo("onEvent============ " + eventId + " ===========");
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values print as an empty string, so toString is never called on null.
                printInfo("=====>> " + entry.getKey() + " : " + (entry.getValue() == null?"":entry.getValue().toString()));
            }
        }
        printInfo("==================================");
    }

    @Override
    public void onCustEvent(Activity activity, int id) {
        printInfo("onCustEvent id= " + id);
    }

    /**
     * 初始化结果回调，在主线程分发给第三方
     *
     * @param initResult 初始化结果，已处理好，可直接回调给第三方
     */
    protected void onSdkInitCallBack(final InitResult initResult) {
        // Logged on the caller's thread; the listeners run later, after this method has returned,
        // once the main looper reaches the posted task.
        printInfo("onSdkInitCallBack " + initResult.toString());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mSdkImpl.onInitCallback(initResult);
                if (initListener != null) {
                    initListener.onInitCallback(initResult);
                }
                // The listener is cleared even when it was already null, so a later duplicate init
                // result reaches only mSdkImpl.
                initListener = null;
            }
        });
    }

    /**
     * 登录回调go第三方
     *
     * @param serverResult 登录参数，转换为 LoginResult 后回调给第三方
     */
    protected void onLoginCallback(final ServerLoginResult serverResult) {
        // Converts a server login result into a LoginResult on the main thread, then forwards it
        // the same way as the LoginResult overload.
        printInfo("onLoginCallback " + serverResult.toString());
        handler.post(new Runnable() {
            @Override
            public void run() {
                LoginResult loginResult = new LoginResult();
                // Only the success flag is translated into a status; every other field is copied
                // across unchanged.
                loginResult.setStatus(serverResult.isSeccuss() ? LoginResult.Status.SECCUSS : LoginResult.Status.FAIL);
                loginResult.setErrorMsg(serverResult.getMsg());
                loginResult.setCode(serverResult.getCode());
                loginResult.setUid(serverResult.getUid());
                loginResult.setUserName(serverResult.getUserName());
                loginResult.setNickName(serverResult.getNickName());
                loginResult.setAvatar(serverResult.getAvatar());
                loginResult.setToken(serverResult.getToken());
                loginResult.setTimestamp(serverResult.getTimestamp());
                loginResult.setSign(serverResult.getSign());

                mSdkImpl.onLoginCallback(loginResult);
            }
        });
    }

    /**
     * 登录回调go第三方
     *
     * @param loginResult 登录参数，已处理好，可直接回调给第三方
     */
    protected void onLoginCallback(final LoginResult loginResult) {
        printInfo("onLoginCallback " + loginResult.toString());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Login, logout and exit results go only through mSdkImpl. No listener for them is
                // stored in this class.
                mSdkImpl.onLoginCallback(loginResult);
            }
        });
    }

    /**
     * 退出回调go第三方
     *
     * @param exitResult 退出结果，已处理好，可直接回调给第三方
     */
    protected void onExitCallback(final ExitResult exitResult) {
        printInfo("onExitCallback " + exitResult.toString());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mSdkImpl.onExitCallback(exitResult);
            }
        });
    }

    /**
     * 注销回调go第三方
     *
     * @param logoutResult 注销结果，已处理好，可直接回调给第三方
     */
    protected void onLogoutCallback(final LogoutResult logoutResult) {
        printInfo("onLogoutCallback " + logoutResult.toString());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mSdkImpl.onLogoutCallback(logoutResult);
            }
        });
    }

    /**
     * 支付回调go第三方
     *
     * @param payResult 支付结果，已处理好，可直接回调给第三方
     */
    protected void onPayCallback(final PayResult payResult) {
        printInfo("onPayCallback " + payResult.toString());
        // Unlike init, the pay result goes only to the stored listener and not to mSdkImpl. If no
        // listener is pending, the result is dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 开发者接入的支付回调
                if (payListener != null) {
                    payListener.onPayCallback(payResult);
                }
                // Cleared after delivery, so each pay call's listener receives at most one result,
                // and a result with no pending pay call is dropped.
                payListener = null;
            }
        });
    }

    /**
     * 日志
     */
    protected void printInfo(String msg) {
        // Logs at error level under TAG, which the interface sets to its own simple name,
        // "IT3SDK".
        LogHelper.e(TAG, msg);
    }

    /**
     * 日志
     */
    protected void printInfo(String tag, String msg) {
        LogHelper.e(tag, msg);
    }

    /**
     * toast提示
     */
    protected void showMsg(String msg) {
        // Uses the application context kept by the constructor, so it can be called without an
        // Activity.
        ToastUtil.show(context, msg);
    }

    /**
     * 初始化成功提示文本
     */
    protected String getInitSuccessMsg() {
        // This getter and the ones after it each look up a string resource by its name through
        // ResourceHelper built on the application context.
        return mResNames.getString("shunbsdk_init_success");
    }

    /**
     * 初始化失败提示文本
     */
    protected String getInitFailMsg() {
        return mResNames.getString("shunbsdk_init_fail");
    }

    /**
     * sdk未初始化提示文本
     */
    protected String getInitNotMsg() {
        return mResNames.getString("shunbsdk_init_not");
    }

    /**
     * 登录成功提示文本
     */
    protected String getLoginSuccessMsg() {
        return mResNames.getString("shunbsdk_login_success");
    }

    /**
     * 登录失败提示文本
     */
    protected String getLoginFailMsg() {
        return mResNames.getString("shunbsdk_login_fail");
    }

    /**
     * 登录取消提示文本
     */
    protected String getLoginCancelMsg() {
        return mResNames.getString("shunbsdk_login_cancel");
    }

    /**
     * 注销成功提示文本
     */
    protected String getLogoutSuccessMsg() {
        return mResNames.getString("shunbsdk_logout_success");
    }

    /**
     * 注销失败提示文本
     */
    protected String getLogoutFailMsg() {
        return mResNames.getString("shunbsdk_logout_fail");
    }

    /**
     * 支付成功提示文本
     */
    protected String getPaySuccessMsg() {
        return mResNames.getString("shunbsdk_pay_success");
    }

    /**
     * 支付失败提示文本
     */
    protected String getPayFailMsg() {
        return mResNames.getString("shunbsdk_pay_fail");
    }

    /**
     * 支付取消提示文本
     */
    protected String getPayCancelMsg() {
        return mResNames.getString("shunbsdk_pay_cancel");
    }

    /**
     * 退出游戏成功提示文本
     */
    protected String getExitGameSuccessMsg() {
        return mResNames.getString("shunbsdk_exitGame_success");
    }

    /**
     * 退出游戏失败提示文本
     */
    protected String getExitGameFailMsg() {
        return mResNames.getString("shunbsdk_exitGame_fail");
    }

    /**
     * 读取配置文件异常
     */
    protected String getReadConfigExceptionMsg() {
        return mResNames.getString("shunbsdk_read_config_exception");
    }

    /**
     * 获取配置信息
     */
    protected SDKConfig getSDKConfig() {
        // Reads from the shared mSdkImpl, so the value is the same for every adapter instance.
        return mSdkImpl.getSDKConfig();
    }

    /**
     * 获取登录信息
     */
    protected LoginResult getLoginResult() {
        return mSdkImpl.getLoginResult();
    }

    /**
     * 获取注销监听器
     */
    protected ShunbSdkListener.LogoutListener getLogoutListener() {
        // Logout and exit listeners are held by mSdkImpl, not by this class, which is why only
        // init and pay listeners are stored here.
        return mSdkImpl.getLogoutListener();
    }

    /**
     * 获取退出监听器
     */
    protected ShunbSdkListener.ExitListener getExitListener() {
        return mSdkImpl.getExitListener();
    }

    /**
     * 是否同意了所有权限
     */
    protected boolean isGrantAllPermission(final CRPermission[] permissions) {
        // Returns true only when the array is non-empty and every entry's code is 0. For example,
        // codes {0, 0, 2} give true, then true, then false and a break, so the result is false.
        boolean isGrantAll = false;
        if (permissions != null && permissions.length != 0) {
            // Serves as a first-element flag: the first permission sets the result directly, and
            // each later one keeps it true only if it was still true and its code is 0.
            int i = -1;
            for (CRPermission p : permissions) {
                if (i == -1) {
                    isGrantAll = p.getCode() == 0;
                    i = 0;
                } else if (isGrantAll && p.getCode() == 0) {
                    isGrantAll = true;
                } else {
                    isGrantAll = false;
                }
                if (!isGrantAll) {
                    break;
                }
            }
        } else {
            // A null or empty array counts as not granted.
            isGrantAll = false;
        }
        return isGrantAll;
    }

}
