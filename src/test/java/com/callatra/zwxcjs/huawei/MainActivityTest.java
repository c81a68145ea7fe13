/*
 * Exercises MainActivity's start-up and exit paths: the storage permission gate, the Egret runtime
 * it builds, the splash dialog that comes before login, pause and resume, and the quit flow. The
 * permission request is answered by hand to reach the granted or the denied branch. The quit case
 * logs in through the user centre with its clock fixed, so the play-time events depend only on the
 * account flags.
 */
package com.callatra.zwxcjs.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.games.BuoyClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.zenmerel.zwjs.lib.EgretManager;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Collectors;

public class MainActivityTest extends GameTestBase {

    @Test
    public void grantedStorageStartsTheGameAndLoginFollowsTheSplashDialog() {
        // An update is offered before start, and that same object must be the one shown.
        AppUpdateClient.offered = new ApkUpgradeInfo();
        MainActivity activity = startGame();

        assertSame(AppUpdateClient.offered, AppUpdateClient.shown);
        EgretNativeAndroid egret = EgretNativeAndroid.last;
        // The runtime is loaded with this game URL and exactly these five interfaces, in immersive
        // mode with cutout use and no FPS display.
        assertEquals("http://tool.egret-labs.org/Weiduan/game/index.html", egret.url);
        assertEquals(new HashSet<>(Arrays.asList("@onState", "@onError", "callPay", "EgretToSDK", "getBackCode")),
                egret.interfaces.keySet());
        assertTrue(egret.config.immersiveMode && egret.config.useCutout && !egret.config.showFPS);
        assertEquals(0, egret.config.fpsLogTime);
        assertSame(egret.getRootFrameLayout(), shadowOf(activity).getContentView());

        // The splash dialog is up once the game starts and closes at 2000 ms: still showing at
        // 1900 ms, gone 100 ms later.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog && splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(splash.isShowing());
        // Login has begun: no account is signed in, so the sign-in screen is asked for.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GameCallBack.SIGN_IN_INTENT, signIn.requestCode);

        // Pausing stops the runtime and hides the buoy; resuming brings both back.
        game.pause();
        assertFalse(egret.running || BuoyClient.showing);
        game.resume();
        assertTrue(egret.running && BuoyClient.showing);

        // A new game screen, as after the first was closed, gets its own runtime and view.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(EgretNativeAndroid.last != egret && EgretNativeAndroid.last.running);
        assertSame(next, EgretManager.getInstance().getGameView().getContext());
        assertSame(EgretManager.getInstance().getGameView(), shadowOf(next).getContentView());
    }

    @Test
    public void refusedStorageShowsTheSettingsDialog() {
        // The permission request is taken from the activity and answered as denied, with nothing
        // granted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity).getNextStartedActivity(); // the permission request

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.DIALOG_MESSAGE),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No runtime is built while storage is refused.
        assertEquals(null, EgretNativeAndroid.last);
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens this app's details page in system settings.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void backAsksToQuitAndQuittingReportsGameEndOnlyWithASession() {
        // The centre's clock is fixed at noon today, so the play-time check gives the same answer
        // on every run.
        centre.clock = Clock.fixed(Instant.ofEpochMilli(at(12, 0)), ZoneId.systemDefault());
        AuthHuaweiId account = new AuthHuaweiId("p1", "Player One");
        account.realName = false;
        account.adult = false;
        MainActivity activity = loginAs(account);
        // Each of these interfaces only logs its message under SourceImpl. @onState and @onError
        // log it as gameState and getBackCode as getBackCode.
        for (String name : Arrays.asList("@onState", "@onError", "getBackCode")) {
            game(name, "{\"from\":\"" + name + "\"}");
        }
        assertEquals(Arrays.asList("gameState: {\"from\":\"@onState\"}", "gameState: {\"from\":\"@onError\"}",
                "getBackCode: {\"from\":\"getBackCode\"}"), ShadowLog.getLogsForTag("SourceImpl").stream()
                .map(log -> log.msg).filter(msg -> msg.contains("from")).collect(Collectors.toList()));
        // Back is consumed and brings up the quit confirmation.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("确定退出游戏吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The account is not yet real-named, so no begin event was sent and exiting sends no end
        // event.
        HuaweiUtils.getInstance().submitExit(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayersClientImpl.events.isEmpty());

        // Once the account is real-named, the fifteen-minute poll sends a begin event. Only then
        // does submitExit add an end event, as the second entry.
        account.realName = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        await(() -> PlayersClientImpl.events.contains("p1 786694151 GAMEBEGIN"));
        HuaweiUtils.getInstance().submitExit(activity);
        assertEquals("p1 T1 GAMEEND", PlayersClientImpl.events.get(1));
    }
}
