/*
 * Parses a polygon-area request. The constructor wraps the stored body bytes, and
 * MessageBeanAreaPolyBody reads one area's fields and then its vertex list from them in order. The
 * setters change fields after parsing, and nothing keeps count equal to ps.length.
 */
package cn.zendenor.car.socket.bean;

import cn.zendenor.car.socket.utils.BCD6;
import cn.zendenor.car.socket.utils.ShapeUtils;

import java.nio.ByteBuffer;

public class MessageBeanAreaPolyRequest extends MessageBean{
	private static final long serialVersionUID = 1L;
	private MessageBeanAreaPolyBody body;
	public MessageBeanAreaPolyRequest(short messageID, String phone_num, byte[] messageBody, short messageBodyAtt,
			int messagePackageItem) {
		super(messageID, phone_num, messageBody, messageBodyAtt, messagePackageItem);
		
		ByteBuffer buffer = ByteBuffer.wrap(messageBody);
		body = new MessageBeanAreaPolyBody(buffer);
	}
	public MessageBeanAreaPolyBody getBody(){
		return body;
	}
	@Override
	public String toString() {
		return "MessageBeanAreaPolyRequest [body=" + body + "]";
	}
	
	public class MessageBeanAreaPolyBody {
		private int areaId;
		private short areaAttr;
		private String timeStart; 
		private String timeEnd; 
		private short speed; 
		private byte continueTime; 
		private short count; 
		private ShapeUtils.Point[] ps; 
		public MessageBeanAreaPolyBody(ByteBuffer buffer) {
			// The fixed part is 18 bytes: id 4, attr 2 and two 6-byte times. Speed and
			// continueTime (3 bytes) follow only when bit 0 of areaAttr is set; otherwise both
			// stay 0.
			this.areaId = buffer.getInt();
			this.areaAttr = buffer.getShort();
			byte[] dst = new byte[6];
			buffer.get(dst);
			timeStart = BCD6.getStringByByte6(dst);
			buffer.get(dst);
			timeEnd = BCD6.getStringByByte6(dst);
			if ((areaAttr & 0x01)>0) {
				speed = buffer.getShort();
				continueTime = buffer.get();
			}
			count = buffer.getShort();
			// The point count is unsigned 16-bit and each point is 8 bytes, so 3 points take 24
			// bytes after the count.
			ps = new ShapeUtils.Point[count & 0xffff];
			for (int i = 0; i < ps.length; i++) {
				// Java evaluates arguments left to right, so the first int read becomes the
				// Point's first argument.
				ps[i] = new ShapeUtils.Point(buffer.getInt(), buffer.getInt());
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
		public short getCount() {
			return count;
		}
		public ShapeUtils.Point[] getPs() {
			return ps;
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
		public void setAreaAttr(short areaAttr) {
			this.areaAttr = areaAttr;
		}
		public void setAreaId(int areaId) {
			this.areaId = areaId;
		}
		public void setContinueTime(byte continueTime) {
			this.continueTime = continueTime;
		}
		public void setCount(short count) {
			this.count = count;
		}
		public void setPs(ShapeUtils.Point[] ps) {
			this.ps = ps;
		}
		public void setSpeed(short speed) {
			this.speed = speed;
		}
		public void setTimeEnd(String timeEnd) {
			this.timeEnd = timeEnd;
		}
		public void setTimeStart(String timeStart) {
			this.timeStart = timeStart;
		}
	}
}
