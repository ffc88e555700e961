/* Stand-in for the Chuanglan ShanYan one-key login SDK (closed): a result callback (code, JSON result). */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
