/*
 * Lists the member groups a user can choose from when inviting someone, one text line per Group
 * showing its name in the platform's single-line row.
 */
package com.dorreria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorreria.domain.Group;

import java.util.List;

/**
 * 邀请时选择的会员级别
 */
public class InviteLevelAdapter extends BaseAdapter {

	private Context context;
	private List<Group> list;

	public InviteLevelAdapter(Context context, List<Group> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Group getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root view of simple_list_item_1 is itself a TextView, which is why the row is
			// cast directly below instead of searched with findViewById.
			convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView).setText(getItem(position).getName());
		return convertView;
	}
}
