/*
 * Stand-in for Play Billing's BillingClientStateListener: told when the store stand-in is ready.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
