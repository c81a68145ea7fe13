// Stand-in for a native ad, as a test builds it to fill a slot.
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

/**
 * This is a class with settable fields here, while the SDK's INativeAd is an interface that its
 * loader fills.
 */
public class INativeAd {
    public int creativeType;
    public String title;
    public String label;
    public String cta;
    public List<ImageInfo> imageInfos;
    public AppInfo appInfo;
    public boolean valid = true;
    public boolean expired;

    public int getCreativeType() {
        return creativeType;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getCta() {
        return cta;
    }

    public List<ImageInfo> getImageInfos() {
        return imageInfos;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isExpired() {
        return expired;
    }
}
