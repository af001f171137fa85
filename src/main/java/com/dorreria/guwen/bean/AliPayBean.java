/*
 * Holds the payment configuration the server returns under data: app id, signing key, seller id,
 * notify URL and a time value, all read-only through getters.
 */
package com.dorreria.guwen.bean;

/**
 * 支付宝配置参数 (getalipayconfig)
 */
public class AliPayBean {
    /**
     * Pre-created so getData returns an object rather than null when the response has no data
     * field; its strings then stay null.
     */
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appid;
        private String privatekey;
        private String sellerid;
        private String notifyurl;
        private String time;

        public String getAppid() {
            return appid;
        }

        public String getPrivatekey() {
            return privatekey;
        }

        public String getSellerid() {
            return sellerid;
        }

        public String getNotifyurl() {
            return notifyurl;
        }

        public String getTime() {
            return time;
        }
    }
}
