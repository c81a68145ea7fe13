/*
 * Static helpers that read the app's version code and manifest meta-data through the
 * PackageManager, each returned as a string.
 */
package com.zenmerel.zwjs.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class Utils {
    public static String getAppVersionCode(Context context) {
        long appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The int versionCode is read first; from API 28 on, the long version code replaces
            // it. A missing package returns "0".
            appVersionCode = packageInfo.versionCode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersionCode = packageInfo.getLongVersionCode();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return appVersionCode + "";
    }

    /**
     * 获取meta-data
     *
     * @param context 程序上下文
     * @param key     所需meta对应的key
     */
    public static String getMetaDataString(Context context, String key) {
        String value;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (Exception e) {
            value = "Exception";
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取meta-data
     *
     * @param context 程序上下文
     * @param key     所需meta对应的key
     */
    public static String getMetaDataInt(Context context, String key) {
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The int is appended to an empty string, so an absent key gives "0" and a failure
            // gives "".
            value += appInfo.metaData.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

}
