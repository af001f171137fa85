/*
 * Background thread that performs one HTTP GET on path and reports back through a Handler. On
 * status 200 it reads the body as UTF-8, parses it as a JSON object, and sends the string form of
 * its "tags" array as msg.obj with the what code given to the constructor. A non-200 status or any
 * exception sends an empty message with what -1 instead. Callers should start() it so the blocking
 * request stays off the calling thread, and the Handler must handle both codes.
 */
package com.dorreria.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dorreria.share.SharepreferenceUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FetchSubCribe extends Thread {
	private String path;
	private Handler handler;
	private int messageWhat;
	private Context context;
	/**
	 * Only stores its arguments; no request is made until the thread is started.
	 */
	public FetchSubCribe(Context context, String path, Handler mHandler, int what) {
		this.context = context;
		this.path = path;
		this.handler = mHandler;
		this.messageWhat = what;
		
	}
	@Override
	public void run() {
		super.run();

		HttpGet getMethod = new HttpGet(path);
		HttpClient client = new DefaultHttpClient();
		//设置请求超时时间
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,10000);
		//设置读取网络流的超时时间
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,10000);
		
		try {
			HttpContext localContext = new BasicHttpContext();

			localContext.setAttribute(ClientContext.COOKIE_STORE,
					 SharepreferenceUtil.getPreference(context,
					 "cookie"));

			HttpResponse response = client.execute(getMethod);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
           	 response.getHeaders("");
                //创建Message对象
                Message msg = handler.obtainMessage();
                msg.what = messageWhat;
                //get the content from the http response
                String str = EntityUtils.toString(response.getEntity(),"utf-8");
                JSONObject jsonObject = new JSONObject(str);
                // Throws when "tags" is missing or not an array, and the catch turns that into the
                // -1 message.
                JSONArray jsonArray = jsonObject.getJSONArray("tags");
                msg.obj=jsonArray.toString();
                msg.sendToTarget();
                System.out.println("连接成功！");
                
                
           }else{
               System.out.println("连接失败！");
               //发送一个空消息给Handler，该消息用于更新 UI
               handler.sendEmptyMessage(-1);
           }
        } catch (Exception e) {
               e.printStackTrace();
               //发送一个空消息给Handler，该消息用于更新 UI
               handler.sendEmptyMessage(-1);
        } finally {
               // Runs on success and on every failure path, releasing the client's connections
               // after this single request.
               client.getConnectionManager().shutdown();
        }
	
		
	}

}
