/*
 * Builds a separate BillingClient from a context and starts its connection at once. Its purchase
 * listener returns early on a null list and otherwise does nothing, and both connection callbacks
 * are empty. The client is the only state held, so each init call replaces it.
 */
package com.ixdetix.study.purchase;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class SubscriptionHelper {
    private BillingClient mBillingClient;

    /**
     * Must run before anything relies on the client, since the field stays null until then.
     */
    public void init(Context context){
        mBillingClient = BillingClient.newBuilder(context).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                // Billing delivers no list when a purchase fails or is cancelled
                if (list == null) {
                    return;
                }
                for (Purchase perchased: list) {
                }
            }
        }).build();



        // Connection starts right after the build, and the setup result is not acted on.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }


}
