package com.talvavia.rhsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talvavia.rhsdk.AssetFileUtils;

/**
 * The SDK's app id, app key and channel id from the manifest's meta-data.
 */
public class SdkParamsUtils {

    public static String getAppId(Context context) {
        return getMetaValue(context, AssetFileUtils.ParamKeys.APP_ID_META);
    }

    public static String getAppKey(Context context) {
        return getMetaValue(context, AssetFileUtils.ParamKeys.APP_KEY_META);
    }

    public static String getChannelId(Context context) {
        return getMetaValue(context, AssetFileUtils.ParamKeys.CHANNEL_ID_META);
    }

    /**
     * An all-digit value is stored as an Integer, so the value is read as an object and turned
     * into text. Null when it is missing.
     */
    private static String getMetaValue(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.e(SdkParamsUtils.class.getSimpleName(), e);
            return null;
        }
    }
}
