/*
 * Immutable record of a finished order; the constructor sets every field, and only the order id
 * can be read back.
 */
package com.eldanor.sdk;

/**
 * An order whose single-game pay result has come back.
 */
public class TSOrder {
    private String orderID;
    private String productId;
    private String productName;
    private String extension;

    /**
     * Values are stored as given, nulls included.
     */
    public TSOrder(String orderID, String productId, String productName, String extension) {
        this.orderID = orderID;
        this.productId = productId;
        this.productName = productName;
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }
}
