/*
 * Incoming request base; header fields come from the outer envelope, and subclass fields come from
 * protocolParam.
 */
package com.tencent.gamehalllibrary.protocol.Request;

/**
 * 功能：请求基类
 */
public class Request {
	public String protocolVersion;			// 协议版本
	public String protocolName;				// 协议对应的类名
	public String protocolParam;
	
	/** 重置 */
	public void reset() {
		this.protocolVersion = null;
		this.protocolName = null;
		this.protocolParam = null;
	}
}
