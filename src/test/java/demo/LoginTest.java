/*
 * Exercises SDK init and login end to end against the local SDK server that AppTestSupport starts.
 * Each test gets fresh SDK singletons and its own server, which the @After step stops, so every
 * test assigns server first. The tests read what reaches the web side through webMessages. User
 * info is held back until the page reports full progress and game start, and account changes send
 * change_account messages around a new user_info. A wrong key or a missing channel key leaves the
 * SDK logged out, with the error text kept.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.qqy.xbdhd.baidu.R;
import com.talvavia.rhsdk.ShBSDK;
import com.talvavia.rhsdk.entity.LoginResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private SdkServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initWithoutTheChannelKeyFailsWithItsMessage() throws Exception {
        server = AppTestSupport.freshSdk();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Removing this meta-data key before MainActivity is built makes SDK init fail; the toast
        // and the stored init result both carry the same message.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .applicationInfo.metaData.remove("TALVAVIA_SDK_DUOKOO_APP_KEY");

        Robolectric.buildActivity(MainActivity.class).setup();
        // The toast comes later than setup returns, so the looper is run until one appears.
        assertTrue(runUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("缺少AppID或AppKey", ShadowToast.getTextOfLatestToast());
        assertEquals("缺少AppID或AppKey", ShBSDK.getInstance().getInitResult().getErrorMsg());
        assertFalse(ShBSDK.getInstance().isLogin());
    }

    @Test
    public void loginThroughTheServerShowsThePanelsAndHandsUserInfoToTheWebOnceLoaded() throws Exception {
        server = AppTestSupport.freshSdk();
        MainActivity activity = startLoggedIn();
        for (int panel : new int[]{R.id.rl_progressbar, R.id.rl_tips, R.id.rl_doubi}) {
            assertEquals(View.VISIBLE, activity.findViewById(panel).getVisibility());
        }
        LoginResult login = ShBSDK.getInstance().getLoginInfo();
        assertTrue(login.getToken().matches("[0-9a-f]{32}"));
        // Logged in but before the page has loaded, nothing has been handed to the web side yet.
        assertTrue(webMessages().isEmpty());

        loadAndStartGame();
        // Index 0: the user_info message is the first thing sent once loading reaches 100 and
        // game_start arrives.
        JSONObject userInfo = webMessages().get(0);
        assertEquals("user_info", userInfo.getString("type"));
        JSONObject data = userInfo.getJSONObject("data");
        assertEquals(login.getUid(), data.getString("uid"));
        assertEquals(login.getToken(), data.getString("token"));
        assertEquals("bd_player", data.getString("username"));
        assertEquals("android", data.getString("bundle_id"));
    }

    @Test
    public void changeAccountLogsOutShowsTheLoadingLayerAndLogsInAgain() throws Exception {
        server = AppTestSupport.freshSdk();
        MainActivity activity = startLoggedIn();
        loadAndStartGame();
        fromWeb("show_game", null);
        assertTrue(runUntil(() -> activity.findViewById(R.id.rl_bg).getVisibility() == View.GONE));
        String firstToken = ShBSDK.getInstance().getLoginInfo().getToken();

        fromWeb("change_account", null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bg).getVisibility());
        // The re-login goes through the server, so the test waits until four messages exist before
        // comparing the whole sequence.
        assertTrue(runUntil(() -> webMessageTypes().size() == 4));
        List<String> expected = Arrays.asList("user_info", "change_account", "change_account", "user_info");
        assertEquals(expected, webMessageTypes());
        JSONObject second = webMessages().get(3).getJSONObject("data");
        assertEquals(ShBSDK.getInstance().getLoginInfo().getUid(), second.getString("uid"));
        // Same uid with a new token: the second login is a fresh session for the same account.
        assertFalse(firstToken.equals(second.getString("token")));
    }

    @Test
    public void loginWhileLoggedInResendsTheSameAccount() throws Exception {
        server = AppTestSupport.freshSdk();
        MainActivity activity = startLoggedIn();
        loadAndStartGame();
        ShBSDK.getInstance().showLogin(activity);
        assertEquals(Arrays.asList("user_info", "change_account", "user_info"), webMessageTypes());
        // Comparing the string forms shows the resent user_info is identical to the first one.
        assertEquals(webMessages().get(0).toString(), webMessages().get(2).toString());
    }

    @Test
    public void aServerThatRefusesTheSignFailsTheLoginWithItsMessage() throws Exception {
        // freshSdk resets the singletons but its server is stopped at once; the replacement knows
        // the app under a different key, so the SDK's signed requests are refused.
        AppTestSupport.freshSdk().stop();
        server = SdkServer.start(AppTestSupport.APP_ID, "another_key");
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity opens login again after each failure, so the looper runs only until one
        assertTrue(runUntil(() -> "签名错误".equals(ShBSDK.getInstance().getLoginInfo().getErrorMsg())));
        assertFalse(ShBSDK.getInstance().isLogin());
    }
}
