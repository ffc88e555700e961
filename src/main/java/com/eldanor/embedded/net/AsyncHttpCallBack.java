package com.eldanor.embedded.net;

/*
 *   Description：Net返回值接口
 */

public interface AsyncHttpCallBack {
    /**请求成功*/
    void onSuccess(NetWorkAction action, String result);
}
