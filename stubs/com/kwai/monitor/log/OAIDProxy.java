// Stand-in for the Kuaishou attribution SDK: the app's OAID source (never called by the stand-in).
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
