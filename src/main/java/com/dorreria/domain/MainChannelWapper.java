/*
 * Holds a list of MainChannel objects, which is stored as the same reference given to the
 * constructor or setter.
 */
package com.dorreria.domain;

import java.util.List;

public class MainChannelWapper {
	private List<MainChannel> channels;

	public MainChannelWapper(List<MainChannel> channels) {
		this.channels = channels;
	}

	public List<MainChannel> getChannels() {
		return channels;
	}

	public void setChannels(List<MainChannel> channels) {
		this.channels = channels;
	}


}
