/*
 * Shows a paged article list for one channel, or the user's collected items when the intent flag
 * isCollect is set. onCreate reads the intent extras, sends the first request, picks one of three
 * adapters by channelId and wires pull-to-refresh and load-more to getData. Both request methods
 * start a background thread whose reply reaches the shared handler, which parses it and appends to
 * list, the one list every adapter reads. nextPageNo holds the page to ask for next and is
 * advanced only from server replies.
 */
package com.dorreria.guwen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorreria.adapter.MainSubTwoClo_SJAdapter;
import com.dorreria.adapter.MainSubTwoCloumnAdapter;
import com.dorreria.adapter.MainSubTwoCol_BaoGaoAdapter;
import com.dorreria.connect.ConnectHTTPClientGetThread;
import com.dorreria.db.DAO;
import com.dorreria.domain.MainDataArticle;
import com.dorreria.domain.MainDataArticleWapper;
import com.dorreria.utils.GsonUtil;
import com.dorreria.utils.ToastUtil;
import com.dorreria.utils.URLUtil;
import com.dorreria.view.hudprogress.KProgressHUD;
import com.dorreria.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class MoreDataActivity extends BaseActivity {

	private String channelId;
	private String channelName;
	private String tagId;
	private List<MainDataArticle> list = new ArrayList<>();
	private BaseAdapter adapter;
	private Context context;
	private XListView lv;
	/**
	 * Starts at "1"; the handler replaces it with the reply's next page number, and onLoadMore
	 * sends whatever value it holds.
	 */
	private String nextPageNo="1";
	private KProgressHUD hud;
	private boolean isCollect;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.activity_search_result);
		initView();
		tagId = getIntent().getStringExtra("tagId");
		channelId=getIntent().getStringExtra("channelId");
		channelName=getIntent().getStringExtra("channelName");
		isCollect=getIntent().getBooleanExtra("isCollect", false);
		if (channelName!=null) {
			title.setText(channelName);
		}
		if (isCollect) {
			getCollectData("1");
			
		}else {
			getData("1");
		}
		
		
		
		
		// The adapter is chosen by exact channelId: "63" and "175" get their own adapters and
		// every other id gets the default. All three wrap the same list, so later appends show in
		// whichever one was chosen.
		if (channelId.equals("63")) {
			adapter=new MainSubTwoCol_BaoGaoAdapter(context, list);
		}else if (channelId.equals("175")) {
			adapter=new MainSubTwoClo_SJAdapter(context, list);
		}else {
			adapter=new MainSubTwoCloumnAdapter(context, list);
		}
		
		lv.setAdapter(adapter);

		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh(View v) {
				// The list is cleared and nextPageNo reset to "1" so the first-page reply appends
				// into an empty list instead of after the old rows.
				list.clear();
				nextPageNo = "1";
				getData(nextPageNo);
			}

			@Override
			public void onLoadMore(View v) {
				getData(nextPageNo);

			}
		});
		hud=KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
		hud.show();
		// Collected items are fetched once with page "1" and are not paged, so both pull gestures
		// are turned off in that mode.
		if (isCollect) {
			lv.setPullLoadEnable(false);
			lv.setPullRefreshEnable(false);
		}else {
			lv.setPullLoadEnable(true);
			lv.setPullRefreshEnable(true);
		}
		
	}
	private void getData(String pageNo){
		ConnectHTTPClientGetThread gc=new ConnectHTTPClientGetThread(this,URLUtil.getSubscribeTwoColumnDatas(channelId,tagId,"15",pageNo), handler, 99);
		gc.start();
		
		
	}
	private void getCollectData(String pageNo){
		ConnectHTTPClientGetThread thread=new ConnectHTTPClientGetThread(context,URLUtil.getCollectList(DAO.getUser(context).getToken(), this.channelId, "100", pageNo),handler, 100);
		thread.start();
	}
	
	/**
	 * Replies are handled on the thread that created this handler; what 99 is a channel page and
	 * what 100 is the collect list.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 99:
				MainDataArticleWapper gcMdw=GsonUtil.getObj(msg.obj.toString(), MainDataArticleWapper.class);
				if (gcMdw.getContents()==null||gcMdw.getContents().size()==0) {
					ToastUtil.showShortToast(context, "访问出错，请重试！");
					onLoad(lv);
				}else {
					// Contents are appended only when the reply's next page differs from the
					// stored one. With nextPageNo "2", a reply saying "3" is added and moves the
					// cursor, while a second reply saying "2" is dropped, so a repeated load-more
					// does not duplicate rows.
					if (!gcMdw.getNextPageNo().equals(nextPageNo)) {
						nextPageNo=gcMdw.getNextPageNo();
						list.addAll(gcMdw.getContents());
					}
					adapter.notifyDataSetChanged();
					onLoad(lv);
				}
				if (hud!=null&&hud.isShowing()) {
					hud.dismiss();
				}
				break;
			case 100:
				MainDataArticleWapper dataWrapper = GsonUtil.getObj(msg.obj.toString(),MainDataArticleWapper.class);
				// An empty collect reply leaves the list unchanged and shows no toast.
				if (dataWrapper.getContents()==null||dataWrapper.getContents().size()==0) {
				}else
				{
					list.addAll(dataWrapper.getContents());
					adapter.notifyDataSetChanged();
				}
				if (hud!=null&&hud.isShowing()) {
					hud.dismiss();
				}
			}
		}
	};
	private void initView(){
		title=(TextView) findViewById(R.id.textView1);
		lv=(XListView) findViewById(R.id.search_result_lv);
	}
	@Override
	public void onGoBack(View v) {
		this.finish();
	}

	/**
	 * Ends both the refresh and load-more indicators after each channel reply, whether or not it
	 * had contents.
	 */
	private void onLoad(XListView xListView) {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
}
