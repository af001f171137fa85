/*
 * Attachment of an article, holding only its file path as text.
 */
package com.dorreria.domain;

import java.io.Serializable;

/**
 * 文章附件(报告PDF)
 */
public class MainDataAttachment implements Serializable {

	private String path;

	public String getPath() {
		return path;
	}

}
