/*
 * Search results reuse the home-list row binding unchanged by handing the article list straight to
 * MainSubTwoCloumnAdapter.
 */
package com.dorreria.adapter;

import android.content.Context;

import com.dorreria.domain.MainDataArticle;

import java.util.List;

/**
 * 搜索结果列表, 与首页列表数据的行相同
 */
public class SearchResultAdapter extends MainSubTwoCloumnAdapter {

	public SearchResultAdapter(Context context, List<MainDataArticle> list) {
		super(context, list);
	}
}
