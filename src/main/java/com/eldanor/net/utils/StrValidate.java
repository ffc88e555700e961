package com.eldanor.net.utils;

/**
 * Character-class checks for account and password input. An empty or null string passes none of them.
 */
public class StrValidate {

    /**
     * Letters and digits only.
     */
    public static boolean isLetterDigit(String str) {
        return str != null && str.matches("[a-zA-Z0-9]+");
    }

    /**
     * Digits only.
     */
    public static boolean isDigit(String str) {
        return str != null && str.matches("[0-9]+");
    }

    /**
     * Letters only.
     */
    public static boolean isLetter(String str) {
        return str != null && str.matches("[a-zA-Z]+");
    }
}
