/*
 * Device type codes passed to the ad loaders; the shown calls use only PHONE.
 */
package com.callatra.zwxcjs.huawei;

public interface DeviceType {
    int PHONE = 4;
    int TABLET = 5;
    int BOX = 7;
}
