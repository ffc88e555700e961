/* Stand-in for the Chuanglan ShanYan one-key login SDK (closed): click of a view the app adds to the auth page. */
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
