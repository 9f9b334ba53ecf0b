package cn.zendenor.car.socket.utils;

import cn.zendenor.car.socket.bean.TcpConstants;
import cn.zendenor.car.socket.tcp.protocol.FhtTcpCumulativeProtocolDecoder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Class ByteUtils.
 */
public class ByteUtils {

	/**
	 * 集合拼接，list后拼接array
	 *
	 * @param temp
	 *            list
	 * @param b
	 *            array
	 * @return the array list
	 */
	public static ArrayList<Byte> addListByArray(ArrayList<Byte> temp, byte[] b) {
		if (b != null && b.length >= 1) {
			for (int i = 0; i < b.length; i++) {
				temp.add(b[i]);
			}
		}
		return temp;
	}

	/**
	 * 集合拼接，list的index处插入array.
	 *
	 * @param temp
	 *            原始list
	 * @param b
	 *            array
	 * @param index
	 *            插入位置
	 * @return temp 插入后的list
	 */
	public static ArrayList<Byte> addListByArray(ArrayList<Byte> temp, byte[] b, int index) {
		// index advances after each insert so the bytes keep their order, and each inserted byte
		// is logged at INFO. b must not be null.
		for (int i = 0; i < b.length; i++) {
			log(index + " " + StringUtils.getHexString(b[i]));
			temp.add(index++, b[i]);
		}
		return temp;
	}

	/**
	 * Copy of range.
	 *
	 * @param original
	 *            the original
	 * @param start
	 *            the start
	 * @param end
	 *            the end
	 * @return 指定长度的数组
	 */
	public static byte[] copyOfRange(byte[] original, int start, int end) {
		// end may pass the end of original; the missing tail is zero-filled, e.g. length 3, start
		// 1, end 5 gives 4 bytes, 2 copied and 2 zero.
		if (start > end) {
			throw new IllegalArgumentException();
		}
		int originalLength = original.length;
		if (start < 0 || start > originalLength) {
			throw new ArrayIndexOutOfBoundsException();
		}
		int resultLength = end - start;
		int copyLength = Math.min(resultLength, originalLength - start);
		byte[] result = new byte[resultLength];
		System.arraycopy(original, start, result, 0, copyLength);
		return result;
	}

	/**
	 * 转义list.
	 *
	 * @param ts
	 *            the ts
	 * @return 转义后的list
	 */
	public static ArrayList<Byte> escapeList(ArrayList<Byte> ts) {
		// Starts at 1, so the first element is never escaped. Each 0x7E or 0x7D is replaced in
		// place by its TcpConstants sequence, which grows the list while looping.
		for (int i = 1; i < ts.size(); i++) {
			if (ts.get(i) == 0x7E) {
				ts.remove(i);
				addListByArray(ts, TcpConstants.REPEAT_LOGO, i);
			} else if (ts.get(i) == 0x7D) {
				ts.remove(i);
				addListByArray(ts, TcpConstants.REPEAT_BODY, i);
			}
		}
		return ts;
	}

	/**
	 * 转义list反向.
	 *
	 * @param ts
	 *            list
	 * @return 转义后的list
	 */
	public static ArrayList<Byte> escapeReverseList(ArrayList<Byte> ts) {
		// 7D 02 collapses to 7E, and 7D 01 collapses to 7D by dropping the 01. A 7D in the last
		// position is left as is.
		for (int i = 0; i < ts.size(); i++) {

			if (ts.get(i) == 0x7D) {
				int t = i;
				t++;
				if (t < ts.size()) {
					if (ts.get(t) == 0x02) {
						ts.remove(i);
						ts.remove(i);
						ts.add(i, (byte) 0x7E);

					} else if (ts.get(t) == 0x01) {
						ts.remove(i + 1);
					}
				}
			}

		}
		return ts;
	}

	/**
	 * 集合转数组.
	 *
	 * @param temp
	 *            list集合
	 * @return 数组<br/>
	 *         byte[]
	 */
	public static byte[] getArrayByList(ArrayList<Byte> temp) {

		byte[] b = new byte[temp.size()];
		for (int i = 0; i < b.length; i++) {
			b[i] = temp.get(i);
		}
		return b;
	}

	/**
	 * 用于截取数组.
	 *
	 * @param temp
	 *            原始数组
	 * @param start
	 *            开始位置
	 * @param length
	 *            截取长度
	 * @return 截取的数组
	 * @throws Exception
	 *             超过原数组长度
	 */
	public static byte[] getArraySplice(byte[] temp, int start, int length) throws Exception {
		// Throws when start + length runs past the source. The check comes after allocation, so a
		// negative length fails in the allocation first.
		byte[] b = new byte[length];
		if (start + length > temp.length) {
			throw new Exception("you want is long than src");
		}
		for (int i = 0; i < length; i++) {
			b[i] = temp[start + i];
		}

		return b;
	}

