/*
 * Decodes a general reply body into MessageBeanUniversalBody, which reads a 2-byte serial number,
 * a 2-byte message id and a 1-byte result, big-endian and in that order. The body is built in the
 * constructor, so a body shorter than five bytes makes construction throw
 * BufferUnderflowException.
 */
package cn.zendenor.car.socket.bean;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class MessageBeanUniversal extends MessageBean implements Serializable
{

	private static final long serialVersionUID = -6338029973559056627L;
	MessageBeanUniversalBody body;

	public MessageBeanUniversal(short message_id, String phone_num, byte[] message_body, short message_body_att,int messagePackageItem)
	{
		super(message_id, phone_num, message_body, message_body_att,messagePackageItem);

		ByteBuffer bf = ByteBuffer.wrap(message_body);
		body = new MessageBeanUniversalBody(bf);

	}

	public MessageBeanUniversalBody getBody()
	{
		return body;
	}

	@Override
	public String toString()
	{
		return super.toString() + body.toString();
	}

	public class MessageBeanUniversalBody implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private short send_no;
		private short send_id;
		private byte result;

		public MessageBeanUniversalBody(ByteBuffer bf)
		{
			this.send_no = bf.getShort();
			this.send_id = bf.getShort();
			this.result = bf.get();
		}

		public byte getResult()
		{
			return result;
		}

		public short getsend_id()
		{
			return send_id;
		}

		public short getSend_no()
		{
			return send_no;
		}

		@Override
		public String toString()
		{
			// Integer.toHexString sign-extends the shorts, so an id of 0x8001 prints as ffff8001,
			// while 0x0002 prints as 2.
			return "MessageBodyUniversal [reply_no=" + Integer.toHexString(send_no) + ", replay_id="
					+ Integer.toHexString(send_id) + ", result=" + result + "]";
		}

	}
}
