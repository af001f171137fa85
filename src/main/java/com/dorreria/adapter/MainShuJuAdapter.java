/*
 * Feeds a list whose first row is a self-scrolling image banner and whose other rows show an
 * article's number and title. The constructor inflates the banner once and wires its pager, three
 * radio-button indicators and a pager adapter over the supplied views. Tapping a banner page opens
 * the article at the same index in reList. While the banner is attached to a window, a background
 * thread advances a shared AtomicInteger index every five seconds and posts it to a Handler, which
 * moves the pager on the thread that built the adapter; detaching the banner interrupts that
 * thread.
 */
package com.dorreria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorreria.domain.MainDataArticle;
import com.dorreria.guwen.GcArticleActivity;
import com.dorreria.guwen.R;
import com.dorreria.view.SonViewPager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 版块页面ListView适配器
 * 
 */
public class MainShuJuAdapter extends BaseAdapter {


	private Context context;
	private List<MainDataArticle> list;
	//运营区导航配图
	private List<MainDataArticle> reList;
	//自动切换logo导航
	private List<View> views;
	private SonViewPager advPager;
	//导航控制点
	private RadioButton rb1,rb2,rb3;
	//自动切换
	private boolean isContinue = true;
	/**
	 * Next banner page index, shared by the scrolling thread and whatOption; it stays in the range
	 * 0 to views.size()-1.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * logo广告条ViewPager适配器
	 */
	private MyPagerAdapter myPagerAdapter;
	private View autoViewpager;
	// 自动图片轮换
	@SuppressLint("HandlerLeak")
	private android.os.Handler handler = new android.os.Handler()
	{
		// Runs on the looper of the thread that created the adapter, so the pager is moved only
		// there; arg1 carries the page index and what is not checked.
		public void handleMessage(android.os.Message msg)
		{
			advPager.setCurrentItem(msg.arg1);
		};
	};
	/**
	 * Counts calls to initAdvViewPager so that the attach listener is registered only on the first
	 * call.
	 */
	private int count;
	/**
	 * A new thread is assigned each time the banner is attached; the detach callback interrupts
	 * the current one.
	 */
	private MyThread scrollThread;

