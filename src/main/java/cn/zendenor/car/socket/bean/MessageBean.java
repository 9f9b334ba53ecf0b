/*
 * Holds one protocol message: its id, phone string, raw body bytes, a body attribute word and a
 * package item. The packed attribute short and package int passed to the constructor are decoded
 * into the nested MessageBodyAtt and MessagePackageItem, and those classes can rebuild the packed
 * values. Subclasses call this constructor first and only then parse the body, so the phone and
 * body are already set when their parsing runs. toHexString writes the header fields and body as
 * hex.
 */
package cn.zendenor.car.socket.bean;

import cn.zendenor.car.socket.utils.BCD6;
import cn.zendenor.car.socket.utils.ShortUtils;
import cn.zendenor.car.socket.utils.StringUtils;

import java.io.Serializable;

import org.apache.mina.core.buffer.IoBuffer;

public class MessageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as an int, but getSendNo returns only its low 16 bits. The constructor does not set it,
	 * so it stays 0 until setSendNo is called.
	 */
	private int sendNo;
	//消息数据绑定的属性
	private short message_id;
	private String phone_num;
	private byte[] message_body;
	private MessageBodyAtt message_body_att;
	private MessagePackageItem messagePackageItem;
	public MessageBean(short messageID, String phone_num, byte[] messageBody,short messageBodyAtt,int messagePackageItem) {
		//消息id初始化发送消息类型
		this.message_id = messageID;
		//消息手机号初始化
		this.phone_num = phone_num==null?"00000000000":phone_num;
		//data
		this.message_body = messageBody;
		//body_att
		this.message_body_att = new MessageBodyAtt(messageBodyAtt);
		this.messagePackageItem = new MessagePackageItem(messagePackageItem);
	}
	public byte[] getMessage_body() {
		return message_body;
	}
	public short getMessage_id() {
		return message_id;
	}
	public MessageBodyAtt getMessageBodyAtt() {
		return message_body_att;
	}
	public MessagePackageItem getMessagePackageItem() {
		return messagePackageItem;
	}
	public String getPhoneNum() {
		return phone_num;
	}
	public short getSendNo() {
		return (short) sendNo;
	}
	public void setSendNo(int sendNo) {
		this.sendNo = sendNo;
	}

	/**
	 * messagebean->hexString
	 * 把MessageBean类型的javaBean转变成hexString。
	 * @return 返回的是hexString
	 */
	public String toHexString() {
		IoBuffer buffer = IoBuffer.allocate(1024);
		buffer.setAutoShrink(true).setAutoExpand(true);
		buffer.putShort(message_id);
		buffer.putShort(message_body_att.getMessageBodyAtt());
		byte[] phoneByte = BCD6.getByteByString12(phone_num);
		buffer.put(phoneByte);
		if (message_body!=null) {
			buffer.put(message_body);
		}
		buffer.shrink();
		// With auto-expand on, a body can grow past the initial 1024 bytes. The position after
		// writing is the byte count, and it sizes the output array before flip rewinds the buffer
		// for reading.
		int position = buffer.position();
		byte[] b = new byte[position];
		buffer.flip();
		buffer.get(b);
		return StringUtils.getHexString3(b);
	}

	@Override
	public String toString() {
		return "MessageBean [ message_body_att=" + message_body_att +
				", message_id=" + ShortUtils.getHexString(message_id) +
				", messagePackageItem=" + messagePackageItem +
				", sendNo=" + sendNo +
				", phone_num=" + phone_num + "]";
	}

	public static class MessagePackageItem implements Serializable {
		private static final long serialVersionUID = -6867956301652147783L;
		private int packageItem;

		public MessagePackageItem(int t) {
			this.packageItem = t;
		}

		/**
		 * Takes the low 16 bits. With the factory's (size << 16) | index packing, 0x00030002 gives
		 * id 2 here and count 3 from getPackgeCount.
		 */
		public short getPackageID() {
			return (short) (packageItem & 0xffff);
		}

		public int getPackageItem() {
			return packageItem;
		}

		public short getPackgeCount() {
			return (short) ((packageItem>>16) & 0xffff);
		}

		@Override
		public String toString() {
			return "MessagePackageItem [packageItem=" + packageItem + "]";
		}
	}

	public static class MessageBodyAtt implements Serializable {
		private static final long serialVersionUID = -3159961363163368051L;
		/**
		 * 是否被分包，适用于消息体的最大长度限制，如果数据长度大于当前的值，则为true，否则为false。
		 */
		private boolean isLongMessage;
		/**
		 * 消息体数据的长度
		 */
		private short messageBodyLength;

		public MessageBodyAtt(boolean isLongMessage, short messageBodyLength) {
			this.isLongMessage = isLongMessage;
			this.messageBodyLength = messageBodyLength;
		}

		public MessageBodyAtt(short message_body_att) {
			// Bit 0x2000 marks a split message and the low 10 bits are the length. For example,
			// 0x2005 gives isLongMessage true and length 5, and any length bits above 0x3ff are
			// dropped.
			this.isLongMessage = (message_body_att & 0x2000) == 0x2000;
			this.messageBodyLength = (short) (message_body_att & 0x03ff);
		}

		public short getMessage_body_att() {
			short t = 0;
			if (isLongMessage) {
				t = (short) 0x2000;
			}
			return (short) (messageBodyLength | t);
		}

		/**
		 * Rebuilds the packed word as length | 0x2000 when the message is split. It returns the
		 * same value as getMessage_body_att.
		 */
		public short getMessageBodyAtt(){
			short t = messageBodyLength;
			if (isLongMessage) {
				t = (short) (messageBodyLength | 0x2000);
			}
			return t;
		}

		public short getMessageBodyLength() {
			return messageBodyLength;
		}

		public boolean isLongMessage() {
			return isLongMessage;
		}

		public void setLongMessage(boolean isLongMessage) {
			this.isLongMessage = isLongMessage;
		}

		public void setMessageBodyLength(short messageBodyLength) {
			this.messageBodyLength = messageBodyLength;
		}

		@Override
		public String toString() {
			return "MessageBodyAtt [isLongMessage=" + isLongMessage
					+ ", messageBodyLength=" + messageBodyLength + "]";
		}
	}
}
