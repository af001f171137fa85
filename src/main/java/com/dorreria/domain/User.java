/*
 * Logged-in user record with Error's error code, stored as the single row of the user table
 * through DAO, which maps each field name here to a column of the same name.
 */
package com.dorreria.domain;

/**
 * 用户信息(注册、登录、授权新设备的返回)，保存在本地数据库的user表
 */
public class User extends Error {

	/**
	 * Every field is a String, so DAO can write each one with getAsString and read it back as text
	 * with no conversion.
	 */
	private String id;
	private String username;
	private String realname;
	private String company;
	private String positions;
	private String groupId;
	private String groupName;
	private String groupPriority;
	private String inviterNum;
	private String licenseNum;
	private String userImg;
	private String userImgThumb;
	/**
	 * The token is what later server calls send; UpdatePersonCenterActivity reads it from the
	 * stored user when saving a profile item.
	 */
	private String token;
	private String tokenExpireTime;

	public String getUsername() {
		return username;
	}

	public String getRealname() {
		return realname;
	}

	public String getCompany() {
		return company;
	}

	public String getPositions() {
		return positions;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupPriority() {
		return groupPriority;
	}

	public String getInviterNum() {
		return inviterNum;
	}

	public String getLicenseNum() {
		return licenseNum;
	}

	public String getUserImg() {
		return userImg;
	}

	public String getToken() {
		return token;
	}

}
