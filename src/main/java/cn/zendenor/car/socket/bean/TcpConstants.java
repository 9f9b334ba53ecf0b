/*
 * Collects protocol constants: message ids, the frame delimiter byte and two-byte escape
 * sequences. The ids are shorts cast from 16-bit values, so any id of 0x8000 or above is negative
 * in Java and must be masked with 0xFFFF before it is compared as unsigned or printed. Among the
 * named ids, every Req name has a value of 0x8000 or more, and every Res name has a value below
 * it.
 */
package cn.zendenor.car.socket.bean;

public class TcpConstants
{
	/**
	 * 是否开发模式
	 */
	public static final boolean DEBUG = true;
	/**
	 * 通用应答
	 */
	public final static short ID_Universal_Platform_Req = (short) 0x8001;
	/**
	 * 通用应答
	 */
	public final static short ID_Universal_Terminal_Res = (short) 0x0001;
	/**
	 * 位置查询
	 */
	public final static short ID_Location_req = (short) 0x8201;
	/**
	 * 位置查询应答
	 */
	public final static short ID_Location_req_res = (short) 0x0201;
	/**
	 * 位置即时上报应答
	 */
	public final static short ID_Location_res = (short) 0x0200;
	/**
	 * 电话回拨
	 */
	public final static short ID_PhoneCall_Req = (short) 0x8400;
	/**
	 * 临时轨迹跟踪
	 */
	public final static short ID_TempTrack_Req = (short) 0x8202;
	/**
	 * 设置圆形区域
	 */
	public final static short ID_AreaCircle_Req = (short) 0x8600;
	/**
	 * 圆形区域删除
	 */
	public final static short ID_AreaCircle_Del_Req = (short) 0x8601;
	/**
	 * 矩形区域设置
	 */
	public final static short ID_AreaRect_Req = (short) 0x8602;
	/**
	 * 矩形区域删除
	 */
	public final static short ID_AreaRect_Del_Req = (short) 0x8603;
	/**
	 * 多边形区域设置
	 */
	public final static short ID_AreaPoly_Req = (short) 0x8604;
	/**
	 * 多边形区域删除
	 */
	public final static short ID_AreaPoly_Del_Req = (short) 0x8605;
	/**
	 * 线路设置
	 */
	public final static short ID_Path_Req = (short) 0x8606;
	/**
	 * 线路删除
	 */
	public final static short ID_Path_Del_Req = (short) 0x8607;
	/**
	 * 多媒体获取请求
	 */
	public static final short ID_multimedia_reply_Req = (short) 0x8800;
	/**
	 * 多媒体事件上报
	 */
	public static final short ID_multimedia_event_Res = (short) 0x0800;
	/**
	 * 多媒体上传
	 */
	public static final short ID_multimedia_data_Res = (short) 0x0801;
	/**
	 * 手机参数设置
	 */
	public static final short ID_Terminal_para_set_req = (short) 0x8103;
	/**
	 * 手机参数查找，所有参数
	 */
	public static final short ID_Terminal_para_find_req = (short) 0x8104;
	/**
	 * 手机参数寻找，寻找一部分
	 */
	public static final short ID_Terminal_para_find_one_req = (short) 0x8106;
	/**
	 * 手机参数查找响应
	 */
	public static final short ID_Terminal_para_find_res = (short) 0x0104;

	/**
	 * 心跳上报
	 */
	public final static short ID_Heart = (short) 0x0002;
	/**
	 * 下发拍照
	 */
	public static final short ID_multimedia_camera_Req = (short) 0x8801;
	/**
	 * 拍照响应
	 */
	public static final short ID_multimedia_camera_Res = (short) 0x0805;
	/**
	 * 文本信息下发
	 */
	public final static short ID_TEXT_REQ = (short) 0x8300;
	/**
	 * 问卷请求
	 */
	public final static short ID_QUEST_REQ = (short) 0x8302;
	/**
	 * 问卷回答
	 */
	public final static short ID_QUEST_RES = (short) 0x0302;

	/**
	 * IDS lists twenty ids, all of them 0x8xxx requests except the heartbeat 0x0002. It repeats
	 * the values as literals instead of referencing the named constants, so adding or changing an
	 * id means editing both places.
	 */
	public final static short[] IDS = new short[] { (short) 0x8001, (short) 0x8201, (short) 0x8400, (short) 0x8202,
			(short) 0x8600, (short) 0x8601, (short) 0x8602, (short) 0x8603, (short) 0x8604, (short) 0x8605,
			(short) 0x8606, (short) 0x8607, (short) 0x8800, (short) 0x0002, (short) 0x8103, (short) 0x8104,
			(short) 0x8300, (short) 0x8302, (short) 0x8106, (short) 0x8801, };

	/**
	 * 协议包标识位
	 */
	public final static byte LOGO = (byte) 0x7E;

	// 转义序列
	public final static byte[] REPEAT_BODY = new byte[] { 0x7D, 0x01 };
	/**
	 * Both escape pairs begin with 0x7D and differ only in their second byte.
	 */
	public final static byte[] REPEAT_LOGO = new byte[] { 0x7D, 0x02 };

}
