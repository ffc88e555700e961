package com.eldanor.embedded.download;

/**
 * Download states held as ints. Their numbers differ from CommonDownloadTask's message codes, so 1
 * means PENDING here but FINISH there.
 */
public class DownloadStatus {
	
	/**
	 * 初始化,默认状态
	 */
	public static final int STATUS_NORMAL = 0;
	
	 /**
     * This download has started
     * and is waiting to run.  No action is required.
     */
    public static final int STATUS_PENDING = 1;

    /**
     * This download has been started
     * and is running.  Cancelling will halt it.
     */
    public static final int STATUS_RUNNING = 2;

    /**
     * This download has been paused.
     */
    public static final int STATUS_STOPPED = 3;

    /**
     * Declared between 3 and 5 but valued 10. The value 4 is unused.
     */
    public static final int STATUS_WAITING = 10;

    /**
     * This download has completed.
     * Nothing to do.
     */
    public static final int STATUS_FINISHED = 5;

    public static final int STATUS_FAILED = 6;

    public static final int STATUS_DELETED = 7;
    public static final int STATUS_PROGRESS_UPDATE = 8;
    public static final int STATUS_UPDATE = 9;
    /**
     * 已下载完成，并立即安装
     */
    public static final int STATUS_INSTALAPK = 11;
}
