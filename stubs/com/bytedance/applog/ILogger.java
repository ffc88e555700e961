/* Stand-in for ByteDance RangersAppLog (closed, not on Maven Central): the log sink interface. */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
