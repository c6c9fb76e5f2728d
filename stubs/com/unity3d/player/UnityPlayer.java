/*
 * Stand-in for the Unity engine's player view (the real one comes with Unity and is not rebuilt
 * here). It is an empty FrameLayout; UnitySendMessage only logs what the game would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    /** Logs under tag "UnityPlayer" as: obj|method|msg */
    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("UnityPlayer", obj + "|" + method + "|" + msg);
    }
}
