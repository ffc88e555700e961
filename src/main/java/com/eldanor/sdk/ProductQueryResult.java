package com.eldanor.sdk;

/**
 * One product of a channel's product query.
 */
public class ProductQueryResult {
}
