package com.dorreria.connect;

import android.content.Context;
import android.os.Handler;

/**
 * HTTPClient线程类(注册、登录的GET连接)，返回同ConnectHTTPClientGetThread
 */
public class ConnectHTTPClientGetLoginThread extends ConnectHTTPClientGetThread {

	public ConnectHTTPClientGetLoginThread(Context context, String path, Handler handler, int messageWhat) {
		super(context, path, handler, messageWhat);
	}
}
