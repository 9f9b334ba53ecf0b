package cn.zendenor.car.socket.utils;

import java.io.UnsupportedEncodingException;

/**
 * The Class StringUtils.
 */
public class StringUtils {

	private static final String HEX = "0123456789ABCDEF";

	/**
	 * 得到字符串 通过 GBK byte数组.
	 */
	public static String getGBKString(byte[] b) {
		try {
			return new String(b, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return ByteUtils.getAsciStringByByte(b);
		}
	}

	/**
	 * BCD码转字符串, e.g. 01 38 00 gives "013800".
	 */
	public static String getDecimalString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte t : b) {
			sb.append(HEX.charAt((t >> 4) & 0x0F)).append(HEX.charAt(t & 0x0F));
		}
		return sb.toString();
	}

	/**
	 * 十六进制字符串, two digits per byte with no separator.
	 */
	public static String getHexString3(byte[] b) {
		return getDecimalString(b);
	}

	/**
	 * 十六进制字符串 of one byte, e.g. "7D".
	 */
	public static String getHexString(byte b) {
		return getDecimalString(new byte[] { b });
	}
}
