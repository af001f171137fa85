/*
 * Downloads one file over HTTP on a background thread into a cytDownload folder on external
 * storage and reports the outcome to a Handler. The body is written under the name plus .tmp and
 * renamed to the final name only after the stream ends. On success the Handler gets the caller's
 * what code with the absolute path as obj; a non-200 status or any IOException sends an empty
 * message with what -1.
 */
package com.dorreria.connect;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * HTTPClient线程类(下载文件到 sdcard/cytDownload)
 * 成功后发送 what，obj 为文件的绝对路径；失败发送 -1
 */
public class ConnectHTTPClientDownloadThread extends Thread {

	// 下载路径
	private String path;

	// 保存的文件名
	private String fileName;

	private Handler handler;

	private int messageWhat;

	public ConnectHTTPClientDownloadThread(Context context, String path,
			String fileName, Handler handler, int messageWhat) {
		this.path = path;
		this.fileName = fileName;
		this.handler = handler;
		this.messageWhat = messageWhat;
	}

	@Override
	public void run() {
		super.run();
		Log.e("path", path);
		HttpClient httpClient = new DefaultHttpClient();
		// Connect and read both time out after 20000 ms; the resulting timeout exceptions are
		// IOExceptions, so a stalled server ends in the -1 branch instead of blocking the thread.
		httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
		httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
		File dir = new File(Environment.getExternalStorageDirectory(), "cytDownload");
		File file = new File(dir, fileName);
		File part = new File(dir, fileName + ".tmp");
		try {
			HttpResponse response = httpClient.execute(new HttpGet(path));
			if (response.getStatusLine().getStatusCode() != 200) {
				handler.sendEmptyMessage(-1);
				return;
			}
			// The folder is created only once a 200 response has arrived; mkdirs returning false
			// because the folder already exists does not stop the download.
			dir.mkdirs();
			// 先写临时文件，下载完整后再改名，中断的下载不会被当成已下载
			InputStream in = response.getEntity().getContent();
			OutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			// Copies in 8192-byte chunks until read signals end of stream with -1.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			// If the rename fails, throwing lands in the catch below, which deletes the .tmp file
			// and reports -1 instead of success.
			if (!part.renameTo(file)) {
				throw new IOException("rename " + part);
			}
			Message message = handler.obtainMessage();
			message.what = messageWhat;
			message.obj = file.getAbsolutePath();
			message.sendToTarget();
		} catch (IOException e) {
			e.printStackTrace();
			// Deletes whatever part of the .tmp file was written before the -1 is sent.
			part.delete();
			handler.sendEmptyMessage(-1);
		}
	}
}
