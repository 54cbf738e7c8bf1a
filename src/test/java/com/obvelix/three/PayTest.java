/*
 * Drives GameSDKProxy.pay with JSON orders and checks, for each function id, the Lua reply, the
 * toasts, the /pay requests on the test server and the analytics logs. Products and purchase
 * outcomes are set through the billing store's addProduct and answerNextPurchase; with no answer
 * set, launchBillingFlow gives BILLING_UNAVAILABLE. A Lua reply carries code=0.0 on success and
 * code=1.0 on each failure.
 */
package com.obvelix.three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.bririrex.sdk.GameSDKProxy;
import com.obvelix.three.dialog.LoadingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppHost {

    /** A test's own call: puts a new product on sale in the store. */
    private static String product() throws Exception {
        String sku = unique("gem_");
        // Priced at 990000 micros, that is 0.99 USD; the pay point and the logged purchase below
        // check this same price in each form.
        BillingClient.addProduct(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"$0.99\","
                + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\",\"title\":\"Gems\",\"description\":\"A bag\"}"));
        return sku;
    }

    private static void pay(String sku, int functionId) {
        payNoIdle(sku, functionId);
        idle();
    }

    /**
     * Does not idle, so a test can see the loading dialog before the main looper runs the rest of
     * the flow; functionId also names the order, so 71 gives out_trade_no G71.
     */
    private static void payNoIdle(String sku, int functionId) {
        GameSDKProxy.pay("{\"type\":3,\"data\":{\"sku_id\":\"" + sku + "\",\"out_trade_no\":\"G" + functionId
                + "\",\"time\":\"1700000000\",\"extInfo\":\"ext\",\"serverId\":\"5\",\"userid\":\"u1\"}}", functionId);
    }

    private static void awaitFail(int functionId, String toast) {
        // The trailing space keeps one id from matching a longer one, such as 8 against 81.
        awaitLua("callLuaFunctionWithString " + functionId + " ", "code=1.0");
        assertEquals(toast, toast());
    }

    @Test
    public void payWithAPurchaseThatGoesThrough() throws Exception {
        startApp();
        loginAsGuest();
        String sku = product();
        BillingClient.answerNextPurchase(BillingClient.BillingResponseCode.OK);
        int orders = count("/pay/order");
        int checks = count("/pay/callback");
        int points = count("/android/ninja/pb.txt");
        payNoIdle(sku, 71);
        assertTrue(dialog() instanceof LoadingDialog);
        assertTrue(logged("logEvent start_purchase", "logEvent Start Purchase"));
        assertEquals("G71", awaitRequest("/pay/order", orders).params.get("out_trade_no"));
        assertTrue(awaitRequest("/pay/callback", checks).params.get("purchase_data").contains(sku));
        awaitLua("callLuaFunctionWithString 71 ", "code=0.0");
        waitFor("pay point", () -> server.received("/android/ninja/pb.txt").stream().skip(points)
                .anyMatch(r -> "money".equals(r.params.get("behaviour")) && "990000".equals(r.params.get("count"))));
        assertTrue(logs("AppEventsLogger").stream().anyMatch(m -> m.startsWith("logPurchase 0.99 USD")));
    }

    @Test
    public void payFailuresGiveCodeOneAndAToast() throws Exception {
        startApp();
        // Malformed JSON fails before any login or product check.
        GameSDKProxy.pay("{not json", 80);
        idle();
        awaitLua("callLuaFunctionWithString 80 ", "code=1.0");

        String sku = product();
        pay(sku, 81);
        awaitFail(81, "not logged in");

        loginAsGuest();
        // A sku the store never listed gives the not_inquired toast.
        pay("no_such_" + sku, 82);
        awaitFail(82, activity.getString(R.string.not_inquired));

        int errors = count("/pay/error");
        pay(sku, 83);
        // No answer was set, so the store gives BILLING_UNAVAILABLE (3) and the toast ends with
        // that code and a closing parenthesis; the error report has state 2.
        awaitFail(83, activity.getString(R.string.pay_fail) + BillingClient.BillingResponseCode.BILLING_UNAVAILABLE + ")");
        assertEquals("2", awaitRequest("/pay/error", errors).params.get("state"));

        // A cancel shows no toast of its own.
        int toasts = ShadowToast.shownToastCount();
        BillingClient.answerNextPurchase(BillingClient.BillingResponseCode.USER_CANCELED);
        pay(sku, 84);
        awaitLua("callLuaFunctionWithString 84 ", "code=1.0");
        // A cancel is reported with state 1, unlike the state 2 of the other failures.
        assertEquals("1", awaitRequest("/pay/error", errors + 1).params.get("state"));
        assertTrue(logged("logEvent purchase_canceled", "logEvent Purchase Canceled"));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // The server forgets the order before the purchase is checked, so it refuses the check.
        BillingClient.answerNextPurchase(BillingClient.BillingResponseCode.OK);
        int orders = count("/pay/order");
        pay(sku, 85);
        while (count("/pay/order") == orders) Thread.sleep(10);
        server.orders.clear();
        awaitFail(85, "order check failed");
        assertEquals("2", awaitRequest("/pay/error", errors + 2).params.get("state"));
    }
}
