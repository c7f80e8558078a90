// Stand-in for the in-app billing client library com.mobilehkcn.billingtest, which cannot be
// had: it hands billing answers to the registered observer. purchaseResponse is the hook a
// test uses to report a purchase.
package com.mobilehkcn.billingtest.impl;

import com.mobilehkcn.billingtest.security.VerifiedPurchase;

public class ResponseHandler {

    private static PurchaseObserver _observer;

    public static synchronized void register(PurchaseObserver observer) {
        _observer = observer;
    }

    static synchronized void billingSupported(boolean supported) {
        if (_observer != null) {
            _observer.postBillingSupported(supported);
        }
    }

    /**
     * Delivers a purchase state change to the observer, on the observer's Handler.
     */
    public static synchronized void purchaseResponse(VerifiedPurchase purchase) {
        if (_observer != null) {
            _observer.postPurchaseStateChange(purchase);
        }
    }
}