	/**
	 * 异或运算，计算校验码
	 *
	 * @param b
	 *            the b
	 * @return byte
	 */
	public static byte getArrayXor(byte[] b) {
		// XOR of every byte, e.g. {0x01, 0x02, 0x04} gives 0x07. An empty array throws because
		// b[0] is read first.
		byte result = b[0];
		if (b.length == 1)
			;
		else {
			for (int i = 1; i < b.length; i++) {
				result ^= b[i];
			}
		}
		return result;
	}

	/**
	 * 把字符串转换为数组.
	 *
	 * @param s
	 *            the s
	 * @return 数组
	 */
	public static byte[] getASCiByteByString(String s) {
		// Each char keeps only its low 8 bits.
		byte[] b = new byte[s.length()];
		char[] temp = s.toCharArray();
		for (int i = 0; i < temp.length; i++) {
			b[i] = (byte) temp[i];
		}
		return b;
	}

	/**
	 * String by byte array
	 * 
	 * @param b
	 *            the b
	 * @return the string
	 */
	public static String getAsciStringByByte(byte[] b) {
		int length = b.length;
		char[] temp = new char[length];
		for (int i = 0; i < length; i++) {
			// A negative byte casts to a char in 0xFF80–0xFFFF, so bytes above 0x7F do not map
			// back to Latin-1 characters.
			temp[i] = (char) b[i];
		}
		return new String(temp);
	}

	/**
	 * 得到bit数组 通过 byte.
	 *
	 * @param b
	 *            byte
	 * @return bit数组 bit array by byte
	 */
	public static byte[] getBitArrayByByte(byte b) {
		// Most significant bit first, array[0] being bit 7, e.g. 0x05 gives 0,0,0,0,0,1,0,1.
		byte[] array = new byte[8];
		for (int i = 7; i >= 0; i--) {
			array[i] = (byte) (b & 1);
			b = (byte) (b >> 1);
		}
		return array;
	}

	/**
	 * 用于只做位运算.
	 *
	 * @param str
	 *            the str
	 * @return the bit array by byte string
	 */
	public static byte[] getBitArrayByHexString(String str) {
		// Takes the bits of each byte of the default-charset encoding, not hex digit values, e.g.
		// "A" gives 0,1,0,0,0,0,0,1.
		byte[] strBytes = str.getBytes();
		byte[] array = new byte[strBytes.length * 8];
		for (int i = 0; i < strBytes.length; i++) {
			byte[] temp = ByteUtils.getBitArrayByByte(strBytes[i]);
			for (int j = 0; j < temp.length; j++) {
				array[(i * 8 + j)] = temp[j];
			}
		}
		return array;
	}

	/**
	 * 截取数组.
	 *
	 * @param target
	 *            the target
	 * @param startIndex
	 *            the start index
	 * @param size
	 *            the size
	 * @return 截取后的数组。 byte array
	 */
	public static byte[] getByteArray(byte[] target, int startIndex, int size) {
		byte[] result = null;

		// Returns null when the range overruns target and also when start and size are both 0.
		// Size 0 with a non-zero start gives an empty array.
		if (target.length >= (startIndex + size)) {
			if (startIndex == 0 && size == 0) {
			} else {
				result = new byte[size];
				for (int i = 0; i < size; i++) {
					result[i] = target[(startIndex + i)];
				}
			}
		}
		return result;
	}

	/**
	 * 得到byte 通过 bin string.
	 *
	 * @param src
	 *            字符串，必须为01连接，且长度小于等于8
	 * @return byte by bin string
	 * @throws Exception
	 *             exception
	 */
	public static byte getByteByBinString(String src) throws Exception {
		// Most significant bit first, e.g. "101" gives 5 and "10000000" wraps to -128. An empty
		// string gives 0, and a non-digit char throws NumberFormatException.
		if (src.length() > 8) {
			throw new Exception("byteutils -getbytebybinstirng----moret than 8 bit");
		}
		byte b = 0;
		char[] c = new char[src.length()];
		src.getChars(0, src.length(), c, 0);
		for (int i = 0; i < c.length; i++) {
			byte t = Byte.parseByte((c[i] + ""));
			if ((t > 1) || (t < 0)) {
				throw new Exception("bit is not 1 or 0");
			}
			b = (byte) (b + (t * Math.pow(2, src.length() - i - 1)));
		}
		return b;
	}

	/**
	 * Gets the bytebychar.
	 *
	 * @param c
	 *            the c
	 * @return the bytebychar
	 */
	private static byte getByteBychar(char c) {
		// Only upper-case hex digits are recognised. Any other char, lower case included, becomes
		// 0.
		byte b = (byte) "0123456789ABCDEF".indexOf(c);
		if (b == -1) {
			b = 0;
		}
		return b;
	}

	/**
	 * 得到byte数组通过list.
	 *
	 * @param b
	 *            list
	 * @return byte数组 byte by list
	 */
	public static byte[] getByteByList(List<Byte> b) {
		byte[] bt = new byte[b.size()];
		for (int i = 0; i < bt.length; i++) {
			bt[i] = b.get(i);
		}
		return bt;
	}

