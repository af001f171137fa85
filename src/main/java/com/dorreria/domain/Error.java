package com.dorreria.domain;

/**
 * 接口返回的错误码，空为成功；105、106 未登录或token失效，107 已注册，501 验证码错误
 */
public class Error {

	private String errorCode;

	public String getErrorCode() {
		return errorCode;
	}

}
