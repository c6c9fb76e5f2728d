/*
 * Launches the game's Unity activity with the platform plugin configured, native libraries loaded
 * and launch parameters forwarded to the Unity object "app_main". The constructor installs the
 * plugin and passes app identifiers before any lifecycle call. onCreate then initialises voice,
 * turns a "friendroom" web link into a launch message and shows a splash image. 100 ms later it
 * sends the login type and any "txqgdbpdk" scheme URI to Unity. The splash shows one asset first
 * and swaps to a second after five seconds unless hideSplash has already cleared it.
 */
package com.tencent.pdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tsf4g.apollo.ApolloPlayerActivity;
import com.tsf4g.apollo.plugin.msdk.ApolloPlatformInfo;
import com.tsf4g.apollo.plugin.msdk.ApolloPluginMsdk;
import com.unity3d.player.UnityPlayer;

public class QGameClientActivity extends ApolloPlayerActivity{

    static {
        // Runs once when the class is loaded, so these native libraries are in place before any
        // instance is constructed.
        System.loadLibrary("abase");
        System.loadLibrary("apollo");
        System.loadLibrary("MSDKSystem");
        System.loadLibrary("MsdkAdapter");
    }

    /**
     * Set in onCreate to the most recently created instance.
     */
    public static Activity sUnityPlayerActivity;
    private ApolloPlatformInfo info = new ApolloPlatformInfo();
    private ImageView mSplashView = null;

    /**
     * Plugin install and setAppInfo happen at construction, ahead of onCreate and the superclass's
     * own setup.
     */
    public QGameClientActivity() {
        ApolloPluginMsdk.Instance.Install();
        info.qqAppId = "YOUR_QQ_APP_ID";
        info.qqAppKey = "YOUR_QQ_APP_KEY";

        info.wxAppId = "YOUR_WX_APP_ID";

        info.msdkKey = "YOUR_MSDK_KEY";
        info.offerId = "YOUR_OFFER_ID";
        super.setAppInfo(info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The intent and login type are read before super.onCreate and kept final so the delayed
        // runnable below can use them.
        final Intent intent  = getIntent();
        final String loginType = intent.getStringExtra("QG_LOGIN_TYPE");
        sUnityPlayerActivity = this;

        super.onCreate(savedInstanceState);
        GCloudVoiceEngine.getInstance().init(this.getApplicationContext(), this);

        handleActionFromWeb(intent.getData());

        addSplash();
        Log.i("QGameClientActivity", "Apollo onCreate");

        Handler handler = new Handler(Looper.getMainLooper());
        // Runs on the main looper 100 ms after posting, after onCreate has returned. The login
        // type is sent only when it is non-null and non-empty.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(loginType != null && !loginType.equals("")) {
                    UnityPlayer.UnitySendMessage("app_main", "GetLoginType", loginType);
                }

                // TextUtils.equals accepts a null scheme, so intents without a scheme skip this
                // branch.
                if(TextUtils.equals(intent.getScheme(), "txqgdbpdk")) {
                    String uriString = intent.getDataString();
                    if(uriString != null) {
                        Log.i("QGameClientActivity", "scheme uri string: " + uriString);
                        UnityPlayer.UnitySendMessage("app_main", "OnRecvLaunchParams", uriString);
                    }
                }
            }
        }, 100);
    }

    public void addSplash() {
        Log.d("qgame jar","qgame jar: add splash");

        // The first picture is added only when no splash exists yet. The swap below is scheduled
        // either way.
        if(mSplashView == null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addSplashPicture("tencent_game_logo.png");
                }
            });
        }

        // After 5000 ms the first splash is replaced by the second, but only if mSplashView is
        // still set. It is no longer set once hideSplash's UI task has cleared it.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                if(mSplashView != null) {
                    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            Log.d("qgame jar","qgame jar: change splash");

                            mUnityPlayer.removeView(mSplashView);
                            addSplashPicture("qq_game_logo.png");
                        }
                    });
                }
            }
        }, 5000);
    }

    public void addSplashPicture(String strName) {
        Log.d("qgame jar","qgame jar: add splash ok");
        // Each call creates a new view and overwrites mSplashView, so the swap removes the old
        // view before calling this.
        mSplashView = new ImageView(UnityPlayer.currentActivity);
        mSplashView.setBackgroundColor(Color.WHITE);

        // A missing asset or a decode failure is logged and the view is left unattached, yet
        // mSplashView still refers to it.
        try {
            InputStream in = mUnityPlayer.getContext().getAssets().open(strName);
            Bitmap bitImage = BitmapFactory.decodeStream(in);
            in.close();
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),bitImage);
            mSplashView.setImageDrawable(bitmapDrawable);
            mSplashView.setScaleType(ImageView.ScaleType.CENTER);
            mUnityPlayer.addView(mSplashView);
        }
        catch (Exception e) {
            Log.d("error","qgame jar: add splash error" + e.toString());
        }
    }

    public void hideSplash()
    {
        try {
            if(mSplashView != null) {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    // Removal and clearing happen together on the UI thread, so a later delayed
                    // swap sees null and does nothing.
                    public void run() {
                        mUnityPlayer.removeView(mSplashView);
                        mSplashView = null;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("QGameClientActivity resultCode", Integer.toString(resultCode));
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected  void onNewIntent (Intent intent) {
        Log.i("QGameClientActivity", "onNewIntent");
        super.onNewIntent(intent);
    }

    private void handleActionFromWeb(Uri data) {
        Log.d("uri", "handle action from web");
        if (data != null) {
            Log.d("uri", "handle action");
            // Only links with host "friendroom" and a non-empty password query are forwarded, as
            // text of the form "action=friendroom, password=<value>".
            if ("friendroom".equals(data.getHost())) {

                String password = data.getQueryParameter("password");
                if (password != null && !password.isEmpty()) {
                    Log.d("uri", "join friend");
                    String jsonMsg = "action=friendroom, password=" + password;
                    UnityPlayer.UnitySendMessage("app_main", "OnRecvLaunchParams", jsonMsg);
                }
            }
        }
    }
}
