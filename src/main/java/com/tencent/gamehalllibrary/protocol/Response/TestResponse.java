/*
 * Response payload with webview placement fields; bgColor here is an int.
 */
package com.tencent.gamehalllibrary.protocol.Response;

public class TestResponse extends Response {
	public String url;
	public String cookie;
	public int bgColor;
	public int x;
	public int y;
	public int w;
	public int h;
}
