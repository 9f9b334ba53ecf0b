/*
 * Parses a rectangle-area request. After the base constructor, the body bytes are wrapped, and
 * MessageBeanAreaRectBody reads one skipped byte, an unsigned item count, then each RectItem from
 * the same buffer in sequence. The items are inner classes of the request and reach its phone
 * number through getPhoneNum. A null body, or one shorter than the declared items, makes the
 * constructor throw.
 */
package cn.zendenor.car.socket.bean;

import cn.zendenor.car.socket.utils.BCD6;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class MessageBeanAreaRectRequest extends MessageBean {
	private static final long serialVersionUID = 1L;
	private MessageBeanAreaRectBody body;

	public MessageBeanAreaRectRequest(short messageID, String phone_num,
			byte[] messageBody, short messageBodyAtt, int messagePackageItem) {
		super(messageID, phone_num, messageBody, messageBodyAtt,
				messagePackageItem);

		ByteBuffer buffer = ByteBuffer.wrap(messageBody);
		body = new MessageBeanAreaRectBody(buffer);
	}

	public MessageBeanAreaRectBody getBody() {
		return body;
	}

	@Override
	public String toString() {
		return "MessageBeanAreaRectRequest [body=" + body + "]";
	}

	public class MessageBeanAreaRectBody {
		private byte count;
		private RectItem[] items;

		public MessageBeanAreaRectBody(ByteBuffer buffer) {
			// This byte is read and ignored so that the count comes from the second byte.
			buffer.get();// 设置属性

			count = buffer.get();// 区域或者路段总数
			// Masking makes the count unsigned: the byte 0xC8 yields 200 items, not -56.
			items = new RectItem[count & 0xff];
			for (int i = 0; i < items.length; i++) {
				items[i] = new RectItem(buffer, getPhoneNum());
			}
		}

		public byte getCount() {
			return count;
		}

		public RectItem[] getItems() {
			return items;
		}

		@Override
		public String toString() {
			return "MessageBeanAreaCircleBody [count=" + count + ", items="
					+ Arrays.toString(items) + "]";
		}
	}

	public class RectItem {
		private int areaId;
		private short areaAttr;
		private int latLeftTop;
		private int lonLeftTop;
		private int latRightBottom;
		private int lonRightBottom;
		private String timeStart;
		private String timeEnd;
		private short speed;
		private byte continueTime;

		public RectItem(ByteBuffer buffer, String phoneNum) {
			// Each item is 34 bytes: id 4, attr 2, two corners of 4+4 bytes each (top-left first,
			// then bottom-right), and two 6-byte times. It is 37 bytes when bit 0 of areaAttr adds
			// speed and continueTime.
			this.areaId = buffer.getInt();
			this.areaAttr = buffer.getShort();
			this.latLeftTop = buffer.getInt();
			this.lonLeftTop = buffer.getInt();
			this.latRightBottom = buffer.getInt();
			this.lonRightBottom = buffer.getInt();
			byte[] dst = new byte[6];
			buffer.get(dst);
			timeStart = BCD6.getStringByByte6(dst);
			buffer.get(dst);
			timeEnd = BCD6.getStringByByte6(dst);
			// When bit 0 is clear, speed and continueTime remain 0.
			if ((areaAttr & 0x01) > 0) {
				speed = buffer.getShort();
				continueTime = buffer.get();
			}
		}

		public short getAreaAttr() {
			return areaAttr;
		}

		public int getAreaId() {
			return areaId;
		}

		public byte getContinueTime() {
			return continueTime;
		}

		public int getLatLeftTop() {
			return latLeftTop;
		}

		public int getLatRightBottom() {
			return latRightBottom;
		}

		public int getLonLeftTop() {
			return lonLeftTop;
		}

		public int getLonRightBottom() {
			return lonRightBottom;
		}

		public short getSpeed() {
			return speed;
		}

		public String getTimeEnd() {
			return timeEnd;
		}

		public String getTimeStart() {
			return timeStart;
		}

		@Override
		public String toString() {
			return "RectItem [areaId=" + areaId + ", areaAttr=" + areaAttr
					+ ", latLeftTop=" + latLeftTop + ", lonLeftTop="
					+ lonLeftTop + ", timeStart=" + timeStart + ", timeEnd="
					+ timeEnd + ", speed=" + speed + ", continueTime="
					+ continueTime + ", latRightBottom=" + latRightBottom
					+ ", lonRightBottom=" + lonRightBottom + "]";
		}
	}

}
