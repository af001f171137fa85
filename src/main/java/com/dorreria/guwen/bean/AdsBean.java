/*
 * Holds a parsed list of ad entries, each with an id, an image URL and a link target.
 */
package com.dorreria.guwen.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告列表 (adverlist)
 */
public class AdsBean {
    /**
     * Starts as an empty list, so getAdver returns a list rather than null when parsing leaves the
     * field unset.
     */
    private List<AdverBean> adver = new ArrayList<>();

    public List<AdverBean> getAdver() {
        return adver;
    }

    public static class AdverBean {
        private int id;
        private String imgurl;
        private String link;

        public int getId() {
            return id;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getLink() {
            return link;
        }
    }
}
