/*
 * Holds a mentor's profile parsed from the server: name, positions, intro, honors, research
 * direction and results, avatar, the current user's follow and like flags, and a list of content
 * items. The outer class only wraps the data object, and ContentsBean describes each item with an
 * id, image, origin, title and release date.
 */
package com.dorreria.guwen.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 导师详情 (dakainfo)
 */
public class DaKaBean {
    /**
     * Pre-created so getData returns an object rather than null when parsing leaves it unset; its
     * strings are then null and both flags 0.
     */
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String positions;
        private String intro;
        private String honor;
        private String direction;//研究方向
        private String achievements;//研究成果
        private String userimg;
        private int isFollow;//是否关注  1 是 0否
        private int isThumbup;//是否点赞 1 是 0否
        /**
         * Empty by default, so a mentor with no content yields an empty list instead of null.
         */
        private List<ContentsBean> contents = new ArrayList<>();

        public String getName() {
            return name;
        }

        public String getPositions() {
            return positions;
        }

        public String getIntro() {
            return intro;
        }

        public String getHonor() {
            return honor;
        }

        public String getDirection() {
            return direction;
        }

        public String getAchievements() {
            return achievements;
        }

        public String getUserimg() {
            return userimg;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public int getIsThumbup() {
            return isThumbup;
        }

        public List<ContentsBean> getContents() {
            return contents;
        }

        /**
         * One content item listed under the mentor; releaseDate is kept as the raw server string.
         */
        public static class ContentsBean {
            private int id;
            private String imgurl;
            private String origin;
            private String title;
            private String releaseDate;

            public int getId() {
                return id;
            }

            public String getImgurl() {
                return imgurl;
            }

            public String getOrigin() {
                return origin;
            }

            public String getTitle() {
                return title;
            }

            public String getReleaseDate() {
                return releaseDate;
            }
        }
    }
}
