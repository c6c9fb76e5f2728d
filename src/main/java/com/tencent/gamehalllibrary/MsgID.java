/*
 * Shared constants. The int IDs are message codes for GameHallAPI's handler, and the Method
 * strings are the protocolName values that MsgManager switches on.
 */
package com.tencent.gamehalllibrary;

/**
 * 功能：约定游戏和游戏大厅互发消息用的枚举数据，即消息ID；
*/
public class MsgID{
	public static final int FROM_GAME_MSG_ID 	= 1;	// 从游戏内发过来的消息
	public static final int OPEN_WEBVIEW_ID 	= 100;	// 新建webView的消息设定
	public static final int CLOSE_WEBVIEW_ID 	= 101;	// 删除webView的消息设定
	
	/**
	 * Each name must also be the simple class name of a Request subclass, because ProtocolPackage
	 * loads the class by that name.
	 */
	public interface Method{
		public static final String OpenWebviewRequest = "OpenWebviewRequest";		// 游戏想让游戏大厅打开一个webview的请求指令
		public static final String CloseWebviewRequest = "CloseWebviewRequest";		// 游戏想让游戏大厅关闭webview的请求指令
		public static final String TransmitRequest = "TransmitRequest";		// 游戏大厅和游戏或网页交互数据
	}
}
