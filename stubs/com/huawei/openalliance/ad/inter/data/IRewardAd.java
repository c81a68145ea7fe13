// Stand-in for a reward ad, as a test builds it to fill a slot. show plays it through: shown,
// rewarded, completed, closed.
package com.huawei.openalliance.ad.inter.data;

import android.app.Activity;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

public class IRewardAd {
    public boolean valid = true;
    public boolean expired;
    public boolean mute;

    public boolean isValid() {
        return valid;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void show(Activity activity, IRewardAdStatusListener listener) {
        HiAd.later(() -> {
            listener.onAdShown();
            listener.onRewarded();
            listener.onAdCompleted();
            listener.onAdClosed();
        }, 0);
    }
}
