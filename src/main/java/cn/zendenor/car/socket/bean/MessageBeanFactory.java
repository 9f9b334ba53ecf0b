/*
 * Builds outgoing MessageBean instances for a terminal connection. Each public method writes its
 * body fields into a buffer in protocol order and hands it to getMessageBean, together with a
 * message id from TcpConstants and the phone from the ConnectBean. getMessageBean turns the bytes
 * written so far into the body and the attribute word. getMediaData splits media into 900-byte
 * packages.
 */
package cn.zendenor.car.socket.bean;

import cn.zendenor.car.socket.fhtutil.ConnectBean;
import cn.zendenor.car.socket.utils.BCD6;
import cn.zendenor.car.socket.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.mina.core.buffer.IoBuffer;

public class MessageBeanFactory {

	public static MessageBean getHeart(ConnectBean cb) {
		return getMessageBean(null,cb.getPhone(),
				TcpConstants.ID_Heart, 0);
	}

	/**
	 * 获取位置信息
	 */
	public static MessageBean getLocation(ConnectBean cb, double lat, double lon, int speed,
			String time, short direct, short height, short sendNo, int alarm, byte[] addition,int state) {
		// A sendNo of -1 means the body starts directly with the location block under
		// ID_Location_res. Any other value is written first, and ID_Location_req_res is used.
		IoBuffer buffer = IoBuffer.allocate(200);

		short id = TcpConstants.ID_Location_res;
		if (sendNo != -1) {
			buffer.putShort(sendNo);
			id = TcpConstants.ID_Location_req_res;
		}
		byte[] location = getMessageBeanLocationBody(alarm, lat, lon, height, speed, direct, time,state);
		buffer.put(location);
		if (addition != null) {
			buffer.put(addition);
		}
		return getMessageBean(buffer, cb.getPhone(), id, 0);
	}

	private static void log(String string) {
		String simpleName = MessageBeanFactory.class.getSimpleName();
		Logger.getLogger(simpleName).log(Level.INFO, string);
	}

	private static MessageBean getMessageBean(IoBuffer buffer, String phone,
			short id, int mPackage) {
		// 期望上传的消息体属性
		short length = 0;
		// The body length is the buffer's write position, so callers pass the buffer unflipped. A
		// null buffer gives no body and a length of 0.
		if (buffer != null) {
			length = (short) buffer.position();
		}

		// A non-zero package item sets the split flag. getMediaData passes 0 for a single package,
		// so unsplit messages carry no flag.
		MessageBean.MessageBodyAtt messageBodyAttr = new MessageBean.MessageBodyAtt(mPackage!=0,
				length);
		// 期望上传的消息体数据
		byte[] messageBody = null;
		if (buffer != null) {
			// Copies the first length bytes out of the backing array, so the caller may clear and
			// reuse the buffer afterwards, as getMediaData does.
			messageBody = Arrays.copyOfRange(buffer.array(), 0, length);
		}

		// 封装消息
		return new MessageBean(id, phone, messageBody,
				messageBodyAttr.getMessage_body_att(), mPackage);
	}

	/**
	 * 获取位置数据体
	 * 
	 * @param lat
	 * 纬度
	 * @param lon
	 * 经度
	 * @param height
	 * 高度
	 * @param speed
	 * 速度
	 * @param direct
	 * 方向
	 * @param time
	 * 时间
	 */
	public static byte[] getMessageBeanLocationBody(int alarm, double lat, double lon,
			short height, int speed, short direct, String time,int state) {
		// The numeric fields take 4+4+4+4+2+2+2 bytes and the time takes 6, filling exactly 28.
		ByteBuffer buffer = ByteBuffer.allocate(28);// 消息体长度
		buffer.putInt(alarm);// 报警标志，int型，4字节
		buffer.putInt(state);// 状态，int型，4字节
		// Coordinates are scaled by 1e6 and truncated: 31.2345678 becomes 31234567.
		buffer.putInt((int) (lat * 1000000));// 纬度，int型，4字节
		buffer.putInt((int) (lon * 1000000));// 经度，int型，4字节
		buffer.putShort(height);// 高度，short型，2字节
		// Speed is multiplied by 10 before the short cast, so 60 is written as 600.
		buffer.putShort((short) (speed * 10));// 速度，short型，2字节
		buffer.putShort(direct);// 方向，short型，2字节
		buffer.put(BCD6.getByteByString12(time));// 6字节
		return buffer.array();
	}

