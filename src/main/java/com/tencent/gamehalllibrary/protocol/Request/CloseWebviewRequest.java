package com.tencent.gamehalllibrary.protocol.Request;

/**
 * 功能：从游戏收到关闭webv的请求
 */
public class CloseWebviewRequest extends Request{
}
