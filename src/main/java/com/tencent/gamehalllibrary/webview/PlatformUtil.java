package com.tencent.gamehalllibrary.webview;

import android.os.Build;

public class PlatformUtil {

	/** The device's SDK level. */
	public static int version() {
		return Build.VERSION.SDK_INT;
	}
}
