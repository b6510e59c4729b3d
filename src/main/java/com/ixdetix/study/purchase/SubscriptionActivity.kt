/*
 * Shows a purchase screen with an auto-scrolling feature carousel and buttons for weekly, monthly
 * and yearly subscriptions and a one-time purchase. onCreate gets the shared BillingManagerCustom
 * and asks it, without waiting, for subscription and in-app SKU details. It then registers this
 * activity as the manager's purchase listener. The query callbacks fill the price labels and set
 * each button's text and enabled state from the subscribed or purchased checks. They also keep the
 * SkuDetails that the button handlers later pass to startPurchaseFlow. A purchase update runs the
 * queries again, while a successful purchase posts true to the view model and closes the screen.
 */
package com.ixdetix.study.purchase

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.ixdetix.study.purchase.autorotate.InfiniteRotationAdapter
import com.ixdetix.study.purchase.autorotate.ItemInfo
import kotlinx.android.synthetic.main.activity_subscription2.*

class SubscriptionActivity : AppCompatActivity(), View.OnClickListener, BillingManagerCustom.PurchaseListener {

    // Created in onCreate from a ViewModelProvider scoped to this activity, before the purchase
    // listener is registered; onPurchaseSuccess writes to it.
    lateinit var subscriptionViewModel: SubscriptionViewModel
    // Set from BillingManagerCustom.getInstance() each time initPurchase runs.
    private var mBillingManager: BillingManagerCustom? = null
    val TAG = "SubscriptionActivity"
    // Whole lists from the latest SUBS and INAPP queries; the click handlers check these for null
    // and size before buying.
    var skuDetailsSubscription: ArrayList<SkuDetails>? = null
    var skuDetailsInApp: ArrayList<SkuDetails>? = null
    // Keys are SUBSCRIPTIONS names, so a button finds its plan by matched SKU id rather than by
    // list position.
    var hashMapSkuDetailsSub = HashMap<String, SkuDetails>()

    // Matches titleList by index: createItems pairs entry i of both lists, so both need the same
    // order and at least seven entries.
    val iconList = arrayListOf(
        R.drawable.sb_no_ad,//no ad
        R.drawable.sb_blur,//blur
        R.drawable.sb_bokeh,//bokeh
        R.drawable.sb_filter,//filter
        R.drawable.sb_snow_effects,//snow
        R.drawable.sb_light_fx,//lightfx
        R.drawable.sb_frame,//frame
    )
    val titleList: List<String> = arrayListOf(
        "No Ads",//no ad
        "Blur effects",//blur
        "Bokeh effects",//bokeh
        "Filters",//filter
        "Snow effects",//snow
        "Light fx",//lightfx
        "Frames",//frame
    )

    // Only the constant names are used, as keys of hashMapSkuDetailsSub.
    enum class SUBSCRIPTIONS {
        WEEKLY,
        MONTHLY,
        YEARLY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription2)
        subscriptionViewModel = ViewModelProvider(this).get(SubscriptionViewModel::class.java)

