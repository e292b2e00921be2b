/*
 * Stand-in for a payment service, which the app names none of: it takes no payment and answers
 * unpaid. Only a test's own call to setPaid changes that.
 */
package com.pribevel.rootapp.billing;

import android.app.Activity;

public class Billing {
    private static boolean paid;

    public static boolean pay(Activity activity) {
        return paid;
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }
}
