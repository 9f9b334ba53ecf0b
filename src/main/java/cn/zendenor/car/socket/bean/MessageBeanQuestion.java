/*
 * Decodes a question message: a type byte, a one-byte question length, the question text, then
 * answers until the body ends. The superclass constructor first parses the whole body as plain
 * text. This constructor then rereads it from the start and overwrites type and txt with the
 * question-only values. dataId is never taken from the body; only setDataId assigns it.
 */
package cn.zendenor.car.socket.bean;

import cn.zendenor.car.socket.utils.StringUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MessageBeanQuestion extends MessageBeanText
{
	private static final long serialVersionUID = -3483512553458631550L;
	private long dataId;
	List<Answer> la = new ArrayList<Answer>();

	public MessageBeanQuestion(short message_id, String phone_num, byte[] message_body, short message_body_att,int messagePackageItem)
	{
		super(message_id, phone_num, message_body, message_body_att,messagePackageItem);
		ByteBuffer buffer = ByteBuffer.wrap(message_body);
		this.type = buffer.get();
		byte questLength = buffer.get();
		// The length is unsigned, so a question can hold up to 255 bytes.
		byte[] dst = new byte[questLength & 0xFF];
		buffer.get(dst);
		this.txt = StringUtils.getGBKString(dst);

		// Each answer is a 1-byte id, a 2-byte length and then text; a truncated last answer
		// throws BufferUnderflowException inside this loop.
		while (buffer.hasRemaining())
		{
			Answer a = new Answer(buffer);
			la.add(a);
		}
	}

	public long getDataId()
	{
		return dataId;
	}

	public List<Answer> getLa()
	{
		return la;
	}

	public void setDataId(long dataId)
	{
		this.dataId = dataId;
	}

	@Override
	public String toString()
	{
		return "MessageBeanQuestion [la=" + la + ", toString()=" + super.toString() + "]";
	}

	public class Answer
	{
		private byte id;
		private short length;
		private String answer;

		public Answer(ByteBuffer buffer)
		{
			id = buffer.get();
			length = buffer.getShort();
			byte[] dst = new byte[length & 0xFFFF];
			buffer.get(dst);
			this.answer = StringUtils.getGBKString(dst);
		}

		public String getAnswer()
		{
			return answer;
		}

		public byte getId()
		{
			return id;
		}

		public short getLength()
		{
			return length;
		}

		/**
		 * Gives a compact id:text form; for example, id 2 with answer yes yields 2:yes.
		 */
		public String toDataString()
		{
			return this.id + ":" + this.answer;
		}

		@Override
		public String toString()
		{
			return "Answer [id=" + id + ", length=" + length + ", answer=" + answer + "]";
		}

	}

}
