/**
 * Stand-in for Google Play Billing's BillingClient: a one-per-process store that answers every
 * call synchronously. It holds no products and lets no purchase through until a test says so
 * (addProduct, answerNextPurchase).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {

    public static class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** One purchase made in the store, with the sku type of its product. */
    private static final class Sale {
        final Purchase purchase;
        final String skuType;

        Sale(Purchase purchase, String skuType) {
            this.purchase = purchase;
            this.skuType = skuType;
        }
    }

    private static final Object LOCK = new Object();
    private static final List<SkuDetails> PRODUCTS = new ArrayList<>();
    /** Every purchase ever made, oldest first, owned or consumed. */
    private static final List<Sale> SALES = new ArrayList<>();
    private static final Set<String> OWNED_TOKENS = new HashSet<>();
    /** The answer for the next launchBillingFlow; null while the store is unpaid. */
    private static Integer nextAnswer;

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** A test's call: puts a product on sale. */
    public static void addProduct(SkuDetails details) {
        synchronized (LOCK) {
            PRODUCTS.add(details);
        }
    }

    /** A test's call: the next launchBillingFlow answers with this code, then the store is unpaid again. */
    public static void answerNextPurchase(int responseCode) {
        synchronized (LOCK) {
            nextAnswer = responseCode;
        }
    }

    /**
     * This stub calls back at once, on the caller's thread and always with OK; Play Billing binds
     * to the Play service and reports setup later, or a failure.
     */
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        synchronized (LOCK) {
            for (int i = SALES.size() - 1; i >= 0; i--) {
                Sale sale = SALES.get(i);
                if (skuType != null && skuType.equals(sale.skuType)) {
                    records.add(toRecord(sale.purchase));
                }
            }
        }
        listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), records);
    }

    /**
     * This stub matches products by id alone and ignores the sku type in params; it answers before
     * returning, where Play Billing calls back later.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        List<String> wanted = params.getSkusList();
        synchronized (LOCK) {
            for (SkuDetails details : PRODUCTS) {
                if (wanted != null && wanted.contains(details.getSku())) {
                    found.add(details);
                }
            }
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /**
     * Play Billing's return code only says whether the purchase screen opened and the outcome
     * reaches the listener later; this stub returns the outcome itself and calls the listener
     * before returning.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code;
        synchronized (LOCK) {
            code = nextAnswer == null ? BillingResponseCode.BILLING_UNAVAILABLE : nextAnswer;
            nextAnswer = null;
        }
        BillingResult result = new BillingResult(code, "");
        List<Purchase> purchases = null;
        if (code == BillingResponseCode.OK) {
            SkuDetails details = params.getSkuDetails();
            Context source = context != null ? context : activity;
            Purchase purchase = newPurchase(source.getPackageName(), details.getSku());
            synchronized (LOCK) {
                SALES.add(new Sale(purchase, details.getType()));
                OWNED_TOKENS.add(purchase.getPurchaseToken());
            }
            purchases = Collections.singletonList(purchase);
        }
        if (purchasesUpdatedListener != null) {
            purchasesUpdatedListener.onPurchasesUpdated(result, purchases);
        }
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        int code;
        synchronized (LOCK) {
            code = OWNED_TOKENS.remove(token) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        }
        listener.onConsumeResponse(new BillingResult(code, ""), token);
    }

    private static Purchase newPurchase(String packageName, String sku) {
        SecureRandom random = new SecureRandom();
        StringBuilder orderId = new StringBuilder("GPA.");
        for (int i = 0; i < 20; i++) {
            orderId.append(random.nextInt(10));
        }
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", orderId.toString());
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            String text = json.toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return new Purchase(text, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PurchaseHistoryRecord toRecord(Purchase purchase) {
        try {
            return new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {

        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This stub builds with a null listener too; Play Billing's build throws
         * IllegalArgumentException without one.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
