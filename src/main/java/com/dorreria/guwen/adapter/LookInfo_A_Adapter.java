/*
 * ListView adapter for DaKaBean content entries. getView inflates the lookinfo_zybg_item layout
 * only when no recycled view is given, keeps its child views in a ViewHodler tag, and fills the
 * image, origin, title and release date for each position. A null list counts as empty.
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

public class LookInfo_A_Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<DaKaBean.DataBean.ContentsBean> list;
    Context context;


    public LookInfo_A_Adapter(Context context, List<DaKaBean.DataBean.ContentsBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list; an index past the end still throws from the list.
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids do not stay with entries when the list changes.
        return i;
    }

    /**
     * Holds one row's views so recycled rows avoid another findViewById lookup.
     */
    class ViewHodler {
        ImageView img_daka;
        TextView name, time, des;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler vh = null;
        if (convertView == null) {
            // Inflating with a null root drops the layout attributes on the item layout's root
            // element.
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
        //圆角矩形
        GlideUtil.getInstance().loadroundImage(context, vh.img_daka, list.get(position).getImgurl(), false,3);
        // The view named as the title shows the origin, and the title text goes into the
        // description view.
        vh.name.setText(list.get(position).getOrigin());
        vh.des.setText(list.get(position).getTitle());
        vh.time.setText(list.get(position).getReleaseDate());

        return convertView;
    }

}
