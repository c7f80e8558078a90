// Stand-in for the in-app billing client library com.mobilehkcn.billingtest, which cannot be
// had: a restore-transactions request (type only).
package com.mobilehkcn.billingtest.request;

public class RestoreTransactions {
}
