/*
 * Encodes a string as GBK into exactly 5 bytes, zero-padding short results on the left and keeping
 * only the first 5 bytes of long ones.
 */
package cn.zendenor.car.socket.utils;

import java.nio.ByteBuffer;

public class BYTE5 {

    private static final int size = 5;

    /**
     * 得到byte数组通过 字符串.
     *
     * @param s 字符串
     * @return byte数组 byte by string
     */
    public static byte[] getByteByString(String s) {
        byte[] result = ByteUtils.getGBKByteByString(s);
        int length = result.length;
        if (length != size) {

            if (length < size) {
                ByteBuffer bf = ByteBuffer.allocate(size);

                // For example, 3 encoded bytes get 2 leading zero bytes.
                bf.put(new byte[size - length]);
                bf.put(result);

                result = bf.array();
            } else {
                result = ByteUtils.copyOfRange(result, 0, size);
            }
        }
        return result;
    }
}
