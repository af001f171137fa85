/*
 * Stand-in for VuDroid's PdfViewerActivity (org.vudroid.pdfdroid, a PDF renderer not served
 * here, and not rebuilt): a screen built in code for the file in the Intent's data Uri, titled by
 * the extra "type" (else the file's name), that shows the file's name and size.
 */
package org.vudroid.pdfdroid;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class PdfViewerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        File file = uri == null || uri.getPath() == null ? null : new File(uri.getPath());
        String type = getIntent().getStringExtra("type");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(type != null ? type : file != null ? file.getName() : "");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0xff333333);
        title.setGravity(Gravity.CENTER);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView info = new TextView(this);
        info.setPadding(pad, pad, pad, pad);
        root.addView(info);
        setContentView(root);

        if (file == null || !file.isFile()) {
            info.setText("文件不存在: " + (file == null ? uri : file.getPath()));
        } else {
            info.setText(file.getName() + "  " + (file.length() + 1023) / 1024 + " KB");
        }
    }
}
