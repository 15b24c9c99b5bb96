/*
 * Bridges Unity script calls to the ObtaVel rewardable-ad SDK and reports SDK events back to
 * Unity. A lazily created singleton keeps the rewardable fetched most recently. The init,
 * prefetch, load and show calls each post their work to the current Unity activity's UI thread and
 * fetch the rewardable for the given ad unit there; load and show also register this plugin as its
 * listener. The ready check instead runs on the calling thread. Listener callbacks turn each SDK
 * event into a UnitySendMessage carrying the ad unit ID.
 */
package com.obtavel.android.unity;

import android.util.Log;

import com.obtavel.android.sdk.ObtaVelReward;
import com.obtavel.android.sdk.ObtaVelRewardable;
import com.obtavel.android.sdk.ObtaVelRewardableListener;
import com.obtavel.android.sdk.internal.Rewardable;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class ObtavelUnityPlugin implements ObtaVelRewardableListener {

	private static ObtavelUnityPlugin instance;
	private ObtaVelRewardable rewardable;

	private ObtavelUnityPlugin() {}

	public static ObtavelUnityPlugin getInstance() {
		if(instance == null) {
			instance = new ObtavelUnityPlugin();
		}
		return instance;
	}

	/**
	 * Any Exception the task throws on the UI thread is printed and dropped instead of propagating
	 * out of the posted Runnable. The call returns at once and the task runs later, so callers get
	 * neither a result nor an error back.
	 */
	private void runSafelyOnUiThread(final Runnable runner) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					runner.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void requestRewardableAd(final String adUnitId) {
		runSafelyOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("obtavel", "loading ad " + adUnitId);
				// Each UI-thread call refetches the rewardable for the given unit and overwrites
				// the shared field, so the field reflects the last unit touched.
				rewardable = ObtaVelRewardable.getRewardable(UnityPlayer.currentActivity, adUnitId);
				rewardable.setListener(ObtavelUnityPlugin.this);
				rewardable.loadAd();
			}
		});
	}

	public void showRewardableAd(final String adUnitId) {
		runSafelyOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("obtavel", "showing ad " + adUnitId);
				rewardable = ObtaVelRewardable.getRewardable(UnityPlayer.currentActivity, adUnitId);
				rewardable.setListener(ObtavelUnityPlugin.this);
				rewardable.showAd();
			}
		});
	}

	/**
	 * Runs synchronously on the caller's thread, unlike the other entry points. Any exception
	 * while fetching or querying the unit is logged as an uninitialized unit and reported as
	 * false.
	 */
	public boolean isRewardableAdReady(String adUnitId) {
		boolean result = false;
		try {
			ObtaVelRewardable rewardable = ObtaVelRewardable.getRewardable(UnityPlayer.currentActivity, adUnitId);
			result = rewardable.isAdReady();
			Log.d("obtavel", "ready check result for " + adUnitId + (result ? ": true" : ": false"));
		} catch (Exception e) {
			Log.d("obtavel", "ad unit not yet initialized " + adUnitId);
		}
		return result;
	}

	/**
	 * The only entry point that passes params to getRewardable. It registers no listener and loads
	 * nothing; within this class, only requestRewardableAd and showRewardableAd attach this plugin
	 * as listener.
	 */
	public void initAdUnit(final String adUnitId, final HashMap<String,String> params) {
		runSafelyOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("obtavel", "initializing ad unit: " + adUnitId);
				rewardable = ObtaVelRewardable.getRewardable(UnityPlayer.currentActivity, adUnitId, params);
			}
		});		
	}
	
	public void setPrefetch(final String adUnitId, final boolean prefetch) {
		runSafelyOnUiThread(new Runnable() {
			@Override
			public void run() {
				rewardable = ObtaVelRewardable.getRewardable(UnityPlayer.currentActivity, adUnitId);
				((Rewardable)rewardable).setPrefetch(prefetch);
			}
		});
	}
	
	@Override
	public void onRewardableLoaded(ObtaVelRewardable rewardable) {
		// Every callback routes to the Unity GameObject "ObtaVelManager" with the ad unit ID as
		// the message string.
		UnityPlayer.UnitySendMessage("ObtaVelManager", "onRewardableLoaded", ((Rewardable)rewardable).getAdUnitId());
	}

	@Override
	public void onRewardableFailed(ObtaVelRewardable rewardable) {
		UnityPlayer.UnitySendMessage("ObtaVelManager", "onRewardableFailed", ((Rewardable)rewardable).getAdUnitId());
	}

	@Override
	public void onRewardableShown(ObtaVelRewardable rewardable) {
		UnityPlayer.UnitySendMessage("ObtaVelManager", "onRewardableDidShow", ((Rewardable)rewardable).getAdUnitId());
	}

	@Override
	public void onRewardableDismissed(ObtaVelRewardable rewardable) {
		UnityPlayer.UnitySendMessage("ObtaVelManager", "onRewardableDidDismiss", ((Rewardable)rewardable).getAdUnitId());
	}

	@Override
	public void onRewardableShow(ObtaVelRewardable rewardable) {
		UnityPlayer.UnitySendMessage("ObtaVelManager", "onRewardableWillShow", ((Rewardable)rewardable).getAdUnitId());
	}

	@Override
	public void onRewardableDismiss(ObtaVelRewardable rewardable) {
		UnityPlayer.UnitySendMessage("ObtaVelManager", "onRewardableWillDismiss", ((Rewardable)rewardable).getAdUnitId());
	}

	@Override
	public void onRewardableRewardUser(ObtaVelRewardable rewardable, ObtaVelReward reward) {
		// The message is the ad unit ID, a space, then a JSON-style object with both values quoted
		// as strings. For unit u1 with type coins and amount 5 it reads: u1 {"type": "coins",
		// "amount": "5"}.
		UnityPlayer.UnitySendMessage("ObtaVelManager", "onRewardableShouldRewardUser", ((Rewardable)rewardable).getAdUnitId() + " {\"type\": \"" + reward.getType() + "\", \"amount\": \"" + reward.getAmount() +"\"}");
	}

}
