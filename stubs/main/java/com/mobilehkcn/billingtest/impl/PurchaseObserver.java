// Stand-in for the in-app billing client library com.mobilehkcn.billingtest, which cannot be
// had: the observer the game subclasses. Calls reach it through its Handler.
package com.mobilehkcn.billingtest.impl;

import android.app.Activity;
import android.os.Handler;

import com.mobilehkcn.billingtest.request.RequestPurchase;
import com.mobilehkcn.billingtest.request.RestoreTransactions;
import com.mobilehkcn.billingtest.security.VerifiedPurchase;

public abstract class PurchaseObserver {

    private Handler _handler;

    public PurchaseObserver(Activity activity, Handler handler) {
        _handler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChange(VerifiedPurchase purchase);

    public abstract void onRequestPurchaseResponse(RequestPurchase request,
            Consts.ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(RestoreTransactions request,
            Consts.ResponseCode responseCode);

    void postBillingSupported(final boolean supported) {
        _handler.post(new Runnable() {
            public void run() {
                onBillingSupported(supported);
            }
        });
    }
}
