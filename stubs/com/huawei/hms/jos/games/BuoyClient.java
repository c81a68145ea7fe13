// Stand-in for the game service's floating buoy: whether it shows.
package com.huawei.hms.jos.games;

public class BuoyClient {
    public static boolean showing;

    public void showFloatWindow() {
        showing = true;
    }

    public void hideFloatWindow() {
        showing = false;
    }
}
