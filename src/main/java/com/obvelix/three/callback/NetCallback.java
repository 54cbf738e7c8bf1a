package com.obvelix.three.callback;

import com.android.billingclient.api.SkuDetails;
import com.obvelix.three.net.bean.NetResultBean;
import com.obvelix.three.net.bean.ParamBean;

/**
 * http request callback
 */
public interface NetCallback {
    /**
     * order check fail
     * @param errorMsg  error message
     * @param orderId   order number
     */
    void onCheckFail(String errorMsg, String orderId);

    /**
     * order check success
     * @param data data
     */
    void onCheckSuccess(NetResultBean.DataBean data);

    /**
     * token success
     */
    void silentSuccess();

    /**
     * login success
     * @param loginType  login way
     * @param bean      server back data
     * @param userName   user name
     */
    void onLoginSuccess(int loginType,NetResultBean bean, String userName);

    /**
     * login fail
     */
    void onLoginFail(int loginType, String errorMsg);

    /**
     *
     * @param message     error message
     * @param errorType   exception type
     * @param errorCode   error code
     */
    void onException(String message, int errorType, int errorCode);

    /**
     * register success
     * @param userName  username
     * @param passWord  password
     */
    void registerSuccess(String userName, String passWord);

    /**
     * register fail
     */
    void registerFail(String errorMsg);

    /**
     * update
     */
    void needUpdate(boolean isSilent, boolean forced, String updateUrl);
    /**
     * get param success
     */
    void onCreateSuccess(SkuDetails skuDetails, String recharge_id, ParamBean.DataBean data);
    /**
     * get param fail
     */
    void onCreateFail(String errorMsg);
    /**
     * Banned account
     */
    void onBan();
}
