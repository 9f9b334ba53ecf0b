package cn.zendenor.car.socket.utils;

/**
 * The Class ShortUtils.
 */
public class ShortUtils {

	/**
	 * 十六进制字符串 of the unsigned value, four digits, e.g. 0x8001 gives "8001".
	 */
	public static String getHexString(short s) {
		return String.format("%04X", s & 0xFFFF);
	}
}
