/*
 * Binds report articles to rows with a cover, title, description, a badge, and controls for a
 * contents preview, help and the PDF attachment. Tapping the row or the preview text opens the
 * article's web page. Tapping the attachment text checks access, then either opens a cached PDF in
 * PdfViewerActivity or downloads it. PDFs are cached under cytDownload on external storage, each
 * named by the MD5 of the article id. A download shows a full-screen waiting popup and starts
 * ConnectHTTPClientDownloadThread with the adapter's handler, which later dismisses the popup and
 * opens the file.
 */
package com.dorreria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorreria.connect.ConnectHTTPClientDownloadThread;
import com.dorreria.db.DAO;
import com.dorreria.domain.Channel;
import com.dorreria.domain.MainDataArticle;
import com.dorreria.domain.MainDataViewGroup;
import com.dorreria.guwen.HelpActivity;
import com.dorreria.guwen.LoginActivity;
import com.dorreria.guwen.R;
import com.dorreria.guwen.WebviewUI;
import com.dorreria.utils.Constants;
import com.dorreria.utils.MD5Util;
import com.dorreria.utils.ToastUtil;
import com.dorreria.utils.URLUtil;

import java.io.File;
import java.util.List;

import org.vudroid.pdfdroid.PdfViewerActivity;

/**
 * 首页列表数据
 * 
 */
public class MainSubTwoCol_BaoGaoAdapter extends BaseAdapter {

	private Context context;
	private List<MainDataArticle> list;
	//PDF下载等待弹框
	private View menuView;
	private PopupWindow menuPop;
	/**
	 * 附件根目录
	 */
	private File root = Environment.getExternalStorageDirectory();
	/**
	 * 附件存放目录 cytDownload
	 */
	private File pdfPath = new File(root, "cytDownload");
	
