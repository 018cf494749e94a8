package com.daltedex.veeu.share;

/**
 * The link shortener's answer.
 */
public class ShortUrlResponse {
    private String short_url;

    public String getShort_url() {
        return short_url;
    }
}
