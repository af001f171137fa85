/*
 * Shows search results for the "title" extra in four columns: reports, news, comments and data.
 * findData starts four background GET requests, each for page 1 with 5 items of one channel id,
 * and tags each with its own message code. The main-thread handler parses each reply, then either
 * hides that column or fills its list and refreshes its adapter. It counts replies so the progress
 * HUD is dismissed after the fourth. Tapping a column header opens SearchResultActivity for the
 * same title and channel; back closes the screen with result code 14.
 */
package com.dorreria.guwen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorreria.adapter.SearchResultAdapter;
import com.dorreria.connect.ConnectHTTPClientGetThread;
import com.dorreria.domain.MainDataArticle;
import com.dorreria.domain.MainDataArticleWapper;
import com.dorreria.utils.Constants;
import com.dorreria.utils.GsonUtil;
import com.dorreria.utils.URLUtil;
import com.dorreria.view.hudprogress.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class SearchResultNewActivity extends BaseActivity{
	/**
	 * Search keyword from the launching intent; it goes into every request URL and every "more"
	 * intent.
	 */
	private String title;
	/**
	 * Column headers: hidden when their channel returns nothing, and clickable to open the full
	 * list for that channel.
	 */
	private LinearLayout linBaogao,linZixun,linPinglun,linShuju;
	private ListView lvBaogao,lvZixun,lvPinglun,lvShuju;
	private SearchResultAdapter adapter1,adapter2,adapter3,adapter4;//分别是报告  资讯  评论  数据
	/**
	 * Each list is the one handed to the matching adapter in initView, so addAll followed by
	 * notifyDataSetChanged is what makes new rows appear.
	 */
	private List<MainDataArticle> list1=new ArrayList<MainDataArticle>();
	private List<MainDataArticle> list2=new ArrayList<MainDataArticle>();
	private List<MainDataArticle> list3=new ArrayList<MainDataArticle>();
	private List<MainDataArticle> list4=new ArrayList<MainDataArticle>();
	private KProgressHUD hud;
	/**
	 * Number of replies handled so far across all four channels; it reaches 4 once every request
	 * has answered, which is when the HUD is dismissed.
	 */
	private int resultCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchlist_new);
		// Must be read before findData, because the title is part of each search URL.
		title=getIntent().getStringExtra("title");
		initView();
		findData();
		setListener();
	}
	/**
	 * Each header passes the same channel id its column was fetched with, plus a label, so the
	 * next screen can list more of that column.
	 */
	private void setListener() {
		linBaogao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(SearchResultNewActivity.this,SearchResultActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("channelId", "63");
				intent.putExtra("name", "更多报告");
				SearchResultNewActivity.this.startActivity(intent);
			}
		});
		linZixun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(SearchResultNewActivity.this,SearchResultActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("channelId", "171");
				intent.putExtra("name", "更多资讯");
				SearchResultNewActivity.this.startActivity(intent);
			}
		});
		linPinglun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(SearchResultNewActivity.this,SearchResultActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("channelId", "62");
				intent.putExtra("name", "更多评论");
				SearchResultNewActivity.this.startActivity(intent);
			}
		});
		linShuju.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(SearchResultNewActivity.this,SearchResultActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("channelId", "175");
				intent.putExtra("name", "更多数据");
				SearchResultNewActivity.this.startActivity(intent);
			}
		});
	}

	private void findData() {
		/**
		 * 每个栏目请求第1页的5条
		 * @params title以及栏目索引  条数  页数
		 */
		new ConnectHTTPClientGetThread(this, URLUtil.search(title, "63", "5", "1"), handler, Constants.SEARCH_RESULT_DATA_1).start();
		// The message code decides which list and header a reply fills: SEARCH_RESULT_DATA_2 goes
		// to list2 and linZixun, and so on.
		new ConnectHTTPClientGetThread(this, URLUtil.search(title, "171", "5", "1"), handler, Constants.SEARCH_RESULT_DATA_2).start();
	    new ConnectHTTPClientGetThread(this, URLUtil.search(title, "62", "5", "1"), handler, Constants.SEARCH_RESULT_DATA_3).start();
	    new ConnectHTTPClientGetThread(this, URLUtil.search(title, "175", "5", "1"), handler, Constants.SEARCH_RESULT_DATA_4).start();
	}
	/**
	 * Builds the adapters over the empty lists before any reply arrives, and shows the spinner
	 * that the handler later dismisses.
	 */
	private void initView() {
		linBaogao=(LinearLayout) findViewById(R.id.search_lin_baogao);
		linZixun=(LinearLayout) findViewById(R.id.search_lin_zixun);
		linPinglun=(LinearLayout) findViewById(R.id.search_lin_pinglun);
		linShuju=(LinearLayout) findViewById(R.id.search_lin_shuju);
		
		lvBaogao=(ListView) findViewById(R.id.baogao5_lv);
		lvZixun=(ListView) findViewById(R.id.zixun5_lv);
		lvPinglun=(ListView) findViewById(R.id.pinglun5_lv);
		lvShuju=(ListView) findViewById(R.id.shuju5_lv);
		adapter1=new SearchResultAdapter(SearchResultNewActivity.this,list1);
		adapter2=new SearchResultAdapter(SearchResultNewActivity.this,list2);
		adapter3=new SearchResultAdapter(SearchResultNewActivity.this,list3);
		adapter4=new SearchResultAdapter(SearchResultNewActivity.this,list4);
		lvBaogao.setAdapter(adapter1);
		lvZixun.setAdapter(adapter2);
		lvPinglun.setAdapter(adapter3);
		lvShuju.setAdapter(adapter4);
		hud = KProgressHUD.create(SearchResultNewActivity.this)
					      .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
		hud.show();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.SEARCH_RESULT_DATA_1:// 报告
				// Counted before parsing, so a channel with no results still counts toward the
				// four needed to dismiss the HUD.
				resultCount++;
				if(resultCount==4){
					if (hud.isShowing()) {
						hud.dismiss();
					}
				}
				MainDataArticleWapper gcMdw1 = GsonUtil.getObj(msg.obj.toString(),
						MainDataArticleWapper.class);
				// A null or empty contents list hides the whole column header, so the user sees no
				// empty section.
				if(gcMdw1.getContents()==null||gcMdw1.getContents().size()==0){
					linBaogao.setVisibility(View.GONE);
				}else{
					// Both views are made visible again explicitly, so a column shows whenever its
					// reply has content.
					lvBaogao.setVisibility(View.VISIBLE);
					linBaogao.setVisibility(View.VISIBLE);
					// Appends rather than replaces; since each channel is requested only once per
					// onCreate, each list receives at most one batch.
					list1.addAll(gcMdw1.getContents());
					adapter1.notifyDataSetChanged();
				}
				break;
			case Constants.SEARCH_RESULT_DATA_2:// 资讯
				resultCount++;
				if(resultCount==4){
					if (hud.isShowing()) {
						hud.dismiss();
					}
				}
				MainDataArticleWapper gcMdw2 = GsonUtil.getObj(msg.obj.toString(),
						MainDataArticleWapper.class);
				if(gcMdw2.getContents()==null||gcMdw2.getContents().size()==0){
					linZixun.setVisibility(View.GONE);
				}else{
					lvZixun.setVisibility(View.VISIBLE);
					linZixun.setVisibility(View.VISIBLE);
					list2.addAll(gcMdw2.getContents());
					adapter2.notifyDataSetChanged();
				}
				break;
			case Constants.SEARCH_RESULT_DATA_3:// 评论
				resultCount++;
				if(resultCount==4){
					if (hud.isShowing()) {
						hud.dismiss();
					}
				}
				MainDataArticleWapper gcMdw3 = GsonUtil.getObj(msg.obj.toString(),
						MainDataArticleWapper.class);
				if(gcMdw3.getContents()==null||gcMdw3.getContents().size()==0){
					linPinglun.setVisibility(View.GONE);
				}else{
					lvPinglun.setVisibility(View.VISIBLE);
					linPinglun.setVisibility(View.VISIBLE);
					list3.addAll(gcMdw3.getContents());
					adapter3.notifyDataSetChanged();
				}
				break;
			case Constants.SEARCH_RESULT_DATA_4:// 数据
				resultCount++;
				if(resultCount==4){
					if (hud.isShowing()) {
						hud.dismiss();
					}
				}
				MainDataArticleWapper gcMdw4 = GsonUtil.getObj(msg.obj.toString(),
						MainDataArticleWapper.class);
				if(gcMdw4.getContents()==null||gcMdw4.getContents().size()==0){
					linShuju.setVisibility(View.GONE);
				}else{
					lvShuju.setVisibility(View.VISIBLE);
					linShuju.setVisibility(View.VISIBLE);
					list4.addAll(gcMdw4.getContents());
					adapter4.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};
	//手机点击返回键==顾问界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event of back triggers the result; the returned false means no key is
		// reported as handled here.
		if (keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) {
			Intent ints=new Intent(getApplicationContext(),WebViewActivity.class);
			// Result code 14, with an intent aimed at WebViewActivity, tells the caller that the
			// user left through back; onGoBack sends the same result.
			setResult(14, ints);
			finish();
		}
		return false;
	}
	@Override
	public void onGoBack(View v){
		Intent ints=new Intent(getApplicationContext(),WebViewActivity.class);
		setResult(14, ints);
		finish();
	}
}
