/*
 * Returns a new empty byte array on every call.
 */
package com.game;

/**
 * Holder of the app's hidden UI strings. Their data is not part of this source tree and is not
 * to be written here, so speed() hands out no data; StringsHolder then falls back to an empty
 * Strings.
 */
public class Speed {

    public static byte[] speed() {
        return new byte[0];
    }
}
