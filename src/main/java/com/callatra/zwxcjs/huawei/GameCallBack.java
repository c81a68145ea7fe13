/*
 * Callback for sign-in results, plus the request codes that MainActivity.onActivityResult matches.
 */
package com.callatra.zwxcjs.huawei;

import com.huawei.hms.jos.games.player.Player;

public interface GameCallBack {
    void onSuccess(Player player);

    void onFail(String msg);

    int SIGN_IN_INTENT = 6001;
    int HMS_PAY_CODE = 9001;
    String UUID = "786694151";
}