	public MainSubTwoCol_BaoGaoAdapter(Context context, List<MainDataArticle> list) {
		super();
		this.context = context;
		this.list = list;
		// The popup must exist before any click can reach startProgressbar.
		this.initPopupWindow();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MainDataArticle getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView != null
				&& convertView.getId() == R.layout.activity_main_sub_bao_gao_list_item) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = View.inflate(context,
					R.layout.activity_main_sub_bao_gao_list_item, null);
			holder.titleIv = (ImageView) convertView
					.findViewById(R.id.title_iv);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.title_tv);
			holder.keyWordTv = (TextView) convertView
					.findViewById(R.id.key_word_tv);
			holder.directoryTv = (TextView) convertView
					.findViewById(R.id.directory_tv);
			holder.contentTv = (TextView) convertView
					.findViewById(R.id.content_tv);
			holder.helpBtn = (ImageButton) convertView.findViewById(R.id.help_btn);
			holder.vip = (ImageView)convertView.findViewById(R.id.vip);
			convertView.setTag(holder);
		}
		holder.titleTv.setText(getItem(position).getTitle());
		holder.keyWordTv.setText(getItem(position).getDescription());
		// Glide loads the cover from a fixed base address plus the article's titleImage path, with
		// a placeholder shown until it loads.
		Glide.with(context).load("http://www.reports.example/"+ getItem(position).getTitleImage()).placeholder(R.drawable.bg_huancun).into(holder.titleIv);
		holder.directoryTv.setText("目录预览");
		// Click handlers read the row index from the view's tag when clicked, so a reused view
		// opens the article it was last bound to.
		holder.directoryTv.setTag(position);
		holder.directoryTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (int) v.getTag();
				Intent intent = new Intent(context,WebviewUI.class);
				intent.putExtra("url", URLUtil.getArticleUrl(list.get(index).getId()));
				context.startActivity(intent);
			}
		});
		holder.helpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,HelpActivity.class));
			}
		});
		// The row's tag becomes its position, which the row's click listener reads back.
		convertView.setTag(position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (int) v.getTag();
				Intent intent = new Intent(context,WebviewUI.class);
				intent.putExtra("url", URLUtil.getArticleUrl(list.get(index).getId()));
				context.startActivity(intent);
			}
		});
		holder.contentTv.setTag(position);
		// 显示logo 若无附件则不显示
		if(getItem(position).getAttachments() == null||getItem(position).getAttachments().size()==0){
			// With no attachments the download text is hidden; only rows with attachments evaluate
			// the badge below.
			holder.contentTv.setVisibility(View.GONE);
		}else{
			// The badge is decided by view-group ids: "1" hides it and "2" shows the vip image,
			// and both end the loop; "3" shows the diamond but keeps looking. For groups ["3",
			// "2"] the diamond is replaced by vip, while for ["3"] the diamond stays.
			for (MainDataViewGroup mdg : getItem(position).getViewGroups()) {
				if(mdg.getId().equals("1")){
					holder.vip.setVisibility(View.GONE);
					break;
				}else if(mdg.getId().equals("2")){
					holder.vip.setVisibility(View.VISIBLE);
					holder.vip.setImageResource(R.drawable.vip);
					break;
				}else if(mdg.getId().equals("3")){
					holder.vip.setVisibility(View.VISIBLE);
					holder.vip.setImageResource(R.drawable.diamond);
				}
			}
		}
		holder.contentTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (int) v.getTag();
				boolean check = false;
				//判断用户是否已登录
				if(DAO.getUser(context)!=null){	
					// A logged-in user first gets access through a channel: each channel stored
					// for the user is compared with the article's channelId.
					for (Channel mc : DAO.getChannelIds(context)) {
						String channelId = list.get(index).getChannelId();
						if(mc.getChannelId().equals(channelId)){
							// The cache name depends only on the article id, so later taps find
							// the same file and skip the download.
							String pdfName = MD5Util.md5(getItem(index).getId());
							File file = new File(pdfPath,pdfName);
							if(!file.exists()){
								startProgressbar(v);
								// Only the first attachment is downloaded; the result comes back
								// through handler, which opens the file.
								new ConnectHTTPClientDownloadThread(context,"http://www.reports.example/"+getItem(index).getAttachments().get(0).getPath(),pdfName,handler,Constants.DOWNLOAD_PDF).start();
								// A single field, so the handler uses the position stored by the
								// most recent download start.
								pendingPosition = position;
								return;
							}else{
								Uri path = Uri.fromFile(file);
				                Intent intent = new Intent(Intent.ACTION_VIEW, path);
				                intent.setClass(context, PdfViewerActivity.class);
				                intent.putExtra("type", getItem(position).getChannelName());
				                context.startActivity(intent);
							}
							check = true;
							break;
						}
					}
					//检索频道号失败再次进行检索权限表
					if(!check){
					// When no channel matched, access is granted if one of the article's view
					// groups equals the user's group id; the first match returns from the
					// listener.
					label:	for (MainDataViewGroup mdg : list.get(index).getViewGroups()) {
							if(mdg.getId().equals(DAO.getUser(context).getGroupId())){
								String pdfName = MD5Util.md5(getItem(index).getId());
								File file = new File(pdfPath,pdfName);
								if(!file.exists()){
									startProgressbar(v);
									new ConnectHTTPClientDownloadThread(context,"http://www.reports.example/"+getItem(index).getAttachments().get(0).getPath(),pdfName,handler,Constants.DOWNLOAD_PDF).start();
									pendingPosition = position;
									return;
								}else{
									Uri path = Uri.fromFile(file);
					                Intent intent = new Intent(Intent.ACTION_VIEW, path);
					                intent.setClass(context, PdfViewerActivity.class);
					                intent.putExtra("type", getItem(position).getChannelName());
					                context.startActivity(intent);
								}
								return;
							}
						}
						ToastUtil.showShortToast(context, "对不起，您没有权限观看此报告！");
					}
				}else{
					// A signed-out user may open the PDF only when contentShow equals 是; otherwise
					// LoginActivity is started.
					if("是".equals(getItem(index).getContentShow())){
						String pdfName = MD5Util.md5(getItem(index).getId());
						File file = new File(pdfPath,pdfName);
						if(!file.exists()){
							startProgressbar(v);
							new ConnectHTTPClientDownloadThread(context,"http://www.reports.example/"+getItem(index).getAttachments().get(0).getPath(),pdfName,handler,Constants.DOWNLOAD_PDF).start();
							pendingPosition = position;
						}else{
							Uri path = Uri.fromFile(file);
			                Intent intent = new Intent(Intent.ACTION_VIEW, path);
			                intent.putExtra("type", getItem(position).getChannelName());
			                intent.setClass(context, PdfViewerActivity.class);
			                context.startActivity(intent);
						}
					}else{
						context.startActivity(new Intent(context, LoginActivity.class));
					}
				}
			}
		});
		return convertView;
	}

	private void startProgressbar(View v) {
		// The background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		menuPop.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体可点击
		menuPop.setFocusable(true);
		menuPop.setOutsideTouchable(true);
		// 设置弹出窗体的动画效果
		menuPop.setAnimationStyle(R.style.PopupAnimation2);
		// Centred over the window that holds the tapped view, and sized by initPopupWindow to fill
		// it.
		menuPop.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	private int pendingPosition;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.DOWNLOAD_PDF: // 指向pdf
				// The download thread passes the saved file's path in obj. The waiting popup is
				// dismissed before the viewer starts.
				String path = msg.obj.toString();
				menuPop.dismiss();
				Uri pdfName = Uri.fromFile(new File(path));
				Intent intent = new Intent(Intent.ACTION_VIEW, pdfName);
                intent.setClass(context, PdfViewerActivity.class);
                intent.putExtra("type", getItem(pendingPosition).getChannelName());
                context.startActivity(intent);
				break;
			default:

				break;
			}
		}

	};
	/**
	 * 初始化菜单弹窗
	 */
	private void initPopupWindow() {
		// 获取布局文件
		menuView = View.inflate(context, R.layout.pop_pdf_wait, null);
		// The null check keeps a single popup instance; if it is showing, it is dismissed before
		// being resized to fill the screen.
		if (menuPop == null) {
			menuPop = new PopupWindow(menuView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true) {
				@Override
				public void dismiss() {
					super.dismiss();
				}
			};
		}
		// 如果窗口正在显示，则关闭
		if (menuPop.isShowing()) {
			menuPop.dismiss();
		}
		menuPop.setWidth(LayoutParams.MATCH_PARENT);
		menuPop.setHeight(LayoutParams.MATCH_PARENT);
		
	}
	
	
	private class Holder {
		ImageView  titleIv,vip;
		TextView titleTv,keyWordTv,directoryTv,contentTv;
		ImageButton helpBtn;
	}
}
