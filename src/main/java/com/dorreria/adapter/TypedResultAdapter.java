/*
 * A ListView adapter that always shows four category rows in a fixed order: 报告, 资讯, 短评 and 数据.
 * Each row is built from its own list of MainDataArticle. If that list is empty, the row shows the
 * item_type_none_tv text and nothing else is wired. Otherwise the row's container gets a click
 * listener that opens MoreDataActivity for that category, and the inner ListView gets an adapter
 * over the list. The isCollect flag is read when a row is clicked, not when the row is built.
 */
package com.dorreria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorreria.domain.MainDataArticle;
import com.dorreria.guwen.MoreDataActivity;
import com.dorreria.guwen.R;

import java.util.List;

/**
 * 按类型(报告、资讯、短评、数据)分组显示结果的ListView适配器
 */
public class TypedResultAdapter extends BaseAdapter {

	private Context context;
	private List<MainDataArticle> baoGaoList;
	private List<MainDataArticle> ziXunList;
	private List<MainDataArticle> pingLunList;
	private List<MainDataArticle> shuJuList;

	private boolean isCollect;

	private String tagId;

	public TypedResultAdapter(Context context,
			List<MainDataArticle> baoGaoList, List<MainDataArticle> ziXunList,
			List<MainDataArticle> pingLunList,
			List<MainDataArticle> shuJuList, String tagId) {

		this.context = context;
		this.baoGaoList = baoGaoList;
		this.ziXunList = ziXunList;
		this.pingLunList = pingLunList;
		this.shuJuList = shuJuList;

		this.tagId = tagId;
	}

	@Override
	public int getCount() {
		// The count is fixed at four, one row per category, whatever the list sizes are, so empty
		// categories still get a row.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not an article, so callers cannot get data
		// through getItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so rows are never
		// recycled. Each call also builds a new inner adapter.
		View view = View.inflate(context, R.layout.item_new_type, null);

		LinearLayout lin = (LinearLayout) view
				.findViewById(R.id.item_type_lin);

		TextView title = (TextView) view.findViewById(R.id.item_type_title);
		ListView lv = (ListView) view.findViewById(R.id.item_type_lv);
		TextView noneTv = (TextView) view.findViewById(R.id.item_type_none_tv);
		switch (position) {
		case 0:
			title.setText("报告");
			// The four lists must be non-null. An empty list shows the none text and sets neither
			// a click listener nor an inner adapter, so tapping an empty category does nothing.
			if (baoGaoList.size() == 0) {
				noneTv.setVisibility(View.VISIBLE);
			} else {
				noneTv.setVisibility(View.GONE);
				lin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context,
								MoreDataActivity.class);
						intent.putExtra("tagId", tagId);
						// Each category passes its own fixed channelId and label: 63 here, then
						// 171, 62 and 175 for positions 1 to 3.
						intent.putExtra("channelId", "63");
						intent.putExtra("channelName", "更多报告");
						// The extra is added only when the flag is true, so the receiver finds no
						// isCollect key rather than a false value.
						if (isCollect) {
							intent.putExtra("isCollect", isCollect);
						}
						context.startActivity(intent);
					}
				});
				// The reports row uses its own inner adapter class. News and short comments share
				// MainSubTwoCloumnAdapter, and the data row uses another class.
				lv.setAdapter(new MainSubTwoCol_BaoGaoAdapter(context,
						baoGaoList));
			}
			break;
		case 1:
			title.setText("资讯");
			if (ziXunList.size() == 0) {
				noneTv.setVisibility(View.VISIBLE);
			} else {
				noneTv.setVisibility(View.GONE);
				lin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context,
								MoreDataActivity.class);
						intent.putExtra("tagId", tagId);
						intent.putExtra("channelId", "171");
						intent.putExtra("channelName", "更多资讯");
						if (isCollect) {
							intent.putExtra("isCollect", isCollect);
						}
						context.startActivity(intent);
					}
				});
				lv.setAdapter(new MainSubTwoCloumnAdapter(context, ziXunList));
			}
			break;
		case 2:
			title.setText("短评");
			if (pingLunList.size() == 0) {
				noneTv.setVisibility(View.VISIBLE);
			} else {
				noneTv.setVisibility(View.GONE);
				lin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								MoreDataActivity.class);
						intent.putExtra("tagId", tagId);
						intent.putExtra("channelId", "62");
						intent.putExtra("channelName", "更多短评");
						if (isCollect) {
							intent.putExtra("isCollect", isCollect);
						}
						context.startActivity(intent);
					}
				});
				lv.setAdapter(new MainSubTwoCloumnAdapter(context, pingLunList));
			}
			break;
		case 3:
			title.setText("数据");
			if (shuJuList.size() == 0) {
				noneTv.setVisibility(View.VISIBLE);
			} else {
				noneTv.setVisibility(View.GONE);
				lin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								MoreDataActivity.class);
						intent.putExtra("tagId", tagId);
						intent.putExtra("channelId", "175");
						intent.putExtra("channelName", "更多数据");
						if (isCollect) {
							intent.putExtra("isCollect", isCollect);
						}
						context.startActivity(intent);
					}
				});
				lv.setAdapter(new MainSubTwoClo_SJAdapter(context, shuJuList));
			}
			break;
		}
		return view;

	}

	public boolean isCollect() {
		return isCollect;
	}

	/**
	 * No refresh is needed after calling this, because the listeners read the field when clicked.
	 * Rows that already exist pick up the new value on their next tap.
	 */
	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}
}
