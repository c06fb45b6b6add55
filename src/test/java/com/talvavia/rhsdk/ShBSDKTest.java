/*
 * Robolectric tests that drive the ShBSDK singleton against a local SdkServer created by
 * AppTestSupport.freshSdk. Channel events are triggered through BDGameSDK hooks: setAccount,
 * switchAccount, setPayAnswer and invalidateSession. Every listener appends to one results list,
 * so a test checks counts and the last entry. runUntil waits for results that arrive
 * asynchronously. The last two tests cover calls made with no channel loaded and a plug-in that
 * fails to load.
 */
package com.talvavia.rhsdk;

import static demo.AppTestSupport.clickLatestDialog;
import static demo.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Process;
import android.view.View;

import com.baidu.gamesdk.BDGameSDK;
import com.talvavia.rhsdk.entity.BaseResult;
import com.talvavia.rhsdk.entity.ExitResult;
import com.talvavia.rhsdk.entity.LoginResult;
import com.talvavia.rhsdk.entity.LogoutResult;
import com.talvavia.rhsdk.entity.PayParams;
import com.talvavia.rhsdk.entity.PayResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import demo.AppTestSupport;
import sdkserver.SdkServer;

/**
 * The SDK as a game drives it through ShBSDK, with listeners that record every result.
 */
@RunWith(RobolectricTestRunner.class)
public class ShBSDKTest {
    /**
     * Shared by the init, login, logout, exit and pay listeners. initAndLogin leaves two entries,
     * init then login, which is why later waits count from three.
     */
    private final List<BaseResult<?>> results = new ArrayList<>();
    private SdkServer server;
    private Activity activity;
    private ShBSDK sdk;

