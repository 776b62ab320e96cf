package com.om.tattoomyphoto.billing;

/**
 * Stand-in for the app store's billing service, which can't be had here. Every purchase answers
 * unpaid; only a test's own call to setPaidForTests makes it answer paid.
 */
public final class BillingStandIn {
    private static boolean paid = false;

    private BillingStandIn() {
    }

    /** Asks the store to buy the product; true only when it was paid. */
    public static boolean purchase(String productId) {
        return paid;
    }

    public static void setPaidForTests(boolean paidAnswer) {
        paid = paidAnswer;
    }
}
