/*
 * Fields parsed from protocolParam; absent ints stay 0, and bgColor is a color string.
 */
package com.tencent.gamehalllibrary.protocol.Request;

/**
 * 功能：从游戏收到打开webv的请求
 */
public class OpenWebviewRequest extends Request {
	public String url;
	public String cookie;
	public int x;
	public int y;
	public int w;
	public int h;
	public String bgColor;
}
