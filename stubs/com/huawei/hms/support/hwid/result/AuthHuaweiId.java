// Stand-in for a signed-in HUAWEI ID. The game service stand-in reads the player, and the player's
// extra info (real name, adult, minutes played today), from it.
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
    public final String openId;
    public final String displayName;
    public boolean realName = true;
    public boolean adult = true;
    public int playMinutes;

    public AuthHuaweiId(String openId, String displayName) {
        this.openId = openId;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
