/*
 * Reports the game's owned in-app products. The first StaticRestore builds a billing client and
 * connects it, and a successful setup queries the owned purchases. Later calls query again only
 * while the client reports ready, and do nothing while it is still connecting. The restore method
 * receives both the query answers and the client's purchase updates, and sends one Unity message
 * for each product id of each completed purchase.
 */
package com.bramerix.purchasing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class BudgeIAP {
    /**
     * Null until the first StaticRestore builds it; from then on it is the one client that every
     * later call uses.
     */
    private static BillingClient mBillingClient;

    // Connects to billing on the first call; once connected, tells the game of each owned in-app purchase.
    public static void StaticRestore() {
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(UnityPlayer.currentActivity)
                    .setListener(BudgeIAP::restore)
                    .enablePendingPurchases()
                    .build();
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // A failed setup sends nothing, and the client is left built, so later calls
                    // send nothing unless it reports ready.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        queryPurchases();
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } else if (mBillingClient.isReady()) {
            queryPurchases();
        }
    }

    private static void queryPurchases() {
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, BudgeIAP::restore);
    }

    private static void restore(BillingResult billingResult, List<Purchase> purchases) {
        // A non-OK result or a null list ends the restore without sending anything.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null)
            return;
        // Only PURCHASED entries count, so pending ones are skipped; a purchase listing several
        // products sends one message per product id.
        for (Purchase purchase : purchases)
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                for (String productId : purchase.getSkus())
                    UnityPlayer.UnitySendMessage("BudgeIAP", "OnPurchaseRestored", productId);
    }
}
