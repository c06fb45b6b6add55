/*
 * Holds the SDK's init and login state and routes game requests to a channel SDK through
 * ApiDispatcher. When isInstanceMissing reports no channel, it uses local mock dialogs instead.
 * User-facing actions must run on the main thread. They check in order for a missing channel, an
 * unsuccessful init and, where needed, a missing login before delegating. Results come back
 * through the on...Callback methods, which update the stored initResult and loginResult first and
 * then notify the matching listener. Payment has two steps: PayBridge turns the game's parameters
 * into an order, and that order is then handed to the channel as JSON.
 */
package com.talvavia.rhsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.talvavia.rhsdk.entity.CRPermission;
import com.talvavia.rhsdk.entity.ExitResult;
import com.talvavia.rhsdk.entity.InitResult;
import com.talvavia.rhsdk.entity.LoginResult;
import com.talvavia.rhsdk.entity.LogoutResult;
import com.talvavia.rhsdk.entity.PayParams;
import com.talvavia.rhsdk.entity.PayResult;
import com.talvavia.rhsdk.entity.RoleData;
import com.talvavia.rhsdk.utils.LogHelper;
import com.talvavia.rhsdk.utils.SdkParamsUtils;

import java.util.Map;

import org.json.JSONObject;

public class TalvaviaSdkImpl implements ITalvaviaSdkImpl {

    /**
     * Prefix for every log line, e.g. "[TalvaviaSdkImpl]".
     */
    private final String tag = getClass().getSimpleName(); // 标识

    /**
     * Read only by onExitCallback; useSdkExit can change it at any time before the exit result
     * arrives.
     */
    private boolean sdkExitEnabled = true; // true 退出成功后由sdk结束进程， false 使用自定义退出逻辑

    /**
     * Null until the first initSdk. That null test decides the one-time registrations, and
     * showToast drops messages while it is null.
     */
    private Application application; // 应用上下文

    // 监听
    private ShunbSdkListener.LoginListener loginListener;
    private ShunbSdkListener.LogoutListener logoutListener;
    private ShunbSdkListener.ExitListener exitListener;
    /**
     * Read only by onRequestPermissionsCallback, which drops the result when this is null.
     */
    private ShunbSdkListener.RequestPermissionListener requestPermissionListener;

    /**
     * Every hook is empty. initSdk registers this object with the Application only on the first
     * call, so code added here sees activities from then on.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Filled by initSdk from app parameters and an asset file; getSDKConfig hands out this same
     * object.
     */
    private SDKConfig sdkConfig = new SDKConfig(); // sdk的参数

    /**
     * Channel-bound calls first ask isInstanceMissing. When it returns true, login, logout, exit
     * and pay fall back to mock dialogs, initSdk reports failure and the other calls are skipped.
     */
    private ApiDispatcher channelHelper = new ApiDispatcher();

    /**
     * Starts failed, so every guard treats the SDK as uninitialized. The object is never replaced,
     * only overwritten in place by initSdk and onInitCallback.
     */
    private InitResult initResult = new InitResult().setFail().setErrorMsg("未初始化");

    /**
     * onLoginCallback replaces this with a copy, but a successful logout or exit resets it to NONE
     * in place.
     */
    private LoginResult loginResult = new LoginResult().setStatus(LoginResult.Status.NONE).setErrorMsg("未初始化");

    /**
     * Turns pay parameters into an order Bundle for startPay.
     */
    private PayBridge payClient = new PayBridge();

