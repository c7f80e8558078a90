package com.melverio.ToiletPaper2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the billing order ids already credited, so a repeated purchase notification or a
 * restore does not credit the same order twice.
 */
public class DataProvider {

    private static DataProvider _dp;

    private SharedPreferences _bills;

    private DataProvider(Context context) {
        _bills = context.getSharedPreferences("BillIDs", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        _dp = new DataProvider(context);
    }

    public static DataProvider getDP() {
        return _dp;
    }

    /**
     * True the first time an order id is seen (it is then stored), false afterwards.
     */
    public synchronized boolean checkBillID(String orderId) {
        if (_bills.contains(orderId)) {
            return false;
        }
        _bills.edit().putBoolean(orderId, true).commit();
        return true;
    }
}
