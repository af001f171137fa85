/*
 * Wraps one channel id read by DAO.getChannelIds.
 */
package com.dorreria.domain;

/**
 * 用户订阅的栏目(channel_ids 表)
 */
public class Channel {

	private String channelId;

	public Channel(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelId() {
		return channelId;
	}

}
