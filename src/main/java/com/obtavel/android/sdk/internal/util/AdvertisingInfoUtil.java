/*
 * Builds an AdvertiserInfo for the device by reaching the Google Play services advertising ID
 * client through reflection, so the code needs no compile-time link to that library.
 * getAdvertiserInfo asks getAdvertisingIdInfo for the info object, then reflectively reads its ID
 * and its limit-ad-tracking flag. Any reflection failure is logged and swallowed. Without an
 * advertising ID, it falls back to the secure Android ID, tags the result SHA and sets tracking
 * limit to false.
 */
package com.obtavel.android.sdk.internal.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.obtavel.android.sdk.internal.AdvertiserInfo;
import com.obtavel.android.sdk.internal.DeviceInfoType;

import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public final class AdvertisingInfoUtil {

    public static AdvertiserInfo getAdvertiserInfo(Context context) {

        Log.d("advertising ID info", "in function");
        String ifa = null;
        boolean lat = false;

        // May be null when the lookup fails; calling getId on a null receiver then throws, the
        // catch below absorbs it, and ifa stays null so the fallback path runs.
        final Object info = getAdvertisingIdInfo(context);

        try {
            final Class<?> c = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
            final Method m1 = c.getMethod("getId");
            ifa = (String)m1.invoke(info);
            final Method m2 = c.getMethod("isLimitAdTrackingEnabled");
            // If this step fails after getId succeeded, ifa is kept and lat stays false.
            lat = (Boolean)m2.invoke(info);
        } catch (Exception e) {
            Log.d("Error", "error 1");
            e.printStackTrace();
        }

        if (ifa != null) {
            return(new AdvertiserInfo(DeviceInfoType.IFA, ifa, lat));
        }

        // Fall back to a hashed Android ID when no advertising ID is available
        String altId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (altId == null) {
            // A missing Android ID is returned as an empty string without going through
            // DigestUtil.getSHA1Digest.
            altId = "";
        } else {
            altId = DigestUtil.getSHA1Digest(altId);
        }

        return(new AdvertiserInfo(DeviceInfoType.SHA, altId, false));
    }


    private static Object getAdvertisingIdInfo(Context context) {

        Object advertisingIdInfo = null;

            try {
                final Class<?> c = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                final Method m = c.getMethod("getAdvertisingIdInfo", Context.class);
                advertisingIdInfo = m.invoke(null, context);
            } catch (Exception e) {
                Log.d("Error", "error 2");
                e.printStackTrace();
            }

        return(advertisingIdInfo);
    }

}
