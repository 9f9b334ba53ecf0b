/*
 * Decodes a route-setting request body into a PathBody that holds an array of InflectionPoint
 * records. The constructor wraps the body in one big-endian ByteBuffer and hands it to PathBody,
 * which reads its header and then builds each InflectionPoint from the same buffer. Every read
 * advances that shared position, so fields must be read in exactly this order. A body shorter than
 * the fields it announces makes a read throw BufferUnderflowException.
 */
package cn.zendenor.car.socket.bean;

import cn.zendenor.car.socket.utils.BCD6;

import java.nio.ByteBuffer;

public class MessageBeanPathRequest extends MessageBean
{
	private static final long serialVersionUID = 8137358227585706829L;
	PathBody body;

	public MessageBeanPathRequest(short message_id, String phone_num, byte[] message_body, short message_body_att,int messagePackageItem)
	{
		super(message_id, phone_num, message_body, message_body_att,messagePackageItem);
		this.body = new PathBody(ByteBuffer.wrap(message_body));
	}

	public PathBody getBody()
	{
		return body;
	}

	/**
	 * The route header is an id, an attribute, two 6-byte BCD times and a count of the points that
	 * follow.
	 */
	public class PathBody
	{
		private int pathId;
		private short pathAttr;
		private String timeStart;
		private String timeEnd;
		private short count;
		private InflectionPoint[] ps;

		public PathBody(ByteBuffer buffer)
		{
			pathId = buffer.getInt();
			pathAttr = buffer.getShort();
			// One 6-byte array serves both times, which works because each is turned into a String
			// before the next read overwrites it.
			byte[] dst = new byte[6];
			buffer.get(dst);
			timeStart = BCD6.getStringByByte6(dst);
			buffer.get(dst);
			timeEnd = BCD6.getStringByByte6(dst);
			count = buffer.getShort();
			// The count is taken as unsigned 16 bits, so 0xFFFF gives 65535 points and 0 gives an
			// empty array.
			ps = new InflectionPoint[count & 0xFFFF];
			for (int i = 0; i < ps.length; i++)
			{
				ps[i] = new InflectionPoint(buffer);
			}
		}

		public short getCount()
		{
			return count;
		}

		public short getPathAttr()
		{
			return pathAttr;
		}

		public int getPathId()
		{
			return pathId;
		}

		public InflectionPoint[] getPs()
		{
			return ps;
		}

		public String getTimeEnd()
		{
			return timeEnd;
		}

		public String getTimeStart()
		{
			return timeStart;
		}

	}

	/**
	 * The size of a route point on the wire depends on roadAttr: 18 bytes base, 4 more when bit 0
	 * is set and 3 more when bit 1 is set, so 18 to 25 bytes.
	 */
	public class InflectionPoint
	{
		private int pointId;
		private int roadID;
		private int lat;
		private int lon;
		private byte roadWidth;
		private byte roadAttr;
		private short more;
		private short less;
		private short speed;
		private byte continueTime;

		public InflectionPoint(ByteBuffer buffer)
		{
			pointId = buffer.getInt();
			roadID = buffer.getInt();
			lat = buffer.getInt();
			lon = buffer.getInt();
			roadWidth = buffer.get();
			roadAttr = buffer.get();
			// Fields under an unset bit are not read and stay 0, so callers must test roadAttr
			// before relying on more, less, speed or continueTime.
			if ((roadAttr & 0x01) > 0)
			{
				more = buffer.getShort();
				less = buffer.getShort();
			}
			if ((roadAttr & 0x02) > 0)
			{
				speed = buffer.getShort();
				continueTime = buffer.get();
			}
		}

		public byte getContinueTime()
		{
			return continueTime;
		}

		public int getLat()
		{
			return lat;
		}

		public short getLess()
		{
			return less;
		}

		public int getLon()
		{
			return lon;
		}

		public short getMore()
		{
			return more;
		}

		public int getPointId()
		{
			return pointId;
		}

		public byte getRoadAttr()
		{
			return roadAttr;
		}

		public int getRoadID()
		{
			return roadID;
		}

		public byte getRoadWidth()
		{
			return roadWidth;
		}

		public short getSpeed()
		{
			return speed;
		}

	}

}
