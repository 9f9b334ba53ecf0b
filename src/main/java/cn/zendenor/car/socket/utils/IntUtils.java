package cn.zendenor.car.socket.utils;

/**
 * The Class IntUtils.
 */
public class IntUtils {

	/**
	 * Big-endian, e.g. 0x01020304 gives 01 02 03 04.
	 */
	public static byte[] getByteByInt(int temp) {
		byte[] b = new byte[4];
		for (int i = b.length - 1; i >= 0; i--) {
			b[i] = new Integer(temp & 0xff).byteValue();
			temp = temp >> 8;
		}
		return b;
	}

	/**
	 * Gets the intby bytes.
	 *
	 * @param b
	 *            the b
	 * @return the intby bytes
	 */
	public static int getIntbyBytes(byte[] b) {
		int s = 0;
		for (int i = 0, len = b.length; i < len; i++) {
			int j = (len - i - 1) * 8;
			// Unsigned big-endian, e.g. {0x00, 0x80} gives 128.
			int t = b[i] & 0xFF;
			t <<= j;
			s |= t;
		}
		return s;
	}

	/**
	 * Gets the state.
	 *
	 * @param state
	 *            the state
	 * @return the state
	 */
	public static int getState(Boolean[] state) {
		// state[0] ends up in bit 0, e.g. {true, false, true} gives 5. Elements beyond 32 shift
		// out.
		int result = 0;
		int size = state.length;
		for (int i = size - 1; i > -1; i--) {
			result = state[i] ? result | 1 : result;
			if (i != 0) {
				result = result << 1;
			}
		}
		return result;
	}

	/**
	 * Gets the state.
	 *
	 * @param state
	 *            the state
	 * @return the state
	 */
	public static Boolean[] getState(int state) {
		// result[i] is bit i of state, so this reverses the Boolean[] overload for 32 entries.
		Boolean[] result = new Boolean[32];
		for (int i = 0; i < 32; i++) {
			result[i] = (state & 1) > 0;
			state = state >> 1;
		}
		return result;
	}

}
