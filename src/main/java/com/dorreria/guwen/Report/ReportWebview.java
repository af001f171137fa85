/*
 * Displays a downloaded PDF by rendering every page with PdfRenderer into a bitmap as wide as the
 * screen and stacking the pages as ImageViews in lin_pages. The "url" extra must be a local file
 * path, such as the one the download thread reports. Any failure while opening or rendering shows
 * a message asking the user to download the report again.
 */
package com.dorreria.guwen.Report;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorreria.guwen.R;
import com.dorreria.guwen.ui.BaseActivity;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 查看已下载的报告(PDF), 额外参数 url 是本地文件路径
 */
@ContentView(R.layout.report_view)
public class ReportWebview extends BaseActivity {

	@ViewInject(R.id.lin_pages)
	private LinearLayout lin_pages;

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void setControlBasis() {
		setTitle("报告");
		String path = getIntent().getStringExtra("url");
		try {
			PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
			int width = getResources().getDisplayMetrics().widthPixels;
			for (int i = 0; i < renderer.getPageCount(); i++) {
				PdfRenderer.Page page = renderer.openPage(i);
				// Height keeps the page's aspect ratio in integer pixels, e.g. a 595x842 page on a
				// 1080-pixel-wide screen gives 1080*842/595 = 1528.
				Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
				// PDF pages can leave areas transparent, so the bitmap starts white to keep a
				// light background behind the content.
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				// Closed before the next openPage, since PdfRenderer allows only one open page at
				// a time.
				page.close();
				ImageView imageView = new ImageView(this);
				imageView.setAdjustViewBounds(true);
				imageView.setImageBitmap(bitmap);
				lin_pages.addView(imageView);
			}
			renderer.close();
		} catch (Exception e) {
			e.printStackTrace();
			makeText("该报告无效，请重新下载");
		}
	}

	@Override
	protected void prepareData() {
	}
}
