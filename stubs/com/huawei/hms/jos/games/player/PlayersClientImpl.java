// Stand-in for the game service (a sign-in service, not rebuilt): the current player and its extra
// info come from the signed-in account (none: ApiException); each player event is kept in events
// and answered with a new transactionId, T and its number in events.
package com.huawei.hms.jos.games.player;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.ArrayList;
import java.util.List;

public class PlayersClientImpl implements PlayersClient {
    /** The status code when no account is signed in. */
    public static final int NOT_SIGNED_IN = 7018;
    /** Each event, as "playerId eventId eventType". */
    public static final List<String> events = new ArrayList<>();

    public Task<Player> getCurrentPlayer() {
        AuthHuaweiId account = HuaweiIdAuthManager.signedIn;
        if (account == null) {
            return Task.failure(new ApiException(new Status(NOT_SIGNED_IN)));
        }
        return Task.success(new Player(account.openId, account.displayName, System.currentTimeMillis()));
    }

    @Override
    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        if (HuaweiIdAuthManager.signedIn == null) {
            return Task.failure(new ApiException(new Status(NOT_SIGNED_IN)));
        }
        events.add(playerId + " " + eventId + " " + eventType);
        return Task.success("{\"transactionId\":\"T" + events.size() + "\"}");
    }

    @Override
    public Task<PlayerExtraInfo> getPlayerExtraInfo(String sessionId) {
        AuthHuaweiId account = HuaweiIdAuthManager.signedIn;
        if (account == null) {
            return Task.failure(new ApiException(new Status(NOT_SIGNED_IN)));
        }
        return Task.success(new PlayerExtraInfo(account.realName, account.adult, account.playMinutes));
    }
}
