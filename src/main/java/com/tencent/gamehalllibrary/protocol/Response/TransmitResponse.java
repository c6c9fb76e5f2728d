/*
 * Carries transmitted text back; after packing, it is the only field in protocolParam.
 */
package com.tencent.gamehalllibrary.protocol.Response;

/**
 * 功能：游戏发过来的传递数据的返回
 */
public class TransmitResponse extends Response {
	public String contentStr = null;	// 文本
}
