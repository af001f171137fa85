/*
 * Feeds the report list: position 0 always returns a single hidden header view, and every later
 * position binds a report row. Tapping a row or its directory link opens the report page in a web
 * view, while tapping the full-text label runs an access check. A logged-in user passes if one of
 * their stored channels matches the report's channel, or failing that, if their group is among the
 * report's view groups. A guest passes only when the content is marked free and is sent to the
 * login screen otherwise. A report that passes opens from the PDF cache if it is already there;
 * otherwise a waiting popup is shown and a download thread is started, and its DOWNLOAD_PDF
 * message brings control back to the handler, which closes the popup and opens the viewer.
 */
package com.dorreria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorreria.connect.ConnectHTTPClientDownloadThread;
import com.dorreria.db.DAO;
import com.dorreria.domain.Channel;
import com.dorreria.domain.MainDataArticle;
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

/**
 * 报告列表的adapter
 */
public class MainBaoGaoAdapter extends BaseAdapter {

    private Context context;
    private List<MainDataArticle> list;
    private PopupWindow menuPop;
    private View menuView;
    /**
     * PDFs are cached on external storage under cytDownload; whether a file already exists there
     * decides between opening it and downloading it.
     */
    private File root = Environment.getExternalStorageDirectory();
    private File pdfPath = new File(root, "cytDownload");
    /**
     * Set just before a download starts and read by the handler when the download finishes, to
     * pick the channel name passed to the viewer; it is a single field, so the most recent
     * download sets the value.
     */
    private int clickedPosition;
    /**
     * Header row, inflated once and returned for position 0 every time instead of being recycled.
     */
    private View autoViewpager;
    private List<MainDataArticle> reList;

