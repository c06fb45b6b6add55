package demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvavia.rhsdk.ShBSDK;
import com.talvavia.rhsdk.TalvaviaSdkImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import layaair.game.browser.ConchJNI;
import luoxiang.MsgTool;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/**
 * What every app test needs: fresh SDK singletons, the SDK server stand-in, a bounded way to let
 * the main looper and background requests run, and the messages handed to the web side.
 */
public final class AppTestSupport {
    public static final String APP_ID = "10086";
    public static final String APP_KEY = "talvavia_demo_app_key";

    private AppTestSupport() {
    }

    /** a new SDK as a fresh process has it, and a server that knows the app */
    public static SdkServer freshSdk() throws Exception {
        replaceSingleton(TalvaviaSdkImpl.class, "TalvaviaSdkImplHolder");
        replaceSingleton(ShBSDK.class, "ShBSDKHolder");
        MsgTool.destroy();
        return SdkServer.start(APP_ID, APP_KEY);
    }

    private static void replaceSingleton(Class<?> cls, String holder) throws Exception {
        Constructor<?> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = Class.forName(cls.getName() + "$" + holder).getField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    /** MainActivity as the splash opens it, once init and login have finished */
    public static MainActivity startLoggedIn() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!runUntil(() -> ShBSDK.getInstance().isLogin())) {
            throw new AssertionError("no login");
        }
        return activity;
    }

    /** a message from the game's page, as the engine hands it on */
    public static void fromWeb(String type, String data) {
        MsgTool.msgToNative("{\"type\":\"" + type + "\"" + (data == null ? "" : ",\"data\":" + data) + "}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the page has loaded its resources and started the game */
    public static void loadAndStartGame() {
        fromWeb("update_res_progress", "{\"progress\":100}");
        fromWeb("game_start", null);
    }

    /** presses a button of the dialog shown last */
    public static void clickLatestDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** runs the main looper until the condition holds; false after 10 s */
    public static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** the JSON messages handed to the web side so far, in order */
    public static List<JSONObject> webMessages() {
        List<JSONObject> messages = new ArrayList<>();
        try {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ConchJNI.TAG)) {
                String script = item.msg;
                String quoted = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
                messages.add(new JSONObject(new JSONObject("{\"m\":" + quoted + "}").getString("m")));
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return messages;
    }

    public static List<String> webMessageTypes() {
        List<String> types = new ArrayList<>();
        for (JSONObject message : webMessages()) {
            types.add(message.optString("type"));
        }
        return types;
    }
}
