/*
 * Sends the SDK's server requests through Retrofit clients with RxJava and reports results on the
 * main thread through one NetCallback. Most request methods build a parameter map and attach
 * headers built from the activity and productId. They run the call on the io scheduler and map the
 * response status to callback methods: 200 means success, 402 means a ban on the login paths, and
 * anything else is a failure. Failures also reach onException with module and stage codes. Two
 * repeating tasks share state: checkForbid polls the ban status every 600 s and heartPoint sends a
 * heartbeat every 10 s. Both are held in mCompositeDisposable, and a ban found by the poll stops
 * both. Statistics calls go through PointClient and ignore their results. The payment-result push
 * goes through PayResultClient as a signed form body.
 */
package com.obvelix.three.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.obvelix.three.R;
import com.obvelix.three.callback.NetCallback;
import com.obvelix.three.constant.Constant;
import com.obvelix.three.net.ApiService;
import com.obvelix.three.net.PayResultClient;
import com.obvelix.three.net.PointClient;
import com.obvelix.three.net.RetrofitClient;
import com.obvelix.three.net.bean.ForbidResultBean;
import com.obvelix.three.net.bean.NetResultBean;
import com.obvelix.three.net.bean.ParamBean;
import com.obvelix.three.utils.HMACSHA256;
import com.obvelix.three.utils.HttpUtil;
import com.obvelix.three.utils.LogUtil;
import com.obvelix.three.utils.PreferenceUtil;
import com.obvelix.three.utils.StringUtils;
import com.obvelix.three.utils.SystemUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理网络请求，登陆、注册、充值、查询、冻结检查、心跳、统计
 */
@SuppressLint("CheckResult")
class NetManager {

    private Activity activity; // 上下文
    private NetCallback callback; // 回调
    /**
     * Passed into HttpUtil.getHeader by every request that carries headers. uploadError and the
     * statistics calls send no headers.
     */
    private String productId; // 产品id，用于请求头
    /**
     * loginDis lets cancelLogin drop a pending login response. checkDis is replaced on every
     * checkForbid call and stopped on a ban. heartDis is stopped by cancelHeart.
     */
    private Disposable loginDis, checkDis, heartDis;// 登陆请求、查询冻结状态、心跳请求订阅
    /**
     * Holds the ban-poll and heartbeat timers. delete only removes an entry without disposing it,
     * so every removal here is preceded by an explicit dispose.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable(); //订阅管理池，用于管理订阅

    /**
     * 构造函数
     *
     * @param activity  上下文
     * @param productId 产品id
     * @param callback  回调
     */
    NetManager(Activity activity, String productId, NetCallback callback) {
        this.callback = callback;
        this.activity = activity;
        this.productId = productId;
    }

