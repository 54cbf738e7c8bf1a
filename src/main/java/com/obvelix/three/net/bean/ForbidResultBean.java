package com.obvelix.three.net.bean;

/**
 * Answer of /user/forbid: data is true when the account is banned.
 */
public class ForbidResultBean {
    /**
     * Stays false when the answer has no data field, since Gson keeps the default.
     */
    private boolean data;

    public boolean isData() {
        return data;
    }
}
