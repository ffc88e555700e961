/*
 * Integer codes handed to listeners and callbacks to say why an operation failed; they run upward
 * from 900 with a distinct value per constant.
 */
package com.eldanor.im.util;

public class ErrorCode {

    public static final int NET_ERROR = 900;

    /**
     * NettyChatClient reports this on every channel close, not only on timeouts.
     */
    public static final int NET_TIME_OUT = 901;

    public static final int SEND_MSG_INTERVAL = 902;

    public static final int VOICE_TOO_SHORT = 903;

    public static final int VOICE_TOO_LONG = 904;

    public static final int ERROR_VOICE_PLAY = 905;

    public static final int MSG_TYPE_ERROR = 906;

    public static final int DOWNLOAD_ERR = 907;

    public static final int MSG_NOT_EXISTS = 908;

    public static final int ERRORCODE_NOT_EXISTS = 909;

    public static final int MSG_CONTENT_IS_EMPTY = 910;

    public static final int START_VOICE_FAILED = 911;

    public static final int ERROR_PERMISSION_DENIE = 912;

    public static final int JOIN_AUDIO_FAILED = 913;
    public static final int JOIN_AUDIO_FAILED_NO_SUCH_ROOM = 914;
}
