// Stand-in for the Unity engine's UnityPlayer, which cannot be had here: it only logs each message
// (tag "Unity") so a run sees what the engine would have received.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
