/*
 * Backs a list view with an adapter that reports zero rows, so a list using it shows nothing and
 * never asks this class for a row view.
 */
package com.dorreria.guwen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 精品课程列表; 接口没有给出精品课程的数据, 列表为空
 */
public class Live_ztlbList_Adapter extends BaseAdapter {
	Context context;

	public Live_ztlbList_Adapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// With no backing data, the position itself stands in as the item and, below, as its id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
