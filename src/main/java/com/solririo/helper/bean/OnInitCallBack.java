/*
 * Init result callback; CCExtraHelper.init only ever calls onSuccess.
 */
package com.solririo.helper.bean;

public interface OnInitCallBack {
    void onSuccess();

    void onFail();
}
