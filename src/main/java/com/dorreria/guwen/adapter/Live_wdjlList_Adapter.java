/*
 * Lists comments, each with avatar, name, release time, text, thumb-up count and a thumb-up icon.
 * getView fills a recycled or new row and sets a click listener on the icon. A tap calls
 * get_thumbup, which either opens the login screen when there is no saved token or posts the
 * thumb-up request and sets the icon from the server's reply.
 */
package com.dorreria.guwen.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorreria.guwen.R;
import com.dorreria.guwen.bean.CommentBean;
import com.dorreria.guwen.ui.login.LoginUI;
import com.dorreria.guwen.util.GlideUtil;
import com.dorreria.guwen.util.Utils;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Live_wdjlList_Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<CommentBean.DataBean> list;
    Context context;

    public Live_wdjlList_Adapter(Context context, List<CommentBean.DataBean> list) {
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
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Caches one row's child views; it is stored as the row's tag and reused when the row is
     * recycled.
     */
    class ViewHodler {
        ImageView img_head, img_dz;
        TextView tv_name, tv_content, tv_time, tv_count;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.live_wd_item, null);
            vh = new ViewHodler();
            vh.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            vh.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            vh.img_dz = (ImageView) convertView.findViewById(R.id.img_dz);
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }
        GlideUtil.getInstance().LoadCircleImage(context, list.get(position).getUserImg(), vh.img_head);
        vh.tv_name.setText(list.get(position).getUsername());
        vh.tv_time.setText(list.get(position).getReleaseTime());
        vh.tv_content.setText(list.get(position).getComment());
        // Appending an empty string turns the int into text, so setText shows the number rather
        // than treating it as a resource id.
        vh.tv_count.setText(list.get(position).getCount() + "");
        // Captured by the listener below, so each tap sends the id of the entry this row was last
        // bound to.
        final String id = list.get(position).getId() + "";
        int isThumbup=list.get(position).getIsThumbup();
        // 0 shows the not-liked icon; any other value shows the liked one.
        if(isThumbup==0){
            vh.img_dz.setImageResource(R.drawable.dz_false);
        }else {
            vh.img_dz.setImageResource(R.drawable.dz_ture);
        }
        // vh is assigned in two places, so it cannot be captured by the listener; this final copy
        // can.
        final ViewHodler finalVh = vh;
        // A new listener replaces the old one on every bind, so a recycled row never reports an
        // earlier entry's id.
        vh.img_dz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                get_thumbup(id, finalVh.img_dz);
            }
        });
        return convertView;
    }


    /**
     * Sends a thumb-up request for one comment and updates the given icon with the result.
     */
    private void get_thumbup(String id, final ImageView imageView) {
        String token = Utils.getDatalogin(context, "token");
        // A null or empty token means no request is sent; the login screen opens with index "1"
        // instead.
        if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent(context, LoginUI.class);
            intent.putExtra("index", "1");
            context.startActivity(intent);
        } else {
            // The endpoint is the host string followed by the thumbup path string, both from
            // resources.
            String url = context.getResources().getString(R.string.host).concat(context.getString(R.string.thumbup));
            RequestParams params = new RequestParams(url);
            // Sent as form fields: type "0", the comment id and the saved token.
            params.addBodyParameter("type", "0");
            params.addBodyParameter("commentId", id);
            params.addBodyParameter("token", token);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e("点赞====关注=", result);
                    JSONObject jo = JSON.parseObject(result);
                    // A data value of "1" shows the liked icon; anything else shows the not-liked
                    // icon. The count text is not changed here.
                    if (jo.getString("data").equals("1")) {
                        imageView.setImageResource(R.drawable.dz_ture);
                    } else {
                        imageView.setImageResource(R.drawable.dz_false);
                    }
                    // Posts 0 under the tag "refreshinfo" so subscribers to that tag can reload,
                    // then shows the server's message.
                    EventBus.getDefault().post(0, "refreshinfo");
                    Toast.makeText(context, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                }

                // Failures and cancellations leave the icon and count as they were, and show no
                // message.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                }
            });
        }
    }
}
