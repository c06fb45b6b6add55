/*
 * Static helpers that read an asset either as one string or as key/value properties. Neither
 * throws: readAssetText returns null on a null Context, a blank path or a failed read, and
 * readAssetProperties returns an empty map in those cases.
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

public class AssetFileReader {
    public static String readAssetText(Context context, String path) {
        String result = null;
        if (context == null || path == null || path.trim().isEmpty()) {
            return result;
        }
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(path))) {
            BufferedReader bufReader = new BufferedReader(inputReader);

            String line;
            // Lines are joined with no separator, so line breaks are lost: lines "a" and "b" give
            // "ab"; an empty file yields "" rather than null.
            for (result = ""; (line = bufReader.readLine()) != null; result = result + line) {
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // Null here lets callers tell a failed open or read from an empty asset.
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
            properties.load(in);
            Set<String> propertyNames = properties.stringPropertyNames();
            for (String key : propertyNames) {
                map.put(key, properties.getProperty(key));
                // Every key and value is also printed to standard output.
                System.out.println(key + " : " + properties.getProperty(key));
            }

            if (map.size() > 0) {
                return map;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return map;
    }
}
