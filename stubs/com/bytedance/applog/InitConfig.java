// Stand-in for the Toutiao AppLog SDK's init settings: each setter is only logged.
package com.bytedance.applog;

import mobi.zendanix.stubs.StubLog;

public class InitConfig {
    private static final String TAG = "AppLog";

    /**
     * The app id and channel are not kept in this stub, unlike the real config, which carries them
     * into init.
     */
    public InitConfig(String appId, String channel) {
        StubLog.log(TAG, "InitConfig(" + appId + ", " + channel + ")");
    }

    public void setUriConfig(int config) {
        StubLog.log(TAG, "InitConfig.setUriConfig(" + config + ")");
    }

    public void setLogger(ILogger logger) {
        StubLog.log(TAG, "InitConfig.setLogger()");
    }

    public void setEnablePlay(boolean enable) {
        StubLog.log(TAG, "InitConfig.setEnablePlay(" + enable + ")");
    }

    public void setAutoStart(boolean autoStart) {
        StubLog.log(TAG, "InitConfig.setAutoStart(" + autoStart + ")");
    }

    public void setImeiEnable(boolean enable) {
        StubLog.log(TAG, "InitConfig.setImeiEnable(" + enable + ")");
    }

    public void setAutoTrackEnabled(boolean enable) {
        StubLog.log(TAG, "InitConfig.setAutoTrackEnabled(" + enable + ")");
    }

    public void setLogEnable(boolean enable) {
        StubLog.log(TAG, "InitConfig.setLogEnable(" + enable + ")");
    }
}
