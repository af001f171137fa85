/*
 * Feeds a ListView where row 0 is a prebuilt carousel header and every other row shows one
 * MainDataArticle's title, description and a Glide-loaded image from a fixed host plus the
 * article's image path. The carousel parts share fields: initAdvViewPager puts a MyPagerAdapter
 * over the page views into advPager and fetches three radio buttons. The page listener checks the
 * button for the selected page, and MyThread posts the shared index to handler every five seconds
 * so the pager moves on the handler's thread. initAdvViewPager has to run before handler or the
 * page listener fire, since both dereference advPager and the radio button fields.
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorreria.domain.MainDataArticle;
import com.dorreria.guwen.GcArticleActivity;
import com.dorreria.guwen.R;
import com.dorreria.view.SonViewPager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MainDongTaiAdapter extends BaseAdapter {

	private Context context;
	private List<MainDataArticle> list;
	//viewPager
	private List<MainDataArticle> reList;
	private List<View> views;
	private View autoViewpager;
	private MyPagerAdapter myPagerAdapter;
	private SonViewPager advPager;
	private RadioButton rb1, rb2, rb3;
	private boolean isContinue = true;
	/**
	 * Index of the next carousel page; MyThread reads it and whatOption advances and wraps it,
	 * both through this one AtomicInteger.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the adapter, so
	 * setCurrentItem runs there and not on MyThread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			advPager.setCurrentItem(msg.arg1);
		};
	};
	private int count;

	public MainDongTaiAdapter(Context context, List<MainDataArticle> list) {
		this.context = context;
		this.list = list;
	}

	public MainDongTaiAdapter(Context context, List<MainDataArticle> list,
			List<MainDataArticle> reList, List<View> views) {
		this.context = context;
		this.list = list;
		this.reList = reList;
		this.views = views;
		// Inflated once and hidden; getView hands back this same instance for row 0 every time.
		autoViewpager = View.inflate(context, R.layout.auto_viewpager, null);
		autoViewpager.setVisibility(View.GONE);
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
		// Row 0 is always the header, so list.get(0) is never shown; with five articles the list
		// shows the header plus articles 1 to 4.
		if (position == 0) {
			return autoViewpager;
		} else {
			Holder holder;
			// A recycled view is reused only when its id equals this layout id; any other view,
			// including the header, leads to a fresh row whose Holder is stored as its tag.
			if (convertView == null || convertView.getId() != R.layout.activity_main_dong_tai_list_item) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.activity_main_dong_tai_list_item, null);
				holder.titleIv = (ImageView) convertView.findViewById(R.id.title_iv);
				holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
				holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.titleTv.setText(getItem(position).getTitle());
			holder.contentTv.setText(getItem(position).getDescription());
			Glide.with(context).load("http://www.newsportal.example/" + getItem(position).getTitleImage()).placeholder(R.drawable.bg_huancun).into(holder.titleIv);
			Log.i("ssss----dongtai", ("http://www.newsportal.example/"+getItem(position).getTitleImage()).toString());
		}
		return convertView;
	}

	private class Holder {
		ImageView titleIv;
		TextView titleTv, contentTv;
	}

	private void initAdvViewPager(View parentView, List<View> advPics,
			final AtomicInteger what) {
		advPager = (SonViewPager) parentView.findViewById(R.id.adv_pager);
		advPager.setTag((String) parentView.getTag());

		advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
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

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		myPagerAdapter = new MyPagerAdapter(advPics);
		advPager.setAdapter(myPagerAdapter);
		rb1 = (RadioButton) parentView.findViewById(R.id.radio0);
		rb2 = (RadioButton) parentView.findViewById(R.id.radio1);
		rb3 = (RadioButton) parentView.findViewById(R.id.radio2);

	}

	// viewpager
	private final class MyPagerAdapter extends PagerAdapter {

		private List<View> views = null;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (views.size() > position) {
				((ViewPager) container).removeView(views.get(position));
			}

		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup v, final int position) {
			try {
				// A page view that already has a parent is removed from the pager and added back
				// without a click listener being set; this branch then reaches the final return.
				if (views.get(position).getParent() != null) {
					((ViewPager) v).removeView(views.get(position));
					v.addView(views.get(position));
				} else {
					if (views.size() > position) {
						// The listener captures position, so a tap on page n sends reList.get(n);
						// reList needs at least as many entries as views, and that lookup runs at
						// click time outside the try.
						views.get(position).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(context,
												GcArticleActivity.class);
										intent.putExtra(
												"article",
												reList
														.get(position));
										context.startActivity(intent);
									}
								});
						((ViewPager) v).addView(views.get(position), 0);
						return views.get(position);
					}
				}

			} catch (Exception e) {

			}
			return null;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	// 自动滑动的线程
	class MyThread extends Thread {
		private AtomicInteger what;

		public MyThread(AtomicInteger what) {
			this.what = what;
		}

		@Override
		public void run() {
			while (true) {
				if (isContinue) {
					int currentIndex = what.get();
					// Taking the message from handler makes sendToTarget deliver it to handler,
					// which moves the pager to arg1.
					Message message = handler.obtainMessage();
					System.out.println();
					message.what = 0;
					message.arg1 = currentIndex;
					message.sendToTarget();
					// the index is advanced atomically since it is shared
					// between threads
					whatOption(what);
				}
			}
		}
	}

	/**
	 * Advances the shared index, wraps it into 0 to size-1 and then blocks five seconds, which
	 * paces MyThread. With 3 views, 2 becomes 3, which exceeds 2, so adding -3 gives 0; with no
	 * views the test always passes but adds 0, so the index keeps climbing.
	 */
	private void whatOption(AtomicInteger what) {
		what.incrementAndGet();
		// wrap around after the last page
		int size = views.size();
		if (what.get() > size - 1) {
			what.getAndAdd(-size);
		}
		try {
			// An interrupt during the sleep is swallowed, so the loop in MyThread goes on.
			Thread.sleep(5000L);
		} catch (InterruptedException e) {
		}
	}
}