	public static MessageBean[] getMediaData(ConnectBean cb, int id, byte[] location,
			byte[] data, short[] pId, Byte eventType) {
		int oneLength = 900;
		int dataLength = data.length;
		log("dataLength:" + dataLength);
		// Ceiling division: 2000 bytes give size 3, with slices [0,900), [900,1800) and
		// [1800,2000). Empty data gives size 0 and an empty array.
		int size = dataLength / oneLength;
		size += dataLength % oneLength == 0 ? 0 : 1;
		log("size:" + size);
		MessageBean[] result = new MessageBean[size];
		IoBuffer buffer = IoBuffer.allocate(1024).setAutoExpand(true);
		for (int i = 0; i < size; i++) {
			int packageIndex = i + 1;
			// When pId is non-null, only the listed 1-based indices are built, and binarySearch
			// requires pId to be sorted ascending. Skipped slots stay null in the result.
			if (pId == null || Arrays.binarySearch(pId, (short) packageIndex) >= 0) {
				buffer.clear();
				// Only the first package carries the header: id, a zero short, the event type, a
				// byte of 1 and the location bytes, before its data slice. eventType must be
				// non-null here.
				if (i == 0) {
					buffer.putInt(id);
					buffer.putShort((short) 0);
					buffer.put(eventType.byteValue());
					buffer.put((byte) 1);
					buffer.put(location);
					int to = packageIndex * oneLength;
					if (size == 1) {
						to = dataLength;
					}
					byte[] part = Arrays.copyOfRange(data, i * oneLength, to);
					buffer.put(part);
				} else if (i == size-1) {
					byte[] part = Arrays.copyOfRange(data, i * oneLength,
							dataLength);
					buffer.put(part);
				} else {
					byte[] part = Arrays.copyOfRange(data, i * oneLength,
							packageIndex * oneLength);
					buffer.put(part);
				}
				// The high 16 bits carry the total and the low 16 the index, matching
				// MessagePackageItem: package 2 of 3 gives 0x00030002.
				int mPackage = (size << 16) | packageIndex;
				log("packageIndex:" + packageIndex + "--" + size + "---"
						+ Integer.toHexString(mPackage));
				// A single package is sent unsplit, with a package item of 0.
				if (size==1) {
					mPackage=0;
				}
				result[i] = getMessageBean(buffer, cb.getPhone(),
						TcpConstants.ID_multimedia_data_Res,
						mPackage);
			}

		}
		return result;
	}

	public static MessageBean getMediaEvent(ConnectBean cb,int id, Byte eventType) {
		IoBuffer buffer = IoBuffer.allocate(50);
		buffer.putInt(id);
		buffer.put((byte) 0);
		buffer.put((byte) 00);
		buffer.put(eventType.byteValue());
		buffer.put((byte) 00);
		return getMessageBean(buffer, cb.getPhone(),
				TcpConstants.ID_multimedia_event_Res, 0);
	}

	public static MessageBean getMulimediaCamera(ConnectBean cb, short sendNo) {
		IoBuffer buffer = IoBuffer.allocate(5);
		buffer.putShort(sendNo);
		buffer.put((byte) 0);
		buffer.putShort((short) 1);

		return getMessageBean(buffer, cb.getPhone(),
				TcpConstants.ID_multimedia_camera_Res, 0);
	}

	public static MessageBean getQuestionRes(ConnectBean cb,  short result, byte b) {

		IoBuffer buffer = IoBuffer.allocate(5);
		buffer.putShort(result);
		buffer.put(b);
		MessageBean mb = getMessageBean(buffer, cb.getPhone(),
				TcpConstants.ID_QUEST_RES, 0);
		System.out.println("questionRes:" + mb);
		return mb;
	}

