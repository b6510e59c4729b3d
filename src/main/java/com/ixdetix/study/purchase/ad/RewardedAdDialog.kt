/*
 * Both buttons dismiss the dialog before calling the listener, so whatever the listener opens does
 * not appear on top of this dialog. There is no cancel callback, so backing out closes the dialog
 * without calling either listener method.
 */
package com.ixdetix.study.purchase.ad

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.ixdetix.study.purchase.R

/**
 * Offers a premium item for a rewarded video (positive) or through the subscription page
 * (negative); either choice closes the dialog first.
 */
class RewardedAdDialog(
    activity: Activity,
    private val message: String,
    private val listener: DialogListener
) : Dialog(activity) {

    /**
     * Callers pass one of these as message. The two differ only in naming an effect or an item.
     */
    companion object {
        const val messageTouchBlur = "Watch a short video to unlock this effect, or go premium to unlock every effect."
        const val messageEdit = "Watch a short video to unlock this item, or go premium to unlock every item."
    }

    interface DialogListener {
        fun onPositiveClicked()
        fun onNegativeClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because requesting a window feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.rewarded_ad_dialog)
        findViewById<TextView>(R.id.tv_reward_message).text = message
        findViewById<TextView>(R.id.btn_watch_ad).setOnClickListener {
            dismiss()
            listener.onPositiveClicked()
        }
        findViewById<TextView>(R.id.btn_go_premium).setOnClickListener {
            dismiss()
            listener.onNegativeClicked()
        }
    }
}
