// Stand-in for the Kuaishou attribution SDK's init settings: each builder call is only logged.
package com.kwai.monitor.log;

import android.content.Context;

import mobi.zendanix.stubs.StubLog;

public class TurboConfig {
    private static final String TAG = "TurboAgent";

    public static class TurboConfigBuilder {
        public static TurboConfigBuilder create(Context context) {
            StubLog.log(TAG, "TurboConfigBuilder.create()");
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            StubLog.log(TAG, "TurboConfigBuilder.setAppId(" + appId + ")");
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            StubLog.log(TAG, "TurboConfigBuilder.setAppName(" + appName + ")");
            return this;
        }

        public TurboConfigBuilder setAppChannel(String channel) {
            StubLog.log(TAG, "TurboConfigBuilder.setAppChannel(" + channel + ")");
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean debug) {
            StubLog.log(TAG, "TurboConfigBuilder.setEnableDebug(" + debug + ")");
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy proxy) {
            StubLog.log(TAG, "TurboConfigBuilder.setOAIDProxy()");
            return this;
        }

        /**
         * The config returned holds none of the builder's values, unlike the real builder, which
         * carries them into it.
         */
        public TurboConfig build() {
            StubLog.log(TAG, "TurboConfigBuilder.build()");
            return new TurboConfig();
        }
    }
}
