/*
 * Field names match the snake_case JSON keys, because Gson maps them by name. The setters let a
 * result be built in code, and AppActivity.bridgeResult reads only its status and type.
 */
package com.obvelix.three.net.bean;

/**
 * Result of the game server's calls, and of every manager result sent through the BridgeCallback.
 */
public class NetResultBean {
    /**
     * 200 means success to AppActivity.bridgeResult; any other value counts as failure.
     */
    private int status;
    private String msg;
    private String token;
    private String account;
    private String name;
    private String sandbox;
    private int is_register;
    private String order_sn;
    /**
     * The request this answers: bridgeResult acts on 1 and 12 (login), 3 (payment), and 4, 5 and
     * 11 (logout), and ignores the rest.
     */
    private int type;
    /**
     * Stays null when the JSON has no data object.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSandbox() {
        return sandbox;
    }

    public int getIs_register() {
        return is_register;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The upgrade answer (url, version, is_force) or a checked order (sku_id and its price).
     */
    public static class DataBean {
        private String url;
        private int version;
        private int is_force;
        private String sku_id;
        /**
         * Price as text in millionths of the currency unit, e.g. "4990000" with code "USD" for
         * 4.99 dollars.
         */
        private String price_amount_micros;
        private String price_currency_code;

        public String getUrl() {
            return url;
        }

        public int getVersion() {
            return version;
        }

        public int getIs_force() {
            return is_force;
        }

        public String getSku_id() {
            return sku_id;
        }

        public String getPrice_amount_micros() {
            return price_amount_micros;
        }

        public String getPrice_currency_code() {
            return price_currency_code;
        }
    }
}
