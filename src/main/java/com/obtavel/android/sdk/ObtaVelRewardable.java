/*
 * Keeps one shared rewardable ad object per ad unit id in a static map and declares the operations
 * the concrete class implements. The three-argument lookup creates a Rewardable on first use,
 * while the two-argument lookup only finds one already created, so a unit must be set up with its
 * params first. Both lookups are synchronized on the class, so concurrent callers get one instance
 * per id.
 */
package com.obtavel.android.sdk;

import android.app.Activity;

import com.obtavel.android.sdk.internal.Rewardable;

import java.util.HashMap;

public abstract class ObtaVelRewardable {

    private static final HashMap<String, ObtaVelRewardable> rewardables = new HashMap<String, ObtaVelRewardable>();

    public static synchronized ObtaVelRewardable getRewardable(Activity activity, String adUnitId, HashMap<String, String> params) {
        // A later call with an id already in the map returns the first instance, and its activity
        // and params are ignored.
        if (!rewardables.containsKey(adUnitId)) {
            rewardables.put(adUnitId, new Rewardable(activity, adUnitId, params));
        }
        return rewardables.get(adUnitId);
    }

    public static synchronized ObtaVelRewardable getRewardable(Activity activity, String adUnitId) {
        if (!rewardables.containsKey(adUnitId)) {
            throw new IllegalStateException(adUnitId);
        }
        return rewardables.get(adUnitId);
    }

    public abstract void setListener(ObtaVelRewardableListener listener);
    public abstract void loadAd();
    public abstract boolean isAdReady();
    public abstract void showAd();
}
