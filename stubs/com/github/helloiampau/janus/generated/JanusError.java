/*
 * Stand-in for the Janus client SDK's JanusError (closed fork of the Janus mobile SDK, not served): a failure with
 * its code and reason.
 */
package com.github.helloiampau.janus.generated;

public class JanusError {
    private final int code;
    private final String reason;

    public JanusError(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "JanusError{" + code + ", " + reason + "}";
    }
}
