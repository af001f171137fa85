/*
 * Article tag name; Serializable so whole articles can be serialized.
 */
package com.dorreria.domain;

import java.io.Serializable;

/**
 * 文章标签
 */
public class MainDataTag implements Serializable {

	private String name;

	public String getName() {
		return name;
	}

}
