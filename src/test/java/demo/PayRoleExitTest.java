/*
 * Tests payment, role reporting and exit as the game page triggers them, each test with fresh SDK
 * singletons and its own server. Orders and role data are built from two format templates. The
 * channel billing class records the last order and answers with a value the test sets. Pay, role
 * and back messages behave differently with and without a login. The back test also shows that the
 * process is killed on exit only while useSdkExit hasn't been set to false.
 */
package demo;

import static demo.AppTestSupport.fromWeb;
import static demo.AppTestSupport.loadAndStartGame;
import static demo.AppTestSupport.runUntil;
import static demo.AppTestSupport.startLoggedIn;
import static demo.AppTestSupport.webMessageTypes;
import static demo.AppTestSupport.webMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.os.Process;

import com.baidu.gamesdk.BDGameSDK;
import com.qqy.xbdhd.baidu.R;
import com.talvavia.rhsdk.ShBSDK;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayRoleExitTest {
    /**
     * The first %s is the price string and the second the token; the page's token decides whether
     * the server issues an order.
     */
    private static final String ORDER = "{\"orderid\":\"G1001\",\"name\":\"60钻石\",\"price\":\"%s\","
            + "\"sign\":\"s1\",\"ext\":\"role=7\",\"token\":\"%s\"}";
    /**
     * The trailing %s adds keys after createTime, such as upgradeTime, so a role can be sent with
     * and without it.
     */
    private static final String ROLE = "{\"roleId\":7,\"roleName\":\"剑客\",\"roleLevel\":30,\"serverId\":2,"
            + "\"serverName\":\"二区\",\"wing\":500,\"vip\":3,\"allianceName\":\"青龙\",\"allianceID\":9,"
            + "\"power\":12000,\"type\":\"update\",\"sex\":0,\"createTime\":\"1700000000\"%s}";
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.freshSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void webPayGetsAnOrderAndTheChannelsBillingToastsOnlyWhenPaid() throws Exception {
        MainActivity activity = startLoggedIn();
        loadAndStartGame();
        String token = webMessages().get(0).getJSONObject("data").getString("token");
        // The billing answer is set before paying; with 0, the first order ends in the success
        // toast.
        BDGameSDK.setPayAnswer(0);
        fromWeb("pay", String.format(ORDER, "9.9", token));
        // A progress dialog shows while the order request runs and is closed once billing has
        // answered.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(runUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals(activity.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        // Price "9.9" reaches billing as 990 cents, and "6" later reaches it as 600.
        assertEquals(990, BDGameSDK.getLastOrder().getTotalPriceCent());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowToast.reset();
        fromWeb("pay", String.format(ORDER, "6", token));
        assertTrue(runUntil(() -> BDGameSDK.getLastOrder().getTotalPriceCent() == 600));
        // One more idle after the order reaches billing lets any toast it would post appear before
        // the check that there is none.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // the server checks the page's own token: one it never issued gets no order
        fromWeb("pay", String.format(ORDER, "3", "not-a-token-of-this-server"));
        assertTrue(runUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("xxx");
        // The failed order is logged under tag xxx with status FAIL and the server's message, and
        // billing still holds the 600-cent order.
        assertTrue(log.get(log.size() - 1).msg.contains("status=FAIL, code=0, errorMsg='登录已失效，请重新登录'"));
        assertEquals(600, BDGameSDK.getLastOrder().getTotalPriceCent());
        assertNull(ShadowToast.getLatestToast());
    }

    private static boolean roleLogged() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("shunbsdk_IT3SDK")) {
            // A role counts as reported only if the plugin's log shows the mapped fields:
            // upgradeTime 1700000500 as roleLevelMTime, type update as UPDATE, and sex 0 as MALE.
            if (item.msg.contains("RoleData{") && item.msg.contains("\"roleName\":\"剑客\"")
                    && item.msg.contains("\"roleLevelMTime\":\"1700000500\"")
                    && item.msg.contains("\"uploadSceneType\":\"UPDATE\"") && item.msg.contains("\"gender\":\"MALE\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void roleInfoReachesThePluginOnlyWithEveryKey() throws Exception {
        startLoggedIn();
        fromWeb("user_info", String.format(ROLE, ""));
        // Without upgradeTime the role is not passed on at all.
        assertFalse(roleLogged());
        fromWeb("user_info", String.format(ROLE, ",\"upgradeTime\":\"1700000500\""));
        assertTrue(roleLogged());
    }

    @Test
    public void backWhenLoggedInExitsThroughTheChannel() throws Exception {
        MainActivity activity = startLoggedIn();
        loadAndStartGame();
        fromWeb("back_click", null);
        assertTrue(runUntil(() -> !ShBSDK.getInstance().isLogin()));
        // Exiting while logged in logs out and kills this process; clearKilledProcesses resets
        // that record for the next check.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // the exit cleared the user info, so the next login is no account change
        ShadowProcess.clearKilledProcesses();
        ShBSDK.getInstance().useSdkExit(false);
        ShBSDK.getInstance().showLogin(activity);
        assertTrue(runUntil(() -> ShBSDK.getInstance().isLogin()));
        assertEquals(Arrays.asList("user_info", "user_info"), webMessageTypes());
        fromWeb("back_click", null);
        assertTrue(runUntil(() -> !ShBSDK.getInstance().isLogin()));
        // With useSdkExit(false), back still logs out but leaves the process alive.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void withoutLoginRolesStayHereAndBackNeedsASecondPressWithinTwoSeconds() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Without the channel key init fails, so there is no login and roles stay in the app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .applicationInfo.metaData.remove("TALVAVIA_SDK_DUOKOO_APP_KEY");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fromWeb("user_info", String.format(ROLE, ",\"upgradeTime\":\"1700000500\""));
        assertFalse(roleLogged());

        fromWeb("back_click", null);
        assertEquals(activity.getString(R.string.click_once_more_exit), ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 s runs past the two-second window, so the next press counts as a first press
        // again and only the third, within the window, sends exit.
        Thread.sleep(2100);
        fromWeb("back_click", null);
        assertEquals(Collections.emptyList(), webMessageTypes());
        fromWeb("back_click", null);
        assertEquals(Collections.singletonList("exit"), webMessageTypes());
    }
}
