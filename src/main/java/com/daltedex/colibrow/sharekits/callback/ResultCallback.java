/*
 * Single-method callback that receives a result URL string and a hashtag string.
 */
package com.daltedex.colibrow.sharekits.callback;

public interface ResultCallback {
    void onResult(String resultUrl, String hashTag);
}
