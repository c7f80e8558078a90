// Stand-in for the in-app billing client library com.mobilehkcn.billingtest, which cannot be
// had: it hands billing answers to the registered observer. It never reports a purchase.
package com.mobilehkcn.billingtest.impl;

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
}
