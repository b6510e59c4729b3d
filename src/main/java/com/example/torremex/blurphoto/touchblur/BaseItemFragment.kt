/*
 * Provides a base fragment for touch-blur items that shares activity-scoped view models and gates
 * content behind a rewarded ad or a subscription. onCreate must run first, because it fetches both
 * view models and reports to the activity's view model that a fragment was added. Subclasses then
 * call the gating method, which picks the ad dialog or the subscription page.
 */
package com.example.torremex.blurphoto.touchblur

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.example.torremex.blurphoto.R
import com.torremex.editor.backgrounderase.viewmodel.TouchblurActivityViewModel
import com.ixdetix.study.purchase.SubscriptionActivity
import com.ixdetix.study.purchase.SubscriptionViewModel
import com.ixdetix.study.purchase.ad.CustomRewardedAd
import com.ixdetix.study.purchase.ad.RewardedAdDialog

open class BaseItemFragment : Fragment() {

    private var isSubscribed = false
    /**
     * Both lateinit properties are set in onCreate, so reading them earlier throws.
     */
    lateinit var subscriptionViewModel: SubscriptionViewModel
    lateinit var touchblurActivityViewModel: TouchblurActivityViewModel


    private fun showSubscriptionPage() {
        val intent = Intent(activity, SubscriptionActivity::class.java)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Using the activity as owner shares one instance with the activity and sibling fragments.
        touchblurActivityViewModel =
            ViewModelProvider(requireActivity()).get(TouchblurActivityViewModel::class.java)
        touchblurActivityViewModel.setFragmentAddedStatus(true)
        subscriptionViewModel =
            ViewModelProvider(requireActivity()).get(SubscriptionViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_base_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }


    // Offers a rewarded ad when one is loaded, otherwise opens the subscription page.
    fun showRewardedOrSubsCriptonPage() {
        // A loaded ad leads to the dialog, and no ad opens the subscription page directly.
        if (CustomRewardedAd.getInstance()?.mRewardedAd != null) {
            RewardedAdDialog(
                requireActivity(),
                RewardedAdDialog.messageTouchBlur,
                object : RewardedAdDialog.DialogListener {
                    override fun onPositiveClicked() {
                        // The safe call means nothing is shown if the instance is null by the time
                        // of the click.
                        CustomRewardedAd.getInstance()?.showAd(
                            requireActivity(), CustomRewardedAd.VideoADPosition.TOUCH_BLUR
                        )
                    }

                    // Declining the ad still falls back to the subscription page.
                    override fun onNegativeClicked() {
                        showSubscriptionPage()
                    }
                }).show()
        } else {
            showSubscriptionPage()
        }

    }


}