	/**
	 * 
	 * 获取根据设置参数消息返回的消息bean
	 */
	public static MessageBean getTerminalPara(ConnectBean cb, short sendNo,
			int interval, int maxStaticTime, int sleepTime, String pd,
			int maxSpeed, int maxSpeedTime, int cameraSize, byte loctionMode
			, int heartInterval, long mileage) {
		IoBuffer buffer = IoBuffer.allocate(200);
		buffer.putShort(sendNo);// 下发消息的流水号
		// Eleven parameters are always written. An 8-character pd adds the 0x0000FF01 entry,
		// making 12.
		buffer.put((byte) (pd.length() == 8 ? 12 : 11));// 参数总数
		buffer.putInt(0x00000029);// 参数ID：4B 上传时间 间隔（s）
		buffer.put((byte) 4);// 参数V 长度
		buffer.putInt(interval);// 参数V 的值
		buffer.putInt(0x0000005a);// 参数ID：4B
		buffer.put((byte) 4);// 参数V 长度
		buffer.putInt(maxStaticTime);// 参数V 的值
		
		buffer.putInt(0x00000027);// 参数ID：4B 停车上传间隔（s）
		buffer.put((byte) 4);// 参数V 长度
		buffer.putInt(sleepTime);// 参数V 的值

		buffer.putInt(0x00000013);//车辆指定服务器地址
		byte[] bip = ByteUtils.getGBKByteByString(cb.getIp());
		buffer.put((byte) bip.length);// 参数V 长度
		buffer.put(bip);

		buffer.putInt(0x00000018);//tcp端口
		buffer.put((byte) 4);// 参数V 长度
		buffer.putInt(cb.getPort());

		
		buffer.putInt(0x00000055);
		buffer.put((byte) 4);// 参数V 长度
		buffer.putInt(maxSpeed);
		
		buffer.putInt(0x00000056);
		buffer.put((byte) 4);// 参数V 长度
		buffer.putInt(maxSpeedTime);
		
		buffer.putInt(0x00000070);
		buffer.put((byte) 4);
		buffer.putInt(cameraSize);
		
		buffer.putInt(0x00000090);
		buffer.put((byte) 1);
		buffer.put(loctionMode);
		
		buffer.putInt(0x00000001);
		buffer.put((byte) 4);
		buffer.putInt(heartInterval);
		
		buffer.putInt(0x00000080);
		buffer.put((byte) 4);
		// Mileage is divided by 100 with integer truncation: 12345 becomes 123.
		buffer.putInt((int) (mileage/100));
		if (pd.length()==8) {
			buffer.putInt(0x0000FF01);
			// The length of 10 covers the two leading bytes plus 8 bytes from pd, so pd must
			// encode to 8 bytes for this length to match.
			buffer.put((byte) 10);
			buffer.put((byte) '2');
			buffer.put((byte) 8);
			buffer.put(ByteUtils.getGBKByteByString(pd));
		}

		return getMessageBean(buffer, cb.getPhone(),
				TcpConstants.ID_Terminal_para_find_res, 0);
	}

	/**
	 * 获取终端通用应答
	 * 
	 * @param sendNo
	 *            下发消息的流水号
	 * @param id
	 *            下发消息的ID
	 * @param result
	 *            结果(0：成功/确认,1： 失败,2：消息有误,3：不支持)
	 */
	public static MessageBean getUniversalTerminal(ConnectBean cb,  short sendNo,
			short id, byte result) {

		IoBuffer buffer = IoBuffer.allocate(5);
		buffer.putShort(sendNo);
		buffer.putShort(id);
		buffer.put(result);

		MessageBean mb = getMessageBean(buffer, cb.getPhone(),
				TcpConstants.ID_Universal_Terminal_Res, 0);
		System.out.println("auth:" + mb);
		return mb;
	}
}
