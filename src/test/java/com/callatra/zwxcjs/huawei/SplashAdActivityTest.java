/*
 * Checks the first-run agreement dialog of SplashAdActivity: nothing is launched while it shows,
 * agreeing stores the agreement flag with SdCard and moves on to MainActivity, and a stored flag
 * skips the dialog on a later launch.
 */
package com.callatra.zwxcjs.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.zenmerel.zwjs.lib.SdCard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SplashAdActivityTest extends GameTestBase {

    @Test
    public void firstLaunchAsksForAgreementAndAgreeGoesOnToTheGame() {
        // setup runs the activity through create, start and resume, by which point the agreement
        // dialog is already showing.
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        agreement.findViewById(R.id.agreement_agree).performClick();

        assertTrue(SdCard.getBoolean(splash, "agreement"));
        assertFalse(agreement.isShowing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cancelAsksToExitAndALaterLaunchSkipsTheAgreement() {
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Cancel only asks whether to exit the game; it neither closes the agreement nor stores
        // the flag.
        agreement.findViewById(R.id.agreement_cancel).performClick();
        assertEquals("您确定退出游戏吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(agreement.isShowing());
        assertFalse(SdCard.getBoolean(splash, "agreement"));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Stands in for an earlier agreement; ShadowDialog.reset clears the latest dialog, so the
        // null check below sees only dialogs of the later launch.
        SdCard.putBoolean(splash, "agreement", true);
        ShadowDialog.reset();
        SplashAdActivity later = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
