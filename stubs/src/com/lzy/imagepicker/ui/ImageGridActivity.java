/*
 * Stand-in for ImagePicker's ImageGridActivity (com.lzy.imagepicker, not served): a picker built
 * in code. It lists the image files under the external storage's DCIM, Pictures and Download
 * folders (newest first) in a grid, shown through ImagePicker's ImageLoader; tapping one returns
 * RESULT_OK with an ArrayList<ImageItem> holding it in the extra "extra_result_items". Back
 * returns RESULT_CANCELED with no data.
 */
package com.lzy.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ImageGridActivity extends Activity {
    private static final String[] FOLDERS = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_DOWNLOADS};
    private static final String[] EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    private final List<File> images = new ArrayList<>();
    private BaseAdapter adapter;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0xff333333);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize / 3));

        FrameLayout body = new FrameLayout(this);
        GridView grid = new GridView(this);
        // This stub offers no camera cell, folder switcher or preview; the library's grid puts a
        // camera item first by default and lets the user choose a folder.
        grid.setNumColumns(3);
        TextView empty = new TextView(this);
        empty.setText("没有找到图片");
        empty.setGravity(Gravity.CENTER);
        body.addView(grid);
        body.addView(empty);
        grid.setEmptyView(empty);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(ImageGridActivity.this);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                }
                ImagePicker.getInstance().getImageLoader().displayImage(ImageGridActivity.this,
                        images.get(position).getAbsolutePath(), view, cellSize, cellSize);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = new ImageItem();
                item.path = images.get(position).getAbsolutePath();
                ArrayList<ImageItem> picked = new ArrayList<>();
                picked.add(item);
                // This stub answers with RESULT_OK, where the library's ImageGridActivity returns
                // picked images with ImagePicker.RESULT_CODE_ITEMS, so callers checking for that
                // code see no result here.
                setResult(RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
                finish();
            }
        });

        load();
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        load();
    }

    /**
     * This stub finds images by listing files under DCIM, Pictures and Download and up to four
     * levels of their subfolders, skipping hidden names; the library queries MediaStore, so images
     * kept elsewhere on storage are found there but not here.
     */
    private void load() {
        images.clear();
        for (String folder : FOLDERS) {
            collect(Environment.getExternalStoragePublicDirectory(folder), 0);
        }
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void collect(File dir, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                if (depth < 4) {
                    collect(file, depth + 1);
                }
            } else {
                for (String extension : EXTENSIONS) {
                    if (name.endsWith(extension)) {
                        images.add(file);
                        break;
                    }
                }
            }
        }
    }
}
