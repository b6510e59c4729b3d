/*
 * Shows a single layout in one of two modes, chosen by the dialog type given at construction. The
 * rate-us mode switches between a store-rating prompt and a written suggestion depending on the
 * star rating, while the back-press mode offers leave or stay buttons. Button clicks are forwarded
 * to the listener from setListener, which must be set before any click because the field is
 * lateinit. In back-press mode a native ad is loaded into a placeholder only when the billing
 * manager reports no purchase, and the close icon dismisses the dialog in either mode.
 */
package com.example.editpagedemo.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import com.example.editpagedemo.R
import com.example.editpagedemo.utils.CustomNativeAdInSaveEditing
import com.ixdetix.study.purchase.BillingManagerCustom

class TorremexDialog(activity: Activity, dialogType: DialogType) : Dialog(activity) {

    /**
     * Refreshed from BillingManagerCustom each time the back-press mode is built, and stays false
     * in rate-us mode.
     */
    private var isPurchased = false
    private lateinit var mDialogListener: BaseDialogListener
    /**
     * Assigned only in back-press mode when nothing is purchased; in every other case reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var customNativeAd: CustomNativeAdInSaveEditing
    private var ADD_UNIT_ID_MAIN_ACTIVITY = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    val mDialogType: DialogType = dialogType
    val mActivity: Activity = activity

    companion object {
        var isLoaded = false
    }

    /**
     * Shows the back section and hides the rate-us section, since both share the one layout. It
     * then wires leave to the positive callback and no-thanks to the negative one.
     */
    private fun initBackDialog() {
        findViewById<LinearLayout>(R.id.rate_us_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.back_layout).visibility = View.VISIBLE

        findViewById<Button>(R.id.leave_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mDialogListener.onPositiveButtonClicked()
            }
        })

        findViewById<Button>(R.id.no_thanks_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mDialogListener.onNegativeButtonClicked()
            }
        })

        isPurchased = BillingManagerCustom.isAnyItemPurchased()
        if (!isPurchased) {
            customNativeAd = CustomNativeAdInSaveEditing(mActivity, ADD_UNIT_ID_MAIN_ACTIVITY)
            customNativeAd.initiateAndLoadoadAd(findViewById<FrameLayout>(R.id.fl_adplaceholder))
        }
    }

    private fun initRateUsDialog() {
        findViewById<LinearLayout>(R.id.rate_us_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.back_layout).visibility = View.GONE
        findViewById<EditText>(R.id.sugession_et).visibility = View.GONE
        // The rating is truncated before comparing, so 1.5 stars becomes 1 and shows the
        // suggestion views, while 2.0 or more shows the rate button. The suggestion field starts
        // hidden until a low rating arrives.
        findViewById<AppCompatRatingBar>(R.id.ratingbar).onRatingBarChangeListener =
            object : RatingBar.OnRatingBarChangeListener {
                override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                    if (rating.toInt() > 1) {
                        findViewById<Button>(R.id.sugessions_btn).visibility = View.GONE
                        findViewById<EditText>(R.id.sugession_et).visibility = View.GONE

                        findViewById<Button>(R.id.rate_btn).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_title).setText(R.string.title_rate)
                        findViewById<TextView>(R.id.tv_message).setText(R.string.message_rate)
                    } else {
                        findViewById<Button>(R.id.sugessions_btn).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.sugession_et).visibility = View.VISIBLE

                        findViewById<Button>(R.id.rate_btn).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_title).setText(R.string.title_suggestion)
                        findViewById<TextView>(R.id.tv_message).setText(R.string.message_suggestion)
                    }
                }
            }

        findViewById<Button>(R.id.rate_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mDialogListener.onPositiveButtonClicked()
            }
        })

        // The same no-thanks button id is wired in both modes, so it always reports a negative
        // click.
        findViewById<Button>(R.id.no_thanks_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mDialogListener.onNegativeButtonClicked()
            }
        })

        // The cast requires the listener to be a RateUsDialogListener; any other
        // BaseDialogListener throws ClassCastException when this button is pressed.
        findViewById<Button>(R.id.sugessions_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                (mDialogListener as RateUsDialogListener).onSugessionClicked(
                    findViewById<EditText>(R.id.sugession_et).text.toString()
                )
            }
        })
    }

    /**
     * setContentView must run before any findViewById call. Because onCreate runs when the dialog
     * is first shown, mode setup happens then rather than at construction.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.torremex_dialog)
        when (mDialogType) {
            DialogType.RATE_US -> {
                initRateUsDialog()
            }

            DialogType.BACK_PRESSED -> {
                initBackDialog()
            }
        }
        findViewById<ImageView>(R.id.cross_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
    }

    /**
     * Stores the target for all button callbacks; it must be called before the user presses a
     * button.
     */
    fun setListener(dialogListener: BaseDialogListener) {
        mDialogListener = dialogListener
    }
}
