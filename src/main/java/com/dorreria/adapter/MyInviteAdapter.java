/*
 * Lists the people the user has invited in the platform's two-line row: the name on the first
 * line, the mobile number and company joined by two spaces on the second.
 */
package com.dorreria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorreria.domain.Inviter;

import java.util.List;

/**
 * 我的邀请：姓名，手机号和单位
 */
public class MyInviteAdapter extends BaseAdapter {

	private Context context;
	private List<Inviter> list;

	public MyInviteAdapter(Context context, List<Inviter> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Inviter getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both lines are rewritten on every bind because rows are recycled. The second line is
		// built by string concatenation, so a null mobile or company shows as the word "null",
		// e.g. "A" and null give "A  null".
		if (convertView == null) {
			convertView = View.inflate(context, android.R.layout.simple_list_item_2, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getRealname());
		((TextView) convertView.findViewById(android.R.id.text2))
				.setText(getItem(position).getMobile() + "  " + getItem(position).getCompany());
		return convertView;
	}
}
