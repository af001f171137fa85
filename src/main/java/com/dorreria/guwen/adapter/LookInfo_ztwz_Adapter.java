/*
 * Supplies exactly four rows built from one item layout, independent of any data. Each row holds a
 * nested grid, shown only on odd positions, and a top line, hidden only on the first row. Every
 * bind gives the grid a fresh child adapter. Inflated views keep their children in a holder stored
 * as the view tag, so recycled rows skip the lookups.
 */
package com.dorreria.guwen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorreria.guwen.R;
import com.dorreria.guwen.view.MyGridView;

public class LookInfo_ztwz_Adapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;

	public LookInfo_ztwz_Adapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lookinfo_ztwz_item1,null);
			vh = new ViewHodler();
			vh.grid_img = (MyGridView) convertView.findViewById(R.id.grid_img);

			vh.tvTopLine = (TextView) convertView.findViewById(R.id.tvTopLine);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}

		// Positions 0 and 2 hide the grid; positions 1 and 3 show it.
		if (position % 2 == 0) {
			vh.grid_img.setVisibility(View.GONE);
		} else {
			vh.grid_img.setVisibility(View.VISIBLE);
		}
		// INVISIBLE still reserves the line's space; the else branch resets a recycled view that
		// was last used for row 0.
		if (position == 0) {
			vh.tvTopLine.setVisibility(View.INVISIBLE);
		} else {
			vh.tvTopLine.setVisibility(View.VISIBLE);
		}
		vh.grid_img.setAdapter(new LookInfo_ztwz_ChildAdapter(context));
		return convertView;
	}

	static class ViewHodler {
		MyGridView grid_img;
		TextView tvTopLine, tv_des;
	}
}
