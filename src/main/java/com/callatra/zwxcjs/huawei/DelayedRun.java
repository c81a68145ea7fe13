/*
 * Runnable that a Handler posts after a delay; it loads a native popup for the activity it was
 * given.
 */
package com.callatra.zwxcjs.huawei;

import android.app.Activity;

public class DelayedRun implements Runnable{
    private Activity activity;

    public DelayedRun(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ADManager.getInstance().loadNativeInteraction(activity);
    }
}
