/*
 * Drives the app's ad flows through the entry points the game uses: a command number sent to the
 * EgretToSDK interface, or direct ADManager calls. HiAd.slots is seeded per slot id with what a
 * load returns. After each call the main looper is idled so posted callbacks run, and timed cases
 * move the looper clock in steps to pin down when a splash closes or a native dialog appears.
 * Outcomes are read from started activities, shown dialogs, toasts, the game view's children and
 * the messages sent to the game. ADManager.backCode is static and decides which commands show an
 * ad, so it is set before the step it governs.
 */
package com.callatra.zwxcjs.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.sun.net.httpserver.HttpServer;
import com.zenmerel.zwjs.lib.EgretManager;
import com.zenmerel.zwjs.lib.SdCard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

public class AdsTest extends GameTestBase {

    /**
     * Sends {"cmd":N} to the registered EgretToSDK interface, then runs the main looper's due
     * tasks, so the ad call and its posted callbacks have finished when this returns.
     */
    private static void egretToSdk(int cmd) {
        game("EgretToSDK", "{\"cmd\":" + cmd + "}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock forward and runs the tasks that fall due. The splash timeout
     * and the native-ad delays are reached this way without real waiting.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Drains the splash's queue of started activities and counts them. Each call consumes what it
     * counts, so a later call sees only the starts made since, which is how the game is shown to
     * start exactly once.
     */
    private static int startedMainActivities(SplashAdActivity splash) {
        int count = 0;
        while (shadowOf(splash).getNextStartedActivity() != null) {
            count++;
        }
        return count;
    }

    @Test
    public void aSplashAdShowsAndItsDismissalOrTheTimeoutStartsTheGameOnce() {
        SdCard.putBoolean(app, "agreement", true);
        // The splash slot answers 3000. The game has not started by 2800 ms, starts once at 3000
        // ms, and does not start again in the following 10 s.
        HiAd.slots.put(Params.AD_SPLASH, Collections.singletonList(3000));
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        // The splash ad view holds one child once the ad is shown.
        assertEquals(1, ((PPSSplashView) splash.findViewById(R.id.splash_ad_view)).getChildCount());
        // The clock moves a little as the looper idles, so each wait is checked with room to spare.
        idleFor(2800);
        assertEquals(0, startedMainActivities(splash));
        idleFor(200);
        assertEquals(1, startedMainActivities(splash));
        idleFor(10_000);
        assertEquals(0, startedMainActivities(splash));

        // With 20000 and window focus, the start comes at the 10 s mark instead: nothing at 9800
        // ms, one start at 10 000 ms.
        HiAd.slots.put(Params.AD_SPLASH, Collections.singletonList(20_000));
        splash = Robolectric.buildActivity(SplashAdActivity.class).setup().windowFocusChanged(true).get();
        idleFor(9800);
        assertEquals(0, startedMainActivities(splash));
        idleFor(200);
        assertEquals(1, startedMainActivities(splash));

        // The timeout comes while the window lacks focus; the game starts once focus is back.
        HiAd.slots.put(Params.AD_SPLASH, Collections.singletonList(60_000));
        // The controller is kept so that focus can be given after the timeout has passed.
        ActivityController<SplashAdActivity> unfocused = Robolectric.buildActivity(SplashAdActivity.class).setup();
        idleFor(10_200);
        assertEquals(0, startedMainActivities(unfocused.get()));
        unfocused.windowFocusChanged(true);
        idleFor(1000);
        assertEquals(1, startedMainActivities(unfocused.get()));
    }

    @Test
    public void aRewardAdPlaysThroughAndTheGameGetsItsCmd() {
        // With one reward ad in the slot, command 7 plays it through. The game's reply carries the
        // command both as cmd and as the string value.
        HiAd.slots.put(Params.AD_REWARD, Collections.singletonList(new IRewardAd()));
        startGame();
        egretToSdk(7);
        assertTrue(toGame().contains("EgretToSDK {\"state\":\"ok\",\"message\":{\"cmd\":7,\"value\":\"7\"}}"));
    }

    @Test
    public void noRewardAdOrAnExpiredOneShowsItsToast() {
        MainActivity activity = startGame();
        // No reward slot was seeded, so command 5 finds an empty ad list and shows that toast.
        egretToSdk(5);
        assertEquals("获取广告列表为空，请稍后重试", ShadowToast.getTextOfLatestToast());

        IRewardAd expired = new IRewardAd();
        expired.expired = true;
        HiAd.slots.put(Params.AD_REWARD, Collections.singletonList(expired));
        // The expired ad is loaded first and the looper idled, so it is in hand before command 5
        // asks to show it. The game then gets no reply for command 5.
        ADManager.getInstance().initRewardVideoAD(activity);
        shadowOf(Looper.getMainLooper()).idle();
        egretToSdk(5);
        assertEquals("广告已经过期，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(toGame().toString().contains("\"cmd\":5"));
    }

    @Test
    public void aLoadedBannerSitsAtTheBottomCentreUntilHidden() {
        HiAd.slots.put(Params.AD_BANNER, Collections.singletonList("banner"));
        startGame();
        FrameLayout gameView = EgretManager.getInstance().getGameView();
        // Sending 60 twice still leaves one banner in the game view, so a second load does not
        // stack another. Command 100 removes it.
        egretToSdk(60);
        egretToSdk(60);
        assertEquals(1, gameView.getChildCount());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gameView.getChildAt(0).getLayoutParams();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
        egretToSdk(100);
        assertEquals(0, gameView.getChildCount());
    }

    @Test
    public void interstitialsFollowTheBackCodeAndLoadFirstWhenNoneIsReady() {
        HiAd.slots.put(Params.AD_INTERSTITIAL, Collections.singletonList("interstitial"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Nothing is loaded yet, so 104 only starts a load and no dialog appears.
        ADManager.getInstance().showVideoInteraction(activity, 104);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // Under the backCode in effect here, 101 shows nothing even with an interstitial ready,
        // while 104 shows it.
        ADManager.getInstance().showVideoInteraction(activity, 101);
        assertNull(ShadowDialog.getLatestDialog());
        ADManager.getInstance().showVideoInteraction(activity, 104);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());

        // Once backCode is 1 and the shown dialog is dismissed, 101 shows a new dialog rather than
        // the old one.
        ADManager.backCode = 1;
        shown.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        ADManager.getInstance().showVideoInteraction(activity, 101);
        assertTrue(ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds a native ad of the given creative type, titled "ad <type>", with three copies of one
     * image so the three-image layout has all it needs.
     */
    private static INativeAd nativeAd(int creativeType, String imageUrl) {
        INativeAd ad = new INativeAd();
        ad.creativeType = creativeType;
        ad.title = "ad " + creativeType;
        ad.imageInfos = Arrays.asList(new ImageInfo(imageUrl), new ImageInfo(imageUrl), new ImageInfo(imageUrl));
        return ad;
    }

    @Test
    public void nativeAdsFollowTheBackCodeAndShowOneAtATime() {
        HiAd.slots.put(Params.AD_NATIVE, Collections.singletonList(nativeAd(103, "http://localhost/ad.png")));
        startGame();
        // Dialogs already shown during startGame are counted so that only new ones are checked.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Command 160 shows nothing under the initial backCode. Sending 154 twice shows a single
        // dialog, so a second request while one is up adds none.
        egretToSdk(160);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        egretToSdk(154);
        egretToSdk(154);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // Tapping the unlike icon closes the dialog and clears ADManager.isShowing.
        ShadowDialog.getLatestDialog().findViewById(R.id.unlike_iv).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || ADManager.isShowing);

        // Under backCode 1, command 155 shows nothing. Under 3 and 4, command 160 shows an ad
        // after 800 ms and 1500 ms.
        ADManager.backCode = 1;
        egretToSdk(155);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        showsAfter(3, 800);
        showsAfter(4, 1500);
    }

    @Test
    public void aNativeAdThatCannotShowLetsTheNextRequestThrough() {
        startGame();
        INativeAd expired = nativeAd(103, "http://localhost/ad.png");
        expired.expired = true;
        // Neither an expired ad nor one of creative type 99 is shown, and each leaves isShowing
        // false.
        for (INativeAd ad : Arrays.asList(expired, nativeAd(99, "http://localhost/ad.png"))) {
            HiAd.slots.put(Params.AD_NATIVE, Collections.singletonList(ad));
            egretToSdk(154);
            assertFalse(ADManager.isShowing);
        }
        // A showable type-103 ad then goes through, so the failed attempts left nothing blocking.
        HiAd.slots.put(Params.AD_NATIVE, Collections.singletonList(nativeAd(103, "http://localhost/ad.png")));
        egretToSdk(154);
        assertTrue(ADManager.getInstance().dialog.isShowing());
    }

    /** Under the backCode, a native ad asked for shows the given time later, and is closed. */
    private static void showsAfter(int backCode, long millis) {
        // For backCode 3 and 800 ms: nothing new at 600 ms, one new dialog at 800 ms. The unlike
        // tap then closes it so the next call starts clear.
        ADManager.backCode = backCode;
        int dialogs = ShadowDialog.getShownDialogs().size();
        egretToSdk(160);
        idleFor(millis - 200);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        idleFor(200);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.unlike_iv).performClick();
    }

    @Test
    public void eachCreativeTypeLaysOutItsTitleAndImage() throws Exception {
        // The app's own splash PNG is served from a loopback server so Volley decodes a real
        // image.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/splash.png"));
        HttpServer images = serve(png);
        String url = url(images) + "ad.png";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each pair is a creative type and the view that must receive its image. Type 106 shows a
        // video whose preview image is checked instead, so its id is unused.
        int[][] layouts = {{106, 0}, {103, R.id.ad_img_iv}, {107, R.id.ad_img_iv}, {108, R.id.ad_img3_iv}, {110, R.id.ad_img_iv}};
        for (int[] layout : layouts) {
            HiAd.slots.put(Params.AD_NATIVE, Collections.singletonList(nativeAd(layout[0], url)));
            ADManager.getInstance().loadNativeInteraction(activity);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ADManager.getInstance().dialog;
            assertEquals("ad " + layout[0], ((TextView) dialog.findViewById(R.id.ad_title_tv)).getText().toString());
            ImageView image = layout[0] == 106
                    ? ((com.huawei.openalliance.ad.views.NativeVideoView) dialog.findViewById(R.id.ad_video)).getPreviewImageView()
                    : (ImageView) dialog.findViewById(layout[1]);
            // Volley fetches off the main thread and delivers on the main looper, so await keeps
            // idling until the bitmap is set.
            await(() -> image.getDrawable() != null);
            dialog.findViewById(R.id.unlike_iv).performClick();
            assertFalse(dialog.isShowing());
        }
        images.stop(0);
    }
}
