/*
 * Binds a list of subscribed articles to rows that each hold six section layouts, of which only
 * one is shown for a given article, chosen by its channel code. getView caches child lookups in a
 * ViewHolder and stores it in the `holder` field, which setItemData and setBgData then read, so
 * those helpers only work when called from getView after that assignment. Report rows add preview,
 * help and full-text buttons. The full-text click checks login, subscribed channels and view
 * groups, then either opens a cached PDF or starts a download thread that reports back through
 * `handler`, which closes the wait popup and opens the PDF viewer.
 */
package com.dorreria.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorreria.connect.ConnectHTTPClientDownloadThread;
import com.dorreria.db.DAO;
import com.dorreria.domain.Channel;
import com.dorreria.domain.MainDataArticle;
import com.dorreria.domain.MainDataTag;
import com.dorreria.domain.MainDataViewGroup;
import com.dorreria.guwen.HelpActivity;
import com.dorreria.guwen.LoginActivity;
import com.dorreria.guwen.R;
import com.dorreria.guwen.WebviewUI;
import com.dorreria.utils.Constants;
import com.dorreria.utils.MD5Util;
import com.dorreria.utils.ToastUtil;
import com.dorreria.utils.URLUtil;

import java.io.File;
import java.util.List;

import org.vudroid.pdfdroid.PdfViewerActivity;

public class MainDingYueAdapter extends BaseAdapter {
    private Context context;
    /**
     * Location text written into the dt_gps view by both setItemData and setBgData, so every bound
     * row shows the same value passed to the constructor.
     */
    private String gpsName;

    /**
     * Created on the first call to initPopupWindow and reused afterwards; the handler dismisses
     * it, which works because a download is only started after startProgressbar has created and
     * shown it.
     */
    private PopupWindow menuPop = null;

    /**
     * Held by reference, not copied, so getCount and getView always read the caller's current
     * list; a null list makes getCount throw.
     */
    List<MainDataArticle> subscrilbeList = null;

    private File root = Environment.getExternalStorageDirectory();
    /**
     * Cache folder for downloaded PDFs; files are named by the MD5 of the article id, so a second
     * click on the same article finds the file and skips the download.
     */
    private File pdfPath = new File(root, "cytDownload");


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so
     * download results are handled there rather than on the download thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case Constants.DOWNLOAD_PDF:// 下载完毕
                    // The download thread is expected to put the saved file's path in msg.obj; it
                    // is turned into a file URI for the viewer.
                    String path = msg.obj.toString();

                    // The wait popup is closed before the viewer starts, so it is not left over
                    // the list when the user comes back.
                    menuPop.dismiss();

