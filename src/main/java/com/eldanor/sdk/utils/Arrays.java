/*
 * Linear search that returns true at the first item equal to s, else false.
 */
package com.eldanor.sdk.utils;

public class Arrays {

    public static boolean contain(String[] arr, String s) {
        for (String item : arr) {
            if (item.equals(s)) {
                return true;
            }
        }
        return false;
    }
}
