/*
 * Stand-in for the WeChat SDK's API: asks whether WeChat is installed.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();
}