                    Uri uri = Uri.fromFile(new File(path));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setClass(context, PdfViewerActivity.class);
                    context.startActivity(intent);
                    break;
            }
        }
    };


    public MainDingYueAdapter(Context context, List<MainDataArticle> subscrilbeList, String gpsName) {
        this.context = context;
        this.subscrilbeList = subscrilbeList;
        this.gpsName = gpsName;
    }

    @Override
    public int getCount() {

        // One row per article; an empty list gives an empty view.
        return subscrilbeList.size();
    }

    @Override
    public Object getItem(int position) {

        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A field rather than a local, because setItemData and setBgData take no holder argument and
     * read the one that getView assigned for the row being bound.
     */
    ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated only when there is no recycled view; the looked-up children are
        // kept in the tag so recycled rows skip every findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_subcrilbelistview_item, null);
            holder.content_layout = (LinearLayout) convertView.findViewById(R.id.content_layout);
            //动态
            holder.dt_gps_lv = (LinearLayout) convertView.findViewById(R.id.dt_gps_lv);
            // The lookup goes through the parent layout rather than convertView so it finds the
            // child inside that section.
            holder.dt_gps = (TextView) holder.dt_gps_lv.findViewById(R.id.dt_gps);

            holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
            // Several sections reuse the same child ids (title_iv, title_tv, content_tv), so each
            // lookup is scoped to its own section layout; a lookup on convertView would return the
            // first match in the tree for every section.
            holder.dt_titleIv = (ImageView) holder.layout1.findViewById(R.id.title_iv);
            holder.dt_titleTv = (TextView) holder.layout1.findViewById(R.id.title_tv);
            holder.dt_contentTv = (TextView) holder.layout1.findViewById(R.id.content_tv);
            //报告
            holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
            holder.bg_titleIv = (ImageView) holder.layout2.findViewById(R.id.title_iv);
            holder.bg_titleTv = (TextView) holder.layout2.findViewById(R.id.title_tv);
            holder.bg_keyWordTv = (TextView) holder.layout2.findViewById(R.id.key_word_tv);
            holder.bg_directoryTv = (TextView) holder.layout2.findViewById(R.id.directory_tv);
            holder.bg_contentTv = (TextView) holder.layout2.findViewById(R.id.content_tv);
            holder.bg_helpBtn = (ImageButton) holder.layout2.findViewById(R.id.help_btn);

            //公告
            holder.layout3 = (LinearLayout) convertView.findViewById(R.id.layout3);
            holder.gc_titleIv = (ImageView) holder.layout3.findViewById(R.id.title_iv);
            holder.gc_titleTv = (TextView) holder.layout3.findViewById(R.id.title_tv);
            holder.gc_contentTv = (TextView) holder.layout3.findViewById(R.id.content_tv);
            //专家
            holder.layout4 = (LinearLayout) convertView.findViewById(R.id.layout4);
            holder.zj_titleIv = (ImageView) holder.layout4.findViewById(R.id.title_iv);
            holder.zj_titleTv = (TextView) holder.layout4.findViewById(R.id.title_tv);
            holder.zj_contentTv = (TextView) holder.layout4.findViewById(R.id.content_tv);
            holder.zj_calltv = (TextView) holder.layout4.findViewById(R.id.call_tv);

            //数据
            holder.layout5 = (LinearLayout) convertView.findViewById(R.id.layout5);
            holder.sj_num_shuju_tv = (TextView) holder.layout5.findViewById(R.id.num_shuju_tv);
            holder.sj_title_shuju_tv = (TextView) holder.layout5.findViewById(R.id.title_shuju_tv);

            //政策
            holder.layout6 = (LinearLayout) convertView.findViewById(R.id.layout6);
            holder.zc_titleIv = (ImageView) holder.layout6.findViewById(R.id.title_iv);
            holder.zc_titleTv = (TextView) holder.layout6.findViewById(R.id.title_tv);
            holder.zc_contentTv = (TextView) holder.layout6.findViewById(R.id.content_tv);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each case below hides five sections and shows one, because a recycled row may still show
        // the section of the article it held before.
        MainDataArticle beaan = subscrilbeList.get(position);
        int tp = beaan.getChannel();
        switch (tp) {
            case 62: // 公告
                holder.layout1.setVisibility(View.GONE);
                holder.layout2.setVisibility(View.GONE);
                holder.layout3.setVisibility(View.VISIBLE);
                holder.layout4.setVisibility(View.GONE);
                holder.layout5.setVisibility(View.GONE);
                holder.layout6.setVisibility(View.GONE);

                setItemData(beaan, holder.gc_titleIv, holder.gc_titleTv, holder.gc_contentTv, null);

                break;
            // The report case sets its own visibility inside setBgData, which also binds that
            // section's buttons.
            case 63://报告
                setBgData(beaan);
                break;
            case 171://动态
                holder.layout1.setVisibility(View.VISIBLE);
                holder.layout2.setVisibility(View.GONE);
                holder.layout3.setVisibility(View.GONE);
                holder.layout4.setVisibility(View.GONE);
                holder.layout5.setVisibility(View.GONE);
                holder.layout6.setVisibility(View.GONE);

                setItemData(beaan, holder.dt_titleIv, holder.dt_titleTv, holder.dt_contentTv, null);
                break;
            case 260://政策
                holder.layout1.setVisibility(View.GONE);
                holder.layout2.setVisibility(View.GONE);
                holder.layout3.setVisibility(View.GONE);
                holder.layout4.setVisibility(View.GONE);
                holder.layout5.setVisibility(View.GONE);
                holder.layout6.setVisibility(View.VISIBLE);

                setItemData(beaan, holder.zc_titleIv, holder.zc_titleTv, holder.zc_contentTv, null);
                break;
            case 261://专家
                holder.layout1.setVisibility(View.GONE);
                holder.layout2.setVisibility(View.GONE);
                holder.layout3.setVisibility(View.GONE);
                holder.layout4.setVisibility(View.VISIBLE);
                holder.layout5.setVisibility(View.GONE);
                holder.layout6.setVisibility(View.GONE);

                setItemData(beaan, holder.zj_titleIv, holder.zj_titleTv, holder.zj_contentTv, holder.zj_calltv);
                break;
            // Data rows have no image or description; only the number and title are written.
            case 175://数据
                holder.layout1.setVisibility(View.GONE);
                holder.layout2.setVisibility(View.GONE);
                holder.layout3.setVisibility(View.GONE);
                holder.layout4.setVisibility(View.GONE);
                holder.layout5.setVisibility(View.VISIBLE);
                holder.layout6.setVisibility(View.GONE);
                holder.sj_num_shuju_tv.setText(beaan.getdataNum());
                holder.sj_title_shuju_tv.setText(beaan.getTitle());
                break;
        }
        // The article is stored on the clickable view so the listener reads whatever article the
        // row holds at click time, not the one bound when the listener was made.
        holder.content_layout.setTag(beaan);

        holder.content_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A recycled row's tag was replaced in the latest bind, so this opens the article
                // now on screen.
                MainDataArticle beaan = (MainDataArticle) v.getTag();
                Intent intent = null;
                if (beaan.getChannel() == 63) {
                    intent = new Intent(context, WebviewUI.class);
                } else {
                    intent = new Intent(context, WebviewUI.class);
                }
                // The page URL is built by URLUtil from the article id alone.
                intent.putExtra("url", URLUtil.getArticleUrl(beaan.getId()));
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Fills the title, description and image of one section; only the expert rows pass a non-null
     * call view, which then gets a dialog listener each time the row is bound.
     */
    private void setItemData(MainDataArticle item, ImageView iv, TextView title, TextView content, TextView call) {
        if (call != null) {
            call.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The positive button starts ACTION_CALL with a tel: URI, which Android only
                    // allows with the CALL_PHONE permission granted; the negative button just
                    // cancels the dialog.
                    new AlertDialog.Builder(context)
                            .setMessage("联系电话 : 010-55501234")
                            .setPositiveButton("呼叫",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            Intent intent = new Intent(Intent.ACTION_CALL,
                                                    Uri.parse("tel://01055501234"));
                                            context.startActivity(intent);
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.cancel();
                                        }
                                    }).show();
                }
            });
        }
        // Writes the location text for every section type, not only the one that shows dt_gps.
        holder.dt_gps.setText(gpsName);
        Log.i("dingyueData",gpsName+"--------------adapter");
        title.setText(item.getTitle());
        content.setText(item.getDescription());
        // Glide loads the article's relative image path appended to the fixed host prefix, showing
        // the placeholder drawable until the image arrives.
        Glide.with(context)
                .load("http://www.reports.example/" + item.getTitleImage())
                .placeholder(R.drawable.bg_huancun)
                .into(iv);
    }

    /**
     * Binds the report section: title, image, tag keywords, the free directory preview, the help
     * button and the full-text button whose label and visibility depend on the article's
     * attachments and content flag.
     */
    private void setBgData(MainDataArticle item) {
        holder.layout1.setVisibility(View.GONE);
        holder.layout2.setVisibility(View.VISIBLE);
        holder.layout3.setVisibility(View.GONE);
        holder.layout4.setVisibility(View.GONE);
        holder.layout5.setVisibility(View.GONE);
        holder.layout6.setVisibility(View.GONE);

        holder.dt_gps.setText(gpsName);
        holder.bg_titleTv.setText(item.getTitle());
        Glide.with(context)
                .load("http://www.reports.example/" + item.getTitleImage())
                .placeholder(R.drawable.bg_huancun)
                .into(holder.bg_titleIv);
        // Tags are joined with a leading space each, so tags "A" and "B" give " A B"; no tags
        // leave an empty string, and a null tag list throws.
        String keyWord = "";
        List<MainDataTag> tags = item.getTags();
        for (MainDataTag tag : tags) {
            keyWord += " " + tag.getName();
        }

        holder.bg_keyWordTv.setText(keyWord);
        holder.bg_directoryTv.setText("目录预览（免费）");
        // The article goes in the tag so the preview listener opens the row's current article.
        holder.bg_directoryTv.setTag(item);

        holder.bg_directoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainDataArticle item = (MainDataArticle) v.getTag();
                Intent intent = new Intent(context, WebviewUI.class);
                intent.putExtra("url", URLUtil.getArticleUrl(item.getId()));
                context.startActivity(intent);
            }
        });

        holder.bg_helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, HelpActivity.class));
            }
        });

        // Stored for the full-text listener, which reads it when clicked.
        holder.bg_contentTv.setTag(item);
        // recycled rows may still be hidden from an item without attachments
        holder.bg_contentTv.setVisibility(View.VISIBLE);
        // No attachments hide the button; otherwise the content flag decides the label, where "是"
        // ("yes") marks a free full text and any other value, null included, a VIP one.
        if (item.getAttachments() == null || item.getAttachments().size() == 0) {
            holder.bg_contentTv.setVisibility(View.GONE);
        } else if ("是".equals(item.getContentShow())) {
            holder.bg_contentTv.setText("报告全文（免费）");
        } else {
            holder.bg_contentTv.setText("报告全文（VIP）");
        }

        holder.bg_contentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainDataArticle item = (MainDataArticle) v.getTag();

                // A logged-in user gets access first through a subscribed channel matching the
                // report's channel, then through a view group matching the user's group id;
                // without a login only free reports open, and the rest send the user to the login
                // screen.
                if (DAO.getUser(context) != null) {
                    boolean isFlag = false;
                    List<Channel> listChannel = DAO.getChannelIds(context);
                    for (Channel c : listChannel) {
                        if (c.getChannelId().equals(item.getChannelId())) {
                            isFlag = true;

                            // The same article id always gives the same file name, which lets the
                            // existence check below act as a download cache.
                            String name = MD5Util.md5(item.getId());
                            File file = new File(pdfPath, name);

                            // When the file is missing, the wait popup is shown and the thread is
                            // given the handler and the DOWNLOAD_PDF code, so the viewer opens
                            // only when that message arrives.
                            if (!file.exists()) {
                                startProgressbar(v);
                                // Only the first attachment's path is used as the download source.
                                new ConnectHTTPClientDownloadThread(context, "http://www.reports.example/" + item.getAttachments().get(0).getPath(),
                                        name, handler, Constants.DOWNLOAD_PDF).start();
                            } else {
                                Uri uri = Uri.fromFile(file);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setClass(context, PdfViewerActivity.class);
                                context.startActivity(intent);
                            }
                            // A matching channel has been handled, so the loop stops; isFlag stays
                            // true and the view-group check below is skipped.
                            break;
                        }
                    }

                    // Reached when none of the user's channels matched the report's channel.
                    if (!isFlag) {//当前报告的频道,和当前用户订阅的频道不对应
                        List<MainDataViewGroup> mdg = item.getViewGroups();
                        for (MainDataViewGroup vg : mdg) {
                            if (vg.getId().equals(DAO.getUser(context).getGroupId())) {
                                String name = MD5Util.md5(item.getId());
                                File file = new File(pdfPath, name);

                                if (!file.exists()) {
                                    startProgressbar(v);
                                    new ConnectHTTPClientDownloadThread(context, "http://www.reports.example/" + item.getAttachments().get(0).getPath(),
                                            name, handler, Constants.DOWNLOAD_PDF).start();
                                } else {
                                    Uri uri = Uri.fromFile(file);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.setClass(context, PdfViewerActivity.class);
                                    context.startActivity(intent);
                                }
                                // Leaves the whole click handler, which keeps the no-permission
                                // toast below from showing after a match.
                                return;
                            }
                        }
                        // Shown only when no view group of the article matched the user's group
                        // id.
                        ToastUtil.showShortToast(context, "对不起，您没有权限观看此报告！");
                    }
                } else {
                    // A user who is not logged in can open only reports whose content flag is "是";
                    // the same cache-or-download step is used as for logged-in users.
                    if ("是".equals(item.getContentShow())) {
                        String name = MD5Util.md5(item.getId());
                        File file = new File(pdfPath, name);

                        if (!file.exists()) {
                            startProgressbar(v);
                            new ConnectHTTPClientDownloadThread(context, "http://www.reports.example/" + item.getAttachments().get(0).getPath(),
                                    name, handler, Constants.DOWNLOAD_PDF).start();
                        } else {
                            Uri uri = Uri.fromFile(file);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setClass(context, PdfViewerActivity.class);
                            context.startActivity(intent);
                        }

                    } else {//否则就是VIP报告.跳转到登陆界面
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }

                }

            }
        });


    }

    /**
     * 开始下载的时候
     *
     * @param v
     */
    private void startProgressbar(View v) {
        // Builds or reuses the popup and then shows it; initPopupWindow must come first because
        // menuPop may still be null.
        initPopupWindow();
        // PopupWindow only dismisses on outside touches or back presses when it has a background,
        // so an empty drawable is set even though nothing visible is drawn.
        menuPop.setBackgroundDrawable(new BitmapDrawable());
        menuPop.setFocusable(true);
        menuPop.setOutsideTouchable(true);
        menuPop.setAnimationStyle(R.style.PopupAnimation2);
        // Centred in the window that holds the clicked view, with no offset.
        menuPop.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
    /**
     * Creates the popup once, closes it if it is still showing so it can be shown again, and
     * stretches it to fill the window so it covers the list while the download runs.
     */
    private void initPopupWindow() {
        View menuView = View.inflate(this.context, R.layout.pop_pdf_wait, null);

        if (menuPop == null) {
            menuPop = new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true) {
                @Override
                public void dismiss() {
                    super.dismiss();
                }
            };
        }

        if (menuPop.isShowing()) {
            menuPop.dismiss();
        }
        menuPop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        menuPop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Holds each section's child views for one row; the prefixes dt, bg, gc, zj, sj and zc group
     * them by the section they belong to.
     */
    private class ViewHolder {
        LinearLayout content_layout;
        LinearLayout dt_gps_lv, layout1, layout2, layout3, layout4, layout5, layout6;

        TextView dt_gps;
        //动态
        ImageView dt_titleIv;
        TextView dt_titleTv;
        TextView dt_contentTv;
        //报告
        ImageView bg_titleIv;
        TextView bg_titleTv;
        TextView bg_keyWordTv;
        TextView bg_directoryTv;
        TextView bg_contentTv;
        ImageButton bg_helpBtn;
        //公告
        ImageView gc_titleIv;
        TextView gc_titleTv;
        TextView gc_contentTv;
        //专家
        ImageView zj_titleIv;
        TextView zj_titleTv;
        TextView zj_contentTv;
        TextView zj_calltv;
        //数据
        TextView sj_num_shuju_tv, sj_title_shuju_tv;
        //政策
        ImageView zc_titleIv;
        TextView zc_titleTv;
        TextView zc_contentTv;

    }

}
