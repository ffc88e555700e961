/* Stand-in for the Kuaishou Turbo SDK (closed): the app hands its OAID through this. */
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
