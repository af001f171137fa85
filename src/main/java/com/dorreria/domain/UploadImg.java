/*
 * Holds the strings for an uploaded image: the smallImg and raw values plus a token and its expiry
 * time. Extending Error brings that class's members along. Fields are set only through the
 * constructor or setters, which store them without any checks.
 */
package com.dorreria.domain;

public class UploadImg extends Error {
	private String smallImg;
	private String raw;
	private String token;
	private String tokenExpireTime;

	public UploadImg() {
	}

	public UploadImg(String smallImg, String raw, String token, String tokenExpireTime) {
		this.smallImg = smallImg;
		this.raw = raw;
		this.token = token;
		this.tokenExpireTime = tokenExpireTime;
	}

	public String getSmallImg() {
		return smallImg;
	}

	public void setSmallImg(String smallImg) {
		this.smallImg = smallImg;
	}

	public String getRaw() {
		return raw;
	}

	public void setRaw(String raw) {
		this.raw = raw;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenExpireTime() {
		return tokenExpireTime;
	}

	public void setTokenExpireTime(String tokenExpireTime) {
		this.tokenExpireTime = tokenExpireTime;
	}

}
