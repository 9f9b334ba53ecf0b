/*
 * Decodes a multimedia retrieval request body: a big-endian 4-byte media id, then an optional
 * one-byte count followed by that many 2-byte items, all parsed in the constructor.
 */
package cn.zendenor.car.socket.bean;

import java.nio.ByteBuffer;

public class MessageBeanMultimediaReplyRequest extends MessageBean
{
	private int mediaId;
	private byte count;
	private short[] items;

	public MessageBeanMultimediaReplyRequest(short message_id, String phone_num, byte[] message_body,
			short message_body_att,int messagePackageItem)
	{
		super(message_id, phone_num, message_body, message_body_att,messagePackageItem);

		ByteBuffer bf = ByteBuffer.wrap(message_body);
		this.mediaId = bf.getInt();
		if (bf.remaining() > 0)
		{
			this.count = bf.get();
			// Masking reads the count as unsigned, so a byte of 0xFF means 255 items rather than
			// -1.
			int itemCount = count & 0xFF;
			// If fewer than count*2 bytes remain, items stays null instead of being partly filled.
			if (bf.remaining() >= itemCount * 2)
			{
				items = new short[itemCount];
				for (int i = 0; i < itemCount; i++)
				{
					items[i] = bf.getShort();
				}
			}
		}
		// else ignore
	}

	public byte getCount()
	{
		return count;
	}

	public short[] getItems()
	{
		return items;
	}

	public int getMediaId()
	{
		return mediaId;
	}

}
