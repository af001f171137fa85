/*
 * Carries one page of MainDataArticle results with its paging data: next page number, total count
 * and total page count. All three are kept as strings exactly as given. By extending Error, it
 * also carries whatever members that class holds.
 */
package com.dorreria.domain;

import java.util.List;

public class MainDataArticleWapper extends Error {
	
	/**
	 * Stored as a string, so callers must parse it before using it in any page arithmetic.
	 */
	private String nextPageNo;
	private String totalCount;
	private String totalPage;
	private List<MainDataArticle> contents;
	public MainDataArticleWapper() {
	}
	public MainDataArticleWapper(String nextPageNo, String totalCount,
			String totalPage, List<MainDataArticle> contents) {

		this.nextPageNo = nextPageNo;
		this.totalCount = totalCount;
		this.totalPage = totalPage;
		this.contents = contents;
	}
	
	public String getNextPageNo() {
		return nextPageNo;
	}
	public void setNextPageNo(String nextPageNo) {
		this.nextPageNo = nextPageNo;
	}
	public String getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
	public String getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
	public List<MainDataArticle> getContents() {
		return contents;
	}
	public void setContents(List<MainDataArticle> contents) {
		this.contents = contents;
	}
	
	
}
