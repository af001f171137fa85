/*
 * Holds the details of one live or recorded session: ids, room id, video and cover URLs, host
 * avatar and name, text fields, start time and like count, plus a list of recommended sessions.
 * Each RelistBean gives another session's live id, host name and positions, title and cover.
 */
package com.dorreria.guwen.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播/录播详情 (liveinfo)
 */
public class LiveInfoBean {
    /**
     * Pre-created so getData returns an object rather than null when parsing leaves it unset.
     */
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int userid;
        private String roomid;
        /**
         * Defaults to an empty string rather than null, so callers can test or concatenate it
         * without a null check when the server sends no video URL.
         */
        private String videourl = "";
        /**
         * Same empty-string default as videourl, for the cover image.
         */
        private String imgurl = "";
        private String userimg;
        private String content;
        private String title;
        /**
         * Kept as the raw server string; nothing here parses it.
         */
        private String startime;
        private String intro;
        private String name;
        private int thumbup;
        private List<RelistBean> relist = new ArrayList<>();//推荐视频

        public int getId() {
            return id;
        }

        public int getUserid() {
            return userid;
        }

        public String getRoomid() {
            return roomid;
        }

        public String getVideourl() {
            return videourl;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getUserimg() {
            return userimg;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public String getStartime() {
            return startime;
        }

        public String getIntro() {
            return intro;
        }

        public String getName() {
            return name;
        }

        public int getThumbup() {
            return thumbup;
        }

        public List<RelistBean> getRelist() {
            return relist;
        }

        /**
         * One recommended session entry in relist.
         */
        public static class RelistBean {
            private int liveid;
            private String uname;
            private String positions;
            private String title;
            private String imgurl;

            public int getLiveid() {
                return liveid;
            }

            public String getUname() {
                return uname;
            }

            public String getPositions() {
                return positions;
            }

            public String getTitle() {
                return title;
            }

            public String getImgurl() {
                return imgurl;
            }
        }
    }
}
