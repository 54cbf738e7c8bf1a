package com.obvelix.three.callback;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.obvelix.three.net.bean.ParamBean;

/**
 * google pay callback
 */
public interface PayCallback {
    /**
     * @param msg error message
     */
    void queryFail(String msg);

    /**
     * @param skuDetails goods detail
     * @param data       Goods information returned by the backstage
     */
    void querySuccess(SkuDetails skuDetails, ParamBean.DataBean data);

    /**
     * @param msg        error message
     * @param rechargeId Order number
     */
    void payFail(String msg, String rechargeId);

    /**
     * Google pay success
     *
     * @param purchase   purchase information
     * @param rechargeId Order number
     * @param data       Goods information returned by the backstage
     */
    void paySuccess(Purchase purchase, String rechargeId, ParamBean.DataBean data);

    /**
     * Google pay cancel
     *
     * @param rechargeId Order number
     */
    void payCancel(String rechargeId, SkuDetails skuDetails);
}
