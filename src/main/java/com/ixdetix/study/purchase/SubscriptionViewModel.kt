/*
 * Holds the subscribed flag that SubscriptionActivity posts after a successful purchase.
 */
package com.ixdetix.study.purchase

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SubscriptionViewModel : ViewModel() {
    val isSubscribed = MutableLiveData<Boolean>()
}
