/*
 * For one subscribed tag, fetches page 1 with 5 items from each of four columns at once, and shows
 * them together in one list. Each request's message code is its column id, so the handler can add
 * the parsed contents to the matching list. A counter of replies triggers a single
 * TypedResultAdapter over all four lists, plus the tag id, once the fourth arrives. Without a
 * network connection no request starts and a toast reports the error.
 */
package com.dorreria.guwen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorreria.adapter.TypedResultAdapter;
import com.dorreria.connect.ConnectHTTPClientGetThread;
import com.dorreria.domain.MainDataArticle;
import com.dorreria.domain.MainDataArticleWapper;
import com.dorreria.utils.GsonUtil;
import com.dorreria.utils.NetWorkUtil;
import com.dorreria.utils.ToastUtil;
import com.dorreria.utils.URLUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取订阅关键字推荐信息Activity
 * 
 */
public class TagsSearchResultActivity extends BaseActivity {
	private Context context;
	private TextView title;
	private ListView lv;
	private String id;
	private String name;
	/**
	 * Counts every message the handler receives; the adapter is built when it equals 4.
	 */
	private int count;
	private List<MainDataArticle> baoGaoList;
	private List<MainDataArticle> ziXunList;
	private List<MainDataArticle> pingLunList;
	private List<MainDataArticle> shuJuList;
	private TypedResultAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tags_search);
		// Must run before the name is written into the title view.
		initView();
		// Set before getData, which passes context to each request thread.
		context = this;
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		if(name != null){
			title.setText(name);
		}
		// The lists must exist before the requests start, because the handler appends to them.
		baoGaoList = new ArrayList<>();
		ziXunList = new ArrayList<>();
		pingLunList = new ArrayList<>();
		shuJuList = new ArrayList<>();
		getData(id);
	}

	private void getData(String tagId) {
		if (NetWorkUtil.isNetworkConnected(this)) {
			new ConnectHTTPClientGetThread(context,
					URLUtil.getSubscribeTwoColumnDatas("63", tagId, "5", "1"),
					handler, 63).start();
			new ConnectHTTPClientGetThread(context,
					URLUtil.getSubscribeTwoColumnDatas("171", tagId, "5", "1"),
					handler, 171).start();
			new ConnectHTTPClientGetThread(context,
					URLUtil.getSubscribeTwoColumnDatas("62", tagId, "5", "1"),
					handler, 62).start();
			new ConnectHTTPClientGetThread(context,
					URLUtil.getSubscribeTwoColumnDatas("175", tagId, "5", "1"),
					handler, 175).start();
		}else {
			ToastUtil.showLongToast(context, "网络连接出错");
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Parsing happens before the switch, so every reply is parsed whatever its code.
			MainDataArticleWapper dataWrapper = GsonUtil.getObj(msg.obj.toString(),
					MainDataArticleWapper.class);
			// Incremented before the switch, so the default case also counts toward the four.
			count++;
			switch (msg.what) {
			case 63:// 报告
				if (dataWrapper.getContents() != null
						&& dataWrapper.getContents().size() != 0) {
					baoGaoList.addAll(dataWrapper.getContents());
				}
				break;
			case 171:// 资讯
				if (dataWrapper.getContents() != null
						&& dataWrapper.getContents().size() != 0) {
					ziXunList.addAll(dataWrapper.getContents());
				}
				break;
			case 62:// 评论
				if (dataWrapper.getContents() != null
						&& dataWrapper.getContents().size() != 0) {
					pingLunList.addAll(dataWrapper.getContents());
				}
				break;
			case 175:// 数据
				if (dataWrapper.getContents() != null
						&& dataWrapper.getContents().size() != 0) {
					shuJuList.addAll(dataWrapper.getContents());
				}
				break;
			default:
				break;
			}
			// 四个栏目都返回后再一起显示
			if (count == 4) {
				// Built only when count is exactly 4; any later message leaves the adapter as it
				// is.
				adapter = new TypedResultAdapter(context, baoGaoList, ziXunList, pingLunList, shuJuList, id);
				lv.setAdapter(adapter);
			}
		}
	};

	private void initView() {
		title = (TextView) findViewById(R.id.textView1);
		lv = (ListView) findViewById(R.id.activity_tags_search_lv);
	}

	public void onLeftMenu(View v) {
		finish();
	}
}
