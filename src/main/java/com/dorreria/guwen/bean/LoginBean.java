/*
 * Holds a login reply: status code, message text and the session token, all as strings.
 */
package com.dorreria.guwen.bean;

/**
 * 登录返回 (userlogin)
 */
public class LoginBean {
    private String code;
    private String msg;
    private String token;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
