/*
 * Binds articles to rows showing a title, a description and a cover image, and opens the article's
 * web page in WebviewUI when a row is tapped. Rows are reused through a Holder kept in the view
 * tag.
 */
package com.dorreria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorreria.domain.MainDataArticle;
import com.dorreria.guwen.R;
import com.dorreria.guwen.WebviewUI;
import com.dorreria.utils.URLUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 首页列表数据
 * 
 */
public class MainSubTwoCloumnAdapter extends BaseAdapter {


	private Context context;
	private List<MainDataArticle> list;

	
	public MainSubTwoCloumnAdapter(Context context, List<MainDataArticle> list) {
		super();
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
		Holder holder;
		if (convertView != null&&convertView.getId()==R.layout.activity_main_sub_two_list_item) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = View.inflate(context,
					R.layout.activity_main_sub_two_list_item, null);
			holder.titleIv = (ImageView) convertView
					.findViewById(R.id.title_iv);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.title_tv);
			holder.contentTv = (TextView) convertView
					.findViewById(R.id.content_tv);
			convertView.setTag(holder);
		}
		holder.titleTv.setText(getItem(position).getTitle());
		holder.contentTv.setText(getItem(position).getDescription());
		// Picasso fetches the cover from a fixed base address joined with the article's titleImage
		// path, and shows bg_huancun until the image arrives.
		Picasso.with(context)
		.load("http://www.reports.example/" + getItem(position).getTitleImage())
		.placeholder(R.drawable.bg_huancun)
		.into(holder.titleIv);
		// The listener is replaced on every bind, so a reused row opens the article at the
		// position it was bound to last. The URL comes from URLUtil.getArticleUrl with the article
		// id.
		convertView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebviewUI.class);
				intent.putExtra("url", URLUtil.getArticleUrl(getItem(position).getId()));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	private class Holder {
		ImageView  titleIv;
		TextView titleTv,contentTv;
	}
}
