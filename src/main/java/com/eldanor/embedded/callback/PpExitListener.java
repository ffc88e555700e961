package com.eldanor.embedded.callback;

/**
 * 退出回调
 */

public interface PpExitListener {

    /**
     * 时间到了关闭游戏
     */
    public int TIME_OVER = 1;


    /**
     * 回调方法
     */
    public void onExit(int status);

}
