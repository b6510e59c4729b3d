/*
 * Loads one rewarded ad through the Google Mobile Ads SDK and shows it from an activity. It
 * records, in process-wide flags, which screen position earned a reward. init starts the load, and
 * the load callback stores the ad and attaches the full-screen callback. showAd plays the ad and
 * sets the flag for its position once the reward is earned. Showing, dismissing or failing to show
 * clears the stored ad, so init must run again before the next showAd can play anything.
 */
package com.ixdetix.study.purchase.ad

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class CustomRewardedAd {
    companion object {
        private const val TAG = "CustomRewardedAd"

        /**
         * These flags live in the companion, so every instance shares them, and they stay set
         * until resetStatus clears both.
         */
        private var isRewardedAdShownForTouchBlur: Boolean = false
        private var isRewardedAdShownForEdit: Boolean = false

        @JvmStatic
        fun isRewardedAdShownForTouchBlur() = isRewardedAdShownForTouchBlur

        @JvmStatic
        fun isRewardedAdShownForEdit() = isRewardedAdShownForEdit

        @JvmStatic
        fun getInstance() = sharedInstance

        // Lazily created shared instance
        private var sharedInstance: CustomRewardedAd? = null
            get() {
                if (null == field) {
                    field = CustomRewardedAd()
                }
                return field
            }

        fun resetStatus() {
            isRewardedAdShownForEdit = false
            isRewardedAdShownForTouchBlur = false
        }
    }

    private lateinit var mActivity: Activity
    var mRewardedAd: RewardedAd? = null
    /**
     * context must be non-null. The load is asynchronous, so mRewardedAd stays null until
     * onAdLoaded fires, and a failed load leaves it null.
     */
    fun init(context: Context?) {
        val adRequest = AdRequest.Builder().build()

        RewardedAd.load(
            context!!,
            "ca-app-pub-0000000000000000/0000000000",
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d(TAG, loadAdError.message)
                    mRewardedAd = null
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    mRewardedAd = rewardedAd
                    setListener()
                    Log.d(TAG, "onAdLoad")
                }
            })
    }

    /**
     * This needs mRewardedAd to be set, which is why onAdLoaded calls it right after storing the
     * ad.
     */
    fun setListener() {
        mRewardedAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "Ad was dismissed.")
                mRewardedAd = null
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.d(TAG, "Ad failed to show.")
                mRewardedAd = null
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "Ad was shown.")
                mRewardedAd = null
            }
        }
    }

    /**
     * With no ad loaded this only logs. Otherwise activity must be non-null, and the flag for
     * adPosition is set only when the SDK reports the earned reward, not merely when the ad
     * appears.
     */
    fun showAd(activity: Activity?, adPosition: VideoADPosition) {
        if (null != mRewardedAd) {
            mRewardedAd!!.show(activity!!, OnUserEarnedRewardListener {
                Log.d(TAG, "The user earned the reward.")
                val rewardAmount = it.amount
                val rewardType = it.type

                when (adPosition) {
                    VideoADPosition.TOUCH_BLUR -> isRewardedAdShownForTouchBlur = true
                    VideoADPosition.EDIT -> isRewardedAdShownForEdit = true
                }
            })
        } else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.")
        }
    }

    enum class VideoADPosition {
        TOUCH_BLUR, EDIT
    }
}
