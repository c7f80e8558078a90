/*
 * Receives billing callbacks for GameActivity: it updates the activity's billing-supported flag
 * and credits completed purchases through onBuy. Responses to purchase requests and restore
 * requests are ignored.
 */
package com.melverio.ToiletPaper2;

import android.os.Handler;

import com.mobilehkcn.billingtest.impl.Consts;
import com.mobilehkcn.billingtest.impl.PurchaseObserver;
import com.mobilehkcn.billingtest.request.RequestPurchase;
import com.mobilehkcn.billingtest.request.RestoreTransactions;
import com.mobilehkcn.billingtest.security.VerifiedPurchase;

public class PaperPurchaseObserver extends PurchaseObserver{
    
	private GameActivity _activity;
	
	public PaperPurchaseObserver(GameActivity activity, Handler handler) {
		super(activity, handler);
		_activity = activity;
	}

	 @Override
	    public void onBillingSupported(boolean supported) {
		 _activity.setSupportPurchaseFlag(supported);
	    }
	 
	 @Override
	    public void onPurchaseStateChange(VerifiedPurchase vp) {
		 // Credits only purchases in the PURCHASED state whose order id passes the data provider's
		 // checkBillID; any other purchase is ignored.
		 if(vp.purchaseState == Consts.PurchaseState.PURCHASED && DataProvider.getDP().checkBillID(vp.orderId)){
	            
	            String productId = vp.productId;
	            
	            _activity.onBuy(productId);
	        } 
	    }
	 


	    @Override
	    public void onRequestPurchaseResponse(RequestPurchase request,
	            Consts.ResponseCode responseCode) {
	    }

	    @Override
	    public void onRestoreTransactionsResponse(RestoreTransactions request,
	            Consts.ResponseCode responseCode) {
	    }
	
}
