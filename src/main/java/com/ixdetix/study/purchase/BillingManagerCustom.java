/*
 * Wraps a Google Play BillingClient in a single shared instance, which init creates from an
 * activity, and tracks which of four product ids the user owns. Ownership is held in a static map
 * and copied into Prefs, so isItemPurchased can answer from memory and, after a restart, from
 * stored preferences. Purchases arrive two ways: onPurchasesUpdated after a purchase flow, which
 * records and then acknowledges them, and getPurchaseUpdate, which queries owned items on a
 * background thread and records them on the UI thread. Work that needs a connected client goes
 * through startServiceConnectionIfNeeded, which runs it at once or after a successful setup.
 * getInstance returns null until init has run.
 */
package com.ixdetix.study.purchase;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the client's purchase listener, so every purchase result from the flow lands
 * in onPurchasesUpdated.
 */
public class BillingManagerCustom implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManagerCustom";

    //Inapp Product Ids
    public static final String ONETIME_PURCHASE = "ps_sku_blur_photo_onetime";

    //Subscribable  Product ids
    public static final String YEARLY_SUBSCRIPTION = "ps_sku_blur_photo_yearly";
    public  static  final  String MONTHOY_SUBSCRIPTION = "ps_sku_blur_photo_monthly";
    public  static  final  String WEEKLY_SUBSCRIPTION = "ps_sku_blur_photo_weekly";


    /**
     * Only these ids are reset to false by clearPurchaseHistory, so a stored one-time purchase
     * flag is not touched by a reset.
     */
    public  String[] subscriptionSkus = new String[]{"ps_sku_blur_photo_weekly", "ps_sku_blur_photo_monthly", "ps_sku_blur_photo_yearly"};


    public static boolean isOneTimePurchased(){
        Log.d(TAG, " dev---> isYearlySubscribed ");
        return isItemPurchased(ONETIME_PURCHASE);
    }

    public static boolean isWeeklySubscribed(){
        Log.d(TAG, " dev---> isMonthlySubscribed ");
        return isItemPurchased(WEEKLY_SUBSCRIPTION);
    }

    public static boolean isMonthlySubscribed(){
        Log.d(TAG, " dev---> isMonthlySubscribed ");
        return isItemPurchased(MONTHOY_SUBSCRIPTION);
    }

    public static  boolean isYearlySubscribed(){
        Log.d(TAG, " dev---> isYearlySubscribed ");
        return isItemPurchased(YEARLY_SUBSCRIPTION);
    }


    /**
     * Weekly is not counted here: a weekly-only subscriber gets false.
     */
    public static boolean isMonthlyOrYearlySubscribed(){
        Log.d(TAG, " dev---> isYearlySubscribed ");
        return isItemPurchased(YEARLY_SUBSCRIPTION) || isItemPurchased(MONTHOY_SUBSCRIPTION);
    }


    /**
     * True if any of the four known ids is recorded as owned.
     */
    public static boolean isAnyItemPurchased(){
        Log.d(TAG, " dev---> isYearlySubscribed ");
        return isItemPurchased(WEEKLY_SUBSCRIPTION) || isItemPurchased(YEARLY_SUBSCRIPTION) || isItemPurchased(MONTHOY_SUBSCRIPTION) || isItemPurchased(ONETIME_PURCHASE);
    }

    /**
     * In-memory ownership cache keyed by product id, written only by clearPurchaseHistory and
     * savePurchaseHistory2 alongside the same keys in Prefs.
     */
    private static HashMap<String, Boolean> purchaseMap = new HashMap<>();


    /**
     * A key present in the map wins even when its value is false; only ids never recorded in this
     * process fall back to Prefs, with false as the default. Any exception also yields false.
     */
    public static boolean isItemPurchased(String sku){
        try {
            if (purchaseMap != null && purchaseMap.containsKey(sku)) {
                Log.d(TAG, " dev---> if(purchaseMap != null) purchaseMap.get(sku) " + purchaseMap.get(sku));
                return purchaseMap.get(sku);
            }
            Log.d(TAG, " dev---> Prefs.getBoolean(sku, false) ");
            return Prefs.getBoolean(sku, false);
        }catch (Exception  ex){
            Log.d(TAG, " dev---> Prefs.getBoolean(sku, false) exception ");
            return  false;
        }
    }


    /**
     * Product ids grouped by billing type, served by getSkus to build detail queries.
     */
    private static final HashMap<String, List<String>> SKUS;

    static {
        SKUS = new HashMap<>();
        SKUS.put(BillingClient.SkuType.INAPP, Arrays.asList(ONETIME_PURCHASE));
        SKUS.put(BillingClient.SkuType.SUBS, Arrays.asList(WEEKLY_SUBSCRIPTION,MONTHOY_SUBSCRIPTION,YEARLY_SUBSCRIPTION));
    }
    /**
     * Set once by init and never cleared, so it outlives destroy.
     */
    private static BillingManagerCustom billingCustomerManager;
    public final BillingClient mBillingClient;
    private final Activity mActivity;
    /**
     * Single optional listener. It is told onPurchaseSuccess after each acknowledgement and
     * onPurchaseUpdate after each getPurchaseUpdate refresh. It may be null.
     */
    private PurchaseListener purchaseListenerPurchaseActivity;


    private BillingManagerCustom(Activity activity) {
        this.mActivity = activity;

        // Passing this as the listener routes flow results to onPurchasesUpdated. The constructor
        // then starts connecting with no follow-up work, so later calls may find the client
        // already ready.
        mBillingClient = BillingClient.newBuilder(activity).enablePendingPurchases()
                .setListener(this).build();
        startServiceConnectionIfNeeded(null);
    }

    /**
     * Sets each subscription id to false in both the map and Prefs, so a subscription missing from
     * the next list reads as not owned.
     */
    private void clearPurchaseHistory(){
        for (String sku: subscriptionSkus) {
            purchaseMap.put(sku, false);
            Prefs.putBoolean(sku, false);
        }
    }

    public static BillingManagerCustom getInstance() {
        return billingCustomerManager;
    }

    /**
     * Records ownership before acknowledging, so checks see the new state before acknowledgement
     * finishes. Only purchases in PURCHASED state that are not yet acknowledged get acknowledged;
     * Play refunds purchases left unacknowledged. onPurchaseSuccess fires only from that callback,
     * so an already acknowledged or pending purchase raises no success event.
     */
    private void handlePurchaseEvent(List<Purchase> purchaseList) {

        // The list passed in is taken as the full set of owned subscriptions, because the save
        // resets every subscription id first.
        savePurchaseHistory2(purchaseList);

        for (Purchase purchase : purchaseList) {

            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            Log.d(TAG, "onAcknowledgePurchaseResponse: " + billingResult.getDebugMessage());
                            // Fires whatever response code the acknowledgement returned.
                            if (purchaseListenerPurchaseActivity != null) {
                                purchaseListenerPurchaseActivity.onPurchaseSuccess();
                            }
                        }
                    };

            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                }
            }
        }
    }

    /**
     * Only the first call builds the instance. Later calls, even with another activity, keep the
     * first activity and client.
     */
    public static void init(Activity activity) {
        if (billingCustomerManager == null) {
            billingCustomerManager = new BillingManagerCustom(activity);
        }
    }
    /**
     * Closes the client connection; the shared instance stays set.
     */
    public void destroy() {
        mBillingClient.endConnection();
    }

    /**
     * Queries both billing types off the UI thread, then merges and saves them on the UI thread.
     * It does not wait for a connection. Each addAll is guarded, so a failed query is dropped
     * while the other type is kept. Example: the subscription query fails and the in-app query
     * returns the one-time purchase. The merged list then holds one entry, the save sets the three
     * subscription ids to false and the one-time id to true, and the listener gets
     * onPurchaseUpdate.
     */
    public void getPurchaseUpdate() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Purchase.PurchasesResult subscription = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                Purchase.PurchasesResult inApp = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        List<Purchase> purchaseList = new ArrayList<Purchase>();

                        try {
                            purchaseList.addAll(subscription.getPurchasesList());
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                        try {
                            purchaseList.addAll(inApp.getPurchasesList());
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }


                        savePurchaseHistory2(purchaseList);
                        if (purchaseListenerPurchaseActivity != null) {
                            purchaseListenerPurchaseActivity.onPurchaseUpdate();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null for a type not in SKUS.
     */
    public List<String> getSkus(@BillingClient.SkuType String type) {
        return SKUS.get(type);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        Log.i(TAG, "onPurchasesUpdated() response: " + billingResult.getDebugMessage());
        if (purchases != null) {
            if (purchases.size() > 0) {

                Log.i(TAG, "onPurchasesUpdated() response: 2 " + billingResult.getDebugMessage() +"  purchase: "+purchases.toString());

                handlePurchaseEvent(purchases);
            }
        }
    }

    /**
     * A null list leaves all state as it was. Otherwise subscription ids are reset, then every id
     * of each PURCHASED purchase is set true, including ids outside the known four. A purchase may
     * carry several ids. If one purchase throws, it is logged and the loop goes on to the rest.
     */
    private void savePurchaseHistory2(List<Purchase> purchases){
        if(purchases == null){
            return;
        }

        clearPurchaseHistory();

        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            try {
                for (String sku : purchase.getSkus()) {
                    purchaseMap.put(sku, true);
                    Prefs.putBoolean(sku, true);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }


    /**
     * The query runs only after a successful connection; if setup fails, the listener is never
     * called. A null detail list shows a toast instead of calling the listener, so the listener
     * only ever sees a non-null list.
     */
    public void querySkuDetailsAsync(final @BillingClient.SkuType String type, final List<String> skus, final SkuDetailsResponseListener listener) {
        // Runs once the billing client is connected
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                // Query the SKU details async
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skus).setType(type);
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {

                                if (skuDetailsList != null) {
                                    listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                                }else{
                                    try {
                                        Toast.makeText(mActivity, "Something went wrong, please try again later.", Toast.LENGTH_SHORT).show();
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }

                                }

                            }
                        });
            }
        });
    }

    /**
     * When the client is ready, the work runs synchronously on the caller's thread. Otherwise it
     * runs from the setup callback, and only on an OK response; a failed setup is logged and the
     * work is dropped. The disconnect callback does nothing, but the next call sees isReady false
     * and reconnects.
     */
    private void startServiceConnectionIfNeeded(final Runnable executeOnSuccess) {
        if (mBillingClient.isReady()) {
            if (executeOnSuccess != null) {
                executeOnSuccess.run();
            }
        } else {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.i(TAG, " dev---> onBillingSetupFinished() response: " + billingResult.getDebugMessage());
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }
                    } else {
                        Log.w(TAG, "dev---> onBillingSetupFinished() error code: " + billingResult.getDebugMessage());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    /**
     * Opens the Play purchase screen on the stored activity once connected; the outcome arrives
     * later in onPurchasesUpdated.
     */
    public void startPurchaseFlow(final SkuDetails skuDetails ) {
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                List<String> oldSkus = new ArrayList<>();

                BillingFlowParams purchaseParams =
                        BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();

                SkuDetailsParams.Builder skuDetailsParamsBuilder
                        = SkuDetailsParams.newBuilder()
                        .setSkusList(oldSkus)
                        .setType(BillingClient.SkuType.INAPP);

                mBillingClient.launchBillingFlow(mActivity, purchaseParams);
            }
        });
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setPurchaseListener(PurchaseListener listener) {
        purchaseListenerPurchaseActivity = listener;
    }

    public interface PurchaseListener {
        public void onPurchaseSuccess();
        public void onPurchaseUpdate();
    }
}
