/*
 * Decodes a temporary tracking request as a big-endian 2-byte interval followed by a 4-byte
 * continueTime. Bytes after those six are ignored, and a body with fewer than six makes the
 * constructor throw BufferUnderflowException.
 */
package cn.zendenor.car.socket.bean;

import java.nio.ByteBuffer;

public class MessageBeanTempTrackRequest extends MessageBean
{
	private static final long serialVersionUID = -2065817529464203164L;
	short interval;
	int continueTime;

	public MessageBeanTempTrackRequest(short message_id, String phone_num, byte[] message_body,
			short message_body_att,int messagePackageItem)
	{
		super(message_id, phone_num, message_body, message_body_att,messagePackageItem);
		ByteBuffer buffer = ByteBuffer.wrap(message_body);
		interval = buffer.getShort();
		continueTime = buffer.getInt();
	}

	public int getContinueTime()
	{
		return continueTime;
	}

	public short getInterval()
	{
		return interval;
	}

}
