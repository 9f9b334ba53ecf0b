/*
 * Formats float or double values as text with exactly two or six decimal places, using two shared
 * DecimalFormat instances and their default HALF_EVEN rounding.
 */
package cn.zendenor.car.socket.fhtutil;

import java.text.DecimalFormat;

public class NumFormatUtils {
	static DecimalFormat	decimal2	= new DecimalFormat("0.00");
	static DecimalFormat	decimal6	= new DecimalFormat("0.000000");

	public static String getDecimal2(double f) {
		return decimal2.format(f);
	}

	public static String getDecimal2(float f) {
		return decimal2.format(f);
	}

	public static String getDecimal6(double f) {
		return decimal6.format(f);

	}

	public static String getDecimal6(float f) {
		return decimal6.format(f);
	}
}
