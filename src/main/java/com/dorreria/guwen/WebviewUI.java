/*
 * Hosts a WebView that loads the page passed as the "url" intent extra and turns some of its link
 * clicks into native actions. shouldOverrideUrlLoading sorts each URL by substring. Payment links
 * post the order to the server and hand the returned charge to Pingpp. Share links fetch share
 * content and open a Umeng share. Phone links go through the CALL_PHONE permission flow to the
 * dialer, and download links save a file to external storage and record it in FileInfoDao. Any
 * other link is loaded in the same WebView, with the stored login token appended when it points at
 * the configured host. Payment outcomes return through onActivityResult and permission answers
 * through onRequestPermissionsResult.
 */
package com.dorreria.guwen;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorreria.guwen.SQLite.FileInfoDao;
import com.dorreria.guwen.bean.AliPayBean;
import com.dorreria.guwen.ui.BaseActivity;
import com.dorreria.guwen.util.AliPayUtils;
import com.dorreria.guwen.util.Utils;
import com.dorreria.guwen.view.MyProcessDialog;
import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import java.io.File;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.webview_view)
public class WebviewUI extends BaseActivity{
	
	/**
	 * Created in onPageStarted only when null and cleared in onPageFinished, so redirects during
	 * one load reuse a single spinner instead of stacking several.
	 */
	private MyProcessDialog progressDialog;
	@ViewInject(R.id.web_view)
	private WebView webView;
	
	@ViewInject(R.id.rl_back)
	private Button rl_back;
	/**
	 * Set from the last "bgtel" link; kept in a field because CallPhone may run later, from the
	 * permission callback, rather than straight from get_call.
	 */
	private String tel;
	private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
	private FileInfoDao fileInfoDao;
	/**
	 * Handle of the running download request, assigned in download and cancelled by the negative
	 * button of UpdataDialog.
	 */
	private Callback.Cancelable cancelable;
	/**
	 * Built once in initProgressDialog and reused for every download; its progress is a percentage
	 * from 0 to 100 set in onLoading.
	 */
	private ProgressDialog UpdataDialog;
	String path = "file";
	/**
	 * Rebuilt with the current time on each call to download, so every saved file gets a distinct
	 * name.
	 */
	String fileName = "/"+System.currentTimeMillis()+"downfile.pdf";
	
