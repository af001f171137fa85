/*
 * ListView adapter for LivelistBean entries. getView inflates the cfragment_item layout only when
 * no recycled view is given, stores the looked-up child views in a ViewHodler kept as the view's
 * tag, and then fills every field for the requested position. A null list counts as empty.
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
import com.dorreria.guwen.bean.LivelistBean;
import com.dorreria.guwen.util.GlideUtil;

import java.util.List;

public class Classroom_cList_Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<LivelistBean.DataBean> list;
    Context context;

    public Classroom_cList_Adapter(Context context, List<LivelistBean.DataBean> list){
        this.context=context;
        this.list=list;
        this.inflater=LayoutInflater.from(context);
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
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an entry when the list changes.
        return position;
    }

    /**
     * Caches the child views of one inflated row so recycled rows skip the findViewById lookups.
     */
    class ViewHodler{
        ImageView img;
        TextView tv_name,tv_content,tv_time,tv_job;
        TextView tv_jstime,tv_kstime,tv_bftime,txt_status;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler vh=null;
        if(convertView==null){
            // Inflating with a null root drops the layout attributes on the item layout's root
            // element.
            convertView=inflater.inflate(R.layout.cfragment_item, null);
            vh=new ViewHodler();
            vh.img=(ImageView) convertView.findViewById(R.id.img);
            vh.txt_status=(TextView) convertView.findViewById(R.id.tv_status);
            vh.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
            vh.tv_job=(TextView) convertView.findViewById(R.id.tv_job);
            vh.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
            vh.tv_jstime=(TextView) convertView.findViewById(R.id.tv_jstime);
            vh.tv_kstime=(TextView) convertView.findViewById(R.id.tv_kstime);
            vh.tv_bftime=(TextView) convertView.findViewById(R.id.tv_bftime);
            convertView.setTag(vh);
        }else{
            // Relies on every recycled view having been created here, since only those carry a
            // ViewHodler tag.
            vh=(ViewHodler)convertView.getTag();
        }

        // Every field is set on each call so a recycled row never keeps values from the entry it
        // showed before.
        vh.tv_name.setText(list.get(position).getName());
        vh.tv_job.setText(list.get(position).getPositions());
        vh.tv_content.setText(list.get(position).getTitle());
        vh.tv_time.setText(list.get(position).getNyr());
        GlideUtil.getInstance().loadroundImage(context,  vh.img,list.get(position).getImgurl(),false,5);
        // Made visible for every row, whatever its data.
        vh.txt_status.setVisibility(View.VISIBLE);
        vh.tv_kstime.setText(list.get(position).getSfm());
        vh.tv_bftime.setText(list.get(position).getLivetime());
        vh.tv_jstime.setText(list.get(position).getEndtime());
        return convertView;
    }

}
