package com.tencent.gamehalllibrary.webview;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * The WebView the hall shows, with JavaScript on for the page's qqgame calls.
 */
public class BaseWebView extends WebView {

	public BaseWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * Sets the request's cookie for the url.
	 */
	public void synCookies(Context context, String url, String cookie) {
		if (cookie == null)
			return;
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, cookie);
	}
}
