/*
 * RecyclerView adapter that shows each entry of a RelistBean list with its name, position, title
 * and image. onCreateViewHolder inflates one item and its holder caches the views;
 * onBindViewHolder fills them and records the row index in the holder. A tap on the item passes
 * that recorded index to mListener. The list is held by reference, not copied.
 */
package com.dorreria.guwen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorreria.guwen.R;
import com.dorreria.guwen.bean.LiveInfoBean;
import com.dorreria.guwen.util.GlideUtil;
import com.dorreria.guwen.util.MyItemClickListener;

import java.util.List;

public class Classroom_TJSP_Adapter extends RecyclerView.Adapter{
    private LayoutInflater mInflater;
    Context context;
    List<LiveInfoBean.DataBean.RelistBean>  list;

    public Classroom_TJSP_Adapter(Context context, List<LiveInfoBean.DataBean.RelistBean> list){
        this.mInflater=LayoutInflater.from(context);
        this.list=list;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows rather than failing.
        return list == null ? 0 : list.size();
    }

    /**
     * Public and may be null; taps are ignored until a listener is set.
     */
    public MyItemClickListener mListener;
    public void setOnItemClickListener(MyItemClickListener listener){
        mListener = listener;
    }

    //加载布局显示效果
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so it takes its layout params from
        // the parent while the RecyclerView does the attaching.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_tjsp_item, parent, false);
        //这里可以做一些属性设置，甚至事件监听绑定
        MyViewholder viewHolder= new MyViewholder(view);
        return viewHolder;
    }

    //数据绑定
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        MyViewholder myHolder = (MyViewholder) holder;
        myHolder.txt_name.setText(list.get(i).getUname());
        myHolder.txt_work.setText(list.get(i).getPositions());
        myHolder.txt_des.setText(list.get(i).getTitle());
        // The index is stored at bind time because onClick has no other way to know its row;
        // rebinding a reused holder replaces it.
        myHolder.position=i;
        GlideUtil.getInstance().loadroundImage(context,  myHolder.mImg,list.get(i).getImgurl(),false,3);
    }

    /**
     * Looks up the child views once per inflated item so binding does not search the view tree
     * again.
     */
    private class MyViewholder extends RecyclerView.ViewHolder  implements View.OnClickListener  {
        ImageView mImg;
        TextView txt_name,txt_work,txt_des;
        LinearLayout lin_item;
        public int position;

        public MyViewholder(View itemView) {
            super(itemView);
            //注意，这里要根据RecyclerView的不同显示效果，设置布局以及监听的位置
            lin_item=(LinearLayout)itemView.findViewById(R.id.lin_item);
            mImg =(ImageView) itemView.findViewById(R.id.tjsp_img);
            txt_name=(TextView)itemView.findViewById(R.id.tjsp_name);
            txt_work=(TextView)itemView.findViewById(R.id.tjsp_work);
            txt_des =(TextView) itemView.findViewById(R.id.tjsp_des);

            //仅仅是设置监听事件
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Does nothing when no listener is set.
            if(mListener != null){
                mListener.onItemClick(position);
            }
        }
    }


}
