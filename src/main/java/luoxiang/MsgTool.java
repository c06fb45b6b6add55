/*
 * Static bridge between native code and the game page. Page messages arrive through msgToNative
 * and go to one listener. sendMsgToWeb quotes a string as a JS literal before running it. The user
 * info is sent only once both setUserInfo and setGameStart have been called, in either order, and
 * destroy clears all three fields. The device and package helpers return an empty string or 0
 * instead of throwing; md5 is the exception.
 */
package luoxiang;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;

/**
 * Bridge between the native side and the game's web page running in the engine. The page sends
 * JSON messages through msgToNative; sendMsgToWeb runs msgFromNative(json) in the page.
 */
public class MsgTool {
    private static final String TAG = "MsgTool";

    public interface ReceiveDataListener {
        void onReceive(String msg);
    }

    /**
     * Static, so one listener, one pending user info and one started flag serve the whole process
     * until destroy.
     */
    private static ReceiveDataListener sListener;
    private static String sUserInfo;
    private static boolean sGameStarted;

    public static void setWebMsgListener(ReceiveDataListener listener) {
        sListener = listener;
    }

    /**
     * Called by the engine when the page sends a message.
     */
    public static void msgToNative(String msg) {
        Log.d(TAG, "msgToNative " + msg);
        // Read once into a local, so a concurrent setWebMsgListener(null) cannot clear it between
        // the check and the call.
        ReceiveDataListener listener = sListener;
        if (listener != null) {
            listener.onReceive(msg);
        }
    }

    public static void sendMsgToWeb(String msg) {
        // quote escapes quotes, backslashes and control characters and wraps the text in double
        // quotes, so any message becomes a single JS string argument. For example, a"b becomes
        // "a\"b".
        ConchJNI.RunJS("msgFromNative(" + JSONObject.quote(msg) + ")");
    }

    /**
     * The user info reaches the page once the game has started, whichever of the two comes last.
     */
    public static void setUserInfo(String userInfo) {
        sUserInfo = userInfo;
        // Sends at once if the game has started; otherwise setGameStart sends it later. Calling
        // again after start sends the new info again.
        sendUserInfo();
    }

    public static void setGameStart() {
        sGameStarted = true;
        sendUserInfo();
    }

    private static void sendUserInfo() {
        // For example, setUserInfo then setGameStart: the first call finds sGameStarted false and
        // sends nothing, and the second call sends the info.
        if (sGameStarted && sUserInfo != null) {
            sendMsgToWeb(sUserInfo);
        }
    }

    public static void resetUserInfo() {
        // Only the info is cleared; sGameStarted stays true, so the next setUserInfo is sent
        // immediately.
        sUserInfo = null;
    }

    public static void destroy() {
        sListener = null;
        sUserInfo = null;
        sGameStarted = false;
    }

    public static String getAdresseMAC(Context context) {
        try {
            // A missing service, a missing permission or any other exception gives an empty
            // string, as in the next two helpers.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return orEmpty(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return orEmpty(telephony.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidID(Context context) {
        try {
            return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String getLang() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Lower-case hex md5 of the text's UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            // Same digest and padding as ServerApi.sign: 32 lower-case hex digits, with leading
            // zeros kept.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        // 0 when the package info cannot be read.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
