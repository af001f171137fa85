/*
 * Response carrying the invited-person list, plus Error's error code.
 */
package com.dorreria.domain;

import java.util.List;

/**
 * 我的邀请列表
 */
public class InviterWapper extends Error {

	private List<Inviter> inviterList;

	public List<Inviter> getInviterList() {
		return inviterList;
	}
}
