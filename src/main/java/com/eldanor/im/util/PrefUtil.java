/*
 * Stores, per chat channel, the message id up to which history was cleared, in a private
 * SharedPreferences file under the key prefix cc_im_clear_ followed by the channel id.
 */
package com.eldanor.im.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {

    static PrefUtil prefUtil;

    private PrefUtil(Context context) {
        this.context = context;
        this.mSharedPreferences = context.getSharedPreferences("cc_im_shared_preferences", Context.MODE_PRIVATE);
    }

    Context context;

    /**
     * Only the Context passed on the first call is kept; later calls get the same instance and
     * ignore their argument.
     */
    public static PrefUtil getInstance(Context context) {
        if (null == prefUtil) {
            prefUtil = new PrefUtil(context);
        }
        return prefUtil;
    }

    SharedPreferences mSharedPreferences;

    //清空聊天记录id
    private static final String CLEAR_CHANNEL_MSG_ID = "cc_im_clear_";

    public long getClearChannelMsgId(long channelId) {
        // Gives 0 for a channel that was never cleared.
        return mSharedPreferences.getLong(CLEAR_CHANNEL_MSG_ID + channelId, 0);
    }

    public void setClearChannelMsgId(long channelId, long msg_id) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong("cc_im_clear_" + channelId, msg_id);
        // commit writes synchronously, so the value is on disk when this method returns.
        editor.commit();
    }

}
