/*
 * Feeds a list of saved articles, choosing one of three row layouts for each item by its channel
 * type string. getView decides whether a recycled row can be kept, otherwise inflates a fresh one
 * and caches its child views in a holder stored as the row's tag, then fills in the text and
 * image. Report rows also attach click handlers that open the article page in a web view or open
 * the help screen. The list and context given to the constructor are shared by every row and every
 * click handler.
 */
package com.dorreria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorreria.domain.MainDataArticle;
import com.dorreria.domain.MainDataTag;
import com.dorreria.guwen.HelpActivity;
import com.dorreria.guwen.R;
import com.dorreria.guwen.WebviewUI;
import com.dorreria.utils.URLUtil;

import java.util.List;

public class CollectAdapter extends BaseAdapter {

	/**
	 * Kept by reference rather than copied, so getCount and getItem always read the caller's
	 * current list.
	 */
	private List<MainDataArticle> list;
	/**
	 * Used to inflate rows, to start Glide image loads and to launch activities from click
	 * handlers.
	 */
	private Context context;

	public CollectAdapter(Context context, List<MainDataArticle> list) {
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
		// The id is just the position, so it changes whenever items are inserted or removed ahead
		// of a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MainDataArticle art = getItem(position);
		// 判断是关注还是报告还是数据，因为样式不一样，需要做出判断
		if ("文章".equals(art.getChannelType())) {
			// Article rows show a title image, a title and a description.
			GcHolder gcHolder = null;
			// A recycled view is kept only when it passes this check; otherwise a new row is
			// inflated and its children are looked up once into the holder.
			if (convertView == null
					|| convertView.getId() != R.layout.activity_main_guan_cha_list_item) {
				gcHolder = new GcHolder();
				convertView = View.inflate(context,
						R.layout.activity_main_guan_cha_list_item, null);
				gcHolder.titleIv = (ImageView) convertView
						.findViewById(R.id.title_iv);
				gcHolder.titleTv = (TextView) convertView
						.findViewById(R.id.title_tv);
				gcHolder.contentTv = (TextView) convertView
						.findViewById(R.id.content_tv);
				convertView.setTag(gcHolder);
			} else {
				gcHolder = (GcHolder) convertView.getTag();
			}
			gcHolder.titleTv.setText(art.getTitle());
			gcHolder.contentTv.setText(art.getDescription());
			// The item's image path is appended to a fixed base address, and the placeholder
			// drawable shows until the image arrives.
			Glide.with(context)
					.load("http://www.reports.example/" + art.getTitleImage())
					.placeholder(R.drawable.bg_huancun).into(gcHolder.titleIv);
		} else if ("数据".equals(art.getChannelType())) {
			SjHolder sjHolder = null;
			if (convertView == null
					|| convertView.getId() != R.layout.activity_main_shu_ju_list_item) {
				sjHolder = new SjHolder();
				convertView = View.inflate(context,
						R.layout.activity_main_shu_ju_list_item, null);
				sjHolder.num_shuju_tv = (TextView) convertView
						.findViewById(R.id.num_shuju_tv);
				sjHolder.title_shuju_tv = (TextView) convertView
						.findViewById(R.id.title_shuju_tv);
				convertView.setTag(sjHolder);
			} else {
				sjHolder = (SjHolder) convertView.getTag();
			}
			// Data rows show only a number and a title, with no image or click handlers.
			sjHolder.num_shuju_tv.setText(art.getdataNum());
			sjHolder.title_shuju_tv.setText(art.getTitle());
		} else {
			BgHolder bgHolder = null;
			if (convertView == null
					|| convertView.getId() != R.layout.activity_main_bao_gao_list_item) {
				bgHolder = new BgHolder();
				convertView = View.inflate(context,
						R.layout.activity_main_bao_gao_list_item, null);
				bgHolder.titleIv = (ImageView) convertView
						.findViewById(R.id.title_iv);
				bgHolder.titleTv = (TextView) convertView
						.findViewById(R.id.title_tv);
				bgHolder.keyWordTv = (TextView) convertView
						.findViewById(R.id.key_word_tv);
				bgHolder.directoryTv = (TextView) convertView
						.findViewById(R.id.directory_tv);
				bgHolder.contentTv = (TextView) convertView
						.findViewById(R.id.content_tv);
				bgHolder.helpBtn = (ImageButton) convertView
						.findViewById(R.id.help_btn);
				convertView.setTag(bgHolder);
			} else {
				bgHolder = (BgHolder) convertView.getTag();
			}
			// Any channel type other than the two above falls through to the report layout.
			bgHolder.titleTv.setText(getItem(position).getTitle());
			Glide.with(context)
					.load("http://www.reports.example/"
							+ getItem(position).getTitleImage())
					.placeholder(R.drawable.bg_huancun).into(bgHolder.titleIv);
			// 关键词
			String keyWord = "";
			// Each tag name is appended with a leading space, so tags A and B give " A B"; with no
			// tags only the label is shown.
			for (MainDataTag tag : getItem(position).getTags()) {
				keyWord = keyWord + " " + tag.getName();
			}
			bgHolder.keyWordTv.setText("关键词：" + keyWord);

			bgHolder.directoryTv.setText("目录预览（免费）");
			// The position is stored on the view rather than captured, so the listener reads
			// whichever item the row currently shows when it is clicked.
			bgHolder.directoryTv.setTag(position);
			bgHolder.directoryTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					Intent intent = new Intent(context,
							WebviewUI.class);
					// The web view receives a page address built from the clicked item's id.
					intent.putExtra("url", URLUtil.getArticleUrl(list.get(pos).getId()));
					context.startActivity(intent);
				}
			});

			bgHolder.helpBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,
							HelpActivity.class));
				}
			});

			bgHolder.contentTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			// Only the exact value "是" gets the free label; any other value, including null, gets
			// the VIP label.
			if ("是".equals(getItem(position).getContentShow())) {
				bgHolder.contentTv.setText("报告全文（免费）");
			} else {
				bgHolder.contentTv.setText("报告全文（VIP）");
			}

			// The whole row opens the same page as the directory link, again reading the position
			// from the tag.
			convertView.setTag(position);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					Intent intent = new Intent(context,
							WebviewUI.class);
					intent.putExtra("url", URLUtil.getArticleUrl(list.get(pos).getId()));
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds the child views of a report row so that they are looked up only once per inflated row.
	 */
	private class BgHolder {
		ImageView titleIv;
		TextView titleTv; // 报告标题
		TextView keyWordTv; // 关键字
		TextView directoryTv; // 目录预览(免费)
		TextView contentTv; // 报告全文(免费)
		ImageButton helpBtn; // 帮助
	}

	private class GcHolder {
		ImageView titleIv; // 标题图片
		TextView titleTv; // 标题文本
		TextView contentTv; // 报告内容
	}

	private class SjHolder {
		TextView num_shuju_tv;// 序号
		TextView title_shuju_tv;// 标题
	}
}
