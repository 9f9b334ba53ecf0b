/*
 * Decodes a text message: the first byte is a flag byte, and the rest of the body is text decoded
 * by StringUtils.getGBKString. type and txt are protected so that a subclass can reparse the body
 * and replace them.
 */
package cn.zendenor.car.socket.bean;

import cn.zendenor.car.socket.utils.StringUtils;

import java.nio.ByteBuffer;

public class MessageBeanText extends MessageBean
{
	private static final long serialVersionUID = -1293874140166063106L;
	protected byte type;
	protected String txt;

	public MessageBeanText(short message_id, String phone_num, byte[] message_body, short message_body_att,int messagePackageItem)
	{
		super(message_id, phone_num, message_body, message_body_att,messagePackageItem);
		ByteBuffer buffer = ByteBuffer.wrap(message_body);
		this.type = buffer.get();
		int remain = buffer.remaining();
		byte[] dst = new byte[remain];
		buffer.get(dst);
		this.txt = StringUtils.getGBKString(dst);
	}

	public String getTxt()
	{
		return txt;
	}

	public byte getType()
	{
		return type;
	}

	/**
	 * Bit 0x10 of type drives isScreen and bit 0x08 drives isTTS; a type of 0x18 sets both.
	 */
	public boolean isScreen()
	{
		return (type & 0x10) > 0;
	}

	public boolean isTTS()
	{
		return (type & 0x08) > 0;
	}

	@Override
	public String toString()
	{
		return "MessageBeanText [type=" + type + ", txt=" + txt + ", toString()=" + super.toString() + "]";
	}

}
