/*
 * Receives raw HttpHelper responses on the main thread; an empty body means the request failed.
 */
package com.solririo.helper.net;

public interface AsyncHttpCallBack {
    void onSuccess(NetWorkAction netWorkAction, String body);
}
