/*
 * Stand-in for VuDroid's PdfViewerActivity (org.vudroid.pdfdroid, a PDF renderer not served
 * here): a screen built in code for the file in the Intent's data Uri, titled by the extra "type"
 * (else the file's name). A PDF (by its "%PDF" header; the name may have no extension) shows its
 * first page, drawn by android.graphics.pdf.PdfRenderer (Android 5.0 and later), and its page
 * count; any other file, or one that can't be drawn, shows its name and size.
 */
package org.vudroid.pdfdroid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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
        ImageView page = new ImageView(this);
        page.setAdjustViewBounds(true);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(page);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        if (file == null || !file.isFile()) {
            info.setText("文件不存在: " + (file == null ? uri : file.getPath()));
            return;
        }
        String about = file.getName() + "  " + (file.length() + 1023) / 1024 + " KB";
        if (isPdf(file) && Build.VERSION.SDK_INT >= 21) {
            try {
                ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                PdfRenderer renderer = new PdfRenderer(fd);
                int count = renderer.getPageCount();
                if (count > 0) {
                    PdfRenderer.Page first = renderer.openPage(0);
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = Math.max(1, width * first.getHeight() / Math.max(1, first.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    first.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    first.close();
                    page.setImageBitmap(bitmap);
                }
                renderer.close();
                fd.close();
                about += "  共" + count + "页";
            } catch (IOException | RuntimeException | LinkageError e) {
                about += "  无法显示: " + e.getMessage();
            }
        }
        info.setText(about);
    }

    private static boolean isPdf(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            return in.read(head) == 4 && new String(head, "ISO-8859-1").equals("%PDF");
        } catch (IOException e) {
            return false;
        }
    }
}
