/*
 * A background thread sends one HTTP request, a GET unless request is overridden, and reports the
 * outcome to a Handler. On status 200 the body is decoded as UTF-8 and posted as message.obj with
 * the caller's messageWhat. Other statuses and network errors post an empty message instead.
 * Callers construct the thread and call start(). Each run makes its own client and shuts it down
 * at the end.
 */
package com.dorreria.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorreria.share.SharepreferenceUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * HTTPClient线程类(GET连接)
 */

public class ConnectHTTPClientGetThread extends Thread {

	// 上下文
	private Context context = null;

	// 请求路径
	private String path = null;

	// 处理器句柄
	private Handler handler = null;

	// Message.what 消息的What值
	private int messageWhat;

	/**
	 * 构造方法
	 * 
	 * @param path
	 * @param handler
	 * @param messageWhat
	 */
	public ConnectHTTPClientGetThread(Context context, String path,
			Handler handler, int messageWhat) {
		this.context = context;
		this.path = path;
		this.handler = handler;
		this.messageWhat = messageWhat;
	}

	/** The request for the path: a GET. */
	protected HttpUriRequest request(String path) {
		// Subclasses can override this to send another request type. run executes whatever this
		// returns, with the same timeouts and result handling.
		return new HttpGet(path);
	}

	@Override
	public void run() {
		super.run();
		Log.e("path", path);
		// 创建 HttpGet链接
		HttpUriRequest getMethod = request(path);

		// 创建 HttpClient
		HttpClient httpClient = new DefaultHttpClient();

		// 设置超时时间
		httpClient.getParams()
				.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
		// Both the connect timeout and the socket read timeout are 20000 ms, which is 20 seconds
		// each.
		httpClient.getParams().setParameter(
				HttpConnectionParams.SO_TIMEOUT, 20000);

		try {
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, SharepreferenceUtil.getPreference(context, "cookie"));

			// 执行请求
			HttpResponse response = httpClient.execute(getMethod);

			// 如果请求成功
			if (response.getStatusLine().getStatusCode() == 200) {
				// 得到返回头(Header)信息
				response.getHeaders("");
				// obtainMessage takes a pooled message that is already bound to the handler, and
				// sendToTarget posts it to the handler's thread. If reading the body throws
				// IOException, the catch below sends -1 and this message is never sent.
				Message message = handler.obtainMessage();
				message.what = messageWhat;
				String result = EntityUtils.toString(response.getEntity(), "utf-8");
				message.obj = result; // 得到响应实体并将其发送
				message.sendToTarget();
				
				Log.w("tar", result);
				
				System.out.println("连接成功！");
			} else { // 请求失败
				Log.e("errorCode",
						String.valueOf(response.getStatusLine().getStatusCode()));
				System.out.println("连接失败！");
				// Non-200 statuses, protocol and network errors report what = -1. If a caller also
				// used -1 as messageWhat, the two cases could not be told apart.
				handler.sendEmptyMessage(-1);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		} finally {
			// The finally block runs on success, on a non-200 status and on a caught exception, so
			// the connection manager is released every time.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
