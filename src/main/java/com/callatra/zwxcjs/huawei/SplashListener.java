/*
 * SplashDialog calls this right after dismissing itself; SourceImpl starts login from here.
 */
package com.callatra.zwxcjs.huawei;

public interface SplashListener {
    void onSplashDismiss();
}
