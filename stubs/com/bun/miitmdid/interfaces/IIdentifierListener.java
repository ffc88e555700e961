/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid, closed vendor AAR): the callback that receives the ids.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
