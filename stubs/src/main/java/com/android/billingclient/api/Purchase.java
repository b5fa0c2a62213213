// Stand-in for Google Play Billing: a purchase, read from its JSON purchase data
// ("productId", and "purchaseState", 0 when purchased).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    private final JSONObject purchaseData;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        purchaseData = new JSONObject(jsonPurchaseInfo);
    }

    public int getPurchaseState() {
        return purchaseData.optInt("purchaseState") == 0 ? PurchaseState.PURCHASED : PurchaseState.PENDING;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(purchaseData.optString("productId"));
        return skus;
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
