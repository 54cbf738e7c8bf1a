/*
 * Wraps the Google Play Billing client for one-time in-app products and reports every outcome
 * through a PayCallback. The constructor builds the client and its purchase listener, then asks
 * for the INAPP purchase history and consumes each token it returns. connect starts the service
 * connection and, on success, runs doQuery for one SKU, whose details reach the caller through
 * querySuccess or queryFail. The caller then passes those details to doPay with an order number;
 * the listener consumes each completed purchase in handlePurchase and reports paySuccess,
 * payCancel or payFail. orderSn, sku and dataBean are shared between these steps, and orderSn is
 * reset to "" after each reported result.
 */
package com.obvelix.three.manager;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.obvelix.three.R;
import com.obvelix.three.callback.PayCallback;
import com.obvelix.three.net.bean.ParamBean;
import com.obvelix.three.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PayManager {

    /**
     * Built once in the constructor; every query, billing flow and consume goes through this one
     * client.
     */
    private final BillingClient mBillingClient;
    private Activity activity;
    private PayCallback callback;
    /**
     * Null until doPay first runs, so a connect failure before any payment reports a null order
     * number; set to "" after each success, cancel or failure report.
     */
    private String orderSn;
    /**
     * Holds the first SKU found by doQuery; it is passed back to the caller on cancel.
     */
    private SkuDetails sku;
    /**
     * Stored by doPay only so that paySuccess can hand it back after the asynchronous consume.
     */
    private ParamBean.DataBean dataBean;

    public PayManager(Activity activity, PayCallback callback){
        this.activity=activity;
        this.callback=callback;
        // Receives the result of every billing flow launched by doPay, on the client's callback
        // thread.
        mBillingClient = BillingClient.newBuilder(activity)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        LogUtil.logger("doc-state1",""+billingResult.getResponseCode());
                        switch (billingResult.getResponseCode()) {
                            case BillingClient.BillingResponseCode.OK:
                                // The list can be null even with an OK code, so it is checked
                                // before iterating.
                                if(purchases!=null){
                                    for (Purchase purchase : purchases) {
                                        LogUtil.logger("doc-state2", "" + purchase.getPurchaseState());
                                        // Only purchases in PURCHASED state are consumed and
                                        // reported; other states, such as the pending ones that
                                        // enablePendingPurchases allows, are only logged.
                                        if(purchase.getPurchaseState()== Purchase.PurchaseState.PURCHASED) {
                                            handlePurchase(purchase);
                                        }
                                    }
                                }
                                break;
                            case BillingClient.BillingResponseCode.USER_CANCELED:
                                callback.payCancel(orderSn,sku);
                                orderSn="";
                                break;
                            // An already-owned item is only logged, so the caller gets neither a
                            // success nor a failure callback for that attempt.
                            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                                LogUtil.logger("Doc-status",""+billingResult.getResponseCode());
                                break;
                            default:
                                // The message is the resource text followed by the response code
                                // and ")"; a code of 6 appends "6)".
                                callback.payFail(activity.getString(R.string.pay_fail)+billingResult.getResponseCode()+ ")",orderSn);
                                orderSn="";
                                break;
                        }
                    }
                })
                .enablePendingPurchases()
                .build();
        // Consuming each past INAPP purchase token lets those products be bought again; the result
        // of each consume is ignored.
        mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    if(list!=null&&!list.isEmpty()){
                        for(PurchaseHistoryRecord historyRecord:list){
                            ConsumeParams consumeParams =
                                    ConsumeParams.newBuilder()
                                            .setPurchaseToken(historyRecord.getPurchaseToken())
                                            .build();

                            mBillingClient.consumeAsync(consumeParams, (billingResult1, outToken) -> {
                            });
                        }
                    }
                }

            }
        });

    }

    /**
     * Must run before doPay, because the SKU details doPay needs come from the query started here.
     */
    void connect(ParamBean.DataBean dataBean){
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    doQuery(dataBean);
                }else {
                    callback.payFail(activity.getString(R.string.google_fail),orderSn);
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // A dropped service connection is reported as a payment failure; no reconnect is
                // attempted here.
                callback.payFail(activity.getString(R.string.google_disconnect),orderSn);
            }
        });
    }

    /**
     * Asks for the details of exactly one INAPP SKU, the id carried by dataBean.
     */
    private void doQuery(ParamBean.DataBean dataBean) {
        String sku_id = dataBean.getSku_id();
        List<String> skuList = new ArrayList<>();
        skuList.add(sku_id);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // An empty result list means the id was not found; otherwise only the
                        // first entry is kept and reported, and any others are just logged.
                        if(skuDetailsList.size()==0){
                            callback.queryFail(activity.getString(R.string.not_inquired));
                        }else{
                            sku=skuDetailsList.get(0);
                            callback.querySuccess(skuDetailsList.get(0),dataBean);
                            for (SkuDetails detail:skuDetailsList){
                                LogUtil.logger("detail",detail.toString());
                            }

                        }
                    }else{
                        callback.queryFail(activity.getString(R.string.query_fail)+billingResult.getResponseCode()+ ")");
                    }

                });
    }

    /**
     * Stores the order number and data first so the purchase listener can report them later; the
     * outcome arrives in onPurchasesUpdated, not as a return value.
     */
    public void doPay(SkuDetails skuDetails,String orderSn,ParamBean.DataBean dataBean){
        this.orderSn=orderSn;
        this.dataBean=dataBean;
        mBillingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build());
    }

    /**
     * Consumes the purchase so the same product can be bought again, and reports success when the
     * consume listener fires.
     */
    private void handlePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();


        ConsumeResponseListener listener = (billingResult, outToken) -> {
            // paySuccess is called whatever result code the consume returned.
            callback.paySuccess(purchase,orderSn,dataBean);
            orderSn="";
        };
        mBillingClient.consumeAsync(consumeParams, listener);
    }
}
