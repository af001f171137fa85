/*
 * Comment record shown by CommentListAdapter: author name, text and creation time, all as strings.
 */
package com.dorreria.domain;

/**
 * 评论
 */
public class Comment {

	private String realname;
	private String text;
	private String createTime;

	public String getRealname() {
		return realname;
	}

	public String getText() {
		return text;
	}

	public String getCreateTime() {
		return createTime;
	}

}
