/*
 * Requests runtime permissions for an activity and reports the result through two abstract
 * callbacks: ignore when all are granted, and noAuthorization for the first denial.
 * checkPermissions asks only for permissions not yet held. The activity must pass its permission
 * results to recheckPermissions, which matches them by a fixed request code.
 */
package com.zenmerel.zwjs.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理类
 */
public abstract class PermissionsManager {
    /**
     * Fixed request code that ties system results back to this manager; results with any other
     * code are ignored.
     */
    private final int selfRequestCode = 2125472364;
    private Activity mTargetActivity;

    public PermissionsManager(final Activity targetActivity) {
        mTargetActivity = targetActivity;
    }

    /**
     * 授权失败
     *
     * @param requestCode
     */
    public abstract void noAuthorization(int requestCode, String permission);

    /**
     * 授权成功
     *
     * @param requestCode
     */
    public abstract void ignore(int requestCode);

    /**
     * 对6.0以上用户添加权限
     * 6.0以上，不用即用，使用前先请求权限
     *
     * @param permissions 权限列表
     */
    public void checkPermissions(String... permissions) {
        // Below Android 6.0, permissions are granted at install time, so ignore is called without
        // any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(mTargetActivity.getApplicationContext(), permission) == PackageManager.PERMISSION_DENIED) {
                    permissionList.add(permission);
                }
            }
            // If every permission is already held, ignore fires at once with no system dialog;
            // otherwise only the missing permissions are requested.
            if (!permissionList.isEmpty()) {
                String[] requestPermissions = permissionList.toArray(new String[permissionList.size()]);
                ActivityCompat.requestPermissions(mTargetActivity, requestPermissions, selfRequestCode);
            } else {
                ignore(selfRequestCode);
            }
        } else {
            /**
             * android 清单上的全部权限都已授予
             */
            ignore(selfRequestCode);
        }
    }

    public void recheckPermissions(int requestCode, String[] permissions, int[] grantResults) {
        if (selfRequestCode != requestCode) {
            return;
        }
        // Stops at the first denied entry, so noAuthorization reports only one permission even
        // when several were refused. Empty arrays skip the loop and end in ignore.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                noAuthorization(requestCode, permissions[i]);
                return;
            }
        }
        ignore(requestCode);
    }

    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * Opens this app's details screen in a new task and then kills the current process.
     */
    public static void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + activity.getPackageName()));
        activity.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
