/*
 * Rewardable ad for one unit. loadAd fetches an ad description on a background thread from the
 * server named by the system property obtavel.server, then passes the result to the UI thread,
 * which stores it and tells the listener. showAd takes the stored reward, shows it in a dialog
 * that cannot be cancelled, and reports each step of showing, rewarding and dismissing to the
 * listener. With prefetch set, closing the dialog starts the next load. The listener must be set
 * before loadAd or showAd, because every callback calls it directly.
 */
package com.obtavel.android.sdk.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;

import com.obtavel.android.sdk.ObtaVelReward;
import com.obtavel.android.sdk.ObtaVelRewardable;
import com.obtavel.android.sdk.ObtaVelRewardableListener;
import com.obtavel.android.sdk.internal.util.AdvertisingInfoUtil;

import org.json.JSONObject;

import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Scanner;

public class Rewardable extends ObtaVelRewardable {

    private final Activity activity;
    private final String adUnitId;
    private final HashMap<String, String> params;
    private ObtaVelRewardableListener listener;
    /**
     * Set on the UI thread after a load and cleared by showAd; volatile so isAdReady sees the
     * latest value from any thread.
     */
    private volatile ObtaVelReward reward;
    /**
     * When true, each dialog dismissal starts a new loadAd.
     */
    private boolean prefetch;

    public Rewardable(Activity activity, String adUnitId, HashMap<String, String> params) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.params = params;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setPrefetch(boolean prefetch) {
        this.prefetch = prefetch;
    }

    @Override
    public void setListener(ObtaVelRewardableListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on this worker thread because Android does not allow network I/O on the
                // main thread.
                final ObtaVelReward loaded = requestAd();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Null means some step of requestAd threw; an earlier stored reward is
                        // left as it was.
                        if (loaded == null) {
                            listener.onRewardableFailed(Rewardable.this);
                        } else {
                            reward = loaded;
                            listener.onRewardableLoaded(Rewardable.this);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds a URL such as server?unit=level1&sha=<id>&lat=false&level=2, with extra params added
     * in HashMap order after the fixed ones. Any exception, such as an HTTP error status, an
     * unreachable server or JSON without the keys, is logged and yields null.
     */
    private ObtaVelReward requestAd() {
        try {
            AdvertiserInfo info = AdvertisingInfoUtil.getAdvertiserInfo(activity);
            Uri.Builder uri = Uri.parse(System.getProperty("obtavel.server")).buildUpon()
                    .appendQueryParameter("unit", adUnitId)
                    .appendQueryParameter(info.getType().name().toLowerCase(Locale.US), info.getId())
                    .appendQueryParameter("lat", "" + info.isLimitAdTracking());
            for (String key : params.keySet()) {
                uri.appendQueryParameter(key, params.get(key));
            }
            // The \A delimiter makes Scanner return the whole body as one token; an empty body
            // throws, and the catch below handles it.
            JSONObject ad = new JSONObject(new Scanner(new URL(uri.toString()).openStream(), "UTF-8").useDelimiter("\\A").next());
            // For {"type": "coins", "amount": 10} this gives a reward of type coins and amount 10.
            return new ObtaVelReward(ad.getString("type"), ad.getInt("amount"));
        } catch (Exception e) {
            Log.d("obtavel", "ad request failed " + e);
            return null;
        }
    }

    @Override
    public boolean isAdReady() {
        return reward != null;
    }

    @Override
    public void showAd() {
        // Kept in a local so the dialog callbacks report this reward even after the field is
        // cleared or reloaded.
        final ObtaVelReward shown = reward;
        if (shown == null) {
            listener.onRewardableFailed(this);
            return;
        }
        // Cleared before the dialog opens, so one reward is shown only once and isAdReady turns
        // false at once.
        reward = null;
        listener.onRewardableShow(this);
        // With cancel turned off, the dialog can be closed only through the Close button, so the
        // reward callback always comes before dismissed.
        new AlertDialog.Builder(activity)
                .setMessage(shown.getAmount() + " " + shown.getType())
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The user is rewarded only on Close, before onRewardableDismiss; the
                        // dismiss listener then reports onRewardableDismissed.
                        listener.onRewardableRewardUser(Rewardable.this, shown);
                        listener.onRewardableDismiss(Rewardable.this);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onRewardableDismissed(Rewardable.this);
                        if (prefetch) {
                            // A failed reload is reported through onRewardableFailed like any
                            // load.
                            loadAd();
                        }
                    }
                })
                .show();
        // show() returns without waiting for the user, so shown is reported before the Close
        // click.
        listener.onRewardableShown(this);
    }
}
