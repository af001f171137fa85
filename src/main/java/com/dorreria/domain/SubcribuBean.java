package com.dorreria.domain;

/**
 * 订阅标签
 */
public class SubcribuBean {

}
