package com.eldanor.net.pa.http;

/**网络回调*/
public interface HttpCallback<E> {
    /**网络失败调用*/
    void onFailed(Exception e);
    /**成功回调*/
    void onSuccess(E obj);
}
