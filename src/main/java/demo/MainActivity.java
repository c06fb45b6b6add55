/*
 * Hosts a web game in a full-screen activity. It shows a loading screen with an animated
 * clip-drawable bar, runs a network and APK-update check that starts the game engine, and
 * initializes a login/payment SDK that opens its login screen once init succeeds. The game and the
 * activity talk through MsgTool: typed JSON messages from the web side are dispatched on the UI
 * thread to handlers for payment, load progress, account change, back key, role data and clipboard
 * copy, and replies go back through sendMsgToWeb. User info is forwarded only after both login has
 * succeeded and resources report 100%, in whichever order those arrive. Lifecycle calls are passed
 * on to the SDK, and to the engine once it has started.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qqy.xbdhd.baidu.R;
import com.talvavia.rhsdk.ShBSDK;
import com.talvavia.rhsdk.ShunbSdkListener;
import com.talvavia.rhsdk.entity.ExitResult;
import com.talvavia.rhsdk.entity.InitResult;
import com.talvavia.rhsdk.entity.LoginResult;
import com.talvavia.rhsdk.entity.LogoutResult;
import com.talvavia.rhsdk.entity.PayParams;
import com.talvavia.rhsdk.entity.PayResult;
import com.talvavia.rhsdk.entity.RoleData;
import com.talvavia.rhsdk.utils.LogHelper;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;

import luoxiang.MsgTool;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Serves as the update-check result that starts the engine and as the request code for the
     * network-settings screen, so onActivityResult can recognise the return from settings and
     * rerun the check.
     */
    public static final int AR_CHECK_UPDATE = 1;
    /**
     * Engine plugin and its runtime proxy are null until initEngine runs, which is why isLoad
     * guards each lifecycle call into the plugin.
     */
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Set true only at the end of initEngine; onPause, onResume and onDestroy forward to the
     * engine only when it is set.
     */
    boolean isLoad = false;
    boolean isExit = false;


    private TextView mTips;
    /**
     * Progress bar drawable; its level moves between mClipStart and mClipEnd, inside the 0 to
     * 10000 range a ClipDrawable uses.
     */
    private ClipDrawable mClipDrawable;
    /**
     * Drives the idle animation until the first progress message arrives; onLoading cancels and
     * nulls it, and onDestroy cancels it if it is still set.
     */
    private Timer mTimer;
    /**
     * Lets the teardown in onDestroy run once, even though onStop may call onDestroy before the
     * system does.
     */
    private boolean mTornDown;
    private int mClipStart;
    private int mClipEnd;
    private boolean mSDKInited = false;
    /**
     * Set once resources reach 100%; together with a non-null mUserInfo it gates setUserInfo.
     */
    private boolean mResLoaded;
    private String mToken;
    /**
     * JSON user_info message built on login. When it is non-null, the next login counts as an
     * account switch; a successful SDK exit clears it.
     */
    private String mUserInfo;

    private RelativeLayout mLoadingView;
    /**
     * Time of the last back press that showed the exit hint, compared against a 2000 ms window in
     * confirmExit.
     */
    private long mPreTime = 0;
    /**
     * Login-dependent panels: hidden until a login succeeds and hidden again on logout.
     */
    private RelativeLayout mRlTips;
    private RelativeLayout mRlPro;
    private RelativeLayout mRlDoubi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to be called before content is added, so the window flags are set
        // before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去掉标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
        setContentView(R.layout.lx_loading_view);
        mTips = this.findViewById(R.id.textView);
        ImageView progressView = this.findViewById(R.id.lx_pb_progress);
        mClipDrawable = (ClipDrawable) progressView.getDrawable();
        // On the 0 to 10000 level scale, the bar starts at 382 and the fill is capped near 9617.
        mClipStart = 382;
        mClipEnd = 9617;
        mClipDrawable.setLevel(mClipStart);
        mTimer = new Timer();
        // Runs on the timer thread every 100 ms, reading the level there and setting it on the UI
        // thread. From 382 it climbs 200 per tick: after 46 ticks it reads 9582, which is still <=
        // 9617, so it moves to 9782. The next tick sees 9782 > 9617 and wraps back to 382, a loop
        // of about 4.8 s.
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                final int level = mClipDrawable.getLevel();
                if (mClipDrawable.getLevel() <= mClipEnd) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mClipDrawable.setLevel(level + 200);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mClipDrawable.setLevel(mClipStart);
                        }
                    });
                }
            }
        };
        // No initial delay, then a 100 ms period.
        mTimer.schedule(timerTask, 0, 100);

        mLoadingView = findViewById(R.id.rl_bg);
        mTips.setText(getString(R.string.init_sdk));

        mRlTips = findViewById(R.id.rl_tips);
        mRlPro = findViewById(R.id.rl_progressbar);
        mRlDoubi = findViewById(R.id.rl_doubi);

        // Tips and progress stay hidden until a login succeeds.
        mRlTips.setVisibility(View.INVISIBLE);
        mRlPro.setVisibility(View.INVISIBLE);

        resetLogo();

        initGame();
    }

    //初始化引擎加载状态，注册消息，处理一些事件，还要弹框让用户登陆的，sdk的入口
    private void initGame() {
        // The web-message listener is registered before the update check, which can call
        // initEngine, so it is in place before the engine starts.
        setMsgtoolListener();
        checkApkUpdate(this);
        initSDK();
    }

    //运营基座 的login，注销，退出等
    private void initSDK() {
        LogHelper.Debug = true;
        ShBSDK.getInstance().setLoginListener(new ShunbSdkListener.LoginListener() {
            @Override
            public void onLoginCallback(LoginResult loginResult) {
                Log.d("xxx", " sb 登录 " + loginResult.toString());
                // Only a successful result builds and sends user info; any other result reopens
                // the SDK login, so the user stays in login until it succeeds.
                if (loginResult.isSeccuss()) {

                    if (mUserInfo != null) { //切帐号，第二次登录
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", "change_account");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MsgTool.sendMsgToWeb(json.toString());
                    }
                    // These panels become visible on each successful login; the logout listener
                    // hides them again.
                    mRlPro.setVisibility(View.VISIBLE);
                    mRlTips.setVisibility(View.VISIBLE);
                    mRlDoubi.setVisibility(View.VISIBLE);

                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", "user_info");
                        JSONObject data = new JSONObject();
                        data.put("uid", loginResult.getUid());
                        data.put("avatar", loginResult.getAvatar());
                        data.put("nickname", loginResult.getNickName());
                        data.put("username", loginResult.getUserName());
                        // The token is kept in mToken as well as inside the user_info data.
                        mToken = loginResult.getToken();
                        data.put("token", mToken);
                        data.put("bundle_id", "android");
                        json.put("data", data);
                        // Stored before setUserInfo, so if resources are not loaded yet, onLoading
                        // can forward it later when progress reaches 100.
                        mUserInfo = json.toString();

                        setUserInfo();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("xxx", " sb 登录 json 解析出错:" + e.toString());
                    }

                } else {
                    ShBSDK.getInstance().showLogin(MainActivity.this);
                }

            }
        });

        ShBSDK.getInstance().setLogoutListener(new ShunbSdkListener.LogoutListener() {
            @Override
            public void onLogoutCallback(LogoutResult logoutResult) {
                Log.d("xxx", " sb 退成登录 " + logoutResult.toString());
                // On logout, the web side is told to reset through change_account and the loading
                // screen comes back. mUserInfo is left set here, so the next successful login also
                // takes the second-login branch and sends change_account again.
                if (logoutResult.isSeccuss()) {
                    MsgTool.resetUserInfo();

                    mLoadingView.setVisibility(View.VISIBLE);
                    mRlPro.setVisibility(View.INVISIBLE);
                    mRlTips.setVisibility(View.INVISIBLE);
                    mRlDoubi.setVisibility(View.INVISIBLE);

                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", "change_account");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MsgTool.sendMsgToWeb(json.toString());
                }
            }

            @Override
            public void showCustomDialog(final View.OnClickListener onClickListener) {
                // Confirm dismisses the dialog and then calls the SDK-supplied listener with a
                // null view; cancel only dismisses.
                new AlertDialog.Builder(MainActivity.this).setMessage("确定要退出登录吗？").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                onClickListener.onClick(null);
                            }
                        }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create().show();
            }

            @Override
            public boolean useCustomDialog() {
                return true;
            }
        });

        ShBSDK.getInstance().setExitListener(new ShunbSdkListener.ExitListener() {
            @Override
            public void onExitCallback(ExitResult exitResult) {
                Log.d("xxx", " 退出: " + exitResult.toString());
                // Only a successful exit clears mUserInfo, so a later login is not treated as an
                // account switch.
                if (exitResult.isSeccuss()) {
                    mUserInfo = null;
                }
            }

            @Override
            public void showCustomDialog(final View.OnClickListener onClickListener) {
                // Same confirm and cancel pattern as the logout dialog, with an exit prompt.
                new AlertDialog.Builder(MainActivity.this).setMessage("确定要退出游戏吗？").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                onClickListener.onClick(null);
                            }
                        }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create().show();
            }

            @Override
            public boolean useCustomDialog() {
                return true;
            }
        });

        // All three listeners are registered before initSdk. The init callback opens the login
        // screen only on success; on failure it shows the SDK's error text and nothing in this
        // code retries.
        ShBSDK.getInstance().initSdk(this, new ShunbSdkListener.InitListener() {
            @Override
            public void onInitCallback(InitResult initResult) {
                Log.d("xxx", "初始化: " + initResult.toString());
                mSDKInited = initResult.isSeccuss();
                if (!mSDKInited) {
                    Toast.makeText(MainActivity.this, initResult.getErrorMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    ShBSDK.getInstance().showLogin(MainActivity.this);
                }
            }
        });
    }

    /**
     * Scales the logo and background from a 1080x1920 design, and integer division picks the axis.
     * On 720x1280, 1280/720 is 1, so ratio = 720/1080 ≈ 0.667 and the logo becomes 720x802 at y
     * 80. On a 1920x1080 landscape screen, 1080/1920 is 0, so ratio = 1080/1920 = 0.5625.
     */
    private void resetLogo() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        float ratio;
        if (screenH / screenW >= 1) {
            ratio = (float) screenW / 1080;
        } else {
            ratio = (float) screenH / 1920;
        }
        // logo
        ImageView icon = findViewById(R.id.icon);
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        layoutParams.width = (int) (1080 * ratio);
        layoutParams.height = (int) (1204 * ratio);
        icon.setLayoutParams(layoutParams);
        icon.setY(120 * ratio);
        // bg
        ImageView imageView = findViewById(R.id.imageView);
        ViewGroup.LayoutParams imageLP = imageView.getLayoutParams();
        // The background uses the same design units, 1092x613.2 placed 750 down; with ratio 0.5625
        // that gives 614x344 at y 421.875.
        imageLP.width = (int) (1092f * ratio);
        imageLP.height = (int) (613.2f * ratio);
        imageView.setLayoutParams(imageLP);
        imageView.setY(750 * ratio);
    }

    //启动游戏引擎
    public void initEngine() {
        // Runs from the update-check callback. The proxy is attached and the options are set
        // before game_plugin_init, and the view is fetched only after init and added to the engine
        // container in the layout.
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize","false");
        mPlugin.game_plugin_set_option("gameUrl", "https://cdn.game.example/games/demo/zhs/index.html");
        mPlugin.game_plugin_init(3);

        View gameView = mPlugin.game_plugin_get_view();
        RelativeLayout rlEgret = this.findViewById(R.id.rl_egret);
        rlEgret.addView(gameView);

        isLoad = true;
    }

    private void setUserInfo() {
        // Called from both the login callback and onLoading; whichever of the two comes second
        // finds both conditions true and forwards the user info. It can forward again, for example
        // on each later login once resources are loaded.
        if (mResLoaded && mUserInfo != null) {
            MsgTool.setUserInfo(mUserInfo);
        }
    }

    private void pay(JSONObject msgData) {

        // Each field is read with getString, which throws on a missing key. The exception stops
        // the filling at that key and is only printed, and the payment call below still runs with
        // the params filled so far.
        final PayParams params = new PayParams();
        try {
            params.setOrder(msgData.getString("orderid"));
            params.setProductName(msgData.getString("name"));
            params.setPrice(msgData.getString("price"));
            params.setPaySign(msgData.getString("sign"));
            params.setExt(msgData.getString("ext"));
            params.setToken(msgData.getString("token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("xxx", " pay = " + params.toString());

        // When pay is reached from the dispatcher, which already runs on the UI thread,
        // runOnUiThread runs this task at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShBSDK.getInstance().pay(MainActivity.this, params, new ShunbSdkListener.PayListener() {
                    @Override
                    public void onPayCallback(PayResult payResult) {
                        Log.d("xxx", " sb 支付:" + payResult.toString());
                        // Only success gives the user feedback; other results are only logged.
                        if (payResult.isSeccuss()) {
                            Toast.makeText(MainActivity.this, R.string.pay_success, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });
    }

    public boolean isOpenNetwork(Context context) {
        // When the config turns network checking off, the device is treated as online without
        // asking ConnectivityManager.
        boolean bCheckNetwork = config.GetInstance().m_bCheckNetwork;
        if (!bCheckNetwork) {
            return true;
        }

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Online means an active network that reports both available and connected; no active
        // network gives false.
        if (connManager.getActiveNetworkInfo() != null
                && connManager.getActiveNetworkInfo().isAvailable()
                && connManager.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    public void settingNetwork(final Context context, final int netType) {
        // Yes opens the wireless settings for a result, with netType as request code, and No
        // closes the activity. Touching outside the dialog does not dismiss it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent;
                    // Above API 10 the public settings action is used; older systems address the
                    // settings component by class name.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(
                                Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName(
                                "com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent, netType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });

        AlertDialog alert = dialog.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    public void checkApkUpdate(final Context context, final ValueCallback<Integer> callback) {
        // Without a network the callback is never called. The settings dialog is shown instead,
        // and the check is retried from onActivityResult.
        if (isOpenNetwork(context)) {
            // IsHandleUpdateAPK defaults to "0", which skips updating and reports AR_CHECK_UPDATE
            // at once. Any other value hands over to AutoUpdateAPK, whose reported value is passed
            // on unchanged.
            String property = config.GetInstance().getProperty(
                    "IsHandleUpdateAPK", "0");

            // 不处理更新
            if ("0".equals(property)) {
                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(AR_CHECK_UPDATE);
            }
            // APK更新-并处理服务器返回
            else {
                Log.e("0", "==============Java流程 checkApkUpdate");
                new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer value) {
                        Log.e("", ">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(value);
                    }
                });
            }
        } else {
            settingNetwork(context, AR_CHECK_UPDATE);
        }
    }

    public void checkApkUpdate(final Context context) {
        // The config is loaded before the check because isOpenNetwork and the update flag both
        // read it; each retry from onActivityResult loads it again.
        InputStream in  = getClass().getResourceAsStream("/assets/config.ini");
        // 初始化变量
        config.GetInstance().init(in);

        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                // value is unboxed for the comparison: 1 starts the engine and any other value
                // closes the activity.
                if (value == AR_CHECK_UPDATE) {
                    initEngine();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the settings screen reruns the whole check, config loading included,
        // whatever the result code; other request codes are ignored.
        switch (requestCode) {
            case AR_CHECK_UPDATE:
                checkApkUpdate(this);
                break;
        }
    }

    @Override
    protected void onPause() {
        // The SDK gets pause and resume before the framework call, and the engine gets them after
        // it.
        ShBSDK.getInstance().onPause(this);
        super.onPause();
        if (isLoad) mPlugin.game_plugin_onPause();
    }

    @Override
    protected void onResume() {
        ShBSDK.getInstance().onResume(this);
        super.onResume();
        if (isLoad) mPlugin.game_plugin_onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        ShBSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        ShBSDK.getInstance().onStop(this);
        super.onStop();

        Log.d("xxx", " ------- onStop ------ " + isFinishing());

        // When finishing, engine and MsgTool teardown runs already at stop, without waiting for
        // the system's onDestroy, which then only runs the activity's own part.
        if (isFinishing()) {
            onDestroy();
        }
    }

    @Override
    protected void onDestroy() {
        if (!mTornDown) {
            mTornDown = true;
            if (isLoad) mPlugin.game_plugin_onDestory();
            // The timer is already null here once onLoading has run.
            if (mTimer != null) mTimer.cancel();
            Log.d("xxx", " ------- onDestroy ------ ");
            MsgTool.destroy();
        }
        // Only the system's call, made once the activity counts as destroyed, reaches super.
        if (isDestroyed()) super.onDestroy();
    }

    private void confirmExit() {
        // Double-press exit. A press more than 2000 ms after the last hint shows the hint and
        // restarts the window; a press inside it tears down MsgTool and sends exit to the web
        // side. mPreTime starts at 0, so the first press at clock time T always shows the hint. A
        // press at T+1500 then exits, while one at T+2500 would show the hint again.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mPreTime > 2000) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this,
                            getResources().getString(R.string.click_once_more_exit),
                            Toast.LENGTH_SHORT).show();
                }
            });

            mPreTime = currentTime;
        } else {
            MsgTool.destroy();
            JSONObject json = new JSONObject();
            try {
                json.put("type", "exit");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MsgTool.sendMsgToWeb(json.toString());
        }
    }

    private void setMsgtoolListener() {
        MsgTool.setWebMsgListener(new MsgTool.ReceiveDataListener() {

            // These fields persist between calls on the one listener instance; msgData is replaced
            // only when a message carries a data object.
            private String msgType;
            private JSONObject msgData;

            @Override
            public void onReceive(String msg) {
                try {
                    // Invalid JSON or a missing type throws here, and the catch clears msgType.
                    JSONObject json = new JSONObject(msg);
                    msgType = json.getString("type");
                    if (json.has("data")) {
                        msgData = json.getJSONObject("data");
                    }
                } catch (JSONException e) {
                    Log.e("xxx", "msgToNative parse json error " + e.toString());
                    e.printStackTrace();
                    msgType = null;
                }

                // A message with no readable type is dropped. Everything else is handled on the UI
                // thread because the handlers touch views and the SDK, with the type and data of
                // this message, even when the next one has arrived by then.
                if (msgType == null) {
                    return;
                }
                final String type = msgType;
                final JSONObject data = msgData;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unknown types fall through to default and are ignored.
                        switch (type) {
                            case "get_game_info": {
                                getGameInfo();
                                break;
                            }
                            case "game_start": {
                                MsgTool.setGameStart();
                                break;
                            }
                            case "pay": {
                                pay(data);
                                break;
                            }
                            case "update_res_progress": {
                                onLoading(data);
                                break;
                            }
                            case "show_game": {
                                showGame();
                                break;
                            }
                            case "change_account": {
                                changeAccount();
                                break;
                            }
                            case "back_click": {
                                onBackClick();
                                break;
                            }

                            case "user_info": {
                                onUserInfo(data);
                                break;
                            }
                            case "social": {
                                onSocial(data);
                                break;
                            }
                            case "copy": {
                                copy(data);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    private void getGameInfo() {
        // The three identifiers are concatenated and passed through MsgTool.md5, so the reply
        // carries a single device_id field.
        String macAddress = MsgTool.getAdresseMAC(MainActivity.this);
        String deviceId = MsgTool.getDeviceId(MainActivity.this);
        String androidId = MsgTool.getAndroidID(MainActivity.this);

        JSONObject json = new JSONObject();
        try {
            json.put("type", "game_info");
            JSONObject data = new JSONObject();
            // Platform and the game and pay languages are fixed strings; only language_sys,
            // device_id, version and code come from the device or package.
            data.put("platform", "pulsdk");
            data.put("language_game", "zhs");
            data.put("language_pay", "zhs");

            data.put("language_sys", MsgTool.getLang());
            data.put("device_id", MsgTool.md5(macAddress + deviceId + androidId));

            data.put("version", MsgTool.getVersionName(MainActivity.this));
            data.put("code", MsgTool.getVersionCode(MainActivity.this));
            json.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        MsgTool.sendMsgToWeb(json.toString());
    }

    private void onLoading(JSONObject msgData) {
        // A missing or unreadable progress value counts as 0.
        int progress = 0;
        if (msgData != null && msgData.has("progress")) {
            try {
                progress = msgData.getInt("progress");
            } catch (JSONException e) {
                Log.e("xxx", "资源加载进度 JSON 解析出错");
                e.printStackTrace();
            }
        }

        // The first progress message stops the idle animation for good, so from then on the bar
        // moves only with reported progress.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // Maps 0 to 100 linearly onto 382 to 9617. For 50: 382 + (int)(0.5 × 9235) = 382 + 4617 =
        // 4999. For 100 it gives 9617. Values above 100 are not clamped here.
        mClipDrawable.setLevel(mClipStart + (int) (((double) progress / 100) * (mClipEnd - mClipStart)));
        // mResLoaded makes the "ready" step run only once, and a repeated 100 keeps its text.
        if (progress >= 100 && !mResLoaded) {
            mTips.setText(R.string.ready_start);
            mResLoaded = true;
            setUserInfo();

        } else if (progress < 100) {
            // Below 100 the text is the loading string followed by the percentage, such as (42%).
            mTips.setText(getString(R.string.loading) + "(" + progress + "%)");
        }
    }

    private void changeAccount() {
        // Opens the SDK logout flow; the logout listener registered in initSDK then resets the
        // screen and tells the web side.
        ShBSDK.getInstance().showLogout(this);
    }

    private void showGame() {
        // Waits 500 ms on a worker thread, then hides the loading view on the UI thread. An
        // interrupt skips the hide and leaves the view visible.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingView.setVisibility(View.GONE);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //返回键：已登录时弹出SDK退出菜单，否则再按一次退出
    private void onBackClick() {
        Log.d("xxx", " on back click sdk inited = " + ShBSDK.getInstance().isLogin());

        if (ShBSDK.getInstance().isLogin()) {
            ShBSDK.getInstance().showExit(this);
        } else {
            confirmExit();
        }
    }

    private void onUserInfo(JSONObject data) {
        // Every listed key is required: the first missing or mistyped one throws, is caught at the
        // end, and no role data reaches the SDK.
        RoleData roleData = new RoleData();
        //角色id
        try {
            // roleLevel and vip are narrowed to short, which keeps the low 16 bits, so 40000 would
            // become -25536.
            roleData.setRoleId(data.getLong("roleId"));
            //角色名称
            roleData.setRoleName(data.getString("roleName"));
            //角色等级
            roleData.setRoleLevel((short) data.getInt("roleLevel"));
            //游戏大区ID
            roleData.setZoneId(data.getInt("serverId"));
            //游戏大区名
            roleData.setZoneName(data.getString("serverName"));
            //角色当前拥有的虚拟币
            roleData.setBalance(data.getInt("wing"));
            //vip等级
            roleData.setVip((short) data.getInt("vip"));
            //帮派名称
            roleData.setPartyName(data.getString("allianceName"));
            //帮派id
            roleData.setPartyId(data.getInt("allianceID"));
            //角色战斗力
            roleData.setPower(data.getInt("power"));
            //数据上传场景
            RoleData.UploadSceneType uploadType = RoleData.UploadSceneType.CREATE;

            // A type other than create, enter, update or exit keeps the CREATE default set above.
            String type = data.getString("type");

            if (type.equals("create")) {
                uploadType = RoleData.UploadSceneType.CREATE;
            } else if (type.equals("enter")) {
                uploadType = RoleData.UploadSceneType.ENTER;
            } else if (type.equals("update")) {
                uploadType = RoleData.UploadSceneType.UPDATE;
            } else if (type.equals("exit")) {
                uploadType = RoleData.UploadSceneType.EXIT;
            }
            roleData.setUploadSceneType(uploadType);
            // Age is fixed at 20 for every role.
            roleData.setAge((byte) 20);
            //性别
            int sex = data.getInt("sex");
            // 0 maps to male, 1 to female, and any other value to none.
            if (sex == 0) {
                roleData.setGender(RoleData.Gender.MALE);
            } else if (sex == 1) {
                roleData.setGender(RoleData.Gender.FEMALE);
            } else {
                roleData.setGender(RoleData.Gender.NONE);
            }
            //扩展字段 角色创建时间
            roleData.addExtraData("roleCTime", data.getString("createTime"));
            //扩展字段 角色升级时间
            roleData.addExtraData("roleLevelMTime", data.getString("upgradeTime"));

            // Reached from the dispatcher on the UI thread, so runOnUiThread runs this at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShBSDK.getInstance().setRoleInfo(MainActivity.this, roleData);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onSocial(JSONObject data) {
        // Returns early when data is null or has no string type.
        String type = null;
        if (data != null) {
            try {
                type = data.getString("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (type == null) {
            return;
        }

        switch (type) {
            case "share": {
                break;
            }
            case "invite": {
                break;
            }
            case "like": {
                break;
            }
            default: {
                break;
            }
        }
    }

    private void copy(JSONObject data) {
        // A missing text key leaves content null, and the method returns before touching the
        // clipboard.
        String content = null;
        try {
            content = data.getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (content == null) {
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null, in which case nothing is copied and no toast appears.
        if (clipboard == null) {
            return;
        }

        // Copied as plain text under a fixed label; the toast is shown only after the clip has
        // been set.
        ClipData clipData = ClipData.newPlainText("simple text copy", content);
        clipboard.setPrimaryClip(clipData);

        Toast.makeText(this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
    }
}
