/*
 * Hosts a BaseWebView inside a full-screen RelativeLayout, which the constructor attaches, hidden,
 * to the caller's ViewGroup. A JSObject bridge is injected so that page script can call back into
 * native code. openUrl either shows the container and loads a page at the given position, size and
 * background, or hides it and blanks the page when the url is empty. closeWebView detaches both
 * views and nulls the fields, after which openUrl, setWebViewBg and loadUrl do nothing because
 * each checks hallWebView first.
 */
package com.tencent.gamehalllibrary.webview;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 客户端调用h5大厅用到的WebView。使用WebView与JavaScript通讯作为交互
 * 的底层实现。
 */
public class HallWebView {

	private RelativeLayout rootView = null;
	private BaseWebView hallWebView = null;
	private ViewGroup gameViewGroup = null;
	public static boolean isInitX5 = false;

	public HallWebView(Context context, ViewGroup parentVg) {

        hallWebView = new BaseWebView(context);
		// 向WebView中注入js接口函数
		Util.injectJs(hallWebView, JsToJava.getComJsObject(null, context), "qqgame");

		// 移除系统默认注入的searchBoxJavaBridge_接口，以消除安全风险。
		if (PlatformUtil.version() >= Build.VERSION_CODES.HONEYCOMB) {
			// removeJavascriptInterface exists only from HONEYCOMB onward, so older versions skip
			// this call.
			hallWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		}

		rootView = new RelativeLayout(context);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(hallWebView);

		// The container starts hidden, and only a non-blank url passed to openUrl makes it
		// visible.
		rootView.setVisibility(View.GONE);
        gameViewGroup = parentVg;
        parentVg.addView(rootView);

	}

	/**
	 * 加载url，url为空时隐藏并清空WebView
	 * 
	 * @param webViewX
	 *            WebView的X坐标
	 * @param webViewY
	 *            WebView的Y坐标
	 * @param webViewWidth
	 *            WebView的宽
	 * @param webViewHeight
	 *            WebView的高
	 * @param webViewBgColor
	 *            WebView背景色
	 * @param url
	 *            h5大厅的访问的url
	 * @param cookie
	 *            同步到url的cookie
	 * @return WebView存在时返回true
	 */
	public boolean openUrl(int webViewX, int webViewY, int webViewWidth,
						   int webViewHeight, int webViewBgColor, String url, String cookie) {

		if (hallWebView != null) {
			// A url of only whitespace, such as "  ", counts as empty: the view is hidden, the
			// page is replaced by about:blank, and the history is cleared.
			if (url == null || url.trim().equals("")){
				rootView.setVisibility(View.GONE);
				hallWebView.loadUrl("about:blank");
				hallWebView.clearHistory();
			}else {
				// Cookies are synced before loadUrl is called, so they are already in place when
				// the page request is made.
				hallWebView.synCookies(hallWebView.getContext(), url, cookie);
				hallWebView.loadUrl(url);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						webViewWidth, webViewHeight);
				// Only the left and top margins are set, so (webViewX, webViewY) places the
				// WebView's top-left corner inside the container.
				params.setMargins(webViewX, webViewY, 0, 0);
				hallWebView.setLayoutParams(params);
				hallWebView.setBackgroundColor(webViewBgColor);
				rootView.setVisibility(View.VISIBLE);
			}
			return true;
		}
		return false;
	}

	/**
	 * 给页面之外的地方设置背景颜色
	 * 
	 * @param col
	 *            背景颜色
	 */
	public void setWebViewBg(int col) {
		if (hallWebView != null) {
			hallWebView.setBackgroundColor(col);
		}
	}

	/**
	 * 销毁WebView
	 */
	public void closeWebView() {
		if (rootView != null)
			rootView.removeView(hallWebView);
		// The WebView is removed from its container before the field is nulled, because
		// rootView.removeView needs the reference.
		hallWebView = null;
		if (gameViewGroup != null)
			gameViewGroup.removeView(rootView);
		rootView = null;
	}

	public void loadUrl(String url) {
		if (hallWebView != null)
			hallWebView.loadUrl(url);
	}

}
