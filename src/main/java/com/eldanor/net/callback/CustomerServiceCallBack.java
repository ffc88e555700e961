/*
 * Declares a success callback that receives a URL string and a failure callback that receives a
 * message string.
 */
package com.eldanor.net.callback;

public interface CustomerServiceCallBack {

    public void onSuccess(String url);

    public void onFail(String msg);
}
