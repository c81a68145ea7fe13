/*
 * Checks the minor play-time rules after login. The centre's fixed clock and the minutes the
 * account has played decide which warning dialog appears, and the poll repeats the begin event
 * every fifteen minutes. CalendarUtils decides where the night window starts and ends, using the
 * device's local time.
 */
package com.callatra.zwxcjs.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;

public class PlayTimeTest extends GameTestBase {
    /**
     * The exact warnings for a minor past the 1.5-hour non-holiday limit and for the 22:00 to 8:00
     * night window.
     */
    private static final String LIMIT = "根据健康系统限制，由于您是未成年玩家，非节假日仅能游戏1.5小时。您今天已经进行游戏1.5小时，不能继续游戏，请注意休息。";
    private static final String NIGHT = "根据健康系统限制，由于您是未成年玩家，每天22:00~次日8:00无法登录游戏，请注意休息。";

    /**
     * A non-adult account with playMinutes already played.
     */
    private AuthHuaweiId minor(int playMinutes) {
        AuthHuaweiId account = new AuthHuaweiId("p1", "Player One");
        account.adult = false;
        account.playMinutes = playMinutes;
        return account;
    }

    private void clockAt(int hour, int minute) {
        centre.clock = Clock.fixed(Instant.ofEpochMilli(at(hour, minute)), ZoneId.systemDefault());
    }

    /**
     * Null when no alert dialog has been shown.
     */
    private static String latestWarning() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void aMinorPastNinetyMinutesIsStoppedAndThePollGoesOnEveryFifteenMinutes() {
        clockAt(12, 0);
        // 95 minutes is past the 90-minute limit, so the warning appears and cannot be cancelled.
        // The begin event is still sent, and the poll sends another 15 minutes later.
        loginAs(minor(95));
        await(() -> LIMIT.equals(latestWarning()));
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        assertEquals("p1 786694151 GAMEBEGIN", PlayersClientImpl.events.get(0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        await(() -> PlayersClientImpl.events.size() == 2);
        assertEquals("p1 786694151 GAMEBEGIN", PlayersClientImpl.events.get(1));
    }

    @Test
    public void theNightRuleFollowsTheUserCentresDate() {
        // Only the centre's clock is set to 23:00, so the night warning comes from the centre's
        // time and not the device's.
        clockAt(23, 0);
        loginAs(minor(10));
        await(() -> NIGHT.equals(latestWarning()));
    }

    @Test
    public void theNightRunsFromTenInTheEveningToEightInTheMorning() {
        // Both ends are inclusive: 22:00 and 8:00 are inside, 8:01 and 21:59 are outside, and the
        // window runs across midnight.
        for (int[] inside : new int[][]{{22, 0}, {23, 15}, {0, 0}, {7, 30}, {8, 0}}) {
            assertTrue(inside[0] + ":" + inside[1], CalendarUtils.isCurrentInTimeScope(at(inside[0], inside[1])));
        }
        for (int[] outside : new int[][]{{8, 1}, {12, 0}, {21, 59}}) {
            assertFalse(outside[0] + ":" + outside[1], CalendarUtils.isCurrentInTimeScope(at(outside[0], outside[1])));
        }
    }
}
