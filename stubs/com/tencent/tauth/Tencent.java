/* Stand-in for the QQ sign-in SDK's API type (not rebuilt here): only the type MSDKEnv names. */
package com.tencent.tauth;

public class Tencent {
}
