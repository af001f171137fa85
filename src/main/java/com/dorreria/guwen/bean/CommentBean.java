/*
 * Holds a page of comments parsed from the server, each with the commenter's avatar and name,
 * release time, text, like count and whether the current user has liked it.
 */
package com.dorreria.guwen.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表 (commentlist)
 */
public class CommentBean {
    /**
     * Empty by default, so callers can iterate getData without a null check when no comments came
     * back.
     */
    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One comment row; count and isThumbup stay 0 when the server omits them.
     */
    public static class DataBean {
        private int id;
        private String userImg;
        private String username;
        private String releaseTime;
        private String comment;
        private int count;//点赞数
        private int isThumbup;//是否点赞 1 是 0否

        public int getId() {
            return id;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getUsername() {
            return username;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public String getComment() {
            return comment;
        }

        public int getCount() {
            return count;
        }

        public int getIsThumbup() {
            return isThumbup;
        }
    }
}
