/*
 * Routes JSON commands from the JS side to login, share, purchase, analytics, language and
 * server-select handlers, and sends their outcomes back through one BridgeCallback as
 * NetResultBean objects. receiveParam parses the command type and dispatches it. The managers then
 * call back into this object through the five callback interfaces it implements, and some of those
 * callbacks start the next step, such as SKU query, order creation, payment and order check. The
 * needUpdate flag and the message field are shared state: while an upgrade prompt is pending,
 * login requests are parked and later replayed by cancelUpdate. setCallback must be called before
 * any result is reported.
 */
package com.obvelix.three.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.obvelix.three.R;
import com.obvelix.three.callback.BridgeCallback;
import com.obvelix.three.callback.DialogCallback;
import com.obvelix.three.callback.LoginCallback;
import com.obvelix.three.callback.NetCallback;
import com.obvelix.three.callback.PayCallback;
import com.obvelix.three.callback.ShareCallback;
import com.obvelix.three.constant.Constant;
import com.obvelix.three.language.LanguageUtil;
import com.obvelix.three.net.bean.NetResultBean;
import com.obvelix.three.net.bean.ParamBean;
import com.obvelix.three.utils.GsonUtil;
import com.obvelix.three.utils.PreferenceUtil;
import com.obvelix.three.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeManager implements LoginCallback, ShareCallback, PayCallback, NetCallback, DialogCallback {
    /**
     * Request code handed to loginManager.loginByGoogle when the Google button in the chooser is
     * clicked.
     */
    public static final int GOOGLE_LOGIN = 18;
    private Activity activity;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object. It delays silent login by 2000 ms, and clickChange clears every post it holds.
     */
    private Handler handler = new Handler();
    /**
     * One CallbackManager serves both Facebook login and Facebook share, so handleFacebookResult
     * needs to forward activity results to it only once.
     */
    private CallbackManager facebookManager;
    private BridgeCallback callback;
    private LoginManager loginManager;
    private ShareManager shareManager;
    private PayManager payManager;
    private NetManager netManager;
    private DialogManager dialogManager;
    private AnalyticsManager analyticsManager;
    /**
     * Set by needUpdate. While true, type 1 and type 12 requests are stored in message instead of
     * running.
     */
    private boolean needUpdate = false;
    /**
     * Holds only the latest parked request JSON. A second parked request replaces the first, so
     * only one is replayed.
     */
    private String message;

    /**
     * Each manager except AnalyticsManager receives this object as its callback, so its results
     * arrive in the overridden methods below. key goes only to NetManager.
     */
    public BridgeManager(Activity activity, String key) {
        this.activity = activity;
        facebookManager = CallbackManager.Factory.create();
        loginManager = new LoginManager(activity, this);
        shareManager = new ShareManager(activity, this);
        payManager = new PayManager(activity, this);
        netManager = new NetManager(activity, key, this);
        dialogManager = new DialogManager(activity, this);
        analyticsManager = new AnalyticsManager(activity);
    }

    public void checkUpdate() {
        netManager.checkUpdate();
    }

    public void destroy() {
        netManager.cancelHeart();
    }

    /*----------------------------------------------------------------------------
    Android invoke the JS method is passed in the parameter reception
     */
    public void receiveParam(String json) {
        ParamBean paramBean = GsonUtil.getInstance().jsonToBean(json, ParamBean.class);
        // data is read once for every type, although only types 2, 3, 13 to 16, 18 and 19 use it.
        ParamBean.DataBean data = paramBean.getData();
        // Any type without a case, such as 6 or 17, is ignored and produces no result.
        switch (paramBean.getType()) {
            case 1://show account login dialog
                // While an upgrade prompt is up, the whole request JSON is parked, and
                // cancelUpdate passes it back through this same method.
                if (needUpdate)
                    message = json;
                else {
                    // A stored token means a session is still active, so its logout is reported
                    // before the heartbeat stops and the chooser opens.
                    if (!TextUtils.isEmpty(PreferenceUtil.getString(activity, "token")))
                        netManager.loginPoint("logout");
                    netManager.cancelHeart();
                    dialogManager.showSelectDialog();
                }
                break;
            case 2://Third party sharing
                shareManager.facebookShare(facebookManager, data.getShare_type(), data.getShare_content());
                break;
            case 3://google purchase
                // The loading dialog stays up across connect, SKU query and order creation. It is
                // closed by onCreateSuccess, onCreateFail, queryFail or payFail.
                dialogManager.showLoadingDialog();
                analyticsManager.startPurchase(data.getSku_id());
                payManager.connect(data);
                break;
            case 4://Google logout
                loginManager.googleSignOut();
                break;
            case 5://FB logout
                loginManager.facebookLogout();
                break;
            case 11://logout
                // The result goes to JS first, then the server logout is sent and the token
                // removed. A following type 1 request then finds no token and skips its own logout
                // call.
                NetResultBean resultBean = getResultBean();
                resultBean.setStatus(200);
                resultBean.setMsg("退出成功");
                resultBean.setType(11);
                callback.bridgeResult(resultBean);
                netManager.loginPoint("logout");
                netManager.cancelHeart();
                PreferenceUtil.remove(activity, "token");
                break;
            case 12://silent login
                if (needUpdate)
                    message = json;
                else {
                    // The logging-in dialog stays visible for 2000 ms before the silent login
                    // starts. Pressing change in that window runs clickChange, which removes this
                    // pending Runnable.
                    dialogManager.showIngDialog();
                    handler.postDelayed(() -> {
                        netManager.silentLogin(PreferenceUtil.getString(activity, "token"));
                        // dismiss(false) closes only the register and logging-in dialogs and
                        // leaves the chooser and login form as they are.
                        dialogManager.dismiss(false);
                    }, 2000);
                }
                break;
            case 13://pass through
                analyticsManager.achievedLevel(data.getThrough());
                break;
            case 14://level up
                analyticsManager.levelUp(data.getLevel());
                break;
            case 15://use the virtual currency to buy
                analyticsManager.spendCoin(data.getItem_name(), data.getCoin(), data.getDiamond());
                break;
            case 16://earn the virtual currency
                analyticsManager.earnCoin(data.getCoin(), data.getDiamond());
                break;
            case 18://select server
                // Example: with current_zone 3 stored and server 5 requested, pre_zone becomes 3
                // and current_zone and server become 5. On a first selection, pre_zone becomes -1.
                int pre_zone = PreferenceUtil.getInt(activity, "current_zone", -1);
                PreferenceUtil.putInt(activity, "pre_zone", pre_zone);
                PreferenceUtil.putInt(activity, "current_zone", data.getServer());
                PreferenceUtil.putInt(activity, "server", data.getServer());
                netManager.zonePoint(data.getServer());
                break;
            case 19:
                changeLanguage(data.getLanguage());
                break;
        }
    }


    /*-------------------------------------------------------------
    ** Get the sign in results of google
     */
    public void handleGoogleLoginResult(Intent data) {
        // The Task returned from this call is always completed, no need to attach
        // a listener.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        loginManager.handleSignInResult(task);
    }

    /*-------------------------------------------------------------
    ** Get the sign in results of facebook
     */
    public void handleFacebookResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the shared CallbackManager, which dispatches it to the Facebook
        // login or share callback registered with it.
        facebookManager.onActivityResult(requestCode, resultCode, data);
    }

    private void showToast(String content) {
        ToastUtils.showToast(activity, content);
    }

    /**
     * --------------------------------------------facebook sign in callback----------------------
     */
    @Override
    public void onFacebookLogin(JSONObject data) {
        // The chooser closes before the server login. The Facebook id is the account key, and the
        // whole profile JSON goes along as extra data.
        dialogManager.dismiss(true);
        netManager.doLogin(Constant.LOGIN_FACEBOOK, data.optString("id"), null, data, false);
    }

    @Override
    public void onFacebookError(String error) {
        showToast(error);
    }

    @Override
    public void onFacebookLogout() {
        // Does the same cleanup as type 11, except that the result is sent last and carries type
        // 5.
        netManager.loginPoint("logout");
        netManager.cancelHeart();
        PreferenceUtil.remove(activity, "token");
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(200);
        resultBean.setMsg("退出成功");
        resultBean.setType(5);
        callback.bridgeResult(resultBean);
    }

    @Override
    public void onCancel(int type) {
        // type is not read, so both providers show the same cancel text and no result reaches JS.
        showToast(activity.getString(R.string.cancel_login));
    }

    /**
     * --------------------------------------------google sign in callback------------------------
     */
    @Override
    public void onGoogleLogin(GoogleSignInAccount account) {
        try {
            // The JSON text from account.zac() is the base payload. A JSONException is only
            // printed, and because dismiss comes after parsing, the chooser stays open.
            JSONObject data = new JSONObject(account.zac());
            // serverAuthCode is added only when it is present.
            if (account.getServerAuthCode() != null)
                data.put("serverAuthCode", account.getServerAuthCode());
            dialogManager.dismiss(true);
            netManager.doLogin(Constant.LOGIN_GOOGLE, account.getId(), null, data, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGoogleError(String error) {
        showToast(error);
    }

    @Override
    public void onGoogleLogout() {
        // Same cleanup as onFacebookLogout, reported with type 4.
        netManager.loginPoint("logout");
        netManager.cancelHeart();
        PreferenceUtil.remove(activity, "token");
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(200);
        resultBean.setMsg("退出成功");
        resultBean.setType(4);
        callback.bridgeResult(resultBean);
    }

    @Override
    public void onLogoutFail(int type, String message) {
        // Status 213 is sent with whatever provider type the caller passes.
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(213);
        resultBean.setMsg(message);
        resultBean.setType(type);
        callback.bridgeResult(resultBean);
        showToast(message);
    }

    /**
     * --------------------------------------------register callback-----------------------------
     */
    @Override
    public void registerSuccess(String account, String password) {
        // The email registration is logged, then the new credentials log in at once through the
        // same path as a typed login.
        analyticsManager.registrationComplete("email");
        netManager.doLogin(Constant.LOGIN_USER, account, password, null, false);
    }

    @Override
    public void registerFail(String error) {
        showToast(error);
    }


    /**
     * --------------------------------------------get user info callback------------------------
     */
    @Override
    public void silentSuccess() {
        // cancelHeart runs before heartPoint so a new heartbeat starts from a stopped state.
        // Unlike onLoginSuccess, no preference is written, because the stored session is kept.
        netManager.cancelHeart();
        netManager.loginPoint("login");
        netManager.heartPoint();
        netManager.checkForbid();

        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(200);
        resultBean.setMsg("用户未切换");
        resultBean.setType(12);
        callback.bridgeResult(resultBean);
    }

    @Override
    public void onLoginSuccess(int loginType, NetResultBean result, String userName) {
        // Closes the chooser and login form and the loading dialog, since user login opened the
        // loading dialog and the other paths opened the chooser.
        dialogManager.dismiss(true);
        dialogManager.dismissLoading();
        String token = result.getToken();
        String account = result.getAccount();
        dialogManager.dismiss(true);
        // The token stored here is what type 1 checks and type 12 sends for silent login, and
        // showIngDialog reads name on its next show.
        PreferenceUtil.putString(activity, "token", token);
        PreferenceUtil.putString(activity, "name", userName);
        PreferenceUtil.putString(activity, "account", account);
        PreferenceUtil.putString(activity, "sandbox", result.getSandbox());
        netManager.loginPoint("login");
        netManager.heartPoint();
        netManager.checkForbid();

        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(200);
        resultBean.setMsg("登录成功");
        resultBean.setAccount(account);
        resultBean.setName(userName);
        // registerType stays "email" for LOGIN_USER and any unlisted type. It is used only for the
        // registration event when is_register is 1.
        String registerType = "email";
        switch (loginType) {
            case Constant.LOGIN_USER:
                resultBean.setType(7);
                break;
            case Constant.LOGIN_VISITOR:
                registerType = "visitor";
                resultBean.setType(6);
                // Visitors get the localized visitor label in place of userName.
                resultBean.setName(activity.getString(R.string.visitor));
                break;
            case Constant.LOGIN_FACEBOOK:
                registerType = "facebook";
                resultBean.setType(9);
                break;
            case Constant.LOGIN_GOOGLE:
                registerType = "google";
                resultBean.setType(8);
                break;
        }
        if (result.getIs_register() == 1)
            analyticsManager.registrationComplete(registerType);
        // The callback receives type 1 here, whatever login type was used.
        resultBean.setType(1);
        callback.bridgeResult(resultBean);
    }

    @Override
    public void onLoginFail(int loginType, String error) {
        // Only the loading dialog closes, so the chooser or login form remains open for a retry.
        dialogManager.dismissLoading();
        ToastUtils.showToast(activity, error);
    }

    @Override
    public void onBan() {
        // showBanDialog first closes the login dialogs, and its confirm button reopens the
        // chooser.
        dialogManager.showBanDialog();
    }

    @Override
    public void onException(String error, int errorType, int errorCode) {
        netManager.uploadError(error, errorType, errorCode);
    }

    /**
     * --------------------------------------------share callback--------------------------------
     */
    @Override
    public void shareSuccess() {
        // All share outcomes use type 2 and differ only by status: 200 for success, 209 for
        // failure and 208 for cancel.
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(200);
        resultBean.setMsg(activity.getString(R.string.share_success));
        resultBean.setType(2);
        callback.bridgeResult(resultBean);
        showToast(activity.getString(R.string.share_success));
    }

    @Override
    public void shareFail(String message) {
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(209);
        resultBean.setMsg(message);
        resultBean.setType(2);
        callback.bridgeResult(resultBean);
        showToast(message);
    }

    @Override
    public void needInstall(String message) {
        showToast(message);
    }

    @Override
    public void cancel() {
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(208);
        resultBean.setMsg(activity.getString(R.string.share_cancel));
        resultBean.setType(2);
        callback.bridgeResult(resultBean);

        showToast(activity.getString(R.string.share_cancel));
    }

    /**
     * --------------------------------------------pay callback-------------------------------
     */
    @Override
    public void paySuccess(Purchase purchase, String orderId, ParamBean.DataBean dataBean) {
        // No result goes to JS here. The purchase, order id and request data are passed on to
        // orderCheck.
        netManager.orderCheck(purchase, orderId, dataBean);
    }

    @Override
    public void payFail(String message, String orderId) {
        // Purchase outcomes all use type 3 and differ by status: 203 create fail, 204 check fail,
        // 205 query fail, 206 pay fail, 207 cancel and 200 success.
        dialogManager.dismissLoading();
        // payError with code 2 is sent only when orderId is non-empty. Code 1 is used by
        // payCancel.
        if (!TextUtils.isEmpty(orderId))
            netManager.payError(orderId, 2);
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(206);
        resultBean.setMsg(message);
        resultBean.setType(3);
        callback.bridgeResult(resultBean);
        showToast(message);
    }

    @Override
    public void queryFail(String message) {
        dialogManager.dismissLoading();
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(205);
        resultBean.setMsg(message);
        resultBean.setType(3);
        callback.bridgeResult(resultBean);
        showToast(message);
    }

    @Override
    public void querySuccess(SkuDetails details, ParamBean.DataBean dataBean) {
        // A found SKU moves on to server order creation with the same request data. The loading
        // dialog stays up.
        netManager.createOrder(details, dataBean);
    }

    @Override
    public void payCancel(String orderId, SkuDetails skuDetails) {
        // Unlike payFail, payError is called whatever orderId holds, and the loading dialog is not
        // touched here.
        analyticsManager.purchaseCanceled(skuDetails);
        netManager.payError(orderId, 1);

        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(207);
        resultBean.setMsg("取消支付");
        resultBean.setType(3);
        callback.bridgeResult(resultBean);
    }

    /**
     * --------------------------------------------create check order callback----------------------------
     */
    @Override
    public void onCreateSuccess(SkuDetails details, String orderId, ParamBean.DataBean data) {
        // Loading closes before the billing flow opens. doPay receives the server order id, so the
        // pay callbacks can report it.
        dialogManager.dismissLoading();
        payManager.doPay(details, orderId, data);
    }

    @Override
    public void onCreateFail(String message) {
        dialogManager.dismissLoading();

        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(203);
        resultBean.setMsg(message);
        resultBean.setType(3);
        callback.bridgeResult(resultBean);
        showToast(message);
    }

    @Override
    public void onCheckSuccess(NetResultBean.DataBean dataBean) {
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(200);
        resultBean.setMsg("支付成功");
        resultBean.setType(3);
        // JS gets the order data before the analytics and pay-point calls run.
        resultBean.setData(dataBean);
        callback.bridgeResult(resultBean);

        // The price arrives as a micros string: "4990000" parses to 4990000L, meaning 4.99 in the
        // currency. A non-numeric value throws NumberFormatException after the result has already
        // been sent.
        netManager.payPoint(Long.parseLong(dataBean.getPrice_amount_micros()), dataBean.getPrice_currency_code());
        analyticsManager.purchase(dataBean);
    }

    @Override
    public void onCheckFail(String message, String orderId) {
        netManager.payError(orderId, 2);
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(204);
        resultBean.setMsg(message);
        resultBean.setType(3);
        callback.bridgeResult(resultBean);
        showToast(message);
    }

    @Override
    public void needUpdate(boolean isSilent, boolean forced, String url) {
        // isSilent is not read. The flag stays true until cancelUpdate, and on a forced prompt the
        // shown dialog offers no cancel, so parked logins do not replay.
        needUpdate = true;
        dialogManager.showUpgradeDialog(forced, url);
    }

    @Override
    public void cancelUpdate() {
        needUpdate = false;
        // Replaying calls receiveParam with needUpdate already false, so the parked login runs at
        // once. message is cleared, so a later cancel does not replay it again.
        if (TextUtils.isEmpty(message)) return;
        receiveParam(message);
        message = null;
    }

    /**
     * Each result gets a fresh bean, so fields set for one report never carry into another.
     */
    private NetResultBean getResultBean() {
        return new NetResultBean();
    }

    /**
     * Must be set before any path that reports through callback. Otherwise bridgeResult throws
     * NullPointerException.
     */
    public void setCallback(BridgeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void clickGGLogin() {
        loginManager.loginByGoogle(GOOGLE_LOGIN);
    }

    @Override
    public void clickFBLogin() {
        loginManager.loginByFacebook(facebookManager);
    }

    @Override
    public void clickVTLogin() {
        dialogManager.dismiss(true);
        // Visitor login sends no credentials. The chooser closes, and no loading dialog is shown.
        netManager.doLogin(Constant.LOGIN_VISITOR, null, null, null, false);
    }

    @Override
    public void clickUserLogin(String account, String password) {
        // The loading dialog is shown before the request and closed by onLoginSuccess or
        // onLoginFail.
        dialogManager.showLoadingDialog();
        netManager.doLogin(Constant.LOGIN_USER, account, password, null, false);
    }

    @Override
    public void clickRegister(String account, String password) {
        netManager.doRegister(account, password);
    }

    @Override
    public void clickChange() {
        // Passing null removes every pending post, which cancels the delayed silent login from
        // type 12 if it has not fired yet. cancelLogin then stops any login already running on the
        // network side.
        handler.removeCallbacksAndMessages(null);
        netManager.cancelLogin();
    }

    private void changeLanguage(String language) {
        // Below API 24 the locale is changed at once. From API 24 on, only the preference is
        // saved.
        if (Build.VERSION.SDK_INT < 24)
            LanguageUtil.changeAppLanguage(activity, language);
        PreferenceUtil.putString(activity, "language", language);

        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(200);
        resultBean.setMsg("");
        resultBean.setType(19);
        callback.bridgeResult(resultBean);
    }
}
