/*
 * Exposes a payment helper whose constructor accepts the app id, key, price, subject, order
 * number, notify URL, time and a result callback, and does all its work during construction.
 */
package com.dorreria.guwen.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * 支付宝支付. 本工程没有支付宝客户端 SDK, 调不起支付: 只提示支付失败, 不回调 success()
 */
public class AliPayUtils {

	public interface AliPayResult {
		void success();
	}

	public AliPayUtils(Activity activity, String appid, String rsaPrivate, String price, String subject,
			String orderNum, String notifyUrl, String time, AliPayResult result) {
		Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
	}
}
