package com.obvelix.three.callback;

import com.android.billingclient.api.SkuDetails;
import com.obvelix.three.net.bean.NetResultBean;
import com.obvelix.three.net.bean.ParamBean;

/**
 * http request callback
 */
public interface NetCallback {
    /**
     * token check fail
     * @param errorMsg  error message
     * @param errorCode error code
     */
    void onCheckFail(String errorMsg, String errorCode);

    /**
     * token check success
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
     * @param token      token
     */
    void onLoginSuccess(int loginType,NetResultBean bean, String token);

    /**
     * login fail
     */
    void onLoginFail(int errorCode, String errorMsg);

    /**
     *
     * @param message     error message
     * @param errorCode   error code
     * @param type        exception type
     */
    void onException(String message, int errorCode, int type);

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
    void needUpdate(boolean isForce, boolean isAutooff, String updateUrl);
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
