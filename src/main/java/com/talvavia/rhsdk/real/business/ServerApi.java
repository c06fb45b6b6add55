/*
 * login and order both go through post. post builds a key-sorted form from the caller's fields
 * plus the configured ids, a timestamp in seconds and the sign. It then sends the form on a new
 * thread for each request and hands the parsed JSON back through a handler bound to the main
 * looper. login wraps that JSON in ServerLoginResult, and order passes it on unchanged. The config
 * is read anew on each request.
 */
package com.talvavia.rhsdk.real.business;

import android.os.Handler;
import android.os.Looper;

import com.talvavia.rhsdk.AssetFileUtils.ParamKeys;
import com.talvavia.rhsdk.SDKConfig;
import com.talvavia.rhsdk.TalvaviaSdkImpl;
import com.talvavia.rhsdk.real.business.entity.params.LoginParams;
import com.talvavia.rhsdk.real.business.entity.result.ServerLoginResult;
import com.talvavia.rhsdk.real.http.HttpCallback;
import com.talvavia.rhsdk.utils.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the SDK's own server, at the address in assets/shbsdk_config.properties. Each
 * request carries the game id, channel id, a timestamp and a sign made with the app key; it is
 * sent off the main thread and answered on it. Every answer is {code, msg, data}: code 0 is
 * success, and a server that can't be reached or read gives code -1 with the reason.
 */
public class ServerApi {
    private static final String TAG = ServerApi.class.getSimpleName();
    public static final String LOGIN_PATH = "/login";
    public static final String ORDER_PATH = "/order";

    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever worker thread
     * finished the request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holder idiom: the JVM creates the single ServerApi on the first getInstance call, with no
     * explicit locking.
     */
    private static class ServerApiHolder {
        private static final ServerApi instance = new ServerApi();
    }

    public static ServerApi getInstance() {
        return ServerApiHolder.instance;
    }

    public void login(LoginParams params, final HttpCallback<ServerLoginResult> callback) {
        post(LOGIN_PATH, params.toParams(), new HttpCallback<JSONObject>() {
            @Override
            public void callback(JSONObject answer) {
                callback.callback(new ServerLoginResult(answer));
            }
        });
    }

    /**
     * Asks for an order; the answer's data is the order as the channel's billing needs it.
     */
    public void order(Map<String, String> params, HttpCallback<JSONObject> callback) {
        post(ORDER_PATH, params, callback);
    }

    private void post(String path, Map<String, String> params, final HttpCallback<JSONObject> callback) {
        SDKConfig config = TalvaviaSdkImpl.getInstance().getSDKConfig();
        // The TreeMap copy leaves the caller's map untouched and orders the fields by key. The
        // fixed fields put below overwrite any caller entry with the same name.
        final Map<String, String> form = new TreeMap<>(params);
        form.put(ParamKeys.GAME_ID_PARAM, config.getAppId());
        form.put(ParamKeys.CHANNEL_ID_PARAM, config.getChannelId());
        // Seconds, not milliseconds; for example, a clock reading of 12345678 ms sends 12345.
        form.put(ParamKeys.TIMESTAMP_PARAM, String.valueOf(System.currentTimeMillis() / 1000));
        // Computed after the id and timestamp fields are in, so the sign covers them. A sign field
        // passed by the caller is skipped by sign and then overwritten here.
        form.put(ParamKeys.SIGN_PARAM, sign(form, config.getAppKey()));
        // Without a server_url entry the address starts with "null". new URL then throws inside
        // send, and the request ends on the code -1 path.
        final String url = config.getChannelConfigMap().get(SDKConfig.SERVER_URL_KEY) + path;

        // A fresh thread per call keeps the blocking connection off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    // Any failure lands in the catch: the connection failing, an HTTP error status
                    // (getInputStream throws on it), or a body that is not a JSON object.
                    answer = new JSONObject(send(url, form));
                } catch (Exception e) {
                    LogHelper.e(TAG, url, e);
                    // Built by hand so callers get the same {code, msg} shape as a real answer.
                    // put cannot fail with these values, so that catch stays empty.
                    answer = new JSONObject();
                    try {
                        answer.put("code", -1).put("msg", e.toString());
                    } catch (JSONException ignored) {
                    }
                }
                // An effectively final copy, which the inner Runnable requires.
                final JSONObject result = answer;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(result);
                    }
                });
            }
        }).start();
    }

    private static String send(String url, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Written in the TreeMap's key order. A null value is sent as an empty string, the
            // same way sign treats it, so the sent form and the signed text agree.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds each for connect and read. A timeout throws and becomes code -1 in post.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // The whole body is decoded once at the end, so a multi-byte UTF-8 character split
            // across two buffer reads stays intact.
            return bytes.toString("UTF-8");
        } finally {
            // Releases the connection even when reading fails; the output stream was already
            // closed by its own try block.
            connection.disconnect();
        }
    }

    /**
     * md5 (lower-case hex) of every field but sign as key=value, sorted by key and joined by '&',
     * followed by "&key=" and the app key.
     */
    public static String sign(Map<String, String> params, String appKey) {
        // Worked example: fields {b=2, a=1, sign=x} with key K give the text "a=1&b=2&key=K",
        // which is then hashed.
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap sorts by key even when a caller of this public method passes an
        // unsorted map.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!ParamKeys.SIGN_PARAM.equals(entry.getKey())) {
                text.append(entry.getKey()).append('=').append(valueOf(entry.getValue())).append('&');
            }
        }
        text.append("key=").append(appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            // Signum 1 makes BigInteger read the digest as positive, and %032x pads to 32 hex
            // digits, so leading zero bytes keep their zeros.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Java requires MD5 and UTF-8 support, so this path is not expected. The exception is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
