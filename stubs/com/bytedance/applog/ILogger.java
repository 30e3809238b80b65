// Stand-in for the Toutiao AppLog SDK: the SDK's log sink (never called by the stand-in).
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
