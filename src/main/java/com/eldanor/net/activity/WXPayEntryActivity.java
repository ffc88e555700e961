package com.eldanor.net.activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.eldanor.net.eventbus.Event;
import com.eldanor.net.eventbus.EventBus;
import com.eldanor.net.eventbus.EventEnum;

/**
 * Entry activity that receives the WeChat pay result. It registers and hands the intent on as
 * WXEntryActivity does, and posts the result to the cashier pages as WXPaySuccess or WXPayFailed.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        // Every error code other than ERR_OK, including a user cancel, is reported as a failure.
        EventBus.getDefault().post(Event.CreateEvent(baseResp.errCode == BaseResp.ErrCode.ERR_OK
                ? EventEnum.WXPaySuccess : EventEnum.WXPayFailed));
    }
}
