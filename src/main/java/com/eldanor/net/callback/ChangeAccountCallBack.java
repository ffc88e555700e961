/*
 * Declares a single no-argument callback, onChangeAccount, for an account change.
 */
package com.eldanor.net.callback;

public interface ChangeAccountCallBack {
    void onChangeAccount();
}
