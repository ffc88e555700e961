/*
 * Pairs a pushed command with an integer type.
 */
package com.eldanor.im.modle;

public class PushCmdRes {

    private CmdContent cmd;
    /**
     * Public as well as behind accessors; 0 makes isNeedDelete return true, and any other value
     * makes it return false.
     */
    public int type;

    public CmdContent getCmd() {
        return cmd;
    }

    public int getType() {
        return type;
    }

    public boolean isNeedDelete() {
        return type == 0;
    }

    public void setCmd(CmdContent cmd) {
        this.cmd = cmd;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PushCmdRes{" +
                "cmd=" + cmd +
                ", type=" + type +
                '}';
    }
}
