// Stand-in for the Unity engine's UnityPlayer: a message to a GameObject is logged under its name.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static Activity currentActivity;

	/**
	 * Only logs, unlike Unity, which calls the GameObject's method.
	 */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i(gameObject, methodName + " " + message);
	}
}
