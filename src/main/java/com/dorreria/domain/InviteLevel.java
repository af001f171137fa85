/*
 * Response carrying the groups open to invitation, plus Error's error code.
 */
package com.dorreria.domain;

import java.util.List;

/**
 * 可邀请的会员级别列表
 */
public class InviteLevel extends Error {

	private List<Group> groups;

	public List<Group> getGroups() {
		return groups;
	}
}
