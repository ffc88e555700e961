/*
 * Generic result callback: a typed value on success, an error code on failure.
 */
package com.eldanor.im.listener;

public interface ResultEventCallback<T> {
    void onSuccess(T t);
    void onFailed(int errorCode);
}
