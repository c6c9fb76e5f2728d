/*
 * Stand-in for the Apollo framework's player activity (not rebuilt here): it creates the Unity
 * player view, shows it, and keeps the app info it is handed.
 */
package com.tsf4g.apollo;

import android.app.Activity;
import android.os.Bundle;

import com.tsf4g.apollo.plugin.msdk.ApolloPlatformInfo;
import com.unity3d.player.UnityPlayer;

public class ApolloPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;
    protected ApolloPlatformInfo mAppInfo;

    public void setAppInfo(ApolloPlatformInfo info) {
        mAppInfo = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
