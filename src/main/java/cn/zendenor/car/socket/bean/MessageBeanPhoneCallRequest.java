/*
 * Decodes a phone call-back request: the first body byte is the type, and all remaining bytes form
 * the number, decoded by StringUtils.getGBKString. toString appends both to the base message text.
 */
package cn.zendenor.car.socket.bean;

import cn.zendenor.car.socket.utils.StringUtils;

import java.nio.ByteBuffer;

public class MessageBeanPhoneCallRequest extends MessageBean
{
	private static final long serialVersionUID = -1985054166078769326L;
	byte type;
	String callPhone;

	public MessageBeanPhoneCallRequest(short message_id, String phone_num, byte[] message_body,
			short message_body_att,int messagePackageItem)
	{
		super(message_id, phone_num, message_body, message_body_att,messagePackageItem);
		ByteBuffer buffer = ByteBuffer.wrap(message_body);
		this.type = buffer.get();
		// The number has no length prefix or terminator; it is whatever follows the type byte.
		int remain = buffer.remaining();
		byte[] dst = new byte[remain];
		buffer.get(dst);
		this.callPhone = StringUtils.getGBKString(dst);
	}

	public String getCallPhone()
	{
		return callPhone;
	}

	public byte getType()
	{
		return type;
	}

	@Override
	public String toString()
	{
		return super.toString() + "，类型：" + type + ",拨打手机号:" + callPhone;
	}

}
