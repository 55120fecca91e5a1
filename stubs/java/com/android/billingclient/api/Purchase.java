// Stand-in for the Play billing client (com.android.billingclient:billing), compiled with the app
// because the Maven registry here does not serve it.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final List<String> products;
    private final int purchaseState;
    private final String orderId;
    private final String purchaseToken;
    private final boolean acknowledged;

    /**
     * Takes its fields directly; the library builds a Purchase from the purchase JSON and its
     * signature, neither of which is kept here.
     */
    public Purchase(List<String> products, int purchaseState, String orderId, String purchaseToken, boolean acknowledged) {
        this.products = products;
        this.purchaseState = purchaseState;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
