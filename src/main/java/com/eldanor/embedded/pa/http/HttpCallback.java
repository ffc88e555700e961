package com.eldanor.embedded.pa.http;

/**
 * Receives either the failure or the result, typed as E, of an HTTP request.
 */
public interface HttpCallback<E> {
    void onFailed(Exception exception);
    void onSuccess(E e);
}
