// Stand-in for the game service's app client.
package com.huawei.hms.jos;

public class JosAppsClient {
    public void init() {
    }
}
