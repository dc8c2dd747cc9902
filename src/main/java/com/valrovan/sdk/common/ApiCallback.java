package com.valrovan.sdk.common;

import com.valrovan.sdk.exception.NetworkError;

/**
 * The outcome of a request to the SDK backend, delivered on the main thread: onStart first, then
 * onComplete or onError.
 */
public interface ApiCallback<T> {
    void onStart();

    void onComplete(T result);

    void onError(NetworkError error);
}
