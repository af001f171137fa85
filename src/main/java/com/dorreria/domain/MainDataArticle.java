/*
 * Article record that is Serializable together with all three of its element classes and
 * ArrayList, so a whole article with its tags, attachments and view groups can be put into an
 * Intent or Bundle.
 */
package com.dorreria.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文章
 */
public class MainDataArticle implements Serializable {

	private String id;
	private String title;
	private String description;
	private String titleImage;
	private String channelType;
	private String dataNum;
	private String contentShow;
	private String releaseDate;
	private String channelId;
	private int channel;
	private String channelName;
	/**
	 * The lists start out empty, so getTags, getAttachments and getViewGroups return an empty list
	 * rather than null for an article built without them.
	 */
	private List<MainDataTag> tags = new ArrayList<MainDataTag>();
	private List<MainDataAttachment> attachments = new ArrayList<MainDataAttachment>();
	private List<MainDataViewGroup> viewGroups = new ArrayList<MainDataViewGroup>();

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getTitleImage() {
		return titleImage;
	}

	public String getChannelType() {
		return channelType;
	}

	/**
	 * Spelled with a lower-case d; MainSubTwoClo_SJAdapter calls it by this exact name to fill the
	 * figure shown in each row.
	 */
	public String getdataNum() {
		return dataNum;
	}

	public String getContentShow() {
		return contentShow;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public String getChannelId() {
		return channelId;
	}

	public int getChannel() {
		return channel;
	}

	public String getChannelName() {
		return channelName;
	}

	public List<MainDataTag> getTags() {
		return tags;
	}

	public List<MainDataAttachment> getAttachments() {
		return attachments;
	}

	public List<MainDataViewGroup> getViewGroups() {
		return viewGroups;
	}

}
