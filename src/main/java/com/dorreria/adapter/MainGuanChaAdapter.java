/*
 * Feeds a five-row ListView: row 0 is a carousel of page views that advances by itself, and rows 1
 * to 4 are sections, each with a title, a nested ListView of its article list and a header tap
 * that opens MoreDataActivity for that section's channel. The constructor wires the carousel
 * through initAdvViewPager, which also puts an attach listener on the carousel view: attaching
 * starts a MyThread, detaching interrupts it. MyThread posts the shared index to handler, whose
 * setCurrentItem call moves the pager, and whatOption advances and wraps that index and sleeps
 * five seconds between posts. A page listener mirrors pages 0 to 2 onto three radio buttons.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorreria.domain.MainDataArticle;
import com.dorreria.guwen.GcArticleActivity;
import com.dorreria.guwen.MoreDataActivity;
import com.dorreria.guwen.R;
import com.dorreria.view.SonViewPager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MainGuanChaAdapter extends BaseAdapter {

	private Context context;

	/**
	 * One article list per section row, rows 1 to 4 in this order; an empty list turns its row
	 * into the empty-state text.
	 */
	private List<MainDataArticle> Bglist;
	private List<MainDataArticle> Zxlist;
	private List<MainDataArticle> Pllist;
	private List<MainDataArticle> Sjlist;

	// viewPager
	private List<MainDataArticle> reList;
	private List<View> views;
	/**
	 * Inflated once in the constructor and returned for row 0 on every getView call.
	 */
	private View autoViewpager;
	private MyPagerAdapter myPagerAdapter;
	private SonViewPager advPager;
	private RadioButton rb1, rb2, rb3;
	/**
	 * Read by MyThread on each pass; while it is false no index is posted.
	 */
	private boolean isContinue = true;
	/**
	 * Next page index, shared by every MyThread this adapter starts, so a restarted thread resumes
	 * where the last one stopped.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * A no-argument Handler binds to the Looper of the constructing thread, so setCurrentItem runs
	 * there rather than on MyThread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			advPager.setCurrentItem(msg.arg1);
		};
	};
	/**
	 * Counts initAdvViewPager calls; the attach listener is added only while it is still zero.
	 */
	private int count;
	/**
	 * The thread started on the latest attach; the detach callback interrupts it.
	 */
	private MyThread scrollThread;

	public MainGuanChaAdapter(Context context, List<MainDataArticle> Bglist,
			List<MainDataArticle> Zxlist, List<MainDataArticle> Pllist,
			List<MainDataArticle> Sjlist, List<MainDataArticle> reList,
			List<View> views) {
		this.context = context;
		this.Bglist = Bglist;
		this.Zxlist = Zxlist;
		this.Pllist = Pllist;
		this.Sjlist = Sjlist;
		this.reList = reList;
		this.views = views;
		autoViewpager = View.inflate(context, R.layout.auto_viewpager_gc, null);
		// The carousel is wired as soon as the adapter is built; its auto-scroll thread runs
		// while the carousel row is in a window.
		initAdvViewPager(autoViewpager, views, what);
	}

	@Override
	public int getCount() {
		// Fixed at five rows, the carousel plus four sections, whatever the list sizes.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		// Items are only their positions, boxed as Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		if (position == 0) {
			return autoViewpager;
		} else {
			// Each section row is inflated fresh and arg1 is ignored, so rows are not recycled and
			// the nested adapter is rebuilt on every call.
			View view = View.inflate(context, R.layout.item_new_type, null);
			LinearLayout lin = (LinearLayout) view
					.findViewById(R.id.item_type_lin);
			TextView title = (TextView) view
					.findViewById(R.id.item_type_title);
			ListView lv = (ListView) view.findViewById(R.id.item_type_lv);
			TextView noneTv = (TextView) view
					.findViewById(R.id.item_type_none_tv);
			// Positions 1 to 4 pick a section; each header tap passes an empty tagId with that
			// section's fixed channelId and channelName to MoreDataActivity.
			switch (position) {
			case 1:
				title.setText("报告");
				// An empty list only shows noneTv: no click listener and no adapter are set, so
				// the nested ListView stays empty.
				if (Bglist.size() == 0) {
					noneTv.setVisibility(View.VISIBLE);
				} else {
					lin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									MoreDataActivity.class);
							intent.putExtra("tagId", "");
							intent.putExtra("channelId", "63");
							intent.putExtra("channelName", "更多报告");
							context.startActivity(intent);
						}
					});
					lv.setAdapter(new MainSubTwoCol_BaoGaoAdapter(context,
							Bglist));
				}
				break;
			case 2:
				title.setText("资讯");
				if (Zxlist.size() == 0) {
					noneTv.setVisibility(View.VISIBLE);
				} else {
					lin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									MoreDataActivity.class);
							intent.putExtra("tagId", "");
							intent.putExtra("channelId", "171");
							intent.putExtra("channelName", "更多资讯");
							context.startActivity(intent);
						}
					});
					// The news and short-comment sections share MainSubTwoCloumnAdapter, while the
					// other two sections each use their own adapter class.
					lv.setAdapter(new MainSubTwoCloumnAdapter(context, Zxlist));
				}
				break;
			case 3:
				title.setText("短评");
				if (Pllist.size() == 0) {
					noneTv.setVisibility(View.VISIBLE);
				} else {
					lin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									MoreDataActivity.class);
							intent.putExtra("tagId", "");
							intent.putExtra("channelId", "62");
							intent.putExtra("channelName", "更多短评");
							context.startActivity(intent);
						}
					});
					lv.setAdapter(new MainSubTwoCloumnAdapter(context, Pllist));
				}
				break;
			case 4:
				title.setText("数据");
				if (Sjlist.size() == 0) {
					noneTv.setVisibility(View.VISIBLE);
				} else {
					lin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									MoreDataActivity.class);
							intent.putExtra("tagId", "");
							intent.putExtra("channelId", "175");
							intent.putExtra("channelName", "更多数据");
							context.startActivity(intent);
						}
					});
					lv.setAdapter(new MainSubTwoClo_SJAdapter(context, Sjlist));
				}
				break;
			}
			return view;
		}
	}

	private void initAdvViewPager(View parentView, List<View> advPics,
			final AtomicInteger what) {
		advPager = (SonViewPager) parentView.findViewById(R.id.adv_pager);
		// The cast throws ClassCastException if the parent's tag is a non-String object; a null
		// tag passes through.
		advPager.setTag((String) parentView.getTag());

		advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Only pages 0 to 2 have radio buttons; selecting a later page leaves them
				// unchanged.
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
		// Only the first call watches the carousel; later calls only rewire the pager, so at most
		// one scroll thread runs per adapter: started when the carousel enters a window, stopped
		// when it leaves.
		if (count++ == 0) {
			parentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View view) {
					// A new thread per attach, since a finished Thread cannot be started again; it
					// shares what, so paging continues from the stored index.
					scrollThread = new MyThread(what);
					scrollThread.start();
				}

				@Override
				public void onViewDetachedFromWindow(View view) {
					// If the interrupt lands during the sleep, whatOption sets the flag again so
					// the loop test sees it and run returns.
					scrollThread.interrupt();
				}
			});
		}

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
			// One page per view; reList must line up with views page by page.
			return views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup v, final int position) {
			try {
				// A page view still inside some parent is detached from that parent, whichever it
				// is, before being appended to v and returned as its key.
				if (views.get(position).getParent() != null) {
					((ViewGroup) views.get(position).getParent()).removeView(views.get(position));
					v.addView(views.get(position));
					return views.get(position);
				} else {
					if (views.size() > position) {
						// The listener captures position, so a tap on page n sends reList.get(n);
						// that lookup runs at click time, outside this try.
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
			// Reached when position is out of range or any step above throws; the exception is
			// discarded.
			return null;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Keys are the page views themselves, so identity is the whole match.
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
			// Each pass posts the current index, then whatOption advances it and sleeps 5 s,
			// giving one page change every five seconds until the thread is interrupted.
			while (!isInterrupted()) {
				if (isContinue) {
					int currentIndex = what.get();
					// The message comes from handler, so sendToTarget delivers it there and
					// handleMessage moves the pager to arg1.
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
	 * Advances the shared index, wraps it and then sleeps, which paces MyThread. With no views the
	 * wrap test always passes but adds 0, so the index keeps climbing by one per pass.
	 */
	private void whatOption(AtomicInteger what) {
		what.incrementAndGet();
		// wrap around after the last page
		int size = views.size();
		// The wrap uses views.size(), the pager's page count. With 3 views the index runs 0, 1,
		// 2; the increment to 3 exceeds 2, so adding -3 returns it to 0.
		if (what.get() > size - 1) {
			what.getAndAdd(-size);
		}
		try {
			Thread.sleep(5000L);
		} catch (InterruptedException e) {
			// Thread.sleep clears the interrupt flag when it throws; setting it again lets
			// isInterrupted in MyThread.run end the loop instead of starting another pass.
			Thread.currentThread().interrupt();
		}
	}
}
