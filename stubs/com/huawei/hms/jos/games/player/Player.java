// Stand-in for the game service's player, made from the signed-in account.
package com.huawei.hms.jos.games.player;

public class Player {
    private final String playerId;
    private final String displayName;
    private final String signTs;

    public Player(String playerId, String displayName, long signTs) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.signTs = String.valueOf(signTs);
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getLevel() {
        return 1;
    }

    public String getSignTs() {
        return signTs;
    }

    /**
     * Here a hex hash of id and time, not an HMS-issued signature.
     */
    public String getPlayerSign() {
        return Integer.toHexString((playerId + signTs).hashCode());
    }
}
