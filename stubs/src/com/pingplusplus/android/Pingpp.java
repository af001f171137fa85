/*
 * Stand-in for Ping++'s Pingpp (com.pingplusplus.android, a billing service not served here): no
 * payment channel (Alipay, WeChat, UnionPay) can be reached on this host, so createPayment never
 * pays. On the main thread's next turn it calls the activity's onActivityResult with
 * REQUEST_CODE_PAYMENT, RESULT_OK and extras pay_result "fail", error_msg "invalid_charge" (the
 * charge is not a JSON object with a channel) or "channel_unavailable", extra_msg the channel.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 1;

    public static void createPayment(final Activity activity, String charge) {
        String channel = null;
        try {
            channel = new JSONObject(charge).optString("channel", null);
        } catch (JSONException | NullPointerException e) {
            Log.d("Pingpp", "charge is not JSON: " + charge);
        }
        final Intent data = new Intent();
        data.putExtra("pay_result", "fail");
        data.putExtra("error_msg", channel == null ? "invalid_charge" : "channel_unavailable");
        data.putExtra("extra_msg", channel);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
