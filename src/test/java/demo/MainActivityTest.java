/*
 * Covers MainActivity's loading layer and how it handles messages from the game page, each test
 * with fresh SDK singletons and a server from setUp. Helpers read the loading bar's ClipDrawable
 * level, the tips text, and how many views the engine container holds. That count is one once the
 * update check starts the engine and zero while it is held back offline. Messages are fed through
 * AppTestSupport.fromWeb, which idles the main looper, and replies are read back from the engine's
 * log through webMessages. The last test counts the engine's lifecycle log lines to check what
 * each activity callback passes on.
 */
package demo;

import static demo.AppTestSupport.fromWeb;
import static demo.AppTestSupport.runUntil;
import static demo.AppTestSupport.webMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qqy.xbdhd.baidu.R;

import java.util.Collections;

import luoxiang.MsgTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.freshSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ClipDrawable progressBar(Activity activity) {
        return (ClipDrawable) ((ImageView) activity.findViewById(R.id.lx_pb_progress)).getDrawable();
    }

    private static String tips(Activity activity) {
        return ((TextView) activity.findViewById(R.id.textView)).getText().toString();
    }

    /**
     * Child count of the engine's container: 1 once the engine has been added, 0 before.
     */
    private static int engineViews(Activity activity) {
        return ((ViewGroup) activity.findViewById(R.id.rl_egret)).getChildCount();
    }

    @Test
    public void loadingLayerScalesTheLogoAnimatesTheBarAndHostsTheEngine() throws Exception {
        MainActivity activity = start();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        View logo = activity.findViewById(R.id.icon);
        assertEquals(screenWidth, logo.getLayoutParams().width);
        // The logo keeps a 1080 by 1204 aspect at full screen width: on a 540-pixel-wide screen
        // the height is 602, and the int cast drops any fraction.
        assertEquals((int) (1204 * (screenWidth / 1080f)), logo.getLayoutParams().height);
        assertEquals(activity.getString(R.string.init_sdk), tips(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bg).getVisibility());
        assertEquals(1, engineViews(activity));
        // The level climbs past 382 with no progress message from the page, so the bar moves on
        // its own during init; runUntil gives it up to 10 s.
        assertTrue(runUntil(() -> progressBar(activity).getLevel() > 382));
    }

    @Test
    public void onlineTheUpdateCheckStartsTheEngineOnce() {
        MainActivity activity = start();
        assertEquals(1, engineViews(activity));
        // Online, the check raises no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offlineItOffersTheNetworkSettingsAndChecksAgainOnReturn() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online NetworkInfo is kept so it can be put back before the settings screen returns.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity activity = start();
        assertEquals(0, engineViews(activity));

        // The positive button of the offline dialog opens the wireless settings for a result.
        AppTestSupport.clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
        shadowOf(network).setActiveNetworkInfo(online);
        // The result code doesn't matter: coming back from settings reruns the check, which now
        // finds the network and adds the engine.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(1, engineViews(activity));

        shadowOf(network).setActiveNetworkInfo(null);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Still offline on the second return, the dialog shows again, and its negative button
        // finishes the activity.
        AppTestSupport.clickLatestDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameInfoGoesToTheWebSide() throws Exception {
        start();
        fromWeb("get_game_info", null);
        JSONObject info = webMessages().get(0);
        assertEquals("game_info", info.getString("type"));
        JSONObject data = info.getJSONObject("data");
        assertEquals("pulsdk", data.getString("platform"));
        assertEquals("zhs", data.getString("language_game"));
        assertTrue(data.getString("device_id").matches("[0-9a-f]{32}"));
        assertEquals("1.0", data.getString("version"));
        assertEquals(1, data.getInt("code"));
    }

    @Test
    public void eachMessageFromTheEnginesThreadRunsOnceWithItsOwnTypeAndData() throws Exception {
        MainActivity activity = start();
        Thread engine = new Thread(() -> {
            MsgTool.msgToNative("{\"type\":\"update_res_progress\",\"data\":{\"progress\":50}}");
            MsgTool.msgToNative("{\"type\":\"get_game_info\"}");
        });
        engine.start();
        // After join both messages have been sent; the asserts follow a looper idle, so any work
        // they post to the main thread has run by then.
        engine.join();
        // one the page garbles after them runs neither again
        MsgTool.msgToNative("{\"type\":");
        shadowOf(Looper.getMainLooper()).idle();
        // Each message kept its own data: progress 50 shows in the tips, and get_game_info
        // produced exactly one reply.
        assertEquals(activity.getString(R.string.loading) + "(50%)", tips(activity));
        assertEquals(Collections.singletonList("game_info"), AppTestSupport.webMessageTypes());
    }

    @Test
    public void loadingProgressMovesTheBarAndTheTips() {
        MainActivity activity = start();
        fromWeb("update_res_progress", "{\"progress\":50}");
        // Levels use ClipDrawable's 0 to 10000 scale: progress 50 gives 4999 and progress 100
        // gives 9617, so full progress leaves the bar short of full while the tips switch to the
        // ready text.
        assertEquals(4999, progressBar(activity).getLevel());
        assertEquals(activity.getString(R.string.loading) + "(50%)", tips(activity));

        fromWeb("update_res_progress", "{\"progress\":100}");
        assertEquals(9617, progressBar(activity).getLevel());
        assertEquals(activity.getString(R.string.ready_start), tips(activity));
    }

    @Test
    public void showGameHidesTheLoadingLayerAfterHalfASecond() throws Exception {
        MainActivity activity = start();
        // Wall-clock time is taken because runUntil sleeps in real time; the layer must still be
        // visible at first and be gone no sooner than 500 ms after the message.
        long sent = System.currentTimeMillis();
        fromWeb("show_game", null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bg).getVisibility());
        assertTrue(runUntil(() -> activity.findViewById(R.id.rl_bg).getVisibility() == View.GONE));
        assertTrue(System.currentTimeMillis() - sent >= 500);
    }

    @Test
    public void copyPutsTheTextOnTheClipboardAndNothingWithoutText() {
        MainActivity activity = start();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Data without a text key leaves the clipboard empty and raises no toast.
        fromWeb("copy", "{}");
        assertFalse(clipboard.hasPrimaryClip());
        assertNull(ShadowToast.getLatestToast());

        fromWeb("copy", "{\"text\":\"邀请码 A1B2\"}");
        assertEquals("邀请码 A1B2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lifecycleReachesTheSdkPluginAndTheEngine() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup already resumed once, so this chain yields two resumes and two pauses, with
        // newIntent between them.
        controller.pause().resume().newIntent(new Intent()).pause();
        controller.get().finish();
        controller.stop().destroy();
        // the dispatcher toasts any call it can't hand to the plug-in
        assertNull(ShadowToast.getLatestToast());
        int pauses = 0;
        int resumes = 0;
        int destroys = 0;
        // The engine logs its callbacks under the GameEngine tag, and the destroy line is spelled
        // onDestory, so that is the string counted.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameEngine")) {
            pauses += item.msg.equals("onPause") ? 1 : 0;
            resumes += item.msg.equals("onResume") ? 1 : 0;
            destroys += item.msg.equals("onDestory") ? 1 : 0;
        }
        assertEquals(2, pauses);
        assertEquals(2, resumes);
        // finishing tears the engine down at stop, and the system's onDestroy doesn't again
        assertEquals(1, destroys);
    }
}