    /**
     * Chains onto any existing default handler. The new handler prints and logs the throwable,
     * then passes it to the captured previous handler; with no previous handler it only prints and
     * logs. initSdk calls this only on first init, so handlers do not stack on repeat calls.
     */
    private void installExceptionHandler() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            logInfo("DefaultUncaughtExceptionHandler 未设置");
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable ex) {
                    if (ex != null) ex.printStackTrace();
                    logInfo(ex == null ? "ex is null " : ex.toString());
                }
            });
        } else {
            logInfo("DefaultUncaughtExceptionHandler 已设置");
            // Captured before replacement, because reading the default inside the new handler
            // would return that handler itself and recurse.
            final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable ex) {
                    if (ex != null) ex.printStackTrace();
                    logInfo(ex == null ? "ex is null " : ex.toString());
                    defaultHandler.uncaughtException(t, ex);
                }
            });
        }
    }

    /**
     * Shows a progress dialog and asks PayBridge for an order. In the callback it either reports
     * failure or passes the order, with the same payListener, on to channelHelper.pay.
     */
    private void startPay(final Activity activity, final PayParams payParams, final ShunbSdkListener.PayListener payListener) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("请稍候...");
        progressDialog.show();

        payClient.pay(payParams.getParams(), new ApiCallBack() {
            @Override
            public void callBack(Bundle result) {
                // Dismissed before any listener call, so the dialog does not outlive the request.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A Bundle without this key reads as false, which takes the failure path with a
                // null message.
                boolean resultSeccuss = result.getBoolean("resultSeccuss");
                int resultCode = result.getInt("resultCode");
                String resultMsg = result.getString("resultMsg");
                String resultData = result.getString("resultData");
                logInfo(resultSeccuss + " " + resultCode + " " + resultMsg + " " + resultData);

                if (!resultSeccuss) {
                    // 支付失败
                    PayResult callbackResult = new PayResult().setFail().setErrorMsg(resultMsg);
                    if (payListener != null) {
                        payListener.onPayCallback(callbackResult);
                    }
                } else {
                    // 获得支付订单，可执行渠道支付操作
                    try {
                        // The catch also covers exceptions thrown by channelHelper.pay itself, and
                        // those are reported the same way as an order string that cannot be
                        // parsed.
                        JSONObject jobj = new JSONObject(resultData);
                        // Adds the game's iapId and virtual currency amount to the order,
                        // replacing any fields of those names the order already had.
                        jobj.put("iapId", payParams.getIapId());
                        jobj.put("virtualCurrencyAmount", payParams.getVirtualAmount());
                        channelHelper.pay(activity, jobj, payListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        PayResult callbackResult = new PayResult().setFail().setErrorMsg("解析json异常");
                        if (payListener != null) {
                            payListener.onPayCallback(callbackResult);
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses LogHelper.e even for informational lines.
     */
    private void logInfo(String info) {
        LogHelper.e("[" + tag + "]", info);
    }

    /**
     * Appends a sub-tag after an underscore, e.g. "[TalvaviaSdkImpl]_RoleInfo" for setRoleInfo.
     */
    private void logInfoWithTag(String subTag, String info) {
        LogHelper.e("[" + tag + "]_" + subTag, info);
    }

    /**
     * Ends this process at once and no code after the call runs, which is why onExitCallback
     * notifies its listener first.
     */
    private void killApp() {
        logInfo("exitApp");
        Process.killProcess(Process.myPid());
    }

    /**
     * Does nothing before the first initSdk, because there is no context yet to show the toast
     * with.
     */
    private void showToast(String resultMsg) {
        if (application != null) {
            Toast.makeText(application, resultMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares the main looper's thread with the caller's thread.
     */
    private static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Guards initSdk, pay, role info, events and the show* calls. The lifecycle forwarders and the
     * result callbacks do not check the thread.
     */
    private void ensureMainThread() {
        if (!isMainThread()) {
            throw new RuntimeException("该方法只能在主线程调用");
        }
    }

    /**
     * Holder idiom: the instance is built once, on the first getInstance, under the JVM's class
     * initialization lock.
     */
    private static class TalvaviaSdkImplHolder {
        public static TalvaviaSdkImpl instance = new TalvaviaSdkImpl();
    }

    private TalvaviaSdkImpl() {
    }

    /**
     * Typed as the interface, so ShBSDK depends only on ITalvaviaSdkImpl.
     */
    public static ITalvaviaSdkImpl getInstance() {
        return TalvaviaSdkImplHolder.instance;
    }

    @Override
    public ShunbSdkListener.ExitListener getExitListener() {
        return exitListener;
    }

    @Override
    public InitResult getInitResult() {
        // Returns the live object, so a caller that changes it changes the SDK's init state.
        return initResult;
    }

    @Override
    public LoginResult getLoginResult() {
        return loginResult;
    }

    @Override
    public ShunbSdkListener.LogoutListener getLogoutListener() {
        return logoutListener;
    }

    @Override
    public SDKConfig getSDKConfig() {
        // The live config object; ShBSDK hands out copies of it.
        return sdkConfig;
    }

    @Override
    public void initSdk(Activity activity, final ShunbSdkListener.InitListener initListener) {
        ensureMainThread();
        logInfo("initSdk");

        // Checked after the main-thread test, so a null activity passed from a background thread
        // fails with the thread error instead.
        if (activity == null) {
            throw new RuntimeException("this activity is null ");
        }

        // A repeat call after success returns here without calling initListener. A repeat call
        // after a failure runs the setup again, but registers the lifecycle callbacks and the
        // exception handler only the first time.
        if (initResult.isSeccuss()) {
            logInfo("已初始化");
            return;
        }

        // application doubles as the first-init flag, so its null state is captured before it is
        // overwritten.
        boolean firstInit = application == null;
        // Refreshed on every attempt, though the lifecycle callbacks are registered only on the
        // first.
        application = activity.getApplication();
        if (firstInit) application.registerActivityLifecycleCallbacks(lifecycleCallbacks);

        channelHelper.init(application);
        // sdk的参数
        sdkConfig.setAppId(SdkParamsUtils.getAppId(application));
        sdkConfig.setChannelId(SdkParamsUtils.getChannelId(application));
        sdkConfig.setAppKey(SdkParamsUtils.getAppKey(application));
        // Key/value pairs from the shbsdk_config.properties asset become the channel config map
        // stored in sdkConfig.
        Map<String, String> configMap = AssetFileUtils.readAssetProperties(application, "shbsdk_config.properties");
        sdkConfig.setChannelConfigMap(configMap);

        logInfo("rhAppId      =====>>" + sdkConfig.getAppId());
        // Only whether an app key exists is logged; its value is masked.
        logInfo("rhAppKey     =====>>" + (sdkConfig.getAppKey() == null ? "null" : "******"));
        logInfo("rhChannelId  =====>>" + sdkConfig.getChannelId());

        // 初始化准备完成后启动渠道初始化
        if (channelHelper.isInstanceMissing()) {
            initResult.setFail().setErrorMsg("未找到渠道sdk");
            if (initListener != null) {
                // The listener receives initResult.copy(), not the stored object.
                initListener.onInitCallback(initResult.copy());
            } else {
                showToast(initResult.getErrorMsg());
            }
        } else {
            // initResult is left unchanged here; it moves to success only when onInitCallback
            // writes a result.
            channelHelper.initSdk(activity, initListener);
        }

        // 设置全局未捕获异常处理，记录异常信息
        if (firstInit) installExceptionHandler();
    }

    @Override
    public boolean isLogin() {
        // Example: a failed init with a stored successful login gives false; both successful gives
        // true.
        return initResult.isSeccuss() ? loginResult.isSeccuss() : false;
    }


    @Override
    public void onCustEvent(Activity activity, int type) {
        ensureMainThread();
        // Events are dropped without notice when no channel SDK exists.
        if (!channelHelper.isInstanceMissing()) {
            channelHelper.onCustEvent(activity, type);
        }
    }

    @Override
    public void onEvent(Activity activity, String eventId, Map<String, Object> eventValues) {
        ensureMainThread();
        if (!channelHelper.isInstanceMissing()) {
            channelHelper.onEvent(activity, eventId, eventValues);
        }
    }

    /**
     * Expects a non-null result. The order matters: the login is cleared, then the listener runs,
     * and only then may the process be killed. A failed or cancelled exit neither clears the login
     * nor kills the process.
     */
    @Override
    public void onExitCallback(ExitResult exitResult) {

        if (exitResult.isSeccuss()) {
            loginResult.setStatus(LoginResult.Status.NONE).setErrorMsg(exitResult.getErrorMsg());
        }

        if (exitListener != null) {
            exitListener.onExitCallback(exitResult);
        }

        if (exitResult.isSeccuss() && sdkExitEnabled) {
            killApp();
        }
    }

    /**
     * Copies status, code and message into the existing initResult instead of storing the
     * argument, and notifies no listener. The init listener was handed to the channel in initSdk.
     */
    @Override
    public void onInitCallback(final InitResult initResult) {
        this.initResult.setStatus(initResult.getStatus())
                .setCode(initResult.getCode()).setErrorMsg(initResult.getErrorMsg());
    }

    @Override
    public void onLoginCallback(final LoginResult loginResult) {
        // Stores loginResult.copy(), while the listener receives the object passed in. Every
        // result, including a failed one, replaces the stored login, so a failed attempt after a
        // success leaves isLogin false.
        this.loginResult = loginResult.copy();
        if (loginListener != null) {
            loginListener.onLoginCallback(loginResult);
        }
    }

    @Override
    public void onLogoutCallback(LogoutResult logoutResult) {

        // A failed logout leaves the stored login untouched; only success resets it to NONE with
        // the logout message.
        if (logoutResult.isSeccuss()) {
            loginResult.setStatus(LoginResult.Status.NONE).setErrorMsg(logoutResult.getErrorMsg());
        }

        if (logoutListener != null) {
            logoutListener.onLogoutCallback(logoutResult);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Lifecycle forwarders skip the main-thread check and do nothing when no channel SDK is
        // present.
        if (!channelHelper.isInstanceMissing()) {
            channelHelper.onNewIntent(intent);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (!channelHelper.isInstanceMissing()) {
            channelHelper.onPause(activity);
        }
    }

    @Override
    public void onRequestPermissionsCallback(int requestCode, CRPermission[] permissions) {
        // Dropped when no listener is set.
        if (requestPermissionListener != null) {
            requestPermissionListener.onRequestPermissionsCallback(requestCode, permissions);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (!channelHelper.isInstanceMissing()) {
            channelHelper.onResume(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (!channelHelper.isInstanceMissing()) {
            channelHelper.onStop(activity);
        }
    }

    /**
     * Checks run in a fixed order. A missing channel shows a mock dialog whatever the init and
     * login state. After that come init failure, then a missing login, and only then a real
     * payment. Without a listener, the two failure branches fall back to a toast.
     */
    @Override
    public void pay(final Activity activity, final PayParams payParams, final ShunbSdkListener.PayListener payListener) {
        ensureMainThread();
        logInfo("pay");

        if (channelHelper.isInstanceMissing()) { // 未找到渠道sdk, 模拟支付
            // The positive button reports failure and the negative one success. payParams is not
            // read here, and with a null listener either tap only dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("模拟支付")
                    .setPositiveButton("模拟失败", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (payListener != null) {
                                PayResult payResult = new PayResult();
                                payResult.setFail();
                                payResult.setErrorMsg("支付失败");
                                payListener.onPayCallback(payResult);
                            }
                        }
                    }).setNegativeButton("模拟成功", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (payListener != null) {
                        PayResult payResult = new PayResult();
                        payResult.setSeccuss();
                        payResult.setErrorMsg("支付成功");
                        payListener.onPayCallback(payResult);
                    }
                }
            });
            builder.create().show();
        } else if (!initResult.isSeccuss()) {
            PayResult payResult = new PayResult().setFail()
                    .setErrorMsg(initResult.getErrorMsg());
            if (payListener != null) {
                payListener.onPayCallback(payResult);
            } else {
                showToast(payResult.getErrorMsg());
            }
        } else if (!loginResult.isSeccuss()) {
            PayResult payResult = new PayResult();
            payResult.setFail();
            payResult.setErrorMsg("未登录不能做支付操作");
            if (payListener != null) {
                payListener.onPayCallback(payResult);
            } else {
                showToast(payResult.getErrorMsg());
            }
        } else {
            // The channel attach from sdkConfig is written into payParams before startPay reads
            // its params.
            payParams.setAttach(getSDKConfig().getChannelAttach()); // 设置支付参数
            startPay(activity, payParams, payListener); // 调用支付逻辑
        }

    }

    @Override
    public void setExitListener(ShunbSdkListener.ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    @Override
    public void setLoginListener(ShunbSdkListener.LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void setLogoutListener(ShunbSdkListener.LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    @Override
    public void setRequestPermissionListener(ShunbSdkListener.RequestPermissionListener requestPermissionListener) {
        this.requestPermissionListener = requestPermissionListener;
    }

    @Override
    public void setRoleInfo(Activity activity, RoleData roleData) {
        ensureMainThread();
        // A null roleData is logged as an empty string and is still forwarded when the checks
        // below pass.
        logInfoWithTag("RoleInfo", roleData == null ? "" : roleData.toString());

        // Unlike the other actions, this checks only the stored login, not init. In mock mode
        // nothing is forwarded.
        if (loginResult.isSeccuss() && !channelHelper.isInstanceMissing()) { // 已登录且渠道sdk存在时才上报角色信息
            channelHelper.setRoleInfo(activity, roleData);
        }
    }

    /**
     * Init failure and a missing login both go through onExitCallback as failures. The exit
     * listener is notified, but neither the login nor the process is touched. The channel branch
     * reports no result here.
     */
    @Override
    public void showExit(Activity activity) {
        ensureMainThread();
        logInfo("showExit");

        // Confirm reports success, which clears the login and may kill the process. Cancel reports
        // a result built with setCancel, which leaves both alone.
        if (channelHelper.isInstanceMissing()) { // 未找到渠道sdk, 模拟退出
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("模拟退出游戏")
                    .setMessage("你真的要退出游戏吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ExitResult exitResult = new ExitResult();
                            exitResult.setSeccuss().setErrorMsg("确定退出");
                            onExitCallback(exitResult);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ExitResult exitResult = new ExitResult();
                    exitResult.setCancel().setErrorMsg("取消退出");
                    onExitCallback(exitResult);
                }
            });
            builder.create().show();

        } else if (!initResult.isSeccuss()) {  // 初始化未完成，直接回调退出失败
            onExitCallback(new ExitResult().setFail()
                    .setErrorMsg(initResult.getErrorMsg()));

        } else if (!loginResult.isSeccuss()) {  // 未登录不能做退出操作
            onExitCallback(new ExitResult().setFail()
                    .setErrorMsg("未登录不能做退出操作"));

        } else {    // 渠道退出
            channelHelper.showExit(activity);
        }
    }

    /**
     * An existing successful login is delivered again through onLoginCallback without opening the
     * channel UI.
     */
    @Override
    public void showLogin(Activity activity) {
        ensureMainThread();
        logInfo("showLogin");

        if (channelHelper.isInstanceMissing()) { // 未找到渠道sdk, 模拟登录
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("模拟登录")
                    .setPositiveButton("模拟失败", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The mock failure carries no message.
                            onLoginCallback(new LoginResult().setFail());
                        }
                    }).setNegativeButton("模拟成功", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    LoginResult loginResult = new LoginResult();
                    loginResult.setSeccuss();
                    loginResult.setErrorMsg("登录成功");
                    // Mock success stores this fixed uid and the token below as the current login.
                    loginResult.setUid("1000000");
                    loginResult.setToken("token_data");
                    onLoginCallback(loginResult);
                }
            });
            builder.create().show();

        } else if (!initResult.isSeccuss()) {  // 初始化未完成，直接回调登录失败
            onLoginCallback(new LoginResult().setFail()
                    .setErrorMsg(initResult.getErrorMsg()));

        } else if (loginResult.isSeccuss()) {  // 已经登录，直接回调当前登录结果
            onLoginCallback(loginResult.copy());

        } else {    // 渠道登录
            channelHelper.showLogin(activity);
        }
    }

    /**
     * Follows the same checks as showExit. Each failure is reported through onLogoutCallback, so
     * the stored login stays as it was.
     */
    @Override
    public void showLogout(Activity activity) {
        ensureMainThread();
        logInfo("showLogout");

        if (channelHelper.isInstanceMissing()) {    // 未找到渠道sdk, 模拟登出
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("模拟登出")
                    .setPositiveButton("模拟失败", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onLogoutCallback(new LogoutResult().setFail().setErrorMsg("登出失败"));
                        }
                    }).setNegativeButton("模拟成功", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onLogoutCallback(new LogoutResult().setSeccuss().setErrorMsg("登出成功"));
                }
            });
            builder.create().show();

        } else if (!initResult.isSeccuss()) {  // 初始化未完成，直接回调登出失败
            onLogoutCallback(new LogoutResult().setFail().setErrorMsg(initResult.getErrorMsg()));

        } else if (!loginResult.isSeccuss()) {  // 未登录不能做登出操作
            onLogoutCallback(new LogoutResult().setFail().setErrorMsg("未登录不能做登出操作"));

        } else {    // 渠道登出
            channelHelper.showLogout(activity);
        }
    }

    /**
     * Takes effect on the next successful exit result; false leaves shutdown to the exit listener.
     */
    @Override
    public void useSdkExit(boolean isEnabled) {
        this.sdkExitEnabled = isEnabled;
    }
}
