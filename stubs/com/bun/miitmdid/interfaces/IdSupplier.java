/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid, closed vendor AAR): what the device's identifier service
 * hands back. Only the members DemoHelper calls.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
