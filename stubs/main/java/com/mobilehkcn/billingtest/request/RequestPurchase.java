// Stand-in for the in-app billing client library com.mobilehkcn.billingtest, which cannot be
// had: a purchase request (type only).
package com.mobilehkcn.billingtest.request;

public class RequestPurchase {
}