        // The billing manager is fetched here, so registering the listener on the next line
        // depends on this call running first.
        initPurchase()
        mBillingManager?.setPurchaseListener(this)
        initSubscriptionItem()
    }


    override fun onClick(v: View?) {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // Builds one carousel item for each index from 0 to 6; for example, index 2 gives "Bokeh
    // effects" with sb_bokeh.
    private fun createItems(): List<ItemInfo> = Array(7) {
        ItemInfo(title = titleList[it], icon = iconList[it])
    }.toList()

    private fun initSubscriptionItem() {
        createItems().also {
            infinite_rotation_view.adapter = InfiniteRotationAdapter(it)
            infinite_rotation_view.startAutoScroll(50)
        }
    }

    // onPurchaseUpdate also calls this, which queries the prices again and sets every click
    // listener again, replacing the earlier ones.
    fun initPurchase() {
        mBillingManager = BillingManagerCustom.getInstance()
        val skuListSubs = mBillingManager?.getSkus(BillingClient.SkuType.SUBS)
        val skuListInApp = mBillingManager?.getSkus(BillingClient.SkuType.INAPP)

        mBillingManager?.querySkuDetailsAsync(
            BillingClient.SkuType.SUBS,
            skuListSubs,
            object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(
                    responseCode: BillingResult,
                    skuDetailsList: MutableList<SkuDetails>?
                ) {
                    // Results arrive later, on their own; this list replaces any earlier one, and
                    // matching entries are copied into hashMapSkuDetailsSub below.
                    skuDetailsSubscription = skuDetailsList as ArrayList<SkuDetails>
                    // Both start at 1 rather than 0, so the savings division below does not divide
                    // by zero when no monthly SKU is returned.
                    var monthlyPrice = 1L
                    var yearlyPrice = 1L

                    skuDetailsSubscription?.let {
                        it.forEach {
                            // Each SKU is matched by its exact id; ids not listed here are
                            // ignored, and a match replaces any earlier entry under the same plan
                            // key.
                            if (it.sku == "ps_sku_blur_photo_monthly") {
                                hashMapSkuDetailsSub[SUBSCRIPTIONS.MONTHLY.name] = it
                                monthlyPrice = it.priceAmountMicros
                                tvMonthlyPrice.setText(
                                    StringBuilder("Monthly ").append(it.price)
                                        .append(" Per Month")
                                        .toString()
                                )

                                // A plan that is already subscribed shows "Subscribed" and
                                // disables its button.
                                if (BillingManagerCustom.isMonthlySubscribed()) {
                                    tvPermonthFree.text = "Subscribed"
                                    tvPerMonthThen.setVisibility(View.GONE)
                                    btnMonthly.isEnabled = false
                                } else {
                                    tvPermonthFree.text = "Buy Now"
                                    btnMonthly.isEnabled = true
                                }
                            }
                            if (it.sku == "ps_sku_blur_photo_yearly") {
                                hashMapSkuDetailsSub[SUBSCRIPTIONS.YEARLY.name] = it
                                try {


                                    tvPerYear.setText("Yearly ".plus(it.price).plus(" Per Year"))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // priceAmountMicros is the price times one million; for example,
                                // 29.99 becomes 29,990,000.
                                yearlyPrice = it.priceAmountMicros
                                if (BillingManagerCustom.isYearlySubscribed()) {
                                    tvTotalYearly.text = "Subscribed"
                                    btnYearly.isEnabled = false
                                } else {

                                    tvTotalYearly.text = "Buy Now\nNo trial"
                                    btnYearly.isEnabled = true
                                }
                            }
                            if (it.sku == "ps_sku_blur_photo_weekly") {
                                hashMapSkuDetailsSub[SUBSCRIPTIONS.WEEKLY.name] = it
                                tvWeeklyPrice.setText("Weekly ".plus(it.price).plus(" Per Week"))
                                if (BillingManagerCustom.isWeeklySubscribed()) {
                                    tvBuyNowWeek.text = "Subscribed"
                                    tvWeekNoTrial.setVisibility(View.GONE)
                                    btnWeekly.isEnabled = false
                                } else {
                                    tvWeekNoTrial.setVisibility(View.VISIBLE)
                                    tvBuyNowWeek.text = "Buy Now"
                                    btnWeekly.isEnabled = true
                                }
                            }

                        }

                        val months: Long = 12

                        try {
                            // Integer arithmetic in micros: a monthly price of 5,000,000 and a
                            // yearly price of 36,000,000 give 36,000,000 / 12 = 3,000,000. Then
                            // (5,000,000 − 3,000,000) × 100 / 5,000,000 = 40, which is shown as
                            // "40%". A monthly price of zero throws ArithmeticException, and the
                            // catch logs it.
                            var discountPercentage =
                                ((monthlyPrice - (yearlyPrice / months)) * 100) / monthlyPrice
                            tvSavePercentage.setText("$discountPercentage%\nSave")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                }
            })

        // Runs separately from the SUBS query, and either callback may arrive first.
        mBillingManager?.querySkuDetailsAsync(
            BillingClient.SkuType.INAPP,
            skuListInApp,
            object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(
                    responseCode: BillingResult,
                    skuDetailsList: MutableList<SkuDetails>?
                ) {
                    skuDetailsInApp = skuDetailsList as ArrayList<SkuDetails>
                    skuDetailsInApp?.let {
                        it.forEach {
                            // Only the one-time SKU updates the screen, but the whole list is kept
                            // for btnOnetime.
                            if (it.sku == "ps_sku_blur_photo_onetime") {

                                tvOntimePurchase.setText(StringBuilder("One-time purchase : ").append(it.price).toString())

                                if (BillingManagerCustom.isOneTimePurchased()) {
                                    tvBuyNowOnetime.text = "Purchased"
                                    tvOnetimeNoTrial.setVisibility(View.GONE)
                                    btnOnetime.isEnabled = false
                                } else {
                                    tvOnetimeNoTrial.setVisibility(View.VISIBLE)
                                    tvBuyNowOnetime.text = "Buy Now"
                                    btnOnetime.isEnabled = true
                                }
                            }
                        }
                    }

                }
            })

        btnWeekly.setOnClickListener {
            // Acts only after the SUBS callback has stored a non-empty list; the plan is then
            // looked up by key, and a missing key does nothing.
            if (skuDetailsSubscription != null && skuDetailsSubscription?.size!! > 0) {
                val skuDetails = hashMapSkuDetailsSub[SUBSCRIPTIONS.WEEKLY.name]
                skuDetails?.let { mBillingManager?.startPurchaseFlow(it) }
            }
        }

        btnMonthly.setOnClickListener {
            // Needs more than one entry in the subscription list before looking up the monthly
            // plan.
            if (skuDetailsSubscription != null && skuDetailsSubscription?.size!! > 1) {
                val skuDetails = hashMapSkuDetailsSub[SUBSCRIPTIONS.MONTHLY.name]
                skuDetails?.let { mBillingManager?.startPurchaseFlow(it) }
            }
        }

        btnYearly.setOnClickListener {
            // Needs more than two entries in the subscription list before looking up the yearly
            // plan.
            if (skuDetailsSubscription != null && skuDetailsSubscription?.size!! > 2) {
                val skuDetails = hashMapSkuDetailsSub[SUBSCRIPTIONS.YEARLY.name]
                skuDetails?.let { mBillingManager?.startPurchaseFlow(it) }
            }
        }


        //onetime btn
        btnOnetime.setOnClickListener {
            // Buys the first entry of the in-app list, whatever its SKU id.
            if (skuDetailsInApp != null && skuDetailsInApp?.size!! > 0) {
                val skuDetails = skuDetailsInApp?.get(0)
                skuDetails?.let { mBillingManager?.startPurchaseFlow(it) }
            }
        }


        //Privacy btn
        btnPrivacy.setOnClickListener(object : View.OnClickListener {
            // Opens the policy page with an app that handles ACTION_VIEW for this URI.
            override fun onClick(v: View?) {
                val i = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://policy.example/page")
                )
                startActivity(i)
            }
        })

        //skip btn
        btnSkip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closes the screen without buying.
                finish()
            }
        })
    }


    override fun onStart() {
        super.onStart()

    }


    // Called back by the billing manager; rebuilds prices and button states by running the queries
    // again.
    override fun onPurchaseUpdate() {
        initPurchase()
    }

    // postValue sets the flag from any thread, and the screen closes straight after.
    override fun onPurchaseSuccess() {
        subscriptionViewModel.isSubscribed.postValue(true)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Asks the billing manager for purchase changes each time the screen returns to the
        // foreground.
        mBillingManager?.getPurchaseUpdate()
    }


    override fun onStop() {
        super.onStop()

    }


}
