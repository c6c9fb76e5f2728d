/*
 * Payload forwarded by MsgManager.transmit; other type values are ignored.
 */
package com.tencent.gamehalllibrary.protocol.Request;

/**
 * 功能：游戏发过来的传递数据的请求
 */
public class TransmitRequest extends Request {
	public int type = 0;				// 0--游戏,1--网页
	public String contentStr = null;	// 文本
}