    /**
     * A Handler built without a Looper attaches to the thread that creates the adapter, so
     * handleMessage runs there and can touch the popup and start activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message m) {
            switch (m.what) {
                case Constants.DOWNLOAD_PDF:
                    // The message object carries the path of the downloaded file, read through
                    // toString.
                    String path = m.obj.toString();
                    // The waiting popup shown by startProgressbar is closed before the viewer
                    // opens.
                    menuPop.dismiss();
                    Uri uri = Uri.fromFile(new File(path));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The file URI stays as the intent data, while setClass sends the intent to
                    // the bundled PDF viewer and not to any app that handles ACTION_VIEW.
                    intent.setClass(context, PdfViewerActivity.class);
                    intent.putExtra("type", getItem(clickedPosition).getChannelName());
                    context.startActivity(intent);
                    break;
            }
        }
    };

    public MainBaoGaoAdapter(Context context, List<MainDataArticle> list, List<View> views) {
        super();
        this.context = context;
        this.list = list;
        this.views = views;
        // Set to GONE so that the position 0 slot takes no visible space.
        autoViewpager = View.inflate(context, R.layout.auto_viewpager, null);
        autoViewpager.setVisibility(View.GONE);
        // The popup must exist before any click, because startProgressbar and the handler both use
        // menuPop without checking it.
        initPopupWindow();
    }

    @Override
    public int getCount() {
        // The count includes list element 0, whose slot is filled by the header, so that element
        // never gets its own row.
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
        if (position == 0) {
            return autoViewpager;
        } else {
                Holder holder = null;
                // If the recycled view fails this check, a fresh report row is inflated and its
                // child views are cached in a holder.
                if (convertView == null || convertView.getId() != R.layout.activity_main_bao_gao_list_item) {
                    holder = new Holder();
                    convertView = View.inflate(context, R.layout.activity_main_bao_gao_list_item, null);
                    holder.titleIv = (ImageView) convertView.findViewById(R.id.title_iv);
                    holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
                    holder.keyWordTv = (TextView) convertView.findViewById(R.id.key_word_tv);
                    holder.directoryTv = (TextView) convertView.findViewById(R.id.directory_tv);
                    holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
                    holder.helpBtn = (ImageButton) convertView.findViewById(R.id.help_btn);
                    holder.relaseDate = (TextView) convertView.findViewById(R.id.release_date);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                holder.titleTv.setText(getItem(position).getTitle());
                holder.directoryTv.setText("目录预览（免费）");
                // Each listener reads the position from its view's tag at click time, so a
                // recycled row opens the item it shows now.
                holder.directoryTv.setTag(position);
                holder.directoryTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        Intent intent = new Intent(context, WebviewUI.class);
                        intent.putExtra("url", URLUtil.getArticleUrl(list.get(pos).getId()));
                        context.startActivity(intent);
                    }
                });

                holder.helpBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, HelpActivity.class));
                    }
                });

                convertView.setTag(position);
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        Intent intent = new Intent(context, WebviewUI.class);
                        intent.putExtra("url", URLUtil.getArticleUrl(list.get(pos).getId()));
                        context.startActivity(intent);
                    }
                });

                // The full-text listener below reads this tag to find the clicked report.
                holder.contentTv.setTag(position);
                // The full-text label is hidden when the report has no attachment; otherwise it
                // reads free when getContentShow is exactly "是" and VIP for any other value.
                if (getItem(position).getAttachments() == null || (getItem(position).getAttachments().size() == 0)) {
                    holder.contentTv.setVisibility(View.GONE);
                } else if ("是".equals(getItem(position).getContentShow())) {
                    holder.contentTv.setText("报告全文（免费）");
                } else {
                    holder.contentTv.setText("报告全文（VIP）");
                }
                if (getItem(position).getReleaseDate() != null) {
                    // A date such as "yyyy-MM-dd HH:mm:ss" is cut at the first space to
                    // "yyyy-MM-dd", then everything up to the first '-' is dropped, leaving
                    // "[MM-dd]".
                    String date = getItem(position).getReleaseDate().split(" ")[0];
                    date = date.substring(date.indexOf("-") + 1);
                    holder.relaseDate.setText("[" + date + "]");
                }

                holder.contentTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        // A stored user means a logged-in user, who goes through the channel check
                        // and then the group check.
                        if (DAO.getUser(context) != null) {
                            boolean isSuiter = false;
                            for (Channel channelItem : DAO.getChannelIds(context)) { // 专栏
                                // The first channel that matches decides the outcome, and the loop
                                // stops at it.
                                if (channelItem.getChannelId().equals(list.get(pos).getChannelId())) {
                                    // The cache file name is the MD5 of the article id, so the
                                    // same report always maps to the same file and a second tap
                                    // opens it without downloading again.
                                    String name = MD5Util.md5(getItem(pos).getId());
                                    final File file = new File(pdfPath, name);
                                    if (!file.exists()) {
                                        startProgressbar(v);
                                        clickedPosition = position;
                                        // The first attachment's path is downloaded under the
                                        // hashed name; the thread reports back through the handler
                                        // with DOWNLOAD_PDF, which opens the file.
                                        ConnectHTTPClientDownloadThread thread = new ConnectHTTPClientDownloadThread(
                                                context, "http://www.reports.example/" + getItem(pos).getAttachments().get(0).getPath(), name, handler,
                                                Constants.DOWNLOAD_PDF);
                                        thread.start();
                                    } else {
                                        Uri uri = Uri.fromFile(file);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        intent.setClass(context, PdfViewerActivity.class);
                                        intent.putExtra("type", getItem(position).getChannelName());
                                        context.startActivity(intent);
                                    }
                                    isSuiter = true;
                                    break;
                                }
                            }
                            // Reached only when no stored channel matched the report's channel.
                            if (!isSuiter) {
                                for (MainDataViewGroup viewGroup : list.get(pos).getViewGroups()) {
                                    if (viewGroup.getId().equals(DAO.getUser(context).getGroupId())) {
                                        String name = MD5Util.md5(getItem(pos).getId());
                                        final File file = new File(pdfPath, name);
                                        if (!file.exists()) {
                                            startProgressbar(v);
                                            clickedPosition = position;
                                            ConnectHTTPClientDownloadThread thread = new ConnectHTTPClientDownloadThread(
                                                    context, "http://www.reports.example/" + getItem(pos).getAttachments().get(0).getPath(), name,
                                                    handler, Constants.DOWNLOAD_PDF);
                                            thread.start();
                                        } else {
                                            Uri uri = Uri.fromFile(file);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            intent.setClass(context, PdfViewerActivity.class);
                                            intent.putExtra("type", getItem(position).getChannelName());
                                            context.startActivity(intent);
                                        }
                                        // Returning here skips the no-permission toast that is
                                        // shown after the loop.
                                        return;
                                    }
                                }
                                // 用户组不在可查看的组内
                                ToastUtil.showShortToast(context, "对不起，您没有权限观看此报告！");
                            }
                        } else {
                            // Guests may open only reports whose getContentShow value is "是".
                            if ("是".equals(getItem(pos).getContentShow())) {
                                String name = MD5Util.md5(getItem(pos).getId());
                                final File file = new File(pdfPath, name);
                                if (!file.exists()) {
                                    startProgressbar(v);
                                    clickedPosition = position;
                                    ConnectHTTPClientDownloadThread thread = new ConnectHTTPClientDownloadThread(
                                            context, "http://www.reports.example/" + getItem(pos).getAttachments().get(0).getPath(), name, handler,
                                            Constants.DOWNLOAD_PDF);
                                    thread.start();
                                } else {
                                    Uri uri = Uri.fromFile(file);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.putExtra("type", getItem(position).getChannelName());
                                    intent.setClass(context, PdfViewerActivity.class);
                                    context.startActivity(intent);
                                }
                            } else {
                                // Guests asking for a paid report are sent to the login screen.
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                });
                return convertView;
        }
    }

    private List<View> views;

    /**
     * Shows the full-screen waiting popup centred in the window that holds v; the handler closes
     * it once the download message arrives.
     */
    private void startProgressbar(View v) {
        // PopupWindow needs a background drawable for outside touches to dismiss it, so an empty
        // BitmapDrawable is set.
        menuPop.setBackgroundDrawable(new BitmapDrawable());
        menuPop.setFocusable(true);
        menuPop.setOutsideTouchable(true);
        // 设置PopupWindow的动画
        menuPop.setAnimationStyle(R.style.PopupAnimation2);
        menuPop.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Inflates the waiting layout and creates the popup only once, then sizes it to fill the
     * parent so that it covers the list while a download runs.
     */
    private void initPopupWindow() {
        menuView = View.inflate(context, R.layout.pop_pdf_wait, null);
        if (menuPop == null) {
            menuPop = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, true) {

                @Override
                public void dismiss() {
                    super.dismiss();
                }
            };
        }
        if (menuPop.isShowing()) {
            menuPop.dismiss();
        }
        menuPop.setWidth(LayoutParams.MATCH_PARENT);
        menuPop.setHeight(LayoutParams.MATCH_PARENT);
    }

    /**
     * Child views of one report row, looked up once per inflated row and stored as the row's tag.
     */
    private class Holder {
        ImageView titleIv;
        TextView titleTv; // 报告标题
        TextView keyWordTv; // 关键字
        TextView directoryTv; // 目录预览(免费)
        TextView relaseDate; //发布日期
        TextView contentTv; // 报告全文(免费)
        ImageButton helpBtn; // 帮助
    }
}
