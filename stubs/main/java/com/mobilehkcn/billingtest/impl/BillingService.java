// Stand-in for the in-app billing client library com.mobilehkcn.billingtest, which cannot be
// had: its billing service. It answers unpaid: billing is not supported and no purchase can
// be requested.
package com.mobilehkcn.billingtest.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class BillingService extends Service {

    private Context _context;

    public void setContext(Context context) {
        _context = context;
    }

    /**
     * Tells the registered observer that billing is not supported, and reports that no request
     * was sent.
     */
    public boolean checkBillingSupported() {
        ResponseHandler.billingSupported(false);
        return false;
    }

    public boolean requestPurchase(String productId, String developerPayload) {
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
