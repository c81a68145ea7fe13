// Stand-in for the ads SDK's splash ads: a splash ad is available when its slot is filled.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;

public class HiAdSplash {
    private static final HiAdSplash instance = new HiAdSplash();
    public int sloganDefTime;

    public static HiAdSplash getInstance(Context context) {
        return instance;
    }

    public void setSloganDefTime(int time) {
        sloganDefTime = time;
    }

    public boolean isAvailable(AdSlotParam param) {
        for (String adId : param.getAdIds()) {
            if (HiAd.fill(adId) != null) {
                return true;
            }
        }
        return false;
    }
}
