package com.eldanor.sdk;

/**
 * An application listener that is also told of the application's creation in every process.
 */
public interface IFullApplicationListener extends IApplicationListener {

    void onProxyCreateAll();
}
