package com.eldanor.im.util;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefUtilTest {
    @Test
    public void keepsTheClearedMessageIdPerChannel() {
        PrefUtil pref = PrefUtil.getInstance(RuntimeEnvironment.getApplication());
        pref.setClearChannelMsgId(42, 7);
        assertEquals(7, pref.getClearChannelMsgId(42));
        assertEquals(0, pref.getClearChannelMsgId(43));
    }
}
