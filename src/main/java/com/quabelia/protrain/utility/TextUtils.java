/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package com.quabelia.protrain.utility;

public class TextUtils {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
