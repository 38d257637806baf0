package com.app.callnum.helpers;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class BillingHelper {
    private final Activity activity;
    private final BillingClient client;
    private boolean connected;

    public BillingHelper(Activity activity) {
        this.activity = activity;
        client = BillingClient.newBuilder(activity).setListener((PurchasesUpdatedListener) activity).build();
    }

    /** Connects the client once, then runs the code. */
    public void start(Runnable runnable) {
        if (connected) {
            runnable.run();
            return;
        }

        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    connected = true;
                    runnable.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    public BillingClient getClient() {
        return client;
    }

    public List<Purchase> getPurchases(String skuType) {
        Purchase.PurchasesResult result = client.queryPurchases(skuType);
        return result.getResponseCode() == BillingClient.BillingResponse.OK ? result.getPurchasesList() : null;
    }

    public boolean isFeatureSupported(String feature) {
        return client.isFeatureSupported(feature) == BillingClient.BillingResponse.OK;
    }

    public int launchBillingFlow(BillingFlowParams params) {
        return client.launchBillingFlow(activity, params);
    }
}
