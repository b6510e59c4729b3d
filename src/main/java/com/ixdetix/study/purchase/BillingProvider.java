/*
 * Lets a component hand out the shared BillingManagerCustom to callers.
 */
package com.ixdetix.study.purchase;

public interface BillingProvider {
    BillingManagerCustom getBillingManager();
}
