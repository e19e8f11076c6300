/*
 * Returns its input unchanged, or an empty array for null, so callers always get a non-null array.
 */
package lib.core.common.util;

/**
 * Not a decoder: the encoding of the hidden strings is not reproduced in this source tree.
 * decode hands its input back unchanged.
 */
public class ByteCodec {

    public static byte[] decode(byte[] data) {
        return data == null ? new byte[0] : data;
    }
}
