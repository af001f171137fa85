/*
 * Static helpers that parse JSON responses through GsonUtil into MainDataArticle rows and push
 * them into the caller's lists, adapters and XListView. The set..Data methods add one page of
 * articles to a caller-owned list, but only when the response's next page number differs from the
 * one passed in. The set..VoewPagerData methods fill a recommendation list, rebuild one inflated
 * carousel page per recommended article into a caller-owned view list, and then give the XListView
 * a new adapter. Because they inflate views and touch adapters, these calls belong on the UI
 * thread.
 */
package com.dorreria.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorreria.adapter.MainGuanChaAdapter;
import com.dorreria.adapter.MainShuJuAdapter;
import com.dorreria.adapter.MainSubTwoCloumnAdapter;
import com.dorreria.adapter.MainSubTwoCol_BaoGaoAdapter;
import com.dorreria.adapter.MainZhuanJiaAdapter;
import com.dorreria.domain.MainDataArticle;
import com.dorreria.domain.MainDataArticleWapper;
import com.dorreria.domain.Result;
import com.dorreria.guwen.NoLoginActivity;
import com.dorreria.guwen.R;
import com.dorreria.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComMethodUtils {

	/**
	 * Flattens a JSON object whose values are article arrays under keys "0", "1", ... into one
	 * list, group by group in key order. For i from 0 up to the object's key count, the array
	 * under key i is converted by GsonUtil and appended; only keys "0" to "5" are ever read.
	 * Example: {"0":[a,b],"1":[c]} gives [a,b,c].
	 */
	public static ArrayList<MainDataArticle> setSubcrilbrData(String subscrirbeData)  {
		ArrayList<MainDataArticle> subCribeList = new ArrayList<>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(subscrirbeData);
			for (int i = 0; i < jsonObject.length(); i++) {
				JSONArray oneJsonArray = null;
				switch (i) {
				case 0:
					oneJsonArray = jsonObject.getJSONArray("0");
					break;
				case 1:
					oneJsonArray = jsonObject.getJSONArray("1");
					break;
				case 2:
					oneJsonArray = jsonObject.getJSONArray("2");
					break;
				case 3:
					oneJsonArray = jsonObject.getJSONArray("3");
					break;
				case 4:
					oneJsonArray = jsonObject.getJSONArray("4");
					break;
				case 5:
					oneJsonArray = jsonObject.getJSONArray("5");
					break;
				}

				// 每一组的数据转化为文章列表
				List<MainDataArticle> alllist = GsonUtil.getMainDataArticleList(oneJsonArray.toString());
				subCribeList.addAll(alllist);
			}
		} catch (Exception e) {
			
		}
		// Any exception (bad JSON, a missing key, a seventh group) ends parsing silently, so the
		// result holds only the groups read before it. Invalid input gives an empty list, never
		// null.
		return subCribeList;
	}

	/**
	 * Handles one page of list data for gcList. On non-empty contents it appends them when the
	 * response's next page number is not the caller's gcNextPageNo. Example: the caller holds "2"
	 * and the response says "3", so the articles are added; a response that again says "2" is
	 * skipped, yet the method still returns true. Unlike the other set..Data methods, this one
	 * leaves adapter notification to the caller.
	 */
	public static boolean setGCData(String gc, Context context,
			String gcNextPageNo, List<MainDataArticle> gcList,
			MainGuanChaAdapter guanChaAdapter, XListView gcLv) {
		boolean isSuccess = false;
		MainDataArticleWapper gcMdw = GsonUtil.getObj(gc,
				MainDataArticleWapper.class);
		// A null or empty contents list counts as failure: nothing is added and an error toast is
		// shown.
		if (gcMdw.getContents() != null && gcMdw.getContents().size() != 0) {
			isSuccess = true;
			// 处理listview数据后面几页
			if (!gcMdw.getNextPageNo().equals(gcNextPageNo)) {
				gcMdw.getNextPageNo();

				// Appends rather than replaces, so earlier pages stay above the new one.
				gcList.addAll(gcMdw.getContents());
			}
		} else {
			ToastUtil.showShortToast(context, "访问出错，请重试！");
		}
		return isSuccess;
	}

	/**
	 * Builds the carousel: appends the recommended articles to gcRecommendList, turns every entry
	 * of that list into a page in gcViews, then sets on gcLv a new MainGuanChaAdapter over all the
	 * category lists and the rebuilt views. Only a null contents list fails; an empty one succeeds
	 * and yields no pages.
	 */
	public static boolean setGCVoewPagerData(String gcRecommend,
			Context context, List<View> gcViews,  List<MainDataArticle> Bglist,
			List<MainDataArticle> Zxlist,List<MainDataArticle> Pllist,List<MainDataArticle> Sjlist,
			List<MainDataArticle> gcRecommendList, MainGuanChaAdapter guanChaAdapter, XListView gcLv) {
		boolean isSuccess = false;
		MainDataArticleWapper gcReMdw = GsonUtil.getObj(gcRecommend,
				MainDataArticleWapper.class);
		MainGuanChaAdapter guanChaAdapter1 = new MainGuanChaAdapter(context, Bglist, Zxlist, Pllist, Sjlist, gcRecommendList, gcViews);
		if (gcReMdw.getContents() != null) {
			isSuccess = true;
			// gcRecommendList is not cleared first, so a second call adds its items after the
			// first call's, and the loop below makes pages for both.
			gcRecommendList.addAll(gcReMdw.getContents());
			guanChaAdapter1.notifyDataSetChanged();
			// Old pages are dropped so gcViews ends with exactly one view per entry of
			// gcRecommendList, in the same order.
			gcViews.clear();

			for (int i = 0; i < gcRecommendList.size(); i++) {
				View v = View.inflate(context, R.layout.auto_viewpager_item,
						null);
				ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
				TextView tv = (TextView) v.findViewById(R.id.textView1);
				tv.setText(gcRecommendList.get(i).getTitle());
				// The contentImage path is appended to the site's base address; bg_huancun shows
				// until the download finishes, then crossFade blends the image in.
				Glide.with(context)
						.load("http://www.news-portal.example/"+gcRecommendList.get(i).getContentImage())
						.placeholder(R.drawable.bg_huancun)
						// 把存好的图片加载上
						.crossFade().into(iv);
				gcViews.add(v);
			}
			MainGuanChaAdapter guanChaAdapter2 = new MainGuanChaAdapter(context, Bglist, Zxlist, Pllist, Sjlist, gcRecommendList, gcViews);
			// A fresh adapter built from the same lists is installed, so the list view reads the
			// rebuilt gcViews.
			gcLv.setAdapter(guanChaAdapter2);
		} else {
			ToastUtil.showShortToast(context, "访问出错，请重试！");
		}
		return isSuccess;
	}
	
	/**
	 * Same paging rule as setGCData, for bgList. It also notifies baoGaoAdapter on any non-empty
	 * response, including when the page was skipped.
	 */
	public static boolean setBGData(String bg, Context context,
			String bgNextPageNo, List<MainDataArticle> bgList,
			MainSubTwoCol_BaoGaoAdapter baoGaoAdapter, XListView gcLv) {
		boolean isSuccess = false;
		MainDataArticleWapper bgMdw = GsonUtil.getObj(bg,
				MainDataArticleWapper.class);
		if (bgMdw.getContents() != null && bgMdw.getContents().size() != 0) {
			isSuccess = true;
			// 处理listview数据后面几页
			if (!bgMdw.getNextPageNo().equals(bgNextPageNo)) {
				bgMdw.getNextPageNo();

				bgList.addAll(bgMdw.getContents());
			}

			baoGaoAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.showShortToast(context, "访问出错，请重试！");
		}
		return isSuccess;
	}

	/**
	 * Follows setGCVoewPagerData: bgRecommendList is appended to without clearing and bgViews is
	 * rebuilt with one page per entry. gcLv then receives a new MainSubTwoCol_BaoGaoAdapter made
	 * from bgList alone.
	 */
	public static boolean setBGVoewPagerData(String bgRecommend,
			Context context, List<View> bgViews,  List<MainDataArticle> bgList, List<MainDataArticle> bgRecommendList, MainSubTwoCol_BaoGaoAdapter baoGaoAdapter, XListView gcLv) {
		boolean isSuccess = false;
		MainDataArticleWapper bgReReMdw = GsonUtil.getObj(
				bgRecommend, MainDataArticleWapper.class);

		// Unlike the other carousel methods, this one also checks the parsed wrapper itself, so a
		// null result from GsonUtil leads to the toast path.
		if (bgReReMdw != null && bgReReMdw.getContents() != null) {
			isSuccess = true;
			bgRecommendList.addAll(bgReReMdw.getContents());
			baoGaoAdapter.notifyDataSetChanged();
			bgViews.clear();

			for (int i = 0; i < bgRecommendList.size(); i++) {
				View v = View.inflate(context, R.layout.auto_viewpager_item,
						null);
				ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
				TextView tv = (TextView) v.findViewById(R.id.textView1);
				tv.setText(bgRecommendList.get(i).getTitle());
				Glide.with(context)
						.load("http://www.news-portal.example/"+bgRecommendList.get(i).getContentImage())
						.placeholder(R.drawable.bg_huancun)
						// 把存好的图片加载上
						.crossFade().into(iv);
				bgViews.add(v);
			}
			MainSubTwoCol_BaoGaoAdapter baoGaoAdapter2 = new MainSubTwoCol_BaoGaoAdapter(context, bgList);
			gcLv.setAdapter(baoGaoAdapter2);
		} else {
			ToastUtil.showShortToast(context, "访问出错，请重试！");
		}
		return isSuccess;
	}
	/**
	 * Paging rule of setGCData applied to dtList, with dongTaiAdapter notified on any non-empty
	 * response.
	 */
	public static boolean setDTData(String dt, Context context,
			String dtNextPageNo, List<MainDataArticle> dtList,
			MainSubTwoCloumnAdapter dongTaiAdapter, XListView gcLv) {
		boolean isSuccess = false;
		MainDataArticleWapper dtMdw = GsonUtil.getObj(dt,
				MainDataArticleWapper.class);
		if (dtMdw.getContents() != null && dtMdw.getContents().size() != 0) {
			isSuccess = true;
			// 处理listview数据后面几页
			if (!dtMdw.getNextPageNo().equals(dtNextPageNo)) {
				dtMdw.getNextPageNo();

				dtList.addAll(dtMdw.getContents());
			}

			dongTaiAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.showShortToast(context, "访问出错，请重试！");
		}
		return isSuccess;
	}

	/**
	 * Unlike the GC and BG versions, this one empties dtRecommendList first, so each call replaces
	 * the recommendations instead of adding to them. The new adapter on gcLv is built from dtList
	 * only.
	 */
	public static boolean setDTVoewPagerData(String bgRecommend,
			Context context, List<View> dtViews,  List<MainDataArticle> dtList, List<MainDataArticle> dtRecommendList, MainSubTwoCloumnAdapter dongTaiAdapter, XListView gcLv) {
		boolean isSuccess = false;
		MainDataArticleWapper dtReReMdw = GsonUtil.getObj(
				bgRecommend, MainDataArticleWapper.class);
		if (dtReReMdw.getContents() != null) {
			isSuccess = true;
			dtRecommendList.clear();
			dtRecommendList.addAll(dtReReMdw.getContents());
			dongTaiAdapter.notifyDataSetChanged();
			dtViews.clear();

			for (int i = 0; i < dtRecommendList.size(); i++) {
				View v = View.inflate(context, R.layout.auto_viewpager_item,
						null);
				ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
				TextView tv = (TextView) v.findViewById(R.id.textView1);
				tv.setText(dtRecommendList.get(i).getTitle());
				Glide.with(context)
						.load("http://www.news-portal.example/"+dtRecommendList.get(i).getContentImage())
						.placeholder(R.drawable.bg_huancun)
						// 把存好的图片加载上
						.crossFade().into(iv);
				dtViews.add(v);
			}
			MainSubTwoCloumnAdapter dongTaiAdapter2 = new MainSubTwoCloumnAdapter(context, dtList);
			gcLv.setAdapter(dongTaiAdapter2);
		} else {
			ToastUtil.showShortToast(context, "访问出错，请重试！");
		}
		return isSuccess;
	}
	
	/**
	 * Same paging rule for zcList; the bg-named parameters carry this method's response and
	 * current page number.
	 */
	public static boolean setZCData(String bg, Context context,
			String bgNextPageNo, List<MainDataArticle> zcList,
			MainSubTwoCloumnAdapter zhengCeAdapter, XListView gcLv) {
		boolean isSuccess = false;
		MainDataArticleWapper zcMdw = GsonUtil.getObj(bg,
				MainDataArticleWapper.class);
		if (zcMdw.getContents() != null && zcMdw.getContents().size() != 0) {
			isSuccess = true;
			// 处理listview数据后面几页
			if (!zcMdw.getNextPageNo().equals(bgNextPageNo)) {
				zcMdw.getNextPageNo();

				zcList.addAll(zcMdw.getContents());
			}

			zhengCeAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.showShortToast(context, "访问出错，请重试！");
		}
		return isSuccess;
	}
	
	/**
	 * Same flow as setDTVoewPagerData: zcRecommendList is replaced, zcViews is rebuilt one page
	 * per entry, and a new MainSubTwoCloumnAdapter over zcList is set on gcLv.
	 */
	public static boolean setZCVoewPagerData(String bgRecommend,
			Context context, List<View> zcViews,  List<MainDataArticle> zcList,  List<MainDataArticle> zcRecommendList, MainSubTwoCloumnAdapter zhengCeAdapter, XListView gcLv) {
		boolean isSuccess = false;
		MainDataArticleWapper zcReReMdw = GsonUtil.getObj(
				bgRecommend, MainDataArticleWapper.class);
		if (zcReReMdw.getContents() != null) {
			isSuccess = true;
			zcRecommendList.clear();
			zcRecommendList.addAll(zcReReMdw.getContents());
			zhengCeAdapter.notifyDataSetChanged();
			zcViews.clear();

			for (int i = 0; i < zcRecommendList.size(); i++) {
				View v = View.inflate(context, R.layout.auto_viewpager_item,
						null);
				ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
				TextView tv = (TextView) v.findViewById(R.id.textView1);
				tv.setText(zcRecommendList.get(i).getTitle());
				Glide.with(context)
						.load("http://www.news-portal.example/"+zcRecommendList.get(i).getContentImage())
						.placeholder(R.drawable.bg_huancun)
						// 把存好的图片加载上
						.crossFade().into(iv);
				zcViews.add(v);
			}
			MainSubTwoCloumnAdapter zhengCeAdapter2 = new MainSubTwoCloumnAdapter(context, zcList);
			gcLv.setAdapter(zhengCeAdapter2);
		} else {
			ToastUtil.showShortToast(context, "访问出错，请重试！");
		}
		return isSuccess;
	}
	/**
	 * Same paging rule for sjList, notifying shuJuAdapter on any non-empty response.
	 */
	public static boolean setSJData(String bg, Context context,
			String bgNextPageNo, List<MainDataArticle> sjList,
			MainShuJuAdapter shuJuAdapter, XListView sjLv) {
		boolean isSuccess = false;
		MainDataArticleWapper sjMdw = GsonUtil.getObj(bg,
				MainDataArticleWapper.class);
		if (sjMdw.getContents() != null && sjMdw.getContents().size() != 0) {
			isSuccess = true;
			// 处理listview数据后面几页
			if (!sjMdw.getNextPageNo().equals(bgNextPageNo)) {
				sjMdw.getNextPageNo();

				sjList.addAll(sjMdw.getContents());
			}

			shuJuAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.showShortToast(context, "访问出错，请重试！");
		}
		return isSuccess;
	}
	
	/**
	 * Replaces sjRecommendList like the DT and ZC versions, but hands the new adapter both lists
	 * and the rebuilt sjViews.
	 */
	public static boolean setSJVoewPagerData(String bgRecommend,
			Context context, List<View> sjViews, List<MainDataArticle> sjList, List<MainDataArticle> sjRecommendList, MainShuJuAdapter shuJuAdapter, XListView gcLv) {
		boolean isSuccess = false;
		MainDataArticleWapper sjReReMdw = GsonUtil.getObj(
				bgRecommend, MainDataArticleWapper.class);
		if (sjReReMdw.getContents() != null) {
			isSuccess = true;
			sjRecommendList.clear();
			sjRecommendList.addAll(sjReReMdw.getContents());
			shuJuAdapter.notifyDataSetChanged();
			sjViews.clear();

			for (int i = 0; i < sjRecommendList.size(); i++) {
				View v = View.inflate(context, R.layout.auto_viewpager_item,
						null);
				ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
				TextView tv = (TextView) v.findViewById(R.id.textView1);
				tv.setText(sjRecommendList.get(i).getTitle());
				Glide.with(context)
						.load("http://www.news-portal.example/"+sjRecommendList.get(i).getContentImage())
						.placeholder(R.drawable.bg_huancun)
						// 把存好的图片加载上
						.crossFade().into(iv);
				sjViews.add(v);
			}
			MainShuJuAdapter shuJuAdapter2 = new MainShuJuAdapter(context, sjList, sjRecommendList, sjViews);
			gcLv.setAdapter(shuJuAdapter2);
		} else {
			ToastUtil.showShortToast(context, "访问出错，请重试！");
		}
		return isSuccess;
	}
	
	/**
	 * Same paging rule for zjList, notifying zhuanJiaAdapter; this class has no carousel method to
	 * pair with it.
	 */
	public static boolean setZJData(String zj, Context context,
			String zjNextPageNo, List<MainDataArticle> zjList,
			MainZhuanJiaAdapter zhuanJiaAdapter, XListView zjLv) {
		boolean isSuccess = false;
		MainDataArticleWapper zjMdw = GsonUtil.getObj(zj,
				MainDataArticleWapper.class);
		if (zjMdw.getContents() != null && zjMdw.getContents().size() != 0) {
			isSuccess = true;
			// 处理listview数据后面几页
			if (!zjMdw.getNextPageNo().equals(zjNextPageNo)) {
				zjMdw.getNextPageNo();

				zjList.addAll(zjMdw.getContents());
			}

			zhuanJiaAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.showShortToast(context, "访问出错，请重试！");
		}
		return isSuccess;
	}
	/**
	 * Applies a detail response to the collect button. Error code "105" or "106" opens
	 * NoLoginActivity. An empty code sets the button icon from hasCollected, bar_collect when true
	 * and bar_uncollect otherwise. Any other code shows a retry toast.
	 */
	public static void setXQData(Result re ,String xq, Context context,
						Button collectBtn){
		try {
			Result o = GsonUtil.getObj(xq,
					Result.class);
			if ("105".equals(o.getErrorCode())) {
				Intent intent = new Intent(context, NoLoginActivity.class);
				context.startActivity(intent);
			} else if ("106".equals(o.getErrorCode())) {
				Intent intent = new Intent(context, NoLoginActivity.class);
				context.startActivity(intent);
			} else if (StringUtil.isNull(o.getErrorCode())) {
				
				
				Drawable drawable;
				if (o.isHasCollected()) {
					drawable = context.getResources()
							.getDrawable(R.drawable.bar_collect);
				} else {
					drawable = context.getResources()
							.getDrawable(R.drawable.bar_uncollect);
				}
				//这一步必须要做,否则不会显示.
				collectBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,null);
				// The button becomes clickable only on this path, so a redirected or failed
				// response leaves its clickable state as the caller set it.
				collectBtn.setClickable(true);
			} else {
				ToastUtil.showShortToast(
						context, "请重试！");
			}

		} catch (Exception e) {
			// Any exception, including a null parse result, ends the method with no toast.
			return;
		}
	}
}
