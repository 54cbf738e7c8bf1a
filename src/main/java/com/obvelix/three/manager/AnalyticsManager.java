/*
 * Sends app events to two analytics back ends, a Facebook AppEventsLogger and a Firebase Analytics
 * instance, both created from the activity in the constructor. Most public methods build one
 * Bundle per back end and log a matching event to each, so the two streams carry the same facts
 * under different event names. Constructing the manager logs an app_launch event. Purchase revenue
 * is skipped for test and sandbox setups. Level and currency methods parse their string arguments
 * as numbers.
 */
package com.obvelix.three.manager;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvelix.three.R;
import com.obvelix.three.constant.Constant;
import com.obvelix.three.net.bean.NetResultBean;
import com.obvelix.three.utils.PreferenceUtil;

import java.math.BigDecimal;
import java.util.Currency;

public class AnalyticsManager {

    /**
     * Facebook event logger, fixed for the life of this manager.
     */
    private final AppEventsLogger logger;
    private Activity activity;
    private FirebaseAnalytics analytics;

    public AnalyticsManager(Activity activity) {
        this.activity = activity;
        logger = AppEventsLogger.newLogger(activity);
        // Obtain the Firebase Analytics instance.
        analytics = FirebaseAnalytics.getInstance(activity);
        // Each new manager logs one launch event, so building several per session logs several
        // launches.
        appLaunch();
    }
    private void appLaunch() {
        Bundle params = new Bundle();
        // Brand and model are joined with no separator: brand "abc" and model "X1" give "abcX1".
        params.putString("brand", Build.BRAND + Build.MODEL);
        analytics.logEvent("app_launch",params);
    }
    /**
     * Registration complete
     * @param method registration method
     */
    public void registrationComplete(String method) {
        // The method name is logged as the registration method to Facebook and as the Firebase
        // SIGN_UP method.
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, method);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
        //SIGN_UP
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD,method);
        analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP,bundle);
    }

    /**
     * Purchase success
     * @param detailsBean Commodities
     */
    void purchase(NetResultBean.DataBean detailsBean) {
        //test server
        if(activity.getString(R.string.base_url).contains("test1"))return;

        //sandbox
        if("1".equals(PreferenceUtil.getString(activity,Constant.SANDBOX)))return;
        // Reached only when the base_url resource lacks "test1" and the sandbox preference is not
        // "1"; otherwise no revenue is logged.
        Bundle params = new Bundle();
        params.putString("product_id", detailsBean.getSku_id());
        // Converts micros to currency units: "1990000" becomes 1.99; a null or non-numeric string
        // throws before anything is logged.
        double amount = Double.parseDouble(detailsBean.getPrice_amount_micros()) / 1000000;
        BigDecimal price = BigDecimal.valueOf(amount);
        // Currency.getInstance throws IllegalArgumentException for an unknown ISO currency code.
        logger.logPurchase(price, Currency.getInstance(detailsBean.getPrice_currency_code()), params);

    }

    /**
     * start purchase
     * @param productId product id
     */
    public void startPurchase(String productId) {
        // The same product id goes to Facebook as "Start Purchase" and to Firebase as
        // start_purchase.
        Bundle params = new Bundle();
        params.putString("product_id", productId);
        logger.logEvent("Start Purchase", params);
        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);
        analytics.logEvent("start_purchase",bundle);
    }

    /**
     * Transaction cancel
     * @param skuDetails details
     */
    public void purchaseCanceled(SkuDetails skuDetails) {
        // A null SkuDetails logs nothing to either back end.
        if (skuDetails == null) return;
        Bundle params = new Bundle();
        params.putString("iap_product_description", skuDetails.getDescription());
        params.putString("iap_product_title", skuDetails.getTitle());
        params.putString("iap_product_id", skuDetails.getSku());
        params.putString("iap_product_price", skuDetails.getPrice());
        params.putString("currency", skuDetails.getPriceCurrencyCode());
        logger.logEvent("Purchase Canceled", params);
        // Firebase gets its own bundle with the same five product fields.
        Bundle bundle = new Bundle();
        bundle.putString("iap_product_description", skuDetails.getDescription());
        bundle.putString("iap_product_title", skuDetails.getTitle());
        bundle.putString("iap_product_id", skuDetails.getSku());
        bundle.putString("iap_product_price", skuDetails.getPrice());
        bundle.putString("currency", skuDetails.getPriceCurrencyCode());
        analytics.logEvent("purchase_canceled",bundle);
    }

    /**
     * Level achieved
     * @param level level
     */
    public void achievedLevel(String level) {
        // The Facebook event is logged before the level is parsed, so a non-numeric level throws
        // NumberFormatException after Facebook has it but before any Firebase event.
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CHARACTER,level);
        bundle.putLong(FirebaseAnalytics.Param.LEVEL,Long.parseLong(level));
        //pass FirebaseAnalytics.Param.SCORE
        bundle.putLong(FirebaseAnalytics.Param.SCORE,Long.parseLong(level));
        bundle.putString("through","through_"+level);
        analytics.logEvent(FirebaseAnalytics.Event.POST_SCORE,bundle);
        //pass level
        switch (level) {
            // Only levels 1, 10, 20 and 40 add milestone events, reusing the same bundles; a level
            // such as "5" logs only the generic events.
            case "1":
                logger.logEvent("Level_1", params);
                analytics.logEvent("level_1",bundle);
                break;
            case "10":
                logger.logEvent("Level_10", params);
                analytics.logEvent("level_10",bundle);
                break;
            case "20":
                logger.logEvent("Level_20", params);
                analytics.logEvent("level_20",bundle);
                break;
            case "40":
                logger.logEvent("Level_40", params);
                analytics.logEvent("level_40",bundle);
                break;
        }
    }

    public void levelUp(String level) {
        // Follows the same pattern as achievedLevel: the Facebook event is logged first, then the
        // level is parsed for Firebase, and milestone grade events are sent only for 1, 10, 20 and
        // 40.
        Bundle params = new Bundle();
        params.putString("level", level);
        logger.logEvent("Level Up", params);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CHARACTER,level);
        bundle.putLong(FirebaseAnalytics.Param.LEVEL,Long.parseLong(level));
        //promotion
        analytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP,bundle);
        //Grade
        switch (level) {
            case "1":
                logger.logEvent("Grade_1", params);
                analytics.logEvent("grade_1",bundle);
                break;
            case "10":
                logger.logEvent("Grade_10", params);
                analytics.logEvent("grade_10",bundle);
                break;
            case "20":
                logger.logEvent("Grade_20", params);
                analytics.logEvent("grade_20",bundle);
                break;
            case "40":
                logger.logEvent("Grade_40", params);
                analytics.logEvent("grade_40",bundle);
                break;
        }
    }

    /**
     * Consumption of virtual currency
     */
    public void spendCoin(String itemName, String value, String diamond) {
        // Facebook receives item, value and diamond count as raw strings.
        Bundle params = new Bundle();
        params.putString("item_name", itemName);
        params.putString("value", value);
        params.putString("diamond", diamond);
        logger.logEvent("Spend", params);
        //spend_virtual_currency
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,itemName);
        // A non-numeric value throws here, after the Facebook Spend event is already logged.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE,Double.parseDouble(value));
        bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME,"coin");
        // Firebase stores the diamond count behind a fixed text label, unlike the raw Facebook
        // field.
        bundle.putString("diamond","钻石："+diamond);
        analytics.logEvent("spend_virtual_currency",bundle);
    }

    /**
     * get virtual currency
     */
    public void earnCoin(String value, String diamond) {
        // Same split as spendCoin without an item name: Facebook gets the raw strings and Firebase
        // a parsed value.
        Bundle params = new Bundle();
        params.putString("value", value);
        params.putString("diamond", diamond);
        logger.logEvent("Earn", params);
        //earn_virtual_currency
        Bundle bundle = new Bundle();
        // A non-numeric value throws here, after the Facebook Earn event is already logged.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE,Double.parseDouble(value));
        bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME,"coin");
        bundle.putString("diamond","钻石："+diamond);
        analytics.logEvent("earn_virtual_currency",bundle);
    }
}
