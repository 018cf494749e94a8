package com.daltedex.colibrow.sharekits.pattern;

/** Result of a platform action (share, login): success, cancel, or an error code of the kit. */
public interface ActionCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(int errorCode, Exception e);
}