    /**
     * 执行游戏注册请求
     *
     * @param email    注册的邮箱
     * @param password 注册的密码
     */
    void doRegister(final String email, final String password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        // Every call follows the same pattern: subscribeOn io for the network work, then observeOn
        // mainThread so the callback runs on the UI thread.
        RetrofitClient.getInstance(activity).create(ApiService.class)
                .register(params, HttpUtil.getHeader(activity, productId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bean -> {
                            //注册接口返回 200成功，其他失败
                            if (bean.getStatus() == 200) callback.registerSuccess(email, password);
                            else callback.registerFail(bean.getMsg());
                        }, e -> {
                            // Network errors are prefixed with the localized register_error text.
                            // A non-200 status passes the server's own message through unchanged.
                            if (callback == null || e == null) return;
                            //注册异常上传错误日志
                            callback.onException(e.toString(), 10, 201);
                            callback.registerFail(activity.getString(R.string.register_error) + HttpUtil.getErrorMsg(e));
                        });
    }

    /**
     * 执行登陆请求
     *
     * @param type     登陆方式
     * @param account  账号
     * @param password 密码
     * @param info     第三方账号信息
     * @param delay    是否延迟 登陆界面需要延迟显示登陆动画，直接登陆不需要延迟
     */
    void doLogin(final int type, String account, String password, JSONObject info, boolean delay) {
        // Kept when type matches none of the four login constants.
        String userName = "user";
        switch (type) {
            //游客
            case Constant.LOGIN_VISITOR:
                userName = activity.getString(R.string.visitor);
                break;
            //普通登陆
            case Constant.LOGIN_USER:
                userName = account;
                break;
            //登陆类型为facebook，用户名使用facebook上的name属性
            case Constant.LOGIN_FACEBOOK:
                try {
                    // A missing "name" key throws JSONException and falls back to the fixed name.
                    userName = info.getString("name");
                } catch (JSONException e) {
                    //facebook信息获取失败，使用默认名字
                    userName = "facebook";
                    e.printStackTrace();
                }
                break;
            //登陆类型为google，用户名使用google的email属性
            case Constant.LOGIN_GOOGLE:
                try {
                    // Google logins read the user name from the "email" key of info, with the same
                    // fallback rule as Facebook.
                    userName = info.getString("email");
                } catch (JSONException e) {
                    //google信息获取失败，使用默认名字
                    userName = "google";
                    e.printStackTrace();
                }
                break;
        }
        //需要延迟时延迟2秒
        int t = 0;
        // With delay true, a successful response reaches the callback 2 s later. delay(long,
        // TimeUnit) does not hold back errors, so a failure still arrives at once.
        if (delay) t = 2;
        HashMap<String, Object> params = new HashMap<>();
        params.put("account_type", type); // 1、账号密码登入  2、Google账号登入   3、facebook账号登入  4、游客登入
        // Null arguments are left out of the map, so a visitor login sends only account_type. info
        // is sent as its JSON string.
        if (account != null) params.put("account", account); // 自建账号
        if (password != null) params.put("password", password); // 自建密码
        if (info != null) params.put("info", info.toString()); // 第三方账号信息

        // A final copy is needed because the lambda below cannot capture userName, which the
        // switch reassigns.
        final String name = userName;
        // Kept so cancelLogin can dispose it. After disposal neither the success nor the error
        // handler runs.
        loginDis = RetrofitClient.getInstance(activity).create(ApiService.class)
                .login(params, HttpUtil.getHeader(activity, productId))
                .delay(t, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bean -> {
                            //登陆接口返回 200成功、402冻结，其他失败
                            if (bean.getStatus() == 200)
                                callback.onLoginSuccess(type, bean, name);
                            else if (bean.getStatus() == 402)
                                callback.onBan();
                            else
                                callback.onLoginFail(type, bean.getMsg());
                        }, e -> {
                            //登陆异常上传错误日志
                            if (null == e) return;
                            // type is reused as the module code, and 202 is the login stage code.
                            callback.onException(e.toString(), type, 202);
                            callback.onLoginFail(type, activity.getString(R.string.login_error) + HttpUtil.getErrorMsg(e));
                        });
    }

    /**
     * 使用token静默登陆
     *
     * @param token 登陆获取的token
     */
    void silentLogin(String token) {
        // An empty or null token returns without any callback, so the caller gets no silentSuccess
        // in that case.
        if (TextUtils.isEmpty(token)) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        // Only a 402 status blocks the player. Any other status, and any network error, calls
        // silentSuccess, so failing to reach the server never stops entry.
        RetrofitClient.getInstance(activity).create(ApiService.class)
                .silentLogin(params, HttpUtil.getHeader(activity, productId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bean -> {
                            //402冻结，其他情况和请求异常都视为成功
                            if (bean.getStatus() == 402) callback.onBan();
                            else callback.silentSuccess();
                        }, e -> callback.silentSuccess());
    }

    /**
     * 上传充值失败的记录
     *
     * @param orderSn 订单号
     * @param type    充值失败的错误类型
     */
    void payError(String orderSn, final int type) {
        // An empty order number uploads nothing.
        if (TextUtils.isEmpty(orderSn)) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_sn", orderSn); // 服务端生成的订单号
        params.put("state", type); // 充值结果，失败原因
        // The response body is ignored. Only network errors are reported, with codes 3 and 203.
        RetrofitClient.getInstance(activity).create(ApiService.class).payError(params, HttpUtil.getHeader(activity, productId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
        }, e -> {
            if (callback == null || e == null) return;
            //充值异常上传错误日志
            callback.onException(e.toString(), 3, 203);
        });
    }

    /**
     * 创建充值订单，成功后回调继续执行充值
     *
     * @param skuDetails google市场返回的信息，有价格、标题等商品信息
     * @param bean       游戏服务器创建订单时返回的信息，有订单号、用户id等信息
     */
    void createOrder(SkuDetails skuDetails, ParamBean.DataBean bean) {
        String orderId = bean.getOut_trade_no();
        String time = bean.getTime();
        HashMap<String, Object> params = new HashMap<>();
        // out_trade_no and time are added only when non-empty, while order_id below carries
        // out_trade_no unconditionally.
        if (!TextUtils.isEmpty(orderId)) params.put("out_trade_no", orderId);
        if (!TextUtils.isEmpty(time)) params.put("time", time);
        params.put("zone", PreferenceUtil.getInt(activity, "server")); // 区服
        params.put("productId", skuDetails.getSku()); // 价目表id
        params.put("price", skuDetails.getPrice());// 价格
        params.put("pay_type", 1); // 支付方式，google则是1
        // Billing prices in millionths of the currency unit, so a price of 0.99 arrives here as
        // 990000.
        params.put("price_amount_micros", skuDetails.getPriceAmountMicros()); // 价格
        params.put("price_currency_code", skuDetails.getPriceCurrencyCode()); // 货币类型
        params.put("title", skuDetails.getTitle());
        params.put("description", skuDetails.getDescription());
        params.put("game_order_id", bean.getExtInfo());
        params.put("order_id", bean.getOut_trade_no());
        params.put("server_id", bean.getServerId());
        params.put("package_id", bean.getSku_id());
        params.put("user_id", bean.getUserid());

        RetrofitClient.getInstance(activity).create(ApiService.class)
                .createOrder(params, HttpUtil.getHeader(activity, productId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            // On success the server's order_sn is handed on with the sku and bean,
                            // so orderCheck can later quote the same order number.
                            if (result.getStatus() == 200) // 200则创建成功
                                callback.onCreateSuccess(skuDetails, result.getOrder_sn(), bean);
                            else callback.onCreateFail(result.getMsg());
                        }, e -> {
                            if (callback == null || e == null) return;
                            //充值异常上传错误日志
                            callback.onException(e.toString(), 3, 203);
                            callback.onCreateFail(activity.getString(R.string.order_error) + HttpUtil.getErrorMsg(e));
                        });

    }

    /**
     * google充值成功后，请求服务端查询订单是否充值成功
     *
     * @param purchase google回传的消耗品信息
     * @param orderSn  服务端生成的订单号
     * @param bean     游戏服务器创建订单时返回的信息
     */
    void orderCheck(Purchase purchase, String orderSn, ParamBean.DataBean bean) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_sn", orderSn); // 服务端生成的订单号
        // The raw purchase JSON and its signature are forwarded exactly as Billing returned them.
        params.put("purchase_data", purchase.getOriginalJson()); // google回传的消耗品信息
        params.put("signature", purchase.getSignature());// google回传的消耗品签名

        RetrofitClient.getInstance(activity).create(ApiService.class)
                .orderCheck(params, HttpUtil.getHeader(activity, productId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            //返回 200成功，其他失败
                            if (result.getStatus() == 200)
                                callback.onCheckSuccess(result.getData());
                            else
                                callback.onCheckFail(result.getMsg(), orderSn);
                        }, e -> {
                            if (callback == null || e == null) return;
                            //充值异常上传错误日志
                            callback.onException(e.toString(), 3, 204);
                            // orderSn is passed with the failure so the caller can tie it to the
                            // order, for example when calling payError.
                            callback.onCheckFail(activity.getString(R.string.order_check_error) + HttpUtil.getErrorMsg(e), orderSn);
                        });
    }


    /**
     * 向服务端请求是否有更新
     */
    void checkUpdate() {
        // Sends only headers. The server works out the answer from them.
        RetrofitClient.getInstance(activity).create(ApiService.class)
                .upgrade(HttpUtil.getHeader(activity, productId)).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    NetResultBean.DataBean result = bean.getData();
                    if (null == result) return;
                    // An update is offered only when status is 200, a URL is present and the
                    // server version is strictly higher. A server version of 12 against an
                    // installed 11 prompts; 11 against 11 does not.
                    if (bean.getStatus() == 200 && result.getUrl() != null && result.getVersion() > SystemUtils.getVersionCode(activity)) {
                        // 用于标记是否强制更新
                        if (result.getIs_force() == 0)
                            callback.needUpdate(true, false, result.getUrl());
                        else callback.needUpdate(true, true, result.getUrl());
                    }
                }, e -> {
                    if (callback == null || e == null) return;
                    //检查更新异常上传错误日志
                    callback.onException(e.toString(), 17, 204);
                });
    }

    /**
     * 定时请求服务端账号是否被冻结
     */
    void checkForbid() {
        String account = PreferenceUtil.getString(activity, "account");
        // Without a saved account there is nothing to poll, and no timer is started.
        if (TextUtils.isEmpty(account)) return;

        // Disposing the old timer before creating a new one keeps repeated calls from stacking
        // several polls.
        if (checkDis != null) {
            //取消上个订阅，避免有残留订阅
            checkDis.dispose();
            mCompositeDisposable.delete(checkDis);
        }
        //设置订阅参数
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);

        // Built once and subscribed again on every tick. Retrofit's Observable sends a fresh
        // request for each subscription, so each tick queries the server anew.
        Observable<ForbidResultBean> observable = RetrofitClient.getInstance(activity).create(ApiService.class)
                .forbid(params, HttpUtil.getHeader(activity, productId));
        //每600秒检查一次是否被冻结
        checkDis = Observable.interval(600, TimeUnit.SECONDS)
                .doOnNext(aLong -> doCheck(observable))
                .subscribe();
        // interval emits its first tick only after 600 s, so the first ban check happens ten
        // minutes after this call.
        mCompositeDisposable.add(checkDis);
    }

    /**
     * 执行一次冻结查询，被冻结时通知回调并停止查询和心跳
     *
     * @param observable 请求服务端是否冻结游戏用户的被观察者
     */
    private void doCheck(Observable<ForbidResultBean> observable) {
        // Each check is a separate subscription that is not tracked, so a request already in
        // flight still completes after the poll is disposed.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    //返回字段，false正常 true冻结
                    if (bean.isData()) {
                        callback.onBan();
                        //取消冻结查询、心跳请求
                        checkDis.dispose();
                        mCompositeDisposable.delete(checkDis);

                        // A banned player also stops sending heartbeats.
                        cancelHeart();
                    }
                }, e -> {
                    // Errors are only logged. The timer keeps running, so the next tick tries
                    // again.
                    Log.e("throwable", e.toString());
                });
    }

    /**
     * 上传对应的功能模块的错误信息，结果不需要处理
     *
     * @param msg       请求失败或exception的错误信息
     * @param errorType 出错的模块类型
     * @param errorCode 流程：注册(201) 登陆(202) 充值(203)
     */
    void uploadError(String msg, int errorType, int errorCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", msg);
        // errorType and errorCode are sent as strings: 10 and 201 become "10" and "201".
        params.put("type", errorType + "");
        params.put("code", errorCode + "");
        // Unlike the other server calls, this one is sent without the productId headers, and both
        // outcomes are ignored.
        RetrofitClient.getInstance(activity).create(ApiService.class)
                .uploadError(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                }, e -> {
                });
    }

    /**
     * 统计登陆相关行为
     *
     * @param behaviour 具体行为是快速登陆，还是手动点击登陆等
     */
    void loginPoint(String behaviour) {
        String account = PreferenceUtil.getString(activity, "account");
        // Statistics are keyed by the saved account as openid. Without an account nothing is sent.
        if (TextUtils.isEmpty(account)) return;
        //渠道id
        int channel = 201;
        // Every statistics payload shares channel, the stored previous and current zone (each
        // defaulting to -1), local time and GMT time zone. Only behaviour and the extra fields
        // differ.
        HashMap<String, Object> params = new HashMap<>();
        params.put("openid", account);
        params.put("channel", channel);
        params.put("behaviour", behaviour);
        //上次登陆区服，默认为-1
        params.put("oldZone", PreferenceUtil.getInt(activity, "pre_zone", -1));
        //当前登陆区服，默认为-1
        params.put("newZone", PreferenceUtil.getInt(activity, "current_zone", -1));
        //统计时统一使用的时间格式
        params.put("localtime", StringUtils.getLocalTime());
        params.put("timezone", StringUtils.getGmtTimeZone());

        // Statistics use PointClient, not RetrofitClient, and failures are only logged.
        PointClient.getInstance(activity).create(ApiService.class)
                .recordPoint(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> {
                        }, e -> Log.e("throwable", e.toString())
                );
    }

    /**
     * 记录区服的统计信息
     *
     * @param zone 当前登陆的分区
     */
    void zonePoint(int zone) {
        // The try only catches synchronous failures while building and subscribing. Network errors
        // arrive in the error lambda instead.
        try {
            String account = PreferenceUtil.getString(activity, "account");
            if (TextUtils.isEmpty(account)) return;
            //渠道id
            int channel = 201;

            HashMap<String, Object> params = new HashMap<>();
            params.put("openid", account);
            params.put("channel", channel);
            params.put("behaviour", "zone");
            // zone is the caller's argument, sent next to the stored previous and current zones.
            params.put("zone", zone);
            //上次登陆区服，默认为-1
            params.put("oldZone", PreferenceUtil.getInt(activity, "pre_zone", -1));
            //当前登陆区服，默认为-1
            params.put("newZone", PreferenceUtil.getInt(activity, "current_zone", -1));
            //统计时统一使用的时间格式
            params.put("localtime", StringUtils.getLocalTime());
            params.put("timezone", StringUtils.getGmtTimeZone());

            PointClient.getInstance(activity).create(ApiService.class)
                    .recordPoint(params)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(body -> {
                            }, e -> Log.e("throwable", e.toString())
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 充值完成记录充值的具体信息
     *
     * @param price 充值金额
     * @param code  货币类型 如 FKD、USD、RMB
     */
    void payPoint(long price, String code) {
        String account = PreferenceUtil.getString(activity, "account");
        if (TextUtils.isEmpty(account)) return;
        int channel = 201;
        HashMap<String, Object> params = new HashMap<>();
        params.put("openid", account);
        params.put("channel", channel);
        params.put("behaviour", "money");
        // price is sent unchanged as count next to the currency code.
        params.put("count", price);
        params.put("price_currency_code", code);
        //上次登陆区服，默认为-1
        params.put("oldZone", PreferenceUtil.getInt(activity, "pre_zone", -1));
        //当前登陆区服，默认为-1
        params.put("newZone", PreferenceUtil.getInt(activity, "current_zone", -1));
        //统计时统一使用的时间格式
        params.put("localtime", StringUtils.getLocalTime());
        params.put("timezone", StringUtils.getGmtTimeZone());

        PointClient.getInstance(activity).create(ApiService.class)
                .recordPoint(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        body -> {
                        }, e -> Log.e("throwable", e.toString())
                );
    }

    /**
     * 立即记录一次心跳，之后每10秒发送一次心跳统计
     */
    void heartPoint() {
        // Sends one heartbeat at once, then one every 10 s until cancelHeart or a ban stops it.
        String account = PreferenceUtil.getString(activity, "account");
        if (TextUtils.isEmpty(account)) return;
        int channel = 201;
        // One map is shared by the first request and every timer tick. Each tick overwrites the
        // two time keys and resends the map.
        final HashMap<String, Object> params = new HashMap<>();

        params.put("openid", account);
        params.put("channel", channel);
        params.put("behaviour", "heart");
        //上次登陆区服，默认为-1
        params.put("oldZone", PreferenceUtil.getInt(activity, "pre_zone", -1));
        //当前登陆区服，默认为-1
        params.put("newZone", PreferenceUtil.getInt(activity, "current_zone", -1));
        params.put("localtime", StringUtils.getLocalTime());
        params.put("timezone", StringUtils.getGmtTimeZone());
        //记录玩家登陆信息
        request(PointClient.getInstance(activity).create(ApiService.class).recordPoint(params));
        //定时发送心跳，更新时间信息
        heartDis = Observable.interval(10, TimeUnit.SECONDS)
                .doOnNext(aLong -> {
                    // Only the time fields are refreshed. Zones are read once at start, so a zone
                    // change after heartPoint is not reflected in later heartbeats.
                    params.put("localtime", StringUtils.getLocalTime());
                    params.put("timezone", StringUtils.getGmtTimeZone());
                    request(PointClient.getInstance(activity).create(ApiService.class).recordPoint(params));
                })
                .subscribe();

        // Added to the composite so cancelHeart can dispose it and then remove it.
        mCompositeDisposable.add(heartDis);
    }

    /**
     * 执行统计请求，结果不做处理，失败只打印日志
     *
     * @param observable 统计信息的请求
     */
    private void request(Observable<ResponseBody> observable) {
        // Fire-and-forget: the result is ignored, errors are logged, and the subscription is not
        // stored, so it cannot be cancelled.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> {
                        }, e -> Log.e("throwable", e.toString())
                );
    }

    /**
     * 取消登陆请求
     */
    void cancelLogin() {
        // Only prevents the handlers from running. A response already delivered is not undone.
        if (loginDis != null) loginDis.dispose();
    }

    /**
     * 取消心跳请求
     */
    void cancelHeart() {
        if (heartDis != null) {
            // Dispose comes before delete because delete does not dispose the timer.
            heartDis.dispose();
            mCompositeDisposable.delete(heartDis);
        }
    }

    /**
     * 向游戏服务器推送充值成功
     *
     * @param paramBean 充值订单信息
     */
    private void callbackToServer(ParamBean.DataBean paramBean) {
        // The keys use the capitalized names expected by the payment-result endpoint, unlike the
        // lower-case keys elsewhere.
        HashMap<String, Object> params = new HashMap<>();
        params.put("GameOrderID", paramBean.getExtInfo());
        params.put("OrderID", paramBean.getOut_trade_no());
        params.put("ServerID", paramBean.getServerId());
        params.put("PackageID", paramBean.getSku_id());
        params.put("UserID", paramBean.getUserid());
        params.put("Time", paramBean.getTime());
        // The signature covers ExtInfo, OrderID, ServerID, PackageID and Time joined with no
        // separator, in this order. Changing the order or any value changes the signature.
        String source = paramBean.getExtInfo() + paramBean.getOut_trade_no() + paramBean.getServerId() +
                paramBean.getSku_id() + paramBean.getTime();
        // Sign is the HMAC-SHA256 of source under the key given here, computed by HMACSHA256.
        String sign = HMACSHA256.sha256_HMAC(source, "HMAC_SECRET_PLACEHOLDER");
        params.put("Sign", sign);
        // The body goes as form-encoded text built by getRequestBody, not as a field map.
        PayResultClient.getInstance(this.activity).create(ApiService.class)
                .paySuccess(getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        body -> {
                        }, e -> Log.e("throwable", e.toString())
                );
    }

    /**
     * Joins the entries as key=value pairs separated by &, in HashMap iteration order rather than
     * insertion order. Values go through their string form, so a null value becomes "null". For
     * {a=1, b=x} the result is "a=1&b=x" or "b=x&a=1".
     */
    public RequestBody getRequestBody(HashMap<String, Object> params) {
        StringBuffer sb = new StringBuffer();
        // A null or empty map leaves the buffer empty, and the result is an empty body.
        if (params != null && params.size() > 0) {
            Set<Map.Entry<String, Object>> entries = params.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                Object key = entry.getKey();
                Object value = entry.getValue();

                sb.append(key)
                        .append("=")
                        .append(value)
                        .append("&");
            }
        }
        // 去掉末尾的&
        String content = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
        // The body text is logged under the PayParam tag before it is sent.
        LogUtil.logger("PayParam", StringUtils.formatJson(content));
        // The charset in the media type makes the string encode as UTF-8.
        return RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), content);
    }
}
