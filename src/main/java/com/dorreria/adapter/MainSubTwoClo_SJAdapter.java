/*
 * Shows articles as rows of a figure and a title, and opens the tapped article in WebviewUI. The
 * click handler builds the article address from the item's id with URLUtil.getArticleUrl and
 * passes it as the "url" extra.
 */
package com.dorreria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorreria.domain.MainDataArticle;
import com.dorreria.guwen.R;
import com.dorreria.guwen.WebviewUI;
import com.dorreria.utils.URLUtil;

import java.util.List;

/**
 * 数据列表(数值 + 标题)
 */
public class MainSubTwoClo_SJAdapter extends BaseAdapter {

	private Context context;
	private List<MainDataArticle> list;

	public MainSubTwoClo_SJAdapter(Context context, List<MainDataArticle> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MainDataArticle getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_main_shu_ju_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.num_shuju_tv)).setText(getItem(position).getdataNum());
		((TextView) convertView.findViewById(R.id.title_shuju_tv)).setText(getItem(position).getTitle());
		// The listener is set again on every bind so a recycled row opens the article now at this
		// position, not the one it was first built for; position is final so the anonymous class
		// can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebviewUI.class);
				// Same "url" extra key that AboutActivity and XyActivity put on their intents
				// before WebviewUI's onCreate runs.
				intent.putExtra("url", URLUtil.getArticleUrl(getItem(position).getId()));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
