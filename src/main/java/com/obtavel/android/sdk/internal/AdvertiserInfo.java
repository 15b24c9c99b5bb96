/*
 * Carries the device identifier sent with each ad request, its kind, and the limit-ad-tracking
 * flag; Rewardable sends the flag as the lat query parameter.
 */
package com.obtavel.android.sdk.internal;

public class AdvertiserInfo {

    private final DeviceInfoType type;
    private final String id;
    private final boolean limitAdTracking;

    public AdvertiserInfo(DeviceInfoType type, String id, boolean limitAdTracking) {
        this.type = type;
        this.id = id;
        this.limitAdTracking = limitAdTracking;
    }

    public DeviceInfoType getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public boolean isLimitAdTracking() {
        return limitAdTracking;
    }
}
