/*
 * Shows the user's collected articles by sending four page-1 requests, one per type, and merging
 * their replies into one list. Each request uses its type number as its message code, so the
 * handler can route each reply into its own list. A shared counter shows when all four replies
 * have been handled. Only then is the adapter built, with the collect flag set. Both pull actions
 * are turned off, so the screen loads once.
 */
package com.dorreria.guwen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorreria.adapter.TypedResultAdapter;
import com.dorreria.connect.ConnectHTTPClientGetThread;
import com.dorreria.db.DAO;
import com.dorreria.domain.MainDataArticle;
import com.dorreria.domain.MainDataArticleWapper;
import com.dorreria.utils.GsonUtil;
import com.dorreria.utils.NetWorkUtil;
import com.dorreria.utils.StringUtil;
import com.dorreria.utils.ToastUtil;
import com.dorreria.utils.URLUtil;
import com.dorreria.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class CollectListActivity extends BaseActivity {

	private XListView lv;
	private Context context;
	/**
	 * Only ever set to 1 here, so each type is fetched at page 1 only.
	 */
	private int nextPageNum;
	private List<MainDataArticle> baoGaoList;
	private List<MainDataArticle> ziXunList;
	private List<MainDataArticle> pingLunList;
	private List<MainDataArticle> shuJuList;
	private TypedResultAdapter adapter;
	/**
	 * Counts replies that passed the network and empty checks; the adapter is created when it
	 * reaches 4.
	 */
	private int count;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Connectivity is checked when each reply arrives; on this path, and for an empty
			// body, only a toast is shown and count is not incremented.
			if (!NetWorkUtil.isNetworkConnected(context)) {
				ToastUtil.showShortToast(context, "请确认网络连接！");
			} else {
				if (StringUtil.isNull(msg.obj)) {
					ToastUtil.showShortToast(context, "访问出错，请重试！");
				} else {
					MainDataArticleWapper data = GsonUtil.getObj(msg.obj
							.toString(), MainDataArticleWapper.class);
					// Incremented before the switch, so a reply with empty contents still counts
					// toward the four.
					count++;
					switch (msg.what) {
					// Missing or empty contents leave the matching list unchanged.
					case 62:
						if (data.getContents() != null
								&& data.getContents().size() != 0)
							pingLunList.addAll(data.getContents());
						break;
					case 63:
						if (data.getContents() != null
								&& data.getContents().size() != 0)
							baoGaoList.addAll(data.getContents());
						break;
					case 171:
						if (data.getContents() != null
								&& data.getContents().size() != 0)
							ziXunList.addAll(data.getContents());
						break;
					case 175:
						if (data.getContents() != null
								&& data.getContents().size() != 0)
							shuJuList.addAll(data.getContents());
						break;
					default:
						break;
					}
					// Show the list once all four channel requests have answered
					if(count == 4){
						// The lists are passed in a fixed order: the 63 list, then 171, 62 and
						// 175, followed by an empty string.
						adapter = new TypedResultAdapter(context, baoGaoList,
								ziXunList, pingLunList, shuJuList,"");
						adapter.setCollect(true);
						lv.setAdapter(adapter);
					}
				}
				
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_list);
		context = this;
		initView();
		// The lists must exist before any reply is handled, because the handler appends to them.
		nextPageNum = 1;
		baoGaoList= new ArrayList<MainDataArticle>();
		ziXunList= new ArrayList<MainDataArticle>();
		pingLunList= new ArrayList<MainDataArticle>();
		shuJuList = new ArrayList<MainDataArticle>();
		getData(63+"",nextPageNum+"",63);
		getData(171+"",nextPageNum+"",171);
		getData(62+"",nextPageNum+"",62);
		getData(175+"",nextPageNum+"",175);
		
	}

	/**
	 * Requests page num of the given type, with 10 items per page and the stored user's token; the
	 * reply is posted to the handler under what.
	 */
	private void getData(String type, String num,int what) {
		new ConnectHTTPClientGetThread(context, URLUtil
				.getCollectList(
						DAO.getUser(context).getToken(), type, 10+"", num),
				handler, what).start();
	}

	private void initView() {
		lv = (XListView) findViewById(R.id.xListView1);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
	}
	
	/**
	 * Finishes the activity; the view argument is not used.
	 */
	public void onLeftMenu(View v) {
		finish();
	};
}
