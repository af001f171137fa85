/*
 * A background thread uploads a file and form fields as one multipart POST, then reports the
 * result to a Handler. The file at imgPath goes in as the part named uploadFile. Each entry of
 * paramMap is then added as a text part with its key as the part name. The response is handled as
 * described in the comment inside run, and the client is shut down after every attempt. Callers
 * construct the thread and then call start().
 */
package com.dorreria.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * HTTPClient线程类(Upload连接)
 */
public class ConnectHTTPClientUploadThread extends Thread {

	// 请求路径
	private String url = "";

	// 消息的What值
	private int msgWhat = -1;

	// 处理器句柄
	private Handler handler = null;

	/**
	 * Each entry becomes one text part. The map must be non-null, or the loop in run throws.
	 */
	private Map<String, String> paramMap;

	private String imgPath = null;

	private Context context;
	
	/**
	 * 构造方法
	 * 
	 * @param url
	 *            请求路径
	 * @param msgWhat
	 *            消息的What值
	 * @param handler
	 *            处理器句柄
	 */
	public ConnectHTTPClientUploadThread(Context context, String url, int msgWhat,
			Handler handler, Map<String, String> paramMap, String imgPath) {
		this.url = url;
		this.msgWhat = msgWhat;
		this.handler = handler;
		this.paramMap = paramMap;
		this.imgPath = imgPath;
		this.context = context;
	}

	@Override
	public void run() {
		super.run();
		// imgPath must be non-null, because both new File and Log.e receive it before any try
		// block.
		File file = new File(imgPath);
		Log.e("log",imgPath);
		MultipartEntity mpEntity = new MultipartEntity();
		FileBody cbFile = new FileBody(file);
		mpEntity.addPart("uploadFile", cbFile);
		try {
			// If building a StringBody throws, the loop stops at that key and later entries are
			// not added. The POST still goes out with the parts already added.
			for (String key : paramMap.keySet()) {
				mpEntity.addPart(key,
						new StringBody(paramMap.get(key)));
				Log.e("log", paramMap.get(key));
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// No timeouts are set on this client, so it uses HttpClient's defaults.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(mpEntity);
			HttpResponse response = httpClient.execute(post);
			System.out.println(response.getStatusLine().getStatusCode()
					+ "~~");

			// 如果请求成功
			if (response.getStatusLine().getStatusCode() == 200) {
				String json = EntityUtils.toString(response.getEntity(), "utf-8");
				System.out.println("sucess");
				// On HTTP 200 the UTF-8 response body is posted with msgWhat. Any other status
				// or a failed request sends an empty message with what = -1.
				Message msg = handler.obtainMessage(msgWhat);
				msg.obj = json;
				msg.sendToTarget();
			}else {
				System.out.println("fail");
				handler.sendEmptyMessage(-1);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
			Log.e("error", e.getLocalizedMessage());
		} catch (IOException e) {
			handler.sendEmptyMessage(-1);
			Log.e("error", e.getLocalizedMessage());
			e.printStackTrace();
		} finally {
			// Shutting down here releases the connection manager whether the POST succeeded,
			// failed with a status or threw.
			httpClient.getConnectionManager().shutdown();
		}

	}

}