	public MainShuJuAdapter(Context context, List<MainDataArticle> list,
			List<MainDataArticle> reList, List<View> views) {
		super();
		this.context = context;
		this.list = list;
		this.reList = reList;
		this.views = views;
		// Inflated once and returned for every row 0, so the banner and its pager state survive
		// list scrolling.
		autoViewpager = View.inflate(context, R.layout.auto_viewpager, null);
		initAdvViewPager(autoViewpager,views,what);
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row 0 is always the banner, so the article at list index 0 is not shown as a text row
		// even though getCount includes it.
		if(position==0){
			return autoViewpager;
		}else{
			Holder holder;
			if (convertView != null&&convertView.getId()==R.layout.activity_main_shu_ju_list_item) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = View.inflate(context,
						R.layout.activity_main_shu_ju_list_item, null);
				holder.num_shuju_tv = (TextView) convertView
						.findViewById(R.id.num_shuju_tv);
				holder.title_shuju_tv = (TextView) convertView
						.findViewById(R.id.title_shuju_tv);
				convertView.setTag(holder);
			}
			holder.num_shuju_tv.setText(getItem(position).getdataNum());
			holder.title_shuju_tv.setText(getItem(position).getTitle());
			return convertView;
		}

	}
	
	private class Holder {
		TextView num_shuju_tv,title_shuju_tv;
	}
	
	private void initAdvViewPager(View parentView, List<View> advPics,
			final AtomicInteger what) {
		advPager = (SonViewPager) parentView.findViewById(R.id.adv_pager);
		advPager.setTag((String) parentView.getTag());
		// Keeps the indicator in step with the pager: exactly one of the three buttons is checked
		// for pages 0 to 2, and other pages leave them unchanged. The buttons are assigned further
		// down, and the callback relies on them being set by the time a page is selected.
		advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int page) {
				switch (page) {
				case 0:
					rb1.setChecked(true);
					rb2.setChecked(false);
					rb3.setChecked(false);
					break;
				case 1:
					rb1.setChecked(false);
					rb2.setChecked(true);
					rb3.setChecked(false);
					break;
				case 2:
					rb1.setChecked(false);
					rb2.setChecked(false);
					rb3.setChecked(true);
					break;
				default:
					break;
				}
			}

			public void onPageScrolled(int page, float positionOffset,
					int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int page) {
			}
		});
		myPagerAdapter = new MyPagerAdapter(advPics);
		advPager.setAdapter(myPagerAdapter);
		rb1 = (RadioButton) parentView.findViewById(R.id.radio0);
		rb2 = (RadioButton) parentView.findViewById(R.id.radio1);
		rb3 = (RadioButton) parentView.findViewById(R.id.radio2);
		// 轮播进入窗口时开始自动切换，离开窗口时停止
		if(count++ == 0){
			// Auto-scrolling runs only while the banner is on screen. Each attach creates a new
			// MyThread over the same index, so scrolling resumes where it stopped.
			parentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View view) {
					scrollThread = new MyThread(what);
					scrollThread.start();
				}

				@Override
				public void onViewDetachedFromWindow(View view) {
					scrollThread.interrupt();
				}
			});
		}
	}
	// logo广告条ViewPager适配器
	private final class MyPagerAdapter extends PagerAdapter {
		private List<View> views = null;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		public void destroyItem(View container, int position, Object object) {
			if (views.size() > position) {
				((ViewPager) container).removeView(views.get(position));
			}

		}

		public void finishUpdate(View container) {

		}

		public int getCount() {
			return views.size();
		}

		public Object instantiateItem(ViewGroup v, final int position) {
			try {

				// A page view can still be attached from an earlier instantiation, so it is
				// detached before being added to the pager. The click listener set on its first
				// use stays on the view.
				if (views.get(position).getParent() != null) {
					((ViewGroup) views.get(position).getParent()).removeView(views.get(position));
					v.addView(views.get(position));
					return views.get(position);
				} else if (views.size() > position) {
					// First use of a page: clicking it opens GcArticleActivity with
					// reList.get(position) under "article", so reList needs at least as many
					// entries as views.
					views.get(position).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context,GcArticleActivity.class);
									intent.putExtra("article", reList.get(position));
									context.startActivity(intent);
								}
							});

					((ViewPager) v).addView(views.get(position), 0);
					return views.get(position);
				}
			} catch (Exception e) {
			}
			// Reached when position is out of range or when an exception is swallowed above; the
			// pager then receives null for that page.
			return null;
		}

		public boolean isViewFromObject(View view, Object object) {
			// This works because instantiateItem returns the page view itself as its key.
			return view == object;
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}
	}
	class MyThread extends Thread {
		
		private AtomicInteger what;

		public MyThread(AtomicInteger what) {
			super();
			this.what = what;
		}
		@Override
		public void run() {
			// Loops until interrupted. whatOption restores the interrupt flag when its sleep is
			// interrupted, which ends the loop after a detach.
			while (!isInterrupted()) {
				if(isContinue){
					android.os.Message message = handler.obtainMessage();
					System.out.println();
					//标识
					message.what = 0;
					// Sends the current index before advancing it, so a new thread first shows the
					// page the previous thread would have shown next.
					message.arg1 = what.get();
					message.sendToTarget();
					whatOption(what);
				}
			}
		}

	}
	private void whatOption(AtomicInteger what) {
		what.incrementAndGet();
		// Subtracting the size wraps the index after a single increment: with three views the
		// index runs 0, 1, 2, then 3 becomes 0.
		if (what.get() > views.size() - 1) {
			what.getAndAdd( - views.size());
		}
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			// Catching the interrupt clears the flag, so restoring it is what lets MyThread.run
			// see isInterrupted() and stop.
			Thread.currentThread().interrupt();
		}

	}
}
