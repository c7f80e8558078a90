// Stand-in for the in-app billing client library com.mobilehkcn.billingtest, which cannot be
// had: its constants.
package com.mobilehkcn.billingtest.impl;

public class Consts {

    public enum PurchaseState {
        PURCHASED, CANCELED, REFUNDED
    }

    public enum ResponseCode {
        RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR
    }
}
