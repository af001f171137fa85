/*
 * Binds a list of Comment objects to ListView rows, showing each one's author name, creation time
 * and text in the comment_list_item layout. The adapter keeps the caller's list reference instead
 * of a copy, so edits to that list appear after notifyDataSetChanged.
 */
package com.dorreria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorreria.domain.Comment;
import com.dorreria.guwen.R;

import java.util.List;

/**
 * 评论列表
 */
public class CommentListAdapter extends BaseAdapter {

	private Context context;
	private List<Comment> list;

	public CommentListAdapter(Context context, List<Comment> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Comment getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so an id follows the row slot, not the comment, if
		// the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is handed in; a recycled row still shows old text, so
		// all three fields are set on every call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.comment_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.name_tv)).setText(getItem(position).getRealname());
		((TextView) convertView.findViewById(R.id.time_tv)).setText(getItem(position).getCreateTime());
		((TextView) convertView.findViewById(R.id.content_tv)).setText(getItem(position).getText());
		return convertView;
	}
}
