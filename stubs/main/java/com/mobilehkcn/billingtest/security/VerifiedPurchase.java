// Stand-in for the in-app billing client library com.mobilehkcn.billingtest, which cannot be
// had: a purchase whose signature was checked.
package com.mobilehkcn.billingtest.security;

import com.mobilehkcn.billingtest.impl.Consts;

public class VerifiedPurchase {

    public Consts.PurchaseState purchaseState;
    public String orderId;
    public String productId;

    public VerifiedPurchase(Consts.PurchaseState purchaseState, String orderId, String productId) {
        this.purchaseState = purchaseState;
        this.orderId = orderId;
        this.productId = productId;
    }
}
