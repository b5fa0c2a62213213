// Stand-in for Google Play Billing, with only the members the project calls. It connects with OK
// and answers unpaid: it owns the purchases in ownedPurchases, which no code but the tests fills.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final List<Purchase> ownedPurchases = new ArrayList<>();

    private boolean ready;

    public @interface BillingResponseCode {
        int OK = 0;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(ownedPurchases));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null)
                throw new IllegalArgumentException("A purchases-updated listener is required.");
            return new BillingClient();
        }
    }
}
