package com.obvelix.three.callback;

import com.obvelix.three.net.bean.NetResultBean;

/**
 * Trigger callback after getting result
 */

public interface BridgeCallback {
    /**
     * Receives the server result bean once a request finishes; implementations get whatever bean
     * the caller passes, so check it for null.
     */
    void bridgeResult(NetResultBean resultBean);
}
