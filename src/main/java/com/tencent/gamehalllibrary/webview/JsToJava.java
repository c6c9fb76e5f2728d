/*
 * Builds the bridge object that the WebView exposes to page script, where each
 * @JavascriptInterface method of JSObject forwards a call into GameHallAPI. WebView runs these
 * methods on a background thread. For that reason setWebViewBg and callPhone repost their work to
 * the main looper, while invokeGameHall and closeWebView call GameHallAPI directly on the calling
 * thread.
 */
package com.tencent.gamehalllibrary.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.gamehalllibrary.GameHallAPI;

import java.lang.ref.WeakReference;

/**
 * h5大厅的通信状态管理
 * 
 */
public class JsToJava {

	/**
	 * 获得原生控制JS对象ComJsObject的代理类
	 */
	public synchronized static Object getComJsObject() {
		return new JSObject();
	}
	
	/**
	 * 获得原生控制JS对象ComJsObject的代理类
	 */
	public synchronized static Object getComJsObject(Handler webhandler, Context context) {
		return new JSObject(webhandler, context);
	}
	
	/**
	 * 在WebView中注入的JS接口JSObject，是原生层实现的交互接口类，在WebView中会
	 * 映射成JS接口qqgame，这里的所有接口都带有@JavascriptInterface。
	 * 
	 */
	public final static class JSObject {

		public Handler webViewHandler = null; // 引用android ui线程的消息处理管理器
		/**
		 * The Context is held weakly so the bridge does not keep it alive. get() can return null
		 * once the Context has been collected, and the field stays null when the no-argument
		 * constructor is used.
		 */
		WeakReference<Context> contextRef = null;

		public JSObject() {

		}

		public JSObject(Handler mWebViewHandler, Context context) {
			// 以弱引用持有context，避免泄漏
			contextRef = new WeakReference<Context>(context);

			if (mWebViewHandler != null) {
				webViewHandler = mWebViewHandler;
			}
		}

		@JavascriptInterface
		public void invokeGameHall(String str) {
			Log.d("gameHallapi", "========invokeGameHall str:" + str);
			GameHallAPI.invokeGameHall(str);
		}

		@JavascriptInterface
		public void closeWebView() {
			GameHallAPI.closeWebView();
		}

		@JavascriptInterface
		public void setWebViewBg(final String col) {

			// 切换到主线程执行
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					int c;
					try {
						// Accepts the forms Color.parseColor knows, such as "#RRGGBB" or
						// "#AARRGGBB". A malformed string like "#12" throws, and the method
						// returns without changing the background.
						c = Color.parseColor(col);
					} catch (IllegalArgumentException e) {
						return;
					}
					GameHallAPI.setWebViewBg(c);
				}
			});
		}

		@JavascriptInterface
		public void callPhone() {
			// 切换到主线程执行
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Intent intent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:110"));
						// Any exception raised while building or starting this intent is caught
						// and ignored, so the calling script gets no error back.
						contextRef.get().startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
		}

	}
}
