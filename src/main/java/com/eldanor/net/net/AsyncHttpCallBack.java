/*
 * Callback that receives a raw response string tagged with its NetWorkAction.
 */
package com.eldanor.net.net;

public interface AsyncHttpCallBack {
    void onSuccess(NetWorkAction action, String response);
}
