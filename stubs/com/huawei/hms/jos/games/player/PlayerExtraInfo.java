// Stand-in for the game service's player extra info (real-name state, adult, minutes played).
package com.huawei.hms.jos.games.player;

public class PlayerExtraInfo {
    private final boolean isRealName;
    private final boolean isAdult;
    private final int playerDuration;

    public PlayerExtraInfo(boolean isRealName, boolean isAdult, int playerDuration) {
        this.isRealName = isRealName;
        this.isAdult = isAdult;
        this.playerDuration = playerDuration;
    }

    public boolean getIsRealName() {
        return isRealName;
    }

    public boolean getIsAdult() {
        return isAdult;
    }

    public int getPlayerDuration() {
        return playerDuration;
    }
}
