/*
 * Plain holder for one download task, filled by DBHelper from the gameid, downloadurl,
 * downloadpath, packagename, status and progress columns. Fields take Java defaults until set, so
 * the strings start null and the numbers start at 0. Setters store values without checks.
 */
package com.eldanor.embedded.db;

public class DownloadTaskData {

    private String gameid;
    private String downloadurl;
    private String downloadpath;
    private String packagename;
    /**
     * Holds the raw integer from the status column. DBHelper counts rows whose value here is 11.
     */
    private int status;
    private int progress;

    public String getDownloadpath() {
        return downloadpath;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public String getGameid() {
        return gameid;
    }

    public String getPackagename() {
        return packagename;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public void setDownloadpath(String downloadpath) {
        this.downloadpath = downloadpath;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
