/*
 * Lists the comments for the article whose id arrives in the intent, with pull-to-refresh and
 * paging on an XListView. Page 1 is requested on every resume and refresh, after the shared list
 * is cleared; load-more asks for the next page. Every reply goes through one handler, which
 * appends to the list the adapter wraps. The add button opens the comment form for the same
 * article, and returning from it triggers the resume reload.
 */
package com.dorreria.guwen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.dorreria.adapter.CommentListAdapter;
import com.dorreria.connect.ConnectHTTPClientGetThread;
import com.dorreria.db.DAO;
import com.dorreria.domain.Comment;
import com.dorreria.domain.CommentWapper;
import com.dorreria.utils.Constants;
import com.dorreria.utils.GsonUtil;
import com.dorreria.utils.StringUtil;
import com.dorreria.utils.ToastUtil;
import com.dorreria.utils.URLUtil;
import com.dorreria.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity implements XListView.IXListViewListener {

	private Context context;
	private CommentListAdapter adapter;
	/**
	 * The same instance is given to the adapter, so clearing or appending here changes the list
	 * view after notifyDataSetChanged.
	 */
	private List<Comment> list= new ArrayList<Comment>();
	private XListView lv;
	/**
	 * The page of the latest request; it starts at 1 and is reset to 1 on resume and refresh.
	 */
	private int pageNo =1;
	private String articleId;
	private Button addCommentBtn;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.GET_COMMENT_LIST:
				// An empty body shows a network toast and nothing is parsed.
				if(StringUtil.isNull(msg.obj.toString())){
					ToastUtil.showShortToast(context, "网络异常，请稍后再试！");
					return;
				}
				CommentWapper c =GsonUtil.getObj(msg.obj.toString(), CommentWapper.class);
				// 105 and 106 open login and stop.
				if("105".equals(c.getErrorCode())){
					startActivity(new Intent(context, LoginActivity.class));
					return;
				}
				if("106".equals(c.getErrorCode())){
					startActivity(new Intent(context, LoginActivity.class));
					return;
				}
				if(StringUtil.isNull(c.getErrorCode())){
					// Appends only while the requested page is within totalPage, which is parsed
					// with Integer.valueOf; for example, with totalPage "3", a load-more that
					// raised pageNo to 4 adds nothing.
					if(c.getCommentList()!=null&&pageNo<=Integer.valueOf(c.getTotalPage())){
						list.addAll(c.getCommentList());
						adapter.notifyDataSetChanged();
					}
					// onLoad stops both the refresh and the load-more indicator, whichever one
					// started the request.
					onLoad(lv);
				}else{
					ToastUtil.showShortToast(context, "请重试！");
					onLoad(lv);
					return;
				}
				break;
	
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.comment_list);
		context=this;
		// Read once and reused for every page request and for the add-comment intent.
		articleId=getIntent().getStringExtra("id");
		addCommentBtn=(Button)findViewById(R.id.add_comment_btn);
		addCommentBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,AddCommentActivity.class);
				intent.putExtra("id", articleId);
				startActivity(intent);
				
			}
		});
		lv=(XListView)findViewById(R.id.xListView1);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		adapter=new CommentListAdapter(context, list);
		lv.setAdapter(adapter);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so this is where the first page loads; coming back from
		// the add-comment screen reloads from page 1.
		pageNo =1;
		list.clear();
		new ConnectHTTPClientGetThread(context, URLUtil.getCommentList(DAO.getUser(context).getToken(), 1+"", articleId), handler, Constants.GET_COMMENT_LIST).start();
	}

	@Override
	public void onRefresh(View v) {
		list.clear();
		pageNo =1;
		new ConnectHTTPClientGetThread(context, URLUtil.getCommentList(DAO.getUser(context).getToken(), 1+"", articleId), handler, Constants.GET_COMMENT_LIST).start();
	}


	@Override
	public void onLoadMore(View v) {
		// Incremented before the request, so the handler compares the page just requested with
		// totalPage.
		pageNo++;
		new ConnectHTTPClientGetThread(context, URLUtil.getCommentList(DAO.getUser(context).getToken(), pageNo+"", articleId), handler, Constants.GET_COMMENT_LIST).start();
	}
	
	private void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		// The refresh time label is always set to the fixed text "刚刚".
		listView.setRefreshTime("刚刚");
	}
}
