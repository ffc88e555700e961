/*
 * Two-outcome callback for a share, success or failure, with no details.
 */
package com.solririo.helper.share;

public interface ShareCallBack {
    void onSuccess();

    void onFail();
}
