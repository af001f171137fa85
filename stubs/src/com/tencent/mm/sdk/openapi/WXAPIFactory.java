/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, a billing service not served
 * here): no WeChat app can be reached on this host, so the API it makes registers nothing and
 * sends no request (both answer false); nothing is ever paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.d("WXAPI", "registerApp " + id + ": no WeChat app");
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.d("WXAPI", "sendReq prepayId=" + req.prepayId + ": not sent, no WeChat app");
                return false;
            }
        };
    }
}
