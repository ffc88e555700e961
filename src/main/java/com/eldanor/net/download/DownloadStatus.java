package com.eldanor.net.download;

/**
 * Values differ from CommonDownloadTask's codes: stop is 3 in both, but finish is 5 here and 1
 * there.
 */
public class DownloadStatus {

    public static final int STATUS_NORMAL=0; //正常状态，可下载
    public static final int STATUS_PENDING=1; //等待中
    public static final int STATUS_RUNNING=2; //执行中
    public static final int STATUS_STOPPED=3; //已 停止，暂停
    public static final int STATUS_FINISHED=5; //已经结束
    public static final int STATUS_FAILED=6; //下载失败
    public static final int STATUS_DELETED=7; //已  删除
    public static final int STATUS_PROGRESS_UPDATE=8; //进度更新

   public static final int STATUS_UPDATE = 9;//公用

    public static final int STATUS_WAITING = 10;//公用-等待中
    public static final int STATUS_INSTALAPK=11;//安装包

}
