/*
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk, a billing service not served here).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    /** Returns whether the app could be registered with WeChat. */
    boolean registerApp(String appId);

    /** Returns whether the request was handed to WeChat. */
    boolean sendReq(PayReq req);
}
