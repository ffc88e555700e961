/*
 * Plain holder of a message's sequence number and protocol version, both 0 until set.
 */
package com.eldanor.im.modle;

/**
 * 描述： 实体类
 */
public class Header {

    private int seq;

    private int version;

    public int getSeq() {
        return seq;
    }

    public int getVersion() {
        return version;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
