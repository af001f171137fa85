/*
 * Only the request object differs from ConnectHTTPClientGetThread; the constructor passes every
 * argument straight to it.
 */
package com.dorreria.connect;

import android.content.Context;
import android.os.Handler;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * HTTPClient线程类(注册、登录、改密码)，路径上的参数（含密码）以 POST 表单发送而不留在 URL 里，返回同ConnectHTTPClientGetThread
 */
public class ConnectHTTPClientGetLoginThread extends ConnectHTTPClientGetThread {

	public ConnectHTTPClientGetLoginThread(Context context, String path, Handler handler, int messageWhat) {
		super(context, path, handler, messageWhat);
	}

	@Override
	protected HttpUriRequest request(String path) {
		// The path must contain '?': text before it becomes the POST address and text after it the
		// form body, e.g. "a/login?m=1&p=2" posts "m=1&p=2" to "a/login".
		HttpPost post = new HttpPost(path.substring(0, path.indexOf('?')));
		post.setEntity(new StringEntity(path.substring(path.indexOf('?') + 1), ContentType.APPLICATION_FORM_URLENCODED));
		return post;
	}
}
