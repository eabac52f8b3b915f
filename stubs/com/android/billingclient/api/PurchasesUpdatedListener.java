/*
 * Stand-in for Play Billing's PurchasesUpdatedListener: told of a purchase's outcome.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
