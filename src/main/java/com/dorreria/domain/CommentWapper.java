/*
 * A page of comments, the total page count as text, and Error's error code.
 */
package com.dorreria.domain;

import java.util.List;

/**
 * 评论列表(分页)
 */
public class CommentWapper extends Error {

	private List<Comment> commentList;
	private String totalPage;

	public List<Comment> getCommentList() {
		return commentList;
	}

	public String getTotalPage() {
		return totalPage;
	}

}
