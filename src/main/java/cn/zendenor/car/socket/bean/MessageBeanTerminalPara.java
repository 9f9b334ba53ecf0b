/*
 * Decodes a terminal parameter reply into a fixed set of fields. After a leading count byte is
 * skipped, the constructor walks id-length-value entries until the body ends. It stores the
 * recognized ids and skips the others by their declared length. Id 0xFF01 holds a nested list of
 * records with one-byte ids, which parsePd scans for pd. cameraSize, locationMode and mileage
 * start at -1 so a missing entry can be told apart; the other fields stay 0.
 */
package cn.zendenor.car.socket.bean;

import cn.zendenor.car.socket.utils.ByteUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class MessageBeanTerminalPara extends MessageBean implements Serializable
{
	private int maxStaticTime;
	private int sleepTime;
	private int interval;
	private String pd;
	private int maxSpeed;
	private int cameraSize = -1;
	private byte locationMode = -1;
	private int heartInterval;
	private int mileage = -1;

	public MessageBeanTerminalPara(short message_id, String phone_num, byte[] message_body,
			short message_body_att,int messagePackageItem)
	{
		super(message_id, phone_num, message_body, message_body_att,messagePackageItem);
		ByteBuffer bf = ByteBuffer.wrap(message_body);
		// skip the parameter count
		bf.get();

		// The loop runs on remaining bytes, not on the skipped count, so entries are read until
		// the body ends.
		while (bf.remaining() > 0)
		{
			int paraId = bf.getInt();
			byte length = bf.get();
			// Recognized ids read their value with a fixed width taken from the field type (getInt
			// or get), not from length.
			if (0x5A == paraId)
			{
				maxStaticTime = bf.getInt();
				continue;
			}
			if (0x27 == paraId)
			{
				sleepTime = bf.getInt();
				continue;
			}
			if (0x29 == paraId)
			{
				interval = bf.getInt();
				continue;
			}
			if (0xFF01 == paraId)
			{
				byte[] bs = new byte[length & 0xFF];
				bf.get(bs);
				this.parsePd(bs);
				continue;
			}
			if (0x55 == paraId)
			{
				maxSpeed = bf.getInt();
				continue;
			}
			if (0x90 == paraId)
			{
				locationMode = bf.get();
				continue;
			}
			if (0x70 == paraId)
			{
				cameraSize = bf.getInt();
				continue;
			}
			if (0X001 == paraId)
			{
				heartInterval = bf.getInt();
				continue;
			}
			if (0X80 == paraId)
			{
				mileage = bf.getInt();
				continue;
			}
			// Unrecognized ids are skipped by reading length bytes as unsigned, which keeps the
			// loop aligned on the next entry's 4-byte id.
			byte[] b = new byte[length & 0xFF];
			bf.get(b);
		}
	}

	public int getCameraSize()
	{
		return cameraSize;
	}

	public int getHeartInterval()
	{
		return heartInterval;
	}

	public int getInterval()
	{
		return interval;
	}

	public byte getLocationMode()
	{
		return locationMode;
	}

	public int getMaxSpeed()
	{
		return maxSpeed;
	}

	public int getMaxStaticTime()
	{
		return maxStaticTime;
	}

	public String getPd()
	{
		return pd;
	}

	public int getSleepTime()
	{
		return sleepTime;
	}

	public int getMileage()
	{
		return mileage;
	}

	/**
	 * Scans nested id-length-value records; if id 0x32 occurs more than once, the last one wins,
	 * and if it never occurs pd stays null.
	 */
	private void parsePd(byte[] bs)
	{
		ByteBuffer buffer = ByteBuffer.wrap(bs);
		while (buffer.remaining() > 0)
		{
			byte id = buffer.get();
			byte length = buffer.get();
			byte[] value = new byte[length & 0xFF];
			buffer.get(value);
			if (id == 0x32)
			{
				this.pd = ByteUtils.getAsciStringByByte(value);
			}
		}
	}

	@Override
	public String toString()
	{
		return "MessageBeanTerminalPara [maxStaticTime=" + maxStaticTime + ", sleepTime=" + sleepTime + ", interval="
				+ interval + ", pd=" + pd + ", toString()=" + super.toString() + "]";
	}

}
