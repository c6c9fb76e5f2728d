package com.tencent.gamehalllibrary.webview;

import android.webkit.WebView;

public class Util {

	/**
	 * Adds obj to the WebView as a JavaScript interface under name.
	 */
	public static void injectJs(WebView webView, Object obj, String name) {
		webView.addJavascriptInterface(obj, name);
	}
}
