/*
 * Holds process-wide SDK state in one lazily created instance: game info, the current activity and
 * context, platform API handles, and cached device info and Qimei. App version and name prefer
 * values set on gameInfo and fall back to the package manager reached through currentActivity.
 * That activity must be set before those fallbacks, getScreenDpi, getScreenDirection or a first
 * getDeviceInfo call can succeed. getQimei checks memory, then the setting store under "matId",
 * then starts an asynchronous request whose callback fills mQimei later.
 */
package com.tencent.msdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.tools.MSDKBeaconUtil;
import com.tencent.msdk.framework.tools.SettingDBHelper;
import com.tencent.msdk.stat.DeviceInfo;
import com.tencent.msdk.tools.T;
import com.tencent.tauth.Tencent;

public class MSDKEnv {
    public MsdkBaseInfo gameInfo = new MsdkBaseInfo();
    public Activity currentActivity = null;
	public Context application = null;
	public Tencent qqApi = null;
    public IWXAPI wxApi = null;
    public CocosAdapter cocosAdapter = null;
	private static final String MSDK_VERSION = "3.0.8a";
	/**
	 * Volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed object.
	 */
	private static volatile MSDKEnv instance = null;
    private volatile DeviceInfo deviceInfo = null;
    public String mQimei = "";
    
    private static boolean loadedSo = false;

    private MSDKEnv() {}
	
	public static MSDKEnv getInstance() {
        if (instance == null) {
            synchronized (MSDKEnv.class) {
                if (instance == null) {
                    instance = new MSDKEnv();
                }
            }
        }
        return instance;
    }
	
	public static void tryLoadSo() {
		if(!loadedSo) {
			Log.d("MSDK",  "MSDK try to load libMSDKSystem.so");
			//NOTE : 系统调用
			System.loadLibrary("MSDKSystem");
		}else{
			Log.d("MSDK",  "libMSDKSystem.so have been loaded");
		}
	}
	
	/**
	 * Joins name and code with a dot: name "1.2" and code 35 give "1.2.35". When the code lookup
	 * yields -1, only the name is returned.
	 */
	public String getAppVersion() {
		int ver = getAppVersonCode();
		String appName = getAppName();
		if (ver >= 0) {
			appName += "." + ver;
		}
		
		return appName;
	}
	
	/**
	 * A gameInfo code of zero or more wins. Otherwise the package version code is read, and -1 is
	 * returned if that lookup throws, including when currentActivity is null.
	 */
	public int getAppVersonCode() {
		int verCode = -1;
		if (gameInfo != null && gameInfo.appVersionCode >= 0) {
			verCode = gameInfo.appVersionCode;
		} else {
			try {
				PackageManager mg = currentActivity.getPackageManager();
				PackageInfo info = mg.getPackageInfo(currentActivity.getPackageName(), 0);
				verCode = info.versionCode;
			} catch (Exception e) {
				MLog.e(e);
			}
		}

		return verCode;
	}
	
	public String getAppName() {
		String name = "";
		if (gameInfo != null && !gameInfo.appVersionName.isEmpty()) {
			name = gameInfo.appVersionName;
		} else {		
			try {
				PackageManager mg = currentActivity.getPackageManager();
				PackageInfo info = mg.getPackageInfo(currentActivity.getPackageName(), 0);
				name = info.versionName;
			} catch (Exception e) {
				MLog.e(e);
			}
		}
		return name;
	}
	
    /**
     * Without an activity no instance is built, and the cached value, possibly null, is returned.
     * Otherwise the first call builds it once under this object's lock.
     */
    public DeviceInfo getDeviceInfo() {
        if(currentActivity == null) {
            return deviceInfo;
        }
        
        if(deviceInfo == null) {
            synchronized (this) {
                if(deviceInfo == null) {
                    deviceInfo = new DeviceInfo(currentActivity);
                }
            }
        }
        return deviceInfo;
    }
	
	public  String getMSDKVersion() {
		return MSDK_VERSION;
	}
	
	public String getQimei()
	{
		if (!T.ckIsEmpty(mQimei)) {
			return mQimei;
		}
		
		mQimei = SettingDBHelper.get("matId");
		if (!T.ckIsEmpty(mQimei)) {
			return mQimei;
		}
		
		// The request is asynchronous, so this call returns the current, possibly empty, value. A
		// later call sees the result once onSuccess has stored it.
		MSDKBeaconUtil.reqMatid(new MSDKBeaconUtil.MatIdCallback(){

			@Override
			public void onTimeout() {
				MLog.e("Get matId failed:" + mQimei);
			}

			@Override
			public void onSuccess(String qimei) {
				mQimei = qimei;
				MLog.i("Get matId:" + mQimei);
			}
			
		});
		
		return mQimei;
	}
	
	/**
	 * Returns DisplayMetrics.density, a scale factor relative to 160 dpi (2.0 on a 320 dpi
	 * screen), not a dpi count.
	 */
	public float getScreenDpi(){
		DisplayMetrics dis = currentActivity.getApplicationContext().getResources().getDisplayMetrics();
		return dis.density;
	}
	
	public int getScreenDirection() {
		// Stays 0 for orientations that are neither fixed landscape nor fixed portrait, such as
		// unspecified or full sensor, and when the activity info lookup fails.
		int direction = 0;
		ActivityInfo actInfo = null;
		try{
			actInfo = currentActivity.getPackageManager().getActivityInfo(currentActivity.getComponentName(), PackageManager.GET_META_DATA);
		}catch(Exception e) {
			MLog.e(e);
		}
		if(actInfo != null) {
			if (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == actInfo.screenOrientation
					|| ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == actInfo.screenOrientation
					|| ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == actInfo.screenOrientation
					|| ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE == actInfo.screenOrientation) {
					direction = 2;
			} else if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == actInfo.screenOrientation
				|| ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT == actInfo.screenOrientation
				|| ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT == actInfo.screenOrientation
				|| ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT == actInfo.screenOrientation) {
				direction = 1;
			}	
		}
		
		return direction;
	}
}
