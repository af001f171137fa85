/*
 * Extends ListView with a text header and a text footer, driven by raw touch events. A downward
 * drag while the first row is visible shows the header, and releasing past the pull distance sets
 * refreshing and calls onRefresh. An upward drag past that distance with the last row visible, or
 * a footer click, goes through startLoadMore to onLoadMore. The refreshing and loading flags block
 * repeat calls until the caller runs stopRefresh or stopLoadMore. Both features start disabled.
 */
package com.dorreria.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView
 * 在顶部下拉超过一定距离后松开调用 onRefresh，在底部上拉超过一定距离后松开或点击底部的"查看更多"调用 onLoadMore
 */
public class XListView extends ListView {

	/** 触发刷新/加载需要拉动的距离(dp) */
	private static final int PULL_DISTANCE = 60;

	public interface IXListViewListener {
		void onRefresh(View v);

		void onLoadMore(View v);
	}

	private IXListViewListener listener;
	private TextView header;
	private TextView footer;
	private boolean pullRefresh;
	private boolean pullLoad;
	private boolean refreshing;
	private boolean loading;
	private String refreshTime;
	/**
	 * -1 means no drag is being tracked. A MOVE that arrives while the value is still -1 becomes
	 * the start point.
	 */
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 10 dp of vertical padding converted to pixels, for example 20 px at density 2.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, pad, 0, pad);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, pad, 0, pad);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The header and footer are added as non-selectable rows, so getCount includes them.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setPullRefreshEnable(false);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		// The header is hidden whether the feature is enabled or disabled; it only appears during
		// a downward drag.
		header.setVisibility(GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
		footer.setText("查看更多");
	}

	public void stopRefresh() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0) {
				downY = ev.getRawY();
			}
			float moved = ev.getRawY() - downY;
			if (pullRefresh && !refreshing && moved > 0 && getFirstVisiblePosition() == 0) {
				header.setVisibility(VISIBLE);
				// The hint switches once the pull passes the threshold. When a refresh time has
				// been set, it is shown on a second line.
				header.setText((moved > distance() ? "松开刷新数据" : "下拉刷新")
						+ (refreshTime == null ? "" : "\n最后更新：" + refreshTime));
			}
			break;
		default:
			// Any action other than DOWN and MOVE, such as UP or CANCEL, ends the drag. With no
			// recorded start the pull counts as 0, so nothing fires.
			float pulled = downY < 0 ? 0 : ev.getRawY() - downY;
			downY = -1;
			// At density 2 the threshold is 120 px, so releasing after a 150 px downward pull
			// starts a refresh, and the header stays shown with its busy text.
			if (pullRefresh && !refreshing && pulled > distance() && getFirstVisiblePosition() == 0) {
				refreshing = true;
				header.setText("正在刷新...");
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else if (!refreshing) {
				header.setVisibility(GONE);
			}
			// Because getCount counts the footer row, the footer itself must be on screen. At
			// density 2, a pull of -150 px is below -120 and loads more.
			if (pulled < -distance() && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		}
		// The event always continues to ListView, so ordinary scrolling keeps working alongside
		// the pull handling.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Loading requires load enabled, no load in progress and a listener; otherwise both the
		// footer click and the upward pull do nothing.
		if (pullLoad && !loading && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore(this);
		}
	}

	private float distance() {
		return PULL_DISTANCE * getResources().getDisplayMetrics().density;
	}
}
