/** Stand-in for Google Play Billing's PurchaseHistoryRecord: one past purchase, read like a Purchase from its JSON. */
package com.android.billingclient.api;

import org.json.JSONException;

/**
 * Extends Purchase here; the library's class does not.
 */
public class PurchaseHistoryRecord extends Purchase {

    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        super(jsonPurchaseInfo, signature);
    }
}
