/*
 * Base fragment that editing tool fragments can extend to share the activity's edit and
 * subscription view models, and to gate a feature behind either a rewarded ad or the subscription
 * screen. onCreate must run before those view models are used, since both are lateinit and are
 * fetched there. The gate first checks whether a rewarded ad is loaded. Only then is a confirm
 * dialog shown; otherwise the subscription page opens straight away.
 */
package norvania.photoeditor.bottom_menus

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ixdetix.study.purchase.SubscriptionActivity
import com.ixdetix.study.purchase.SubscriptionViewModel
import com.ixdetix.study.purchase.ad.CustomRewardedAd
import com.ixdetix.study.purchase.ad.RewardedAdDialog
import norvania.photoeditor.R

open class BaseItemFragment2 : Fragment() {
    lateinit var editViewModel:EditViewModel
    lateinit var subscriptionViewModel: SubscriptionViewModel
    private var isSubscribed:Boolean = false
    private fun showSubscriptionPage() {
        val intent = Intent(this.activity, SubscriptionActivity::class.java)
        startActivity(intent)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to requireActivity() means every fragment hosted by the same activity receives
        // the same EditViewModel instance, which is how sibling tool fragments exchange data.
        editViewModel = ViewModelProvider(requireActivity()).get(EditViewModel::class.java)
        subscriptionViewModel = ViewModelProvider(requireActivity()).get(SubscriptionViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_base_item2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Calls requireActivity(), so it throws if the fragment is not attached.
     */
    fun showRewardedOrSubsCriptonPage(){
            // A null singleton and an unloaded ad both count as no ad and send the user to the
            // subscription page.
            if (CustomRewardedAd.getInstance()?.mRewardedAd!=null){
                val rewardedDialog = RewardedAdDialog(
                    requireActivity(),
                    RewardedAdDialog.messageEdit,
                    object : RewardedAdDialog.DialogListener {
                        override fun onPositiveClicked() {
                            // Handle positive button click
                            CustomRewardedAd.getInstance()?.showAd(requireActivity(), CustomRewardedAd.VideoADPosition.EDIT)
                        }

                        // Declining the ad opens the subscription page instead.
                        override fun onNegativeClicked() {
                            // Handle negative button click
                            showSubscriptionPage()

                        }
                    })

                rewardedDialog.show()
            }else{
                showSubscriptionPage()
            }

    }
}
