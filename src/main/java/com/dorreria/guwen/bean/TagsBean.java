/*
 * Holds one home-screen category tag as a string id and name, with setters so it can also be
 * filled in by hand.
 */
package com.dorreria.guwen.bean;

/**
 * 首页分类标签 (getUserTags 的 tags)
 */
public class TagsBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
