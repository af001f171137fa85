/*
 * A background thread that downloads the article list for one tag, caches the raw response text in
 * shared preferences under the tag id, and hands that text to the caller's Handler. Success posts
 * Constants.DINGYUEDATA with the text as obj, while a non-200 status or any exception posts what =
 * -1, so each run sends one message.
 */
package com.dorreria.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dorreria.share.SharepreferenceUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 获取标签下的新闻列表
 * 
 */
public class SubCribeList extends Thread {
	
	private String path;
	
	private Context context;

	private Handler handler;
	
	private String id;
	private String names;
	
	public SubCribeList(Context context , String id,Handler handler,String names) {
		this.context = context;
		this.id = id;
		this.names = names;
		// The request URL is fixed at construction from the tag id.
		path = URLUtil.getMainDataTags(id);
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		HttpGet httpRequst = new HttpGet(path);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		String result = null;
		// Connect and read timeouts are both 10000 ms, that is 10 seconds.
		httpClient.getParams().setParameter(
        		CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        httpClient.getParams().setParameter(
        		CoreConnectionPNames.SO_TIMEOUT, 10000);
		// One Message is obtained up front and sent from whichever branch ends the request.
		Message msg = handler.obtainMessage();
		try {
			//设置cookie信息
		    HttpContext localContext = new BasicHttpContext();  
		    localContext.setAttribute(ClientContext.COOKIE_STORE,SharepreferenceUtil.getPreference(context, "cookie"));
			httpResponse = httpClient.execute(httpRequst);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				
				// 获取响应报文
				httpResponse.getHeaders("");
				result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				
				// Keyed by the tag id, so a later fetch for the same tag overwrites the cached
				// text.
				SharepreferenceUtil.savePreference(context, id, result);
				msg.what = Constants.DINGYUEDATA;
				msg.obj = result;
				msg.sendToTarget();
				System.out.println("连接成功！");
			} else {
				msg.what = -1;
				msg.sendToTarget();
				System.out.println("连接失败！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = -1;
			msg.sendToTarget();
		} finally {
			// Runs in finally so the connection manager is shut down on success, on error status
			// and on exceptions.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
