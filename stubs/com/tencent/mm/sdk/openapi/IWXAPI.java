/* Stand-in for the WeChat SDK's API type (not rebuilt here): only the type MSDKEnv names. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
