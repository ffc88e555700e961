package com.eldanor.sdk;

/**
 * Pay plugin of a channel. The result goes back through TSSDK.onResult.
 */
public interface IPay {

    void pay(PayParams data);

    boolean isSupportMethod(String methodName);
}
