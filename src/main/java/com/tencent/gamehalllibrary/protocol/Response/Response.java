/*
 * Outgoing envelope and base type for response payloads; packageResponse resets it, so only
 * subclass fields reach protocolParam.
 */
package com.tencent.gamehalllibrary.protocol.Response;

/**
 * 功能：响应基类
 */
public class Response {
	public String protocolVersion;
	public String protocolName;
	public String protocolParam;

	public void reset() {
		this.protocolVersion = null;
		this.protocolName = null;
		this.protocolParam = null;
	}
}
