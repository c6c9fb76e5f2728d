/*
 * Connects the game's host activity to an in-game hall webview. The host Activity and root
 * ViewGroup are either set by the game or found by reflection on UnityPlayer. JSON requests from
 * the game are posted to a main-looper Handler, which passes them to MsgManager.process, so
 * webview work happens on the UI thread. Packed responses go back to the game through
 * UnityPlayer.UnitySendMessage. The static fields are shared state: MsgManager.openWebview
 * replaces hallWebView, and the close message clears it.
 */
package com.tencent.gamehalllibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.tencent.gamehalllibrary.protocol.MsgManager;
import com.tencent.gamehalllibrary.protocol.ProtocolPackage;
import com.tencent.gamehalllibrary.protocol.Response.Response;
import com.tencent.gamehalllibrary.webview.HallWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 功能：游戏大厅对游戏提供的互动操作接口
 */
public final class GameHallAPI {

	/**
	 * Cached after the first lookup; getActivity and getViewGroup run their reflective lookups
	 * only while the matching field is still null.
	 */
	private static Activity currentActivity = null; // UnityActivity
	private static ViewGroup currentViewGroup = null; // UnityViewGroup
	
	/**
	 * At most one hall webview is held here; it is replaced on open and set to null on close.
	 */
	public static HallWebView hallWebView = null;	// 大厅webview
	
	/**
	 * 说明:设置游戏当前上下文和游戏主View，给游戏大厅用
	 */
	public static void setContextAndView(Activity context, ViewGroup viewGroup){
		// Setting these before any request skips the reflective lookups; passing null makes the
		// next getter call look them up again.
		currentActivity = context;
		currentViewGroup = viewGroup;
	}
	
	
	/*
	 * 功能说明：得到Unity的Activity
	 */
	public static Activity getActivity(){
		if(currentActivity == null){
			try {
				// Reads the static currentActivity field of UnityPlayer; for a static field,
				// reflection ignores the argument passed to get. On any failure the error is
				// printed and null is returned, so callers must check for null.
				Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
				Field field = clazz.getDeclaredField("currentActivity");
				field.setAccessible(true);
				currentActivity = (Activity) field.get(clazz);
			} catch (Exception e) {
				System.out.println("===========getActivity error:" + e.toString());
			}
		}
		return currentActivity;
	}
	
	
	/*
	 * 功能说明:得到游戏主View
	 * 通过Activity及其父类的mUnityPlayer字段逐级查找
	 */
	public static ViewGroup getViewGroup(){
		if(currentViewGroup == null){
			Activity tempActivity = getActivity();   // 获取UnityPlayerActivity
			if(tempActivity == null)
				return null;
			Class<?> clazz = tempActivity.getClass();
			// getDeclaredField sees only fields declared on that exact class, so the loop climbs
			// through superclasses until one declares mUnityPlayer; getSuperclass of Object
			// returns null, which ends the loop.
			while (clazz != null && currentViewGroup == null) {
				try {
					Field sf  = clazz.getDeclaredField("mUnityPlayer");
					sf.setAccessible(true);
					currentViewGroup = (ViewGroup) sf.get(currentActivity);
				} catch (Exception e) { 
					currentViewGroup = null;
					System.out.println("===========1.1getViewGroup error:" + e.toString());
				}
				if(currentViewGroup != null){
					return currentViewGroup;
				}
				try {
					clazz = clazz.getSuperclass();
				} catch (Exception e) {
					clazz = null;
					System.out.println("===========1.1getViewGroup error2:" + e.toString());
				}
			}
		}
		return currentViewGroup;
	}
	
	
	/**
	 * 说明:把响应打包后通过UnitySendMessage发给游戏
	 */
	public static void invokeGame(Response response){
		try {
			// packageResponse resets the header fields of the response passed in, so this object
			// should not be packed again.
			String json = ProtocolPackage.packageResponse(response.protocolVersion, response);
			Log.d("gameHallapi", "======61invokeGame json:" + json);
			Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
			Method method = clazz.getMethod("UnitySendMessage", String.class, String.class, String.class);
			// UnitySendMessage is static, so the receiver is null; its arguments are the target
			// object name, the method name and the JSON message. Failures are only logged.
			method.invoke(null, "fromGameHall", "FromGameHall", json);
		} catch (Exception e) {
			Log.d("gameHallapi", "=====invokeGame e:" + e.toString());
		}

	}
	
	
	/**
	 * 说明:在主线程处理游戏发来的请求和关闭webview的消息
	 */
	public static Handler commconhandler = new Handler(Looper.getMainLooper()){
			// The handler is bound to the main looper, so both cases run on the UI thread
			// whichever thread sent the message.
			@Override
			public void handleMessage(Message msg) {
				if(msg != null){
					switch (msg.what) {	
					case MsgID.FROM_GAME_MSG_ID: {
						String paramsJsonStr = (String) msg.obj;
						MsgManager.process(paramsJsonStr);
						break;
					}
					case MsgID.CLOSE_WEBVIEW_ID:
						if(hallWebView != null)
							hallWebView.closeWebView();
						// Set to null after closing, so setWebViewBg and transmit to the page do
						// nothing until a new webview is opened.
						hallWebView = null;
						break;
					default:
						break;
					}
				}
				
			}
			
	};
	
	
	/**
	 * 说明:游戏给游戏大厅的请求参数
	 */
	public static void invokeGameHall(String paramsJsonStr){
		// Null, empty or whitespace-only input is dropped before posting, so the handler never
		// receives a blank payload.
		if(paramsJsonStr == null || paramsJsonStr.trim().equals(""))
			return;
		Log.d("gameHallapi", "=========61invokeGameHall paramsJsonStr:" + paramsJsonStr);
		Message msg = Message.obtain();
		msg.obj = paramsJsonStr;
		msg.what = MsgID.FROM_GAME_MSG_ID;
		commconhandler.sendMessage(msg);
	}
	
	
	/**
	 * 说明:设置 WebView 的底色
	 */
	public static void setWebViewBg(int col){
		// Runs on the caller's thread rather than through the handler, and does nothing when no
		// webview is open.
		if(hallWebView != null)
			hallWebView.setWebViewBg(col);
	}
	
	
	/**
	 * 说明:关闭webview页面
	 */
	public static void closeWebView(){
		// Posted rather than closed directly, so the close runs on the main thread after any game
		// requests already in the queue.
		commconhandler.sendEmptyMessage(MsgID.CLOSE_WEBVIEW_ID);
	}

}