    @Before
    public void setUp() throws Exception {
        // The server from freshSdk is stopped in tearDown after each test.
        server = AppTestSupport.freshSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = ShBSDK.getInstance();
        sdk.setLoginListener(results::add);
        // Both the logout and exit listeners decline a custom dialog and only record their result.
        sdk.setLogoutListener(new ShunbSdkListener.LogoutListener() {
            public boolean useCustomDialog() {
                return false;
            }

            public void showCustomDialog(View.OnClickListener onClickListener) {
            }

            public void onLogoutCallback(LogoutResult logoutResult) {
                results.add(logoutResult);
            }
        });
        sdk.setExitListener(new ShunbSdkListener.ExitListener() {
            public boolean useCustomDialog() {
                return false;
            }

            public void showCustomDialog(View.OnClickListener onClickListener) {
            }

            public void onExitCallback(ExitResult exitResult) {
                results.add(exitResult);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BaseResult<?> last() {
        // Throws when nothing has been recorded, so call it only once a result is expected.
        return results.get(results.size() - 1);
    }

    private void initAndLogin() throws InterruptedException {
        sdk.initSdk(activity, results::add);
        // runUntil returns whether the condition came true; asserting it fails the test if it
        // never did.
        assertTrue(runUntil(() -> sdk.getInitResult().isSeccuss()));
        sdk.showLogin(activity);
        assertTrue(runUntil(() -> sdk.isLogin()));
    }

    private static List<String> pluginLog() {
        List<String> lines = new ArrayList<>();
        // Only the lines the plug-in writes under this tag are collected.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("shunbsdk_IT3SDK")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void channelAccountSwitchLogsInAgainOrReportsCancelAndFailure() throws Exception {
        initAndLogin();
        String firstUid = sdk.getLoginInfo().getUid();

        BDGameSDK.setAccount("bd_20002", "other_player", "玩家20002");
        // Code 0 is a successful switch, and its LoginResult is the third entry, after init and
        // login.
        BDGameSDK.switchAccount(0, "切换成功");
        assertTrue(runUntil(() -> results.size() == 3));
        LoginResult switched = (LoginResult) last();
        assertTrue(switched.isSeccuss());
        assertEquals("other_player", switched.getUserName());
        // The server issues the switched account a different uid from the first one.
        assertFalse(firstUid.equals(switched.getUid()));

        BDGameSDK.switchAccount(-20, "未登录");
        // The wait result is not asserted; if no fourth result arrives, last() is still the
        // successful login and the status check below fails.
        runUntil(() -> results.size() == 4);
        assertEquals(BaseResult.Status.CANCEL, last().getStatus());
        // -20 maps to CANCEL with the SDK's own message rather than the channel's text.
        assertEquals("取消登录", last().getErrorMsg());

        BDGameSDK.switchAccount(-21, "登录失败了");
        runUntil(() -> results.size() == 5);
        assertEquals(BaseResult.Status.FAIL, last().getStatus());
        // -21 maps to FAIL and passes the channel's message through unchanged.
        assertEquals("登录失败了", last().getErrorMsg());
    }

    @Test
    public void anInvalidSessionReportsAFailedLogout() throws Exception {
        initAndLogin();
        BDGameSDK.invalidateSession("会话已失效");
        assertTrue(runUntil(() -> last() instanceof LogoutResult));
        assertFalse(last().isSeccuss());
        assertEquals("会话已失效", last().getErrorMsg());
    }

    @Test
    public void logoutLogsOutThenOpensLoginAgain() throws Exception {
        initAndLogin();
        sdk.showLogout(activity);
        assertTrue(runUntil(() -> results.size() == 4));
        assertTrue(results.get(2) instanceof LogoutResult && results.get(2).isSeccuss());
        assertTrue(results.get(3) instanceof LoginResult && results.get(3).isSeccuss());
        assertTrue(sdk.isLogin());
    }

    @Test
    public void logoutExitAndPayBeforeLoginFail() throws Exception {
        sdk.initSdk(activity, results::add);
        assertTrue(runUntil(() -> sdk.getInitResult().isSeccuss()));
        sdk.showLogout(activity);
        // Before login these calls answer at once, so last() is read without waiting.
        assertEquals("未登录不能做登出操作", last().getErrorMsg());
        sdk.showExit(activity);
        assertEquals("未登录不能做退出操作", last().getErrorMsg());
        sdk.pay(activity, new PayParams(), results::add);
        assertEquals("未登录不能做支付操作", last().getErrorMsg());
        assertFalse(last().isSeccuss());
    }

    private PayParams payParams(String price) {
        PayParams params = new PayParams();
        params.setProductName("60钻石");
        params.setPrice(price);
        // The token of the current login, which this test's server issued.
        params.setToken(sdk.getLoginInfo().getToken());
        return params;
    }

    private BaseResult<?> pay(String price) throws InterruptedException {
        return pay(payParams(price));
    }

    private BaseResult<?> pay(PayParams params) throws InterruptedException {
        // Counts before the call, so any newly appended result, whether immediate or asynchronous,
        // ends the wait.
        int before = results.size();
        sdk.pay(activity, params, results::add);
        runUntil(() -> results.size() > before);
        return last();
    }

    @Test
    public void payRefusesZeroAndBadOrdersAndMapsTheChannelsAnswers() throws Exception {
        initAndLogin();
        // A zero price and a non-numeric price are each refused with their own message.
        assertEquals("支付金额不能为0", pay("0").getErrorMsg());
        assertEquals("价格错误", pay("1.5元").getErrorMsg());
        BDGameSDK.setPayAnswer(-30);
        // -30 from the channel means not paid, reported as CANCEL. The next call repeats it to
        // check the message.
        assertEquals(BaseResult.Status.CANCEL, pay("1.5").getStatus());
        assertEquals("未支付", pay("1.5").getErrorMsg());
        // The price "1.5" reaches the channel order as 150 in getTotalPriceCent, that is, in
        // hundredths.
        assertEquals(150, BDGameSDK.getLastOrder().getTotalPriceCent());

        // a submitted order whose outcome billing can't tell yet is shown and still reported
        BDGameSDK.setPayAnswer(-32);
        BaseResult<?> unknown = pay("1.5");
        // -32 leaves the status NONE, neither success nor failure, and the same text is also shown
        // as a toast.
        assertEquals(BaseResult.Status.NONE, unknown.getStatus());
        assertEquals("订单已经提交，支付结果未知", unknown.getErrorMsg());
        assertEquals("订单已经提交，支付结果未知", ShadowToast.getTextOfLatestToast());

        // the server refuses a token it never issued
        PayParams foreign = payParams("1.5");
        foreign.setToken("not-a-token-of-this-server");
        // The server rejects the order, and the SDK reports its message asking the user to log in
        // again.
        assertEquals("登录已失效，请重新登录", pay(foreign).getErrorMsg());
    }

    @Test
    public void eventsReachThePlugin() throws Exception {
        initAndLogin();
        // The event name and each map entry must appear in the plug-in log as separate lines, for
        // example level : 12.
        sdk.onEvent(activity, "level_up", Collections.<String, Object>singletonMap("level", 12));
        sdk.onCustEvent(activity, 7);
        assertTrue(pluginLog().contains("=====>>onEvent============ level_up ==========="));
        assertTrue(pluginLog().contains("=====>>=====>> level : 12"));
        assertTrue(pluginLog().contains("=====>>onCustEvent id= 7"));
    }

    @Test
    public void stateGettersHandOutCopies() throws Exception {
        initAndLogin();
        // Each value returned by a getter is changed and then read again; unchanged values show
        // the getters hand out copies.
        sdk.getInitResult().setFail();
        sdk.getLoginInfo().setToken("changed");
        sdk.getSDKConfig().getChannelConfigMap().clear();
        assertTrue(sdk.getInitResult().isSeccuss());
        // The server's token is 32 lower-case hex digits, so "changed" did not stick.
        assertTrue(sdk.getLoginInfo().getToken().matches("[0-9a-f]{32}"));

        SDKConfig config = sdk.getSDKConfig();
        assertEquals(AppTestSupport.APP_ID, config.getAppId());
        assertEquals(AppTestSupport.APP_KEY, config.getAppKey());
        assertEquals("26", config.getChannelId());
        assertEquals("duokoo", config.getChannelAttach());
    }

    @Test
    public void withoutAChannelLoginPayLogoutAndExitAreSimulatedWithDialogs() {
        // nothing is loaded before init: the SDK simulates the channel
        sdk.showLogin(activity);
        // The negative button confirms the simulated login, which gives uid 1000000.
        clickLatestDialog(AlertDialog.BUTTON_NEGATIVE);
        LoginResult login = (LoginResult) last();
        assertTrue(login.isSeccuss());
        assertEquals("1000000", login.getUid());

        sdk.pay(activity, new PayParams(), results::add);
        // The positive button on the simulated pay dialog yields a failed PayResult.
        clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(last() instanceof PayResult && !last().isSeccuss());

        sdk.showLogout(activity);
        clickLatestDialog(AlertDialog.BUTTON_NEGATIVE);
        // The negative button on the simulated logout gives a successful LogoutResult.
        assertTrue(last() instanceof LogoutResult && last().isSeccuss());

        sdk.showExit(activity);
        clickLatestDialog(AlertDialog.BUTTON_NEGATIVE);
        // Cancelling exit leaves the process running. The positive button on the next exit dialog
        // reports success and kills the process.
        assertEquals(BaseResult.Status.CANCEL, last().getStatus());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        sdk.showExit(activity);
        clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(last() instanceof ExitResult && last().isSeccuss());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aPluginThatFailsToLoadLeavesNoChannel() {
        // an application context that hands its plug-in no context makes the plug-in's
        // constructor throw
        Context app = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return null;
            }
        };
        // A fresh dispatcher rather than the SDK's, so the broken context affects only this test.
        ApiDispatcher dispatcher = new ApiDispatcher();
        // The outer wrapper's application context is the inner wrapper, whose own
        // getApplicationContext returns null.
        dispatcher.init(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return app;
            }
        });
        // After the load failure no plug-in instance exists, and showLogin shows a toast instead
        // of throwing.
        assertTrue(dispatcher.isInstanceMissing());
        dispatcher.showLogin(activity);
        assertEquals("找不到相关类", ShadowToast.getTextOfLatestToast());
    }
}
