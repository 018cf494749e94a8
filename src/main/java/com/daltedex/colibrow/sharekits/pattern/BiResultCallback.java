package com.daltedex.colibrow.sharekits.pattern;

import java.io.IOException;

/** Two-valued result, or an error code of the kit (with the I/O failure where there is one). */
public interface BiResultCallback<A, B> {
    void onSuccess(A first, B second);

    void onError(int errorCode);

    void onError(int errorCode, IOException e);
}