	/**
	 * These four are filled from the server's Alipay configuration in get_alipay.
	 */
	public String RSA_PRIVATE;
	public String PARTNER;
	public String SELLER;
	public String notifyurl;
	/**
	 * Sets up the WebView first, then the back button, the DAO and the download dialog. download
	 * needs both of those, and it is reached only from a navigation callback that runs after this
	 * method returns.
	 */
	@Override
	protected void setControlBasis() {
		get_webview();
		// The on-screen back button always closes the activity, whereas the hardware back key
		// first steps back through WebView history (see onKeyDown).
		rl_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				finish();
				
			}
		});
		 fileInfoDao = new FileInfoDao(this);
		initProgressDialog();
	}
	
	@Override
	protected void prepareData() {
	}
	@Override
	protected void back() {
	}
	
	private void get_webview(){

		String link= getIntent().getStringExtra("url");
		
		
	WebSettings settings = webView.getSettings();
	// Wide viewport together with overview mode lays the page out at its own viewport width and
	// then zooms out so it fits the screen.
	settings.setUseWideViewPort(true);
	settings.setLoadWithOverviewMode(true);
	settings.setJavaScriptEnabled(true);
	settings.setBuiltInZoomControls(false);//设置能否缩放，设置为false是隐藏，并且不能缩放
	settings.setSupportZoom(false);//设置是否能够缩放
	settings.setDisplayZoomControls(false);//隐藏缩放按键

	settings.setDomStorageEnabled(true);
	settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	// setMixedContentMode exists only from API 21; ALWAYS_ALLOW lets HTTPS pages load HTTP
	// resources.
	if (Build.VERSION.SDK_INT >= 21){
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
	}
	settings.setPluginState(WebSettings.PluginState.ON);
	settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	//加载需要显示的网页
	webView.loadUrl(link);
	//设置Web视图
	webView.setWebViewClient(new WebViewClient(){
		
		// Always returns true, so the WebView never navigates by itself; only the final else
		// branch loads a URL. The branches are tested top to bottom, so a URL containing both
		// "topay" and "share" is handled as a payment.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("=========ff=="+url);
			// paytype picks the channel name sent to get_ping: "1" gives alipay, "2" gives wx, "3"
			// gives upacp, and any other value does nothing. Example:
			// ...topay?orderNum=A1&price=9&paytype=2 leads to get_ping("A1","wx"); price is read
			// but not used.
			if(url.contains("topay")){
				String ordernumber = Utils.getValueByName(url,"orderNum");
				String price = Utils.getValueByName(url,"price");
				String paytype = Utils.getValueByName(url,"paytype");
				android.util.Log.d("re=",ordernumber + price + paytype);
				if (paytype.equals("1")) {
					get_ping(ordernumber,"alipay");

				} else if (paytype.equals("2")) {
					get_ping(ordernumber,"wx");
				} else if (paytype.equals("3")) {
					get_ping(ordernumber,"upacp");
				}
			}else if(url.contains("share")){
				// id selects the content, type selects the target platform (1 to 5) and ctype
				// selects which share URL is used (see get_sharecontent).
				String id = Utils.getValueByName(url,"id");
				String type = Utils.getValueByName(url,"type");
				String ctype = Utils.getValueByName(url,"ctype");
				get_sharecontent(id,ctype,type);
			}else if(url.contains("bgtel")){
				// The number is stored before get_call because the call may only go ahead after
				// the permission answer arrives.
				tel = Utils.getValueByName(url,"number");
				get_call();
			}
			else if(url.contains("smartbi/vision/openresource.jsp")){
				android.util.Log.e("url[[[[[[[[[[[[[=",url);
			}else if(url.contains("/todownloadbg")){
				// url is the file to fetch and id is the report key used for deduplication in
				// FileInfoDao.
				String fileurl = Utils.getValueByName(url,"url");
				String bgid = Utils.getValueByName(url,"id");
				download(fileurl,bgid);
			}else{
				// The token is added only for URLs on the configured host, with the same scheme.
				// Example with token T: host/a becomes host/a?token=T and host/a?x=1 becomes
				// host/a?x=1&token=T. A URL without "?" that already contains "token" anywhere
				// only gets a bare "?".
				if(isHostUrl(url)){
					if(url.indexOf("?") == -1){
						if(url.contains("token")){
							url += "?";
						}else{
							url += "?token="+Utils.getDatalogin(WebviewUI.this,"token");
						}

					}else{
						if(!url.contains("token")){
							url += "&token="+Utils.getDatalogin(WebviewUI.this,"token");
						}

					}
				}

			view.loadUrl(url);
				System.out.println("===========" + url);
			}
			android.util.Log.d("url",url);
			return true;

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// The null check means only the first onPageStarted of a load shows the dialog; the
			// WebView is disabled until onPageFinished enables it again.
			if (progressDialog == null) {
				progressDialog = new MyProcessDialog(WebviewUI.this);
				progressDialog.show();
				webView.setEnabled(false);//当加载网页的时候将webView设置为不可用状态。
			}
			super.onPageStarted(view, url, favicon);

		}


		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);

			// Setting the field back to null lets the next onPageStarted create a new dialog.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
				webView.setEnabled(true);//当加载网页完成进度条完成后恢复webView视图可用状态。

			}


		}
	});
	}
	/**
	 * Compares only scheme and host, case-insensitively, with those of R.string.host; port, path
	 * and query are ignored. A URL with no host or scheme yields false, and so does an http link
	 * when the configured host is https.
	 */
	private boolean isHostUrl(String url) {
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(getResources().getString(R.string.host));
		return target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
				&& target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme());
	}
	/**
	 * The Cancel button cancels the request stored in cancelable; onFinished then closes the
	 * dialog.
	 */
	private void initProgressDialog(){       
		UpdataDialog = new ProgressDialog(this);
		UpdataDialog.setTitle("下载文件");
		UpdataDialog.setMessage("玩命下载中..."); 
		UpdataDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
		UpdataDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelable.cancel();
			}; 
		});       
	}
	// 创建支付
	private void get_ping(String ordernunber ,String payState) {
		// Posts token, orderNum and channel to the charge endpoint. On success it goes back one
		// page so the pay link's page is left, then passes the response's "charge" field to
		// Pingpp.createPayment. The outcome returns in onActivityResult under
		// Pingpp.REQUEST_CODE_PAYMENT. Errors and cancellations are ignored.
		String url = getResources().getString(R.string.host).concat(getString(R.string.createCharge));
		RequestParams params = new RequestParams(url);

		params.addBodyParameter("token",Utils.getDatalogin(this ,"token"));
		params.addBodyParameter("orderNum", ordernunber );
		params.addBodyParameter("payState", payState );
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				android.util.Log.e("支付===",result.toString());
				webView.goBack ();
				String charge = JSON.parseObject(result.toString()).getString("charge");
				android.util.Log.e("支付===",result.toString() + "chaegr=" + charge);
				Pingpp.createPayment(WebviewUI.this, charge);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}
	// 下载
	private void download(String fileurl ,final String id) {
		// A stored value for this id means the report was already downloaded; in that case only a
		// toast is shown and no request is sent.
		String docontent_data = fileInfoDao.queryDate(id);
		android.util.Log.e("================查询数据=",docontent_data+"ss");
		if (docontent_data != null) {
			makeText("该报告已经下载");
		} else {
			String SDCard = Environment.getExternalStorageDirectory()+ "";
			fileName = "/"+System.currentTimeMillis()+"downfile.pdf";
			// fileName already begins with "/", so the joined path contains two slashes after the
			// storage root.
			final String pathName = SDCard+"/"+fileName;
			RequestParams params = new RequestParams(fileurl);
			// Auto-resume continues a partial file, and with auto-rename off the file is saved
			// exactly at pathName, the path recorded in the DAO.
			params.setAutoResume(true);
			params.setAutoRename(false);
			params.setSaveFilePath(pathName);
			// 以优先级的方式执行Callback
			params.setExecutor(new PriorityExecutor(2, true));
			// 取消时是否等待结果一同返回
			params.setCancelFast(true);
			UpdataDialog.show();
			// The returned Cancelable is kept so the dialog's Cancel button can stop this request.
			cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {

				@Override
				public void onSuccess(File result) {
					android.util.Log.i("tag", "下载成功的时候执行"+Thread.currentThread().getName());
					// The record is written only after success, so a failed or cancelled download
					// leaves no entry and can be retried; get_download then reports the download
					// to the server.
					fileInfoDao.addDate(id ,pathName);
					get_download(id);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					android.util.Log.i("tag", "onError: 失败"+Thread.currentThread().getName());
					UpdataDialog.dismiss();
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
					android.util.Log.i("tag", "取消"+Thread.currentThread().getName());
				}

				@RequiresApi(api = Build.VERSION_CODES.KITKAT)
				@Override
				public void onFinished() {
					android.util.Log.i("tag", "完成,每次取消下载也会执行该方法"+Thread.currentThread().getName());
					UpdataDialog.dismiss();
				}

				@Override
				public void onWaiting() {
					android.util.Log.i("tag", "等待,在onStarted方法之前执行"+Thread.currentThread().getName());
				}

				@Override
				public void onStarted() {
					android.util.Log.i("tag", "开始下载的时候执行"+Thread.currentThread().getName());
				}

				@RequiresApi(api = Build.VERSION_CODES.KITKAT)
				@Override
				public void onLoading(long total, long current, boolean isDownloading) {
					// 用于显示当前的下载进度
					if (isDownloading) {
						// Computed in long arithmetic before the cast, so current*100 cannot
						// overflow int. Example: 512000 of 2048000 bytes gives 51200000/2048000 =
						// 25.
						UpdataDialog.setProgress((int) (current * 100 / total));
						android.util.Log.i("tag", "下载中,会不断的进行回调:" + Thread.currentThread().getName()+"100%");
					}

				}
			});
		}

	}
	private void get_download(String id) {
		// Tells the server the report was downloaded; type "3" marks the content as a report. The
		// server's "msg" is shown whatever its "code" is.
		String url = getResources().getString(R.string.host).concat(getString(R.string.wodownload));

		RequestParams params = new RequestParams(url);
		params.addBodyParameter("contentId", id);
		params.addBodyParameter("token",Utils.getDatalogin(this ,"token"));
		// 3：报告
		params.addBodyParameter("type","3");
		

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				android.util.Log.e("yyyyyyyy=",result);
				JSONObject jo = JSON.parseObject(result.toString());
				if(jo.getString("code").equals("200")){
				} 
				
				makeText(jo.getString("msg"));
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

		});
	}
	private void weixin_pay(String orderNum) {
		// The response's "data" field is itself a JSON string; it is parsed again with org.json,
		// and its seven fields go straight to wx_pay. A JSONException is only printed, so no
		// payment request is sent.
		String url = getResources().getString(R.string.host).concat(getString(R.string.wechatpay));
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("token", Utils.getDatalogin(this ,"token"));
		params.addBodyParameter("orderNum", orderNum);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				System.out.println("weixing="+result);
				String data = JSON.parseObject(result.toString()).getString("data");

				org.json.JSONObject j2;
				try {
					j2 = new org.json.JSONObject(data);
					String appid = j2.getString("appid");
					String timestamp = j2.getString("timestamp");
					String noncestr = j2.getString("noncestr");
					String packageName = j2.getString("package");
					String prepayid = j2.getString("prepayid");
					String partnerid = j2.getString("partnerid");
					String sign = j2.getString("sign");
				wx_pay(appid, partnerid, prepayid, noncestr, timestamp,packageName, sign);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
	
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}
	
			@Override
			public void onCancelled(Callback.CancelledException cex) {
	
			}
	
			@Override
			public void onFinished() {
	
			}
	
		});
	
	}
	
	/**
	 * The app id is registered before sending, and every PayReq field is copied unchanged from the
	 * server's data.
	 */
	private void wx_pay(String appid ,String partnerid,String prepayid ,String noncestr,String timestamp,String packageName ,String sign){
		//获取IWXAPI
		IWXAPI api = WXAPIFactory.createWXAPI(this, appid, false);
		api.registerApp(appid);
		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.packageValue = packageName;
		req.sign = sign;
		//发送请求
		api.sendReq(req);
	}

	private void get_alipay(final String price, final String ordernunber) {
		// Loads the Alipay settings from the server into the public fields, then hands app id,
		// private key, price, the order number (passed twice), notify URL and an empty string to
		// AliPayUtils. On success the WebView goes back one page.
		String url = getResources().getString(R.string.host).concat(getString(R.string.getalipayconfig));
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("token",Utils.getDatalogin(this ,"token"));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				System.out.println("zhifubao==="+result);
				Gson gson = new Gson();
				AliPayBean aliPayBean= gson.fromJson(result.toString(), AliPayBean.class);
				RSA_PRIVATE = aliPayBean.getData().getPrivatekey();
				PARTNER = aliPayBean.getData().getSellerid();
				SELLER = aliPayBean.getData().getSellerid();
				notifyurl = aliPayBean.getData().getNotifyurl();
				new AliPayUtils(WebviewUI.this, aliPayBean.getData().getAppid(),aliPayBean.getData().getPrivatekey(),price, ordernunber,ordernunber,aliPayBean.getData().getNotifyurl(),"",new AliPayUtils.AliPayResult() {
					
					@Override
					public void success() {
						webView.goBack ();
					}
				});

			}
	
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}
	
			@Override
			public void onCancelled(Callback.CancelledException cex) {
	
			}
	
			@Override
			public void onFinished() {
	
			}
	
		});
	
	}
	// 分享
	private void get_sharecontent(final String id, final String ctype, final String type) {
		// Nothing happens unless the response code is "200". ctype "1" shares the item page for
		// this id, and any other ctype shares the fixed shareXZ page. type picks the platform
		// after checking that its client is installed; types other than 1 to 5 do nothing.
		String url = getResources().getString(R.string.host).concat(getString(R.string.share_content));
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("id",id);
		x.http().post(params, new Callback.CommonCallback<String>() {
	
			@Override
			public void onSuccess(String result) {
				JSONObject jo = JSON.parseObject(result.toString());
				if(jo.getString("code").equals("200")){
					String decode_descript = jo.getString("desc");
					String decode_title = jo.getString("title");
					String img = jo.getString("imgurl");

					android.util.Log.e("内容：：",decode_title+"des="+decode_descript+"img"+img);
					String shareurl = getResources().getString(R.string.host)+"/wap/viewcontent/shareInfo.jsonx?id="+id;
					String cshareurl = getResources().getString(R.string.host)+"/wap/viewcontent/shareXZ.jsonx";
					if(type.equals("1")){//微信好友
						if(Utils.isWeixinAvilible(WebviewUI.this)){
							if(ctype.equals("1")){
								share(shareurl,decode_title,decode_descript,img,SHARE_MEDIA.WEIXIN);
							}else{
								share(cshareurl,decode_title,decode_descript,img,SHARE_MEDIA.WEIXIN);
							}
						}else{
							makeText("您还没有安装微信，请先安装微信客户端");
						}
					}else if(type.equals("2")){//微信朋友圈
						if(Utils.isWeixinAvilible(WebviewUI.this)){
							if(ctype.equals("1")){
								share(shareurl,decode_title,decode_descript,img,SHARE_MEDIA.WEIXIN_CIRCLE);
							}else{
								share(cshareurl,decode_title,decode_descript,img,SHARE_MEDIA.WEIXIN_CIRCLE);
							}
						}else{
							makeText("您还没有安装微信，请先安装微信客户端");
						}
					}else if(type.equals("3")){//QQ
						if(Utils.isQQClientAvailable(WebviewUI.this)){
							if(ctype.equals("1")){
								share(shareurl,decode_title,decode_descript,img,SHARE_MEDIA.QQ);
							}else{
								share(cshareurl,decode_title,decode_descript,img,SHARE_MEDIA.QQ);
							}
						}else{
							makeText("您还没有安装QQ，请先安装QQ客户端");
						}
						
					}else if(type.equals("4")){//新浪微博
						if(Utils.isQQClientAvailable(WebviewUI.this)){
							if(ctype.equals("1")){
								share(shareurl,decode_title,decode_descript,img,SHARE_MEDIA.SINA);
							}else{
								share(cshareurl,decode_title,decode_descript,img,SHARE_MEDIA.SINA);
							}
						}else{
							makeText("您还没有安装微博，请先安装微博客户端");
						}
						
					} else if(type.equals("5")){//QQ空间
						if(Utils.isQQClientAvailable(WebviewUI.this)){
							if(ctype.equals("1")){
								share(shareurl,decode_title,decode_descript,img,SHARE_MEDIA.QZONE);
							}else{
								share(cshareurl,decode_title,decode_descript,img,SHARE_MEDIA.QZONE);
							}
						}else{
							makeText("您还没有安装QQ，请先安装QQ客户端");
						}
						
					}
				}
			}
	
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}
	
			@Override
			public void onCancelled(Callback.CancelledException cex) {
	
			}
	
			@Override
			public void onFinished() {
	
			}
	
		});
	
	}
	// 友盟分享
	public void share(String url , String title ,String content ,String img ,SHARE_MEDIA platform ){
		// The remote image becomes the thumbnail only when img is non-empty and contains ".jpg" or
		// ".png"; otherwise the app icon is used, so for example "a.gif" gives the icon.
		UMImage thumb =  new UMImage(this,img);
		UMWeb web = new UMWeb(url);
		if(img!=null && !img.equals("") && (img.contains(".jpg") || img.contains(".png"))){
			web.setThumb(thumb);
		}else{
			web.setThumb(new UMImage(this,R.mipmap.app_icon));
		}
		web.setDescription(content);
		web.setTitle(title);

		new ShareAction(this).withMedia(web)
		.setPlatform(platform)
		.setCallback(umShareListener)
				.share();
	}
	/**
	 * Every share event is only logged; no result is reported back to the page.
	 */
	UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			Log.d("plat","platform"+platform);
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat","platform"+platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

 	// 拨打电话
	private void get_call(){
		// If permission is granted, CallPhone runs now. If the system says to show a rationale,
		// meaning the user declined before, the app's settings screen opens instead of a new
		// request. Otherwise the permission is requested with code 1, answered in
		// onRequestPermissionsResult.
		if(ContextCompat.checkSelfPermission(this,
				Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
			if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CALL_PHONE)){
				Toast.makeText(this,"请授权！",Toast.LENGTH_LONG).show();
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package",getPackageName(), null);
				intent.setData(uri);
				startActivity(intent);
			}else{
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},MY_PERMISSIONS_REQUEST_CALL_PHONE);
			}
		}else{
			CallPhone();
		}
	}
	
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in and places no call; a null or
	 * empty number shows a toast instead.
	 */
	private void CallPhone() {
		if(TextUtils.isEmpty(tel)){
			Toast.makeText(this, "号码不能为空！", Toast.LENGTH_SHORT).show();
		}else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:"+tel);
			intent.setData(data);
			startActivity(intent);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CALL_PHONE:{
				// An empty result array, which comes from an interrupted request, is treated as a
				// denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					CallPhone();
				}else{
					Toast.makeText(this, "授权失败！", Toast.LENGTH_LONG).show();
				}
				break;
			}
			default:break;
		}
	}
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Umeng's share flow is forwarded first, so share callbacks work whatever the request code
		// is.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		android.util.Log.e("=========data=",String.valueOf(data));
		/** 支付页面返回处理 */
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			String result = data.getExtras().getString("pay_result"); //支付结果
			if(result.equals("success")){
				webView.loadUrl(getResources().getString(R.string.host)+"/wap/member/meborder.jsonx?token="+Utils.getDatalogin(this,"token"));
				makeText("支付成功");
			}else if ( result.equals("cancel")){
				makeText("取消支付");
			}else{
				makeText("支付失败");
			}
			webView.reload();
			String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
			String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
			android.util.Log.e("=========pay_result=",result+"err="+errorMsg+"ext="+extraMsg) ;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当webView不是处于第一页面时，返回上一个页面
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
			
		}
		return super.onKeyDown(keyCode, event);
	}

}
