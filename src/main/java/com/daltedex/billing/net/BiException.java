package com.daltedex.billing.net;

/**
 * A request to the billing server that failed, by network error or by the server's answer.
 */
public class BiException extends Exception {
    public BiException(String message) {
        super(message);
    }

    public BiException(String message, Throwable cause) {
        super(message, cause);
    }
}
