/*
 * Holds one page of sessions for the course lists: a page type, plus rows giving each session's
 * live id, room number, type, host name and positions, title, date, cover, start time, live time
 * and end time.
 */
package com.dorreria.guwen.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表 (getvideo / getLive / getUserLive)
 */
public class LivelistBean {
    /**
     * Stays 0 when the response omits it.
     */
    private int pagetype;
    /**
     * Empty by default, so an empty page can be iterated without a null check.
     */
    private List<DataBean> data = new ArrayList<>();

    public int getPagetype() {
        return pagetype;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int liveid;
        private String roomNumber;
        private String type;
        private String name;
        private String positions;
        private String title;
        private String nyr;//日期
        private String imgurl;
        private String sfm;//开始时间
        /**
         * These times are raw strings from the server; nothing here parses or compares them.
         */
        private String livetime;
        private String endtime;

        public int getLiveid() {
            return liveid;
        }

        public String getRoomNumber() {
            return roomNumber;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getPositions() {
            return positions;
        }

        public String getTitle() {
            return title;
        }

        public String getNyr() {
            return nyr;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getSfm() {
            return sfm;
        }

        public String getLivetime() {
            return livetime;
        }

        public String getEndtime() {
            return endtime;
        }
    }
}
