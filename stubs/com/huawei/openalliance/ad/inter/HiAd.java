// Stand-in for the ads SDK (an ad service, not rebuilt). slots holds the ads each slot id can
// serve: none by default, so nothing is filled; a test fills a slot with ads it builds. Answers
// come later on the main thread, as an ad server's would.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

public class HiAd {
    /** The error code of a slot with no ad. */
    public static final int NO_AD = 204;
    public static final Map<String, List<?>> slots = new HashMap<>();
    private static final HiAd instance = new HiAd();
    public boolean userInfoEnabled;

    public static HiAd getInstance(Context context) {
        return instance;
    }

    public void initLog(boolean enable, int level) {
    }

    public void enableUserInfo(boolean enable) {
        userInfoEnabled = enable;
    }

    /** The ads the slot serves, or null when it has none. */
    public static List<?> fill(String adId) {
        List<?> ads = slots.get(adId);
        return ads == null || ads.isEmpty() ? null : ads;
    }

    /** Answers a loader with the filled slots' ads keyed by slot id, or with NO_AD. */
    @SuppressWarnings("unchecked")
    public static <T> void load(String[] adIds, Consumer<Map<String, List<T>>> loaded, IntConsumer failed) {
        Map<String, List<T>> ads = new HashMap<>();
        for (String adId : adIds) {
            if (fill(adId) != null) {
                ads.put(adId, (List<T>) fill(adId));
            }
        }
        later(() -> {
            if (ads.isEmpty()) {
                failed.accept(NO_AD);
            } else {
                loaded.accept(ads);
            }
        }, 0);
    }

    public static void later(Runnable answer, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, delayMillis);
    }
}
