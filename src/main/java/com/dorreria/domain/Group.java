/*
 * A member level id and name; InviteLevelAdapter shows the name.
 */
package com.dorreria.domain;

/**
 * 会员级别
 */
public class Group {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
