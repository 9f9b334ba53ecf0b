/*
 * Static helpers that parse, format and measure dates and times through SimpleDateFormat instances
 * shared by every caller. Getters hand out fixed patterns. Other methods compare how far apart two
 * parsed dates are, turn slash-separated timestamps into dash form, write a second count as
 * day/hour/minute/second text, and get seconds since midnight from the time part of a formatted
 * string.
 */
package cn.zendenor.car.socket.fhtutil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	private static SimpleDateFormat sdf_FHT_DMYHMS = new SimpleDateFormat("ddMMyyHHmmss");
	private static SimpleDateFormat sdf_FHT_YMDHMS = new SimpleDateFormat("yyMMddHHmmss");

	/**
	 * Returns true only when end minus start, in milliseconds, is below day whole days. If end
	 * comes before start the gap is negative, so the result is true. A string that cannot be
	 * parsed prints its stack trace and gives false. Example: two dates a full day apart with
	 * day=1 give exactly 86,400,000 against a target of 86,400,000; that is not less, so the
	 * result is false.
	 */
	public static boolean checkDay(SimpleDateFormat sdf, String start, String end, int day) {
		try {
			Date startDate = sdf.parse(start);
			Date endDate = sdf.parse(end);
			System.out.println(startDate);
			System.out.println(endDate);
			Long s = startDate.getTime();
			Long e = endDate.getTime();
			System.out.println(s + "--->" + e);
			Long l = e - s;
			// day*24*60*60 is worked out as an int, and only the last factor, 1000L, makes the
			// product a long.
			Long target = day * 24 * 60 * 60 * 1000L;
			System.out.println(l + "--->" + target);
			if (l < target) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean checkDay(String start, String end, int day) {
		// parse reads only the leading yyyy-MM-dd text, so any time of day after it is ignored and
		// only calendar days are compared.
		return checkDay(sdf_YMD, start, end, day);
	}

	private static SimpleDateFormat sdf_File_YMDHMS = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * First tries the yyyy/MM/dd HH:mm:ss form and writes it out as yyyy-MM-dd HH:mm:ss. If that
	 * fails, it parses and reformats with the dash pattern, which tidies a value already in that
	 * form. If both fail, the input comes back unchanged.
	 */
	public static String formatTime(String GPSTime) {
		SimpleDateFormat sdf = getSDF_YMDHMS_();
		SimpleDateFormat sdf1 = getSDF_YMDHMS();
		String time;
		try {

			Date date = sdf.parse(GPSTime);
			time = sdf1.format(date);
		} catch (ParseException e) {
			try {
				time = sdf1.format(sdf1.parse(GPSTime));
			} catch (ParseException e1) {
				time = GPSTime;
			}
		}
		return time;
	}

	public static SimpleDateFormat getSDF_Fht_DMYHMS() {
		return sdf_FHT_DMYHMS;
	}

	public static SimpleDateFormat getSdf_FHT_YMDHMS() {
		return sdf_FHT_YMDHMS;
	}

	public static SimpleDateFormat getSDF_File_YMDHMS() {
		return sdf_File_YMDHMS;
	}

	private static SimpleDateFormat sdf_HM = new SimpleDateFormat("HH:mm");
	private static SimpleDateFormat sdf_HMS = new SimpleDateFormat("HH:mm:ss");

	public static SimpleDateFormat getSDF_HM() {
		return sdf_HM;
	}

	public static SimpleDateFormat getSDF_HMS() {
		return sdf_HMS;
	}

	private static SimpleDateFormat sdf_YMD = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat sdf_YMDHM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static SimpleDateFormat sdf_YMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat sdf_YMDHMS_ = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	public static SimpleDateFormat getSDF_YMD() {
		return sdf_YMD;
	}

	public static SimpleDateFormat getSDF_YMDHM() {
		return sdf_YMDHM;
	}

	public static SimpleDateFormat getSDF_YMDHMS() {
		return sdf_YMDHMS;
	}

	public static SimpleDateFormat getSDF_YMDHMS_() {
		return sdf_YMDHMS_;
	}

	/**
	 * Divides by one day, hour, minute and second in turn, appends each positive quotient with its
	 * unit, and carries the remainder on. It stops once the remainder is zero, so trailing zero
	 * units are left out. Example: 3725 gives 1时 with 125 left, then 2分 with 5 left, then 5秒, so
	 * "1时2分5秒". 3600 gives just "1时". A negative input never has a positive quotient, so it
	 * returns an empty string.
	 */
	public static String getTimeBySecond(int second) {
		if (second != 0) {
			int oneDay = 24 * 3600;// 天
			int oneHour = 3600; // 时
			int oneMinute = 60; // 分
			StringBuilder sb = new StringBuilder();
			int[] temp = new int[] { oneDay, oneHour, oneMinute, 1 };
			String[] str = new String[] { "天", "时", "分", "秒" };
			int quotient;// 商
			int remainder;// 余数
			for (int i = 0; i < temp.length; i++) {
				quotient = second / temp[i];// 商 = 121/60=2
				remainder = second % temp[i];// 余数=121%60=1
				if (quotient > 0) {
					sb.append(second / temp[i] + str[i]);
					second = remainder;
					if (remainder == 0) {
						break;
					}
				}
			}
			return sb.toString();
		} else {
			return "0秒";
		}

	}

	/**
	 * Formatting with yyyy-MM-dd HH:mm:ss means the string parser always finds three time fields.
	 */
	public static Long getTimeSecondByDate(Date time) {
		String str = sdf_YMDHMS.format(time);
		return getTimeSecondByDateString(str);
	}

	/**
	 * Takes the second space-separated token, splits it on colons and adds hours*3600, minutes*60
	 * and seconds. Missing trailing fields count as zero, and a string with no space gives 0.
	 * Example: "x 08:30" gives 28800 + 1800 = 30600. A non-numeric field throws
	 * NumberFormatException from Long.valueOf.
	 */
	public static Long getTimeSecondByDateString(String timeStr) {
		Long result = 0L;
		String[] t = timeStr.split(" ");
		if (t.length < 2) {
			result = 0L;
		} else {
			t = t[1].split(":");
			if (t.length >= 3) {
				result += Long.valueOf(t[0]) * 60 * 60;
				result += Long.valueOf(t[1]) * 60;
				result += Long.valueOf(t[2]);
			} else if (t.length >= 2) {
				result += Long.valueOf(t[0]) * 60 * 60;
				result += Long.valueOf(t[1]) * 60;
			} else if (t.length >= 1) {
				result += Long.valueOf(t[0]) * 60 * 60;
			}
		}
		return result;
	}
}
