package com.callatra.zwxcjs.huawei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/**
 * The start: runs the app in its host, Robolectric, from MyApplication and the launcher
 * SplashAdActivity against the user-centre stand-in, as a first-run user would (agree, grant
 * storage, sign in on the sign-in screen), then plays the game's side from the file named by
 * -Dcalls, a line "INTERFACE JSON" a call, and prints what the app shows and sends to the game.
 * Kept out of the default test run; the README gives the command.
 */
public class Start extends GameTestBase {
    private Activity top;
    private ShadowActivity.IntentForResult screen;
    private int messages;
    private int dialogs;
    private int toasts;

    @Test
    public void run() throws Exception {
        System.out.println("user centre: " + centre.url());

        top = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        report("launch");
        ShadowDialog.getLatestDialog().findViewById(R.id.agreement_agree).performClick();
        Intent next = shadowOf(top).getNextStartedActivity();
        top = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        report("agree");

        grantStorage(top);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        report("grant storage, the splash dialog's 2 s pass");

        if (screen != null && screen.requestCode == GameCallBack.SIGN_IN_INTENT) {
            HuaweiIdAuthManager.signedIn = new AuthHuaweiId("player-1", "Player One");
            shadowOf(top).receiveResult(screen.intent, Activity.RESULT_OK,
                    new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", "{\"status\":{\"statusCode\":0}}"));
            report("sign in as Player One");
        }

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] call = line.trim().split(" ", 2);
            if (!call[0].isEmpty()) {
                game(call[0], call.length > 1 ? call[1] : "");
                report("game: " + line.trim());
            }
        }
    }

    /** Lets the main looper and the HTTP answers run, then prints what is new. */
    private void report(String step) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== " + step);
        if (EgretNativeAndroid.last != null) {
            List<String> sent = toGame();
            for (; messages < sent.size(); messages++) {
                System.out.println("to game: " + sent.get(messages));
            }
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) {
            StringBuilder text = new StringBuilder();
            texts(shown.get(dialogs).getWindow().getDecorView(), text);
            System.out.println("dialog: " + shown.get(dialogs).getClass().getSimpleName() + text);
        }
        if (shadowOf(app).getShownToasts().size() > toasts) {
            toasts = shadowOf(app).getShownToasts().size();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        if (started != null && !top.getComponentName().equals(started.intent.getComponent())) {
            screen = started;
            System.out.println("on top: " + started.intent.getAction() + " " + started.intent.getExtras());
        } else {
            System.out.println("on top: " + top.getClass().getSimpleName());
        }
    }

    private static void texts(View view, StringBuilder text) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
