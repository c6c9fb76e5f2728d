/*
 * Called from GameHallAPI's main-thread handler with the raw JSON from the game. Each request is
 * unpacked into its typed subclass and is accepted only at protocol version "1.0". It is then
 * dispatched by protocolName to open a webview, close it, or forward a transmit payload. Opening a
 * webview always replaces the one held in GameHallAPI.hallWebView.
 */
package com.tencent.gamehalllibrary.protocol;

import android.graphics.Color;
import android.text.TextUtils;

import com.tencent.gamehalllibrary.GameHallAPI;
import com.tencent.gamehalllibrary.MsgID;
import com.tencent.gamehalllibrary.protocol.Request.OpenWebviewRequest;
import com.tencent.gamehalllibrary.protocol.Request.Request;
import com.tencent.gamehalllibrary.protocol.Request.TransmitRequest;
import com.tencent.gamehalllibrary.protocol.Response.TransmitResponse;
import com.tencent.gamehalllibrary.webview.HallWebView;

/**
 * 功能：处理游戏发来的协议消息
 */
public class MsgManager {
	
	/** 处理游戏发来的请求 */
	public static void process(String protocolGson) {
		Request tempRequest = ProtocolPackage.unpackageRequest(protocolGson);		// 接收为json反序列化到类Request上
		// Null when the JSON is empty or malformed, or when its protocolName names no class in the
		// request package.
		if (tempRequest == null)
			return;
		String request = tempRequest.protocolName;
		String version = tempRequest.protocolVersion;
		if (TextUtils.isEmpty(request) || TextUtils.isEmpty(version))
			return;
		// Surrounding spaces are ignored, so " 1.0 " passes, while "2.0" is silently dropped.
		if(!version.trim().equals("1.0")){
			return;
		}
		// Any name not listed here is ignored.
		switch (request){
			case MsgID.Method.OpenWebviewRequest:
				if (tempRequest instanceof OpenWebviewRequest){
					OpenWebviewRequest openWebv = (OpenWebviewRequest) tempRequest;
					// Stays 0, fully transparent, when bgColor is null or is a string that
					// Color.parseColor rejects; "#FF0000" gives 0xFFFF0000.
					int webViewBgColor = 0;
					try{
						webViewBgColor = Color.parseColor(openWebv.bgColor);
					}catch(Exception e){}
					openWebview(openWebv.x, openWebv.y, openWebv.w, openWebv.h,webViewBgColor, openWebv.url, openWebv.cookie);
				}
				break;
			case MsgID.Method.CloseWebviewRequest:
				GameHallAPI.closeWebView();
				break;
			case MsgID.Method.TransmitRequest:
				if (tempRequest instanceof TransmitRequest){
					transmit((TransmitRequest) tempRequest);
				}
				break;
		}
	}
	
	/**
	  * 功能说明： 打开WebView界面
	  */
	public static void openWebview(int webViewX, int webViewY, int webViewWidth, int webViewHeight, int webViewBgColor, String url, String cookie) {
		// The request is dropped silently when the host activity or root view cannot be found.
		if (GameHallAPI.getActivity() != null && GameHallAPI.getViewGroup() != null){
			// The old webview is closed before the new one is created, so only one is attached at
			// a time.
			if(GameHallAPI.hallWebView != null){
				GameHallAPI.hallWebView.closeWebView();
				GameHallAPI.hallWebView = null;
			}
			GameHallAPI.hallWebView = new HallWebView(GameHallAPI.getActivity(), GameHallAPI.getViewGroup());
			GameHallAPI.hallWebView.openUrl(webViewX, webViewY, webViewWidth, webViewHeight, webViewBgColor, url, cookie);
		}
		
	}

	/**
	  * 功能说明： 游戏大厅和游戏及Html间传输数据
	  */
	public static void transmit(TransmitRequest transmitReq) {
		if (transmitReq != null){
			TransmitResponse tempTRes = new TransmitResponse();
			tempTRes.protocolVersion = transmitReq.protocolVersion;
			// The name is fixed to the response class name, whatever the request was called.
			tempTRes.protocolName = "TransmitResponse";
			tempTRes.contentStr = transmitReq.contentStr;
			// Type 0 goes back to the game and type 1 to the page. Any other type, or type 1 with
			// no open webview, is dropped. packageResponse resets tempTRes, so it is packed once,
			// by invokeGame for the game and here for the page.
			if (transmitReq.type == 0){
				GameHallAPI.invokeGame(tempTRes);
			}else if (transmitReq.type == 1 && GameHallAPI.hallWebView != null){
				String tempStr = ProtocolPackage.packageResponse(tempTRes.protocolVersion, tempTRes);
				// The packed JSON object is inlined as the argument, e.g.
				// javascript:invokeHtml({"protocolVersion":"1.0","protocolName":"TransmitResponse",...}).
				String htmlStr = "javascript:invokeHtml(" + tempStr + ")";
				GameHallAPI.hallWebView.loadUrl(htmlStr);
			}
		}
	}
	
}
