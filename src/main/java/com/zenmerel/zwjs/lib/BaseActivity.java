/*
 * Full-screen base activity that runs a runtime permission check and keeps the Egret player in
 * step with the activity lifecycle. A subclass fills the permission set in permissions() and then
 * calls checkPermission(). authorizedBefore runs first, and authorizedAfter runs once every
 * requested permission is granted or when none was asked for. A denial goes to refuseAuthorized,
 * which by default shows a blocking dialog that either ends the process or opens the app's
 * settings page. Permission results come back through onRequestPermissionsResult to the manager
 * built in checkPermission, and resume and pause are forwarded to the EgretManager singleton.
 */
package com.zenmerel.zwjs.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashSet;
import java.util.Set;

public class BaseActivity extends Activity {
    /**
     * Stays null until checkPermission runs, so permission results that arrive before then are
     * dropped.
     */
    private PermissionsManager permissionsManager = null;

    /**
     * 全屏
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The no-title feature must be requested before any content view is set, so these window
        // changes have to stay ahead of a subclass's setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Default reaction to the first denied permission; a subclass can override it to skip the
     * dialog.
     */
    protected void refuseAuthorized(String permission) {
        showMissDialog(permission);
    }

    protected void authorizedBefore() {

    }

    protected void authorizedAfter() {

    }

    protected void permissions(Set<String> permissionSet) {

    }

    /**
     * The order matters: the subclass fills the set, authorizedBefore runs, and then the manager
     * is created and the check starts. The manager is kept in the field so that results can be
     * routed back to it. The HashSet drops duplicate permission names.
     */
    protected void checkPermission() {
        //以验证的权限
        Set<String> permissionSet = new HashSet<String>();
        //需要验证的权限s
        permissions(permissionSet);

        String[] permissions = new String[permissionSet.size()];
        permissionSet.toArray(permissions);
        //授权之前
        authorizedBefore();

        //权限管理
        permissionsManager = new PermissionsManager(this) {
            @Override
            public void noAuthorization(int requestCode, String permission) {
                //未授权的
                refuseAuthorized(permission);
            }

            @Override
            public void ignore(int requestCode) {
                //全部授权完成
                authorizedAfter();
            }
        };

        checkPermissions(permissionsManager, permissions);
    }

    /**
     * An empty array skips the manager and goes straight to authorizedAfter, so subclasses that
     * ask for nothing still get their start callback.
     */
    private void checkPermissions(PermissionsManager permissionsManager, String... permissions) {
        //没有需要验证的权限
        if (permissions == null || permissions.length == 0) {
            authorizedAfter();
            return;
        }
        permissionsManager.checkPermissions(permissions);
    }

    /**
     * The message and button labels are looked up by resource name at runtime in the app's own
     * package, so the app must define DIALOG_MESSAGE, DIALOG_BTN_CANCEL and DIALOG_BTN_SET
     * strings. The dialog cannot be cancelled, so the user has to press one of the two buttons.
     */
    private void showMissDialog(String permission) {
        Resources resources = getResources();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setMessage(resources.getIdentifier("DIALOG_MESSAGE", "string", getPackageName()))
                .setNegativeButton(resources.getIdentifier("DIALOG_BTN_CANCEL", "string", getPackageName()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The cancel button ends the app's process outright.
                        Process.killProcess(Process.myPid());
                    }
                })
                .setPositiveButton(resources.getIdentifier("DIALOG_BTN_SET", "string", getPackageName()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // startAppSettings also kills the process after it launches the settings
                        // screen.
                        PermissionsManager.startAppSettings(BaseActivity.this);
                    }
                }).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //重新验证权限
        if (permissionsManager != null) {
            // Results that carry another request code are ignored inside recheckPermissions.
            permissionsManager.recheckPermissions(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EgretManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EgretManager.getInstance().onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus change so that the bars stay hidden and the layout is drawn
        // beneath them.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
        );
    }
}
