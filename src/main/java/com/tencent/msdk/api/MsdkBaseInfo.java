package com.tencent.msdk.api;

/**
 * Game info given to MSDK. A negative code and an empty name mean "not given".
 */
public class MsdkBaseInfo {
    public int appVersionCode = -1;
    public String appVersionName = "";
}
