package com.daltedex.billing;

/**
 * Marks that the SDK has broadcast a query for the SKU details that waiting purchases need. The
 * receiver acts only on a pending query, and the query it starts clears the mark when it answers.
 */
public class QueryBroadcaster {
    private static volatile boolean queryPending;

    public static void setQueryPending(boolean pending) {
        queryPending = pending;
    }

    public static boolean isQueryPending() {
        return queryPending;
    }
}
