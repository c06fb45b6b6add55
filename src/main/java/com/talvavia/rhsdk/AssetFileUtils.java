/*
 * Reads assets as text or as properties and holds string constants used as meta-data names,
 * parameter names and role field keys. The readers behave like those in AssetFileReader: text is
 * null on bad input or error, and properties come back as a map that may be empty. The constants
 * are plain literals, so changing one changes the key every caller reads or sends.
 */
package com.talvavia.rhsdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class AssetFileUtils {

    public static String readAssetText(Context context, String path) {
        String result = null;
        if (context == null || path == null || path.trim().isEmpty()) {
            return result;
        }

        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(path))) {

            // result becomes "" only once the asset has opened, so null means missing or
            // unreadable and "" means an empty file.
            result = "";
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                // readLine strips line terminators and none are added back, so multi-line content
                // becomes a single line.
                result += line;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            result = null;
        }

        return result;
    }

    public static Map<String, String> readAssetProperties(Context context, String path) {
        Map<String, String> map = new HashMap<>();
        if (context == null || path == null || path.trim().isEmpty()) {
            return map;
        }
        try (InputStream in = context.getAssets().open(path)) {
            Properties properties = new Properties();
            // Properties.load reads the stream as ISO 8859-1 with escape sequences; if it throws,
            // the catch below leaves the map empty.
            properties.load(in);
            Set<String> propertyNames = properties.stringPropertyNames();
            for (String key : propertyNames) {
                map.put(key, properties.getProperty(key));
                // Each key and value is also echoed to standard output.
                System.out.println(key + " : " + properties.getProperty(key));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return map;
    }

    /**
     * Constants only; nothing in this class reads them.
     */
    public static class ParamKeys {
        public static final String APP_ID_META = "TALVAVIA_SDK_APPID";
        public static final String APP_KEY_META = "TALVAVIA_SDK_APPKEY";
        public static final String CHANNEL_ID_META = "TALVAVIA_SDK_CHANNEL_ID";

        public static final String GAME_ID_PARAM = "game_id";
        public static final String CHANNEL_ID_PARAM = "channel_id";
        public static final String TIMESTAMP_PARAM = "timestamp";
        public static final String SIGN_PARAM = "sign";
        public static final String CHANNEL_UID_PARAM = "channel_uid";
        public static final String PF_PARAM = "pf";
        public static final String USERNAME_PARAM = "username";
        public static final String NICKNAME_PARAM = "nickname";
        public static final String AVATAR_PARAM = "avatar";
        public static final String EXT_PARAM = "ext";


        /**
         * Role field keys, nested so callers write ParamKeys.RoleKeys.ROLE_ID.
         */
        public static class RoleKeys {
            public static final String ROLE_ID = "roleId";
            public static final String ROLE_NAME = "roleName";
            public static final String ROLE_LEVEL = "roleLevel";
            public static final String ZONE_ID = "zoneId";
            public static final String ZONE_NAME = "zoneName";
            public static final String BALANCE = "balance";
            public static final String VIP = "vip";
            public static final String PARTY_NAME = "partyName";
            public static final String ROLE_CTIME = "roleCTime";
            public static final String ROLE_LEVEL_MTIME = "roleLevelMTime";

            public static final String AGE = "age";
            public static final String GENDER = "gender";
        }

    }
}
