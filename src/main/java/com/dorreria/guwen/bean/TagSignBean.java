/*
 * Only declares an empty nested type, separate from the top-level TagsBean.
 */
package com.dorreria.guwen.bean;

/**
 * 用户订阅的分类标签
 */
public class TagSignBean {

    public static class TagsBean {
    }
}
