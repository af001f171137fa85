/*
 * Id of a member group allowed to view an article.
 */
package com.dorreria.domain;

import java.io.Serializable;

/**
 * 可查看文章的会员组
 */
public class MainDataViewGroup implements Serializable {

	private String id;

	public String getId() {
		return id;
	}

}
