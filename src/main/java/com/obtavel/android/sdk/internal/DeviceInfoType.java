/*
 * Kind of device id; Rewardable uses its lower-cased name as the query key.
 */
package com.obtavel.android.sdk.internal;

public enum DeviceInfoType {
    IFA, SHA
}
