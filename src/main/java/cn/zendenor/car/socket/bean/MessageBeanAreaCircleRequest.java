/*
 * Parses a circular-area request. After the base constructor stores the body, the bytes are
 * wrapped and read into a MessageBeanAreaCircleBody, whose constructor reads each CirlceItem from
 * the same buffer in sequence. The inner classes are non-static, so they can reach the enclosing
 * request's phone number. A null body, or one shorter than the declared items, makes the
 * constructor throw.
 */
package cn.zendenor.car.socket.bean;

import cn.zendenor.car.socket.utils.BCD6;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class MessageBeanAreaCircleRequest extends MessageBean{
	private static final long serialVersionUID = 1L;
	private MessageBeanAreaCircleBody body;
	
	public MessageBeanAreaCircleRequest(short messageID, String phone_num, byte[] messageBody, short messageBodyAtt,
			int messagePackageItem) {
		super(messageID, phone_num, messageBody, messageBodyAtt, messagePackageItem);
		
		ByteBuffer buffer = ByteBuffer.wrap(messageBody);
		body = new MessageBeanAreaCircleBody(buffer);
	}
	public MessageBeanAreaCircleBody getBody(){
		return body;
	}
	@Override
	public String toString() {
		return "MessageBeanAreaCircleRequest [body=" + body + "]"+super.toString();
	}

	public class MessageBeanAreaCircleBody {
		private byte count;
        private CirlceItem[] items;
        public MessageBeanAreaCircleBody(ByteBuffer buffer) {
			// This byte is read and discarded so that the count comes from the second byte.
			buffer.get();//设置属性
			count = buffer.get();//区域或者路段总数
			// The count is treated as unsigned, giving 0 to 255 items. Each item advances the
			// shared buffer position.
			items = new CirlceItem[count & 0xff];
			for (int i = 0; i < items.length; i++) {
				items[i] = new CirlceItem(buffer,getPhoneNum());
			}
		}
		public byte getCount() {
			return count;
		}
		public CirlceItem[] getItems() {
			return items;
		}
		@Override
		public String toString() {
			return "MessageBeanAreaCircleBody [count=" + count + ", items=" + Arrays.toString(items) + "]";
		}
	}
	
	public class CirlceItem {
		private int areaId;
		private short areaAttr;
		private int lat;
		private int lon;
		private int r;
		private String timeStart;
		private String timeEnd;
		private short speed;
		private byte continueTime ;
		public CirlceItem(ByteBuffer buffer,String phoneNum) {
			// Each item takes 30 bytes (4+2+4+4+4+6+6), read big-endian as ByteBuffer does by
			// default. Three more bytes follow when bit 0 of areaAttr is set, so an attr of 0x0001
			// means 33 bytes.
			this.areaId = buffer.getInt();
			this.areaAttr = buffer.getShort();
			this.lat = buffer.getInt();
			this.lon = buffer.getInt();
			this.r = buffer.getInt();
			byte[] dst = new byte[6];
			buffer.get(dst);
			timeStart = BCD6.getStringByByte6(dst);
			buffer.get(dst);
			timeEnd = BCD6.getStringByByte6(dst);
			// When bit 0 is clear, speed and continueTime stay 0 and the next item starts right
			// after timeEnd.
			if ((areaAttr & 0x01)>0) {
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
		public int getLat() {
			return lat;
		}
		public int getLon() {
			return lon;
		}
		public int getR() {
			return r;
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
			return "CirlceItem [areaId=" + areaId + ", areaAttr=" + areaAttr + ", lat=" + lat + ", lon=" + lon + ", r=" + r
					+ ", timeStart=" + timeStart + ", timeEnd=" + timeEnd + ", speed=" + speed
					+ ", continueTime=" + continueTime + "]";
		}
		
	}
}
