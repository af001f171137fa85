/*
 * Binds recorded-lecture entries from LivelistBean.DataBean to classroom_a_item rows: image, name,
 * position, title and date text. Child views are looked up once per inflated row and cached in a
 * ViewHodler stored as the row's tag, so recycled rows skip findViewById. A null list counts as
 * empty.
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

/**
 * 点播(录播视频)列表
 */
public class Classroom_aList_Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<LivelistBean.DataBean> list;
    Context context;

    public Classroom_aList_Adapter(Context context, List<LivelistBean.DataBean> list){
        this.context=context;
        this.list=list;
        this.inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView never asks getView for one.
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

    /**
     * Holds a row's child views; it is attached with setTag and read back with getTag when the row
     * is recycled.
     */
    class ViewHodler{
        ImageView img;
        TextView tv_name,tv_content,tv_time,tv_job;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler vh=null;
        if(convertView==null){
            // With null as parent the layout root's own layout parameters are not applied during
            // inflation.
            convertView=inflater.inflate(R.layout.classroom_a_item, null);
            vh=new ViewHodler();
            vh.img=(ImageView) convertView.findViewById(R.id.img);
            vh.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
            vh.tv_job=(TextView) convertView.findViewById(R.id.tv_job);
            vh.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(vh);
        }else{
            // A recycled row already carries its holder, so only the data below needs rebinding.
            vh=(ViewHodler)convertView.getTag();
        }
        vh.tv_name.setText(list.get(position).getName());
        vh.tv_job.setText(list.get(position).getPositions());
        vh.tv_content.setText(list.get(position).getTitle());
        vh.tv_time.setText(list.get(position).getNyr());
        // The image is requested again on every bind, so a recycled row shows the current item's
        // picture; false and 5 are passed to loadroundImage as they stand.
        GlideUtil.getInstance().loadroundImage(context,  vh.img,list.get(position).getImgurl(),false,5);
        return convertView;
    }

}
