/*
 * One invited person: name, mobile and company shown by MyInviteAdapter, plus isLogin kept as a
 * string, not a boolean.
 */
package com.dorreria.domain;

/**
 * 被邀请人，isLogin为"false"时还未注册
 */
public class Inviter {

	private String realname;
	private String mobile;
	private String company;
	private String isLogin;

	public String getRealname() {
		return realname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCompany() {
		return company;
	}

	public String getIsLogin() {
		return isLogin;
	}
}
