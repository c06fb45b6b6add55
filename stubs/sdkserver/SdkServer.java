// Stand-in for the SDK's own server (the real one is not part of this project): login and orders
// over HTTP on this machine, at the port of server_url in assets/shbsdk_config.properties. It
// knows the app id and key it is started with and checks every request's game id and sign.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talvavia.rhsdk.AssetFileUtils.ParamKeys;
import com.talvavia.rhsdk.SDKConfig;
import com.talvavia.rhsdk.entity.PayParams;
import com.talvavia.rhsdk.real.business.ServerApi;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONObject;

public class SdkServer {
    /** exchange rate of the game's currency: this much for one yuan */
    public static final int RATIO = 10;

    private final HttpServer server;
    private final String appId;
    private final String appKey;
    private final Map<String, String> uids = new HashMap<>();    // channel account -> uid
    private final Map<String, String> tokens = new HashMap<>();  // token -> uid
    private int orderCount;

    public SdkServer(int port, String appId, String appKey) throws Exception {
        this.appId = appId;
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(ServerApi.LOGIN_PATH, exchange -> answer(exchange, true));
        server.createContext(ServerApi.ORDER_PATH, exchange -> answer(exchange, false));
        server.start();
    }

    /** starts at the port of the address that the app's settings give */
    public static SdkServer start(String appId, String appKey) throws Exception {
        Properties settings = new Properties();
        try (InputStream in = SdkServer.class.getResourceAsStream("/assets/shbsdk_config.properties")) {
            settings.load(in);
        }
        return new SdkServer(new URL(settings.getProperty(SDKConfig.SERVER_URL_KEY)).getPort(), appId, appKey);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, boolean login) {
        try {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            byte[] bytes = handle(form, login).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private synchronized JSONObject handle(Map<String, String> form, boolean login) throws Exception {
        if (!appId.equals(form.get(ParamKeys.GAME_ID_PARAM))) {
            return refuse(1001, "游戏ID错误");
        }
        if (!ServerApi.sign(form, appKey).equals(form.get(ParamKeys.SIGN_PARAM))) {
            return refuse(1002, "签名错误");
        }
        return login ? login(form) : order(form);
    }

    private JSONObject login(Map<String, String> form) throws Exception {
        String channelUid = form.get(ParamKeys.CHANNEL_UID_PARAM);
        if (channelUid == null || channelUid.isEmpty()) {
            return refuse(1003, "缺少渠道用户ID");
        }
        String account = form.get(ParamKeys.CHANNEL_ID_PARAM) + ":" + channelUid;
        if (!uids.containsKey(account)) {
            uids.put(account, String.valueOf(100000 + uids.size() + 1));
        }
        String uid = uids.get(account);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> signed = new HashMap<>();
        signed.put("uid", uid);
        signed.put("token", token);
        signed.put("timestamp", timestamp);
        JSONObject data = new JSONObject(signed)
                .put("username", form.get(ParamKeys.USERNAME_PARAM))
                .put("nickname", form.get(ParamKeys.NICKNAME_PARAM))
                .put("avatar", form.get(ParamKeys.AVATAR_PARAM))
                .put("sign", ServerApi.sign(signed, appKey));
        return new JSONObject().put("code", 0).put("msg", "登录成功").put("data", data);
    }

    private JSONObject order(Map<String, String> form) throws Exception {
        if (!tokens.containsKey(form.get(PayParams.TOKEN))) {
            return refuse(2001, "登录已失效，请重新登录");
        }
        long cents;
        try {
            cents = new BigDecimal(form.get(PayParams.PRICE)).movePointRight(2).longValueExact();
        } catch (Exception e) {
            cents = -1;
        }
        if (cents < 0) {
            return refuse(2002, "价格错误");
        }
        JSONObject data = new JSONObject()
                .put("cooperatorOrderSerial", appId + System.currentTimeMillis() + (++orderCount))
                .put("productName", form.get(PayParams.PRODUCT_NAME))
                .put("totalPriceCent", cents)
                .put("ratio", RATIO)
                .put("extInfo", form.get(PayParams.EXT));
        return new JSONObject().put("code", 0).put("msg", "下单成功").put("data", data);
    }

    private static JSONObject refuse(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
