/*
 * Packs a string of up to 12 characters into 6 bytes, two characters per byte, and hands a 6-byte
 * array to StringUtils.getDecimalString for the reverse.
 */
package cn.zendenor.car.socket.utils;

import java.nio.ByteBuffer;

/**
 * The Class BCD6.
 */
public class BCD6 {

    /**
     * 得到byte通过 字符串.
     *
     * @param s 字符串
     * @return byte数组 byte by string
     */
    public static byte[] getByteByString12(String s) {

        byte[] result;

        // Over 12 characters cannot fit, so six zero bytes are returned.
        if (s.length() > 12) {
            result = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        } else {
            result = ByteUtils.getBytesByDecimalString(s);
            if (result.length != 6) {

                ByteBuffer bf = ByteBuffer.allocate(6);

                // Leading zero bytes right-align the value: "123" packs to {0x01, 0x23}, then
                // becomes {0, 0, 0, 0, 0x01, 0x23}.
                bf.put(new byte[6 - result.length]);
                bf.put(result);

                result = bf.array();
            }
        }
        return result;
    }


    public static String getStringByByte6(byte[] b) {
        // Any other length yields null.
        if (b.length != 6) {
            return null;
        }
        return StringUtils.getDecimalString(b);
    }

}
