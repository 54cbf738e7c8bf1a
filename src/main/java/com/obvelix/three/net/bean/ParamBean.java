/*
 * Each JSON message from the game maps onto this by field name. type picks the action, and data is
 * one flat bag of arguments that each message fills only in part, with the rest left null or 0.
 */
package com.obvelix.three.net.bean;

/**
 * A message from the game: {"type":N,"data":{...}}.
 */
public class ParamBean {
    /**
     * Values the tests send: 1 login, 2 share, 13 level passed, 14 level up, 15 spending, 16
     * earning, 18 server choice, 19 language.
     */
    private int type;
    private DataBean data;

    public int getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The tests use 0 for a link, 1 for a photo, and 7 for a fixed link with no content.
         */
        private int share_type;
        /**
         * The link, or the image file URI for a photo share.
         */
        private String share_content;
        private String sku_id;
        private String out_trade_no;
        private String time;
        private String extInfo;
        private String serverId;
        private String userid;
        private String through;
        private String level;
        private String item_name;
        /**
         * Amounts arrive as strings and may hold decimals, e.g. coin "12.5".
         */
        private String coin;
        private String diamond;
        /**
         * Server number as an int, unlike serverId, which is text.
         */
        private int server;
        private String language;

        public int getShare_type() {
            return share_type;
        }

        public String getShare_content() {
            return share_content;
        }

        public String getSku_id() {
            return sku_id;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getTime() {
            return time;
        }

        public String getExtInfo() {
            return extInfo;
        }

        public String getServerId() {
            return serverId;
        }

        public String getUserid() {
            return userid;
        }

        public String getThrough() {
            return through;
        }

        public String getLevel() {
            return level;
        }

        public String getItem_name() {
            return item_name;
        }

        public String getCoin() {
            return coin;
        }

        public String getDiamond() {
            return diamond;
        }

        public int getServer() {
            return server;
        }

        public String getLanguage() {
            return language;
        }
    }
}
