// Stand-in for the Play billing client (com.android.billingclient:billing), compiled with the app
// because the Maven registry here does not serve it.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