	/**
	 * 得到byte数组通过 字符串.
	 *
	 * @param asc
	 *            the asc
	 * @return byte数组 bytes by string
	 */
	public static byte[] getBytesByDecimalString(String asc) {
		// An odd length gets a leading "0" and each pair of chars becomes one byte, e.g. "123"
		// becomes "0123", giving 01 23.
		int mod = asc.length() % 2;
		if (mod != 0) {
			asc = "0" + asc;
		}
		byte[] bs = new byte[asc.length()];
		int bsi = asc.length() / 2;

		byte[] bbt = new byte[bsi];
		byte[] abt = asc.getBytes();

		for (int p = 0; p < asc.length() / 2; p++) {
			int j, k;

			// get first byte of a pair
			if ((abt[(2 * p)] >= 48) && (abt[(2 * p)] <= 57)) {
				j = abt[(2 * p)] - 48;
			} else if ((abt[(2 * p)] >= 97) && (abt[(2 * p)] <= 122)) {
				j = abt[(2 * p)] - 97 + 10;
			} else
				j = abt[(2 * p)] - 65 + 10;

			// get second byte of a pair
			if ((abt[(2 * p + 1)] >= 48) && (abt[(2 * p + 1)] <= 57)) {
				k = abt[(2 * p + 1)] - 48;
			} else if ((abt[(2 * p + 1)] >= 97) && (abt[(2 * p + 1)] <= 122)) {
				k = abt[(2 * p + 1)] - 97 + 10;
			} else {
				k = abt[(2 * p + 1)] - 65 + 10;
			}

			// transfer the latter int to [0...255]
			int unsignedInt = (j << 4) + k;

			// transfer the latter int to [-128...127]
			byte b = (byte) unsignedInt;
			bbt[p] = b;
		}

		return bbt;
	}

	/**
	 * 十六进制字符串装成byte字节数组 byte[]byte数组.
	 *
	 * @param hex
	 *            the hex
	 * @return the bytes by hex string
	 */
	public static byte[] getBytesByHexString(String hex) {

		// An odd length pairs the last char with '0' on the right, e.g. "ABC" gives AB C0, unlike
		// the left padding of getBytesByDecimalString.
		byte[] result = new byte[hex.length() / 2 + (hex.length() % 2 == 0 ? 0 : 1)];
		char[] achar = hex.toCharArray();
		for (int i = 0; i < result.length; i++) {
			int pos = i * 2;
			char end = '0';
			if (pos + 1 < hex.length()) {
				end = achar[pos + 1];
			}
			result[i] = (byte) (getByteBychar(achar[pos]) << 4 | getByteBychar(end) & 0xF);

		}
		return result;

	}

	/**
	 * 得到byte数组 通过 字符串。
	 *
	 * @param s
	 *            字符串
	 * @return byte数组 gBK byte by string
	 */
	public static byte[] getGBKByteByString(String s) {
		byte[] bytes;
		try {
			// If GBK is unavailable, this falls back to the low byte of each char.
			bytes = s.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

			bytes = ByteUtils.getASCiByteByString(s);
		}
		return bytes;
	}

	/**
	 * 得到list通过byte数组.
	 *
	 * @param b
	 *            the b
	 * @return list list by array
	 */
	public static ArrayList<Byte> getListByArray(byte[] b) {
		ArrayList<Byte> temp = new ArrayList<Byte>();
		for (int i = 0; i < b.length; i++) {
			temp.add(b[i]);
		}
		return temp;
	}

	public static List<Byte> getListByByte(byte[] b) {
		List<Byte> byteList = new ArrayList<Byte>();
		for (byte anOb : b) {
			byteList.add(anOb);
		}
		return byteList;
	}

	/**
	 * 判断b1，b2是否相等
	 *
	 * @param b1
	 *            the b1
	 * @param b2
	 *            the b2
	 * @return 是否相等 is equals
	 */
	public static boolean isEquals(byte[] b1, byte[] b2) {
		boolean flag = false;
		// Arrays of different lengths are never equal.
		if (b1.length == b2.length) {
			for (int i = 0; i < b2.length; i++) {
				if (b1[i] != b2[i]) {
					return flag;
				}
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * 打印byte，log print.
	 *
	 * @param str
	 *            the str
	 */
	private static void log(Object str) {
		// The logger is named after the decoder class, so all output from this class appears under
		// that name.
		Logger logger = Logger.getLogger(FhtTcpCumulativeProtocolDecoder.class.getSimpleName());
		logger.log(Level.INFO, str.toString());

	}

	/**
	 * 打印字符数组.
	 *
	 * @param b
	 *            the b
	 */
	public static void printf(byte[] b) {
		if (b != null) {
			for (int i = 0; i < b.length; i++) {
				log(b[i]);
			}
			log("\n");
		}
	}



}
