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
     * @param rechargeId Order number
     * @param msg        error message
     */
    void payFail(String rechargeId, String msg);

    /**
     * Google pay success
     *
     * @param purchase   purchase information
     * @param amount     amount
     * @param skuDetails goods detail
     */
    void paySuccess(Purchase purchase, String amount, ParamBean.DataBean skuDetails);

    /**
     * Google pay cancel
     *
     * @param rechargeId Order number
     */
    void payCancel(String rechargeId, SkuDetails skuDetails);
}
