package com.dorreria.domain;

/**
 * 栏目
 */
public class MainChannel {

}
