/*
 * Binds a list of content entries to rows of one item layout: a rounded image loaded through
 * GlideUtil, plus origin, title and release date text. A null list counts as empty, so no rows are
 * drawn. Each new row caches its four child views in a holder kept as the view tag, and recycled
 * rows reuse that holder.
 */
package com.dorreria.guwen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorreria.guwen.R;
import com.dorreria.guwen.bean.DaKaBean;
import com.dorreria.guwen.util.GlideUtil;

import java.util.List;

public class LookInfo_zybg_Adapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	List<DaKaBean.DataBean.ContentsBean> list;

	public LookInfo_zybg_Adapter(Context context,
			List<DaKaBean.DataBean.ContentsBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lookinfo_zybg_item, null);
			vh = new ViewHodler();
			vh.img_daka = (ImageView) convertView.findViewById(R.id.img_daka);
			vh.name = (TextView) convertView.findViewById(R.id.tv_dakatitle);
			vh.time = (TextView) convertView.findViewById(R.id.tv_dakatime);
			vh.des = (TextView) convertView.findViewById(R.id.tv_dakades);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}
		// getView is reached only when getCount is above zero, so the list is non-null here and
		// the position is in range.
		GlideUtil.getInstance().loadroundImage(context, vh.img_daka,
				list.get(position).getImgurl(), false, 3);
		// The origin goes to the title view, and the entry's title goes to the description view.
		vh.name.setText(list.get(position).getOrigin());
		vh.des.setText(list.get(position).getTitle());
		vh.time.setText(list.get(position).getReleaseDate());
		return convertView;
	}

	class ViewHodler {
		ImageView img_daka;
		TextView name, time, des;
	}
}
