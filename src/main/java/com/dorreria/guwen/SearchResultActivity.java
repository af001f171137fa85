/*
 * Fetches search results for the title and channelId extras on a background thread and appends
 * each page to the list behind an XListView. Pull-to-refresh clears the list and restarts at page
 * "1", and load-more requests the page number the server returned last. A progress HUD shows until
 * the first reply arrives.
 */
package com.dorreria.guwen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dorreria.adapter.SearchResultAdapter;
import com.dorreria.connect.ConnectHTTPClientGetThread;
import com.dorreria.domain.MainDataArticle;
import com.dorreria.domain.MainDataArticleWapper;
import com.dorreria.utils.Constants;
import com.dorreria.utils.GsonUtil;
import com.dorreria.utils.ToastUtil;
import com.dorreria.utils.URLUtil;
import com.dorreria.view.hudprogress.KProgressHUD;
import com.dorreria.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 搜索结果*/
public class SearchResultActivity extends BaseActivity {

	/**
	 * The next page number reported by the server; it is null until the first reply and is reset
	 * to "1" on refresh.
	 */
	private String nextPageNo;

	private List<MainDataArticle> list = new ArrayList<MainDataArticle>();
	private SearchResultAdapter adapter;

	private XListView searchResultLv;
	private Context context;
	private KProgressHUD hud;
	private String title;
	private String channelIds;
	private TextView tv_title;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case Constants.SEARCH_RESULT_DATA:
				MainDataArticleWapper gcMdw = GsonUtil
						.getObj(msg.obj.toString(), MainDataArticleWapper.class);

				if (gcMdw.getContents() != null && gcMdw.getContents().size() != 0) {
					// Appends only when the server's next page number differs from the stored one.
					// For example, with "2" stored, a reply of "3" appends and stores "3", while a
					// reply that repeats "3" is shown without adding its items again.
					if (!gcMdw.getNextPageNo().equals(nextPageNo)) {
						nextPageNo = gcMdw.getNextPageNo();
						list.addAll(gcMdw.getContents());
					}
					adapter.notifyDataSetChanged();
					onLoad(searchResultLv);

				} else {
					ToastUtil.showShortToast(context, "访问出错，请重试！");
					onLoad(searchResultLv);
				}
				// Dismissed after any reply, whether it succeeded or failed.
				if (hud != null && hud.isShowing()) {
					hud.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_result);

		context = this;
		title = getIntent().getStringExtra("title");
		channelIds = getIntent().getStringExtra("channelId");
		// The request starts before initView creates the adapter. Its reply is handled on the main
		// looper only after onCreate returns, and by then the adapter exists.
		getData("1");
		initView();

	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.textView1);
		tv_title.setText(getIntent().getStringExtra("name"));
		searchResultLv = (XListView) findViewById(R.id.search_result_lv);

		adapter = new SearchResultAdapter(context, list);
		searchResultLv.setAdapter(adapter);
		searchResultLv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh(View v) {
				// The list is cleared and the view notified before the request, so stale rows
				// vanish at once.
				list.clear();
				adapter.notifyDataSetChanged();
				nextPageNo = "1";
				getData(nextPageNo);
			}

			@Override
			public void onLoadMore(View v) {
				getData(nextPageNo);
			}
		});
		hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
		hud.show();

		searchResultLv.setPullLoadEnable(true);
		searchResultLv.setPullRefreshEnable(true);
	}

	private void getData(String nextPageNum) {
		new ConnectHTTPClientGetThread(context, URLUtil.search(title, channelIds, "15", nextPageNum), handler, Constants.SEARCH_RESULT_DATA)
				.start();

	}

	private void onLoad(XListView mNewsListview) {

		// Stops both indicators, whichever one was active, and labels the refresh time.
		mNewsListview.stopRefresh();
		mNewsListview.stopLoadMore();
		mNewsListview.setRefreshTime("刚刚");

	}

	@Override
	public void onGoBack(View v) {
		finish();
	}
}
