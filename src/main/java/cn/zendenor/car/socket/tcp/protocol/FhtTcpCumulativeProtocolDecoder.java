/*
 * Turns the accumulated byte stream from a terminal connection into MessageBean objects. doDecode
 * cuts out one flag-delimited frame at a time, and escapeReverse removes its escaping.
 * parseIoBuffer then scans the frame for a start flag followed by a known message id. parseMessage
 * reads the header, the optional package field and the body, and buildMessage picks the
 * MessageBean subclass by id and passes it to the next handler. The buffer mark, set just after
 * each start flag, is shared state that lets resetBuffer return to that flag.
 */
package cn.zendenor.car.socket.tcp.protocol;

import cn.zendenor.car.socket.bean.MessageBean;
import cn.zendenor.car.socket.bean.MessageBeanAreaCircleRequest;
import cn.zendenor.car.socket.bean.MessageBeanAreaPathDelRequest;
import cn.zendenor.car.socket.bean.MessageBeanAreaPolyRequest;
import cn.zendenor.car.socket.bean.MessageBeanAreaRectRequest;
import cn.zendenor.car.socket.bean.MessageBeanLocationRequest;
import cn.zendenor.car.socket.bean.MessageBeanMultimediaCameraRequest;
import cn.zendenor.car.socket.bean.MessageBeanMultimediaReplyRequest;
import cn.zendenor.car.socket.bean.MessageBeanPathRequest;
import cn.zendenor.car.socket.bean.MessageBeanPhoneCallRequest;
import cn.zendenor.car.socket.bean.MessageBeanQuestion;
import cn.zendenor.car.socket.bean.MessageBeanTempTrackRequest;
import cn.zendenor.car.socket.bean.MessageBeanTerminaParaFind;
import cn.zendenor.car.socket.bean.MessageBeanTerminalPara;
import cn.zendenor.car.socket.bean.MessageBeanText;
import cn.zendenor.car.socket.bean.MessageBeanUniversal;
import cn.zendenor.car.socket.bean.TcpConstants;
import cn.zendenor.car.socket.utils.BCD6;
import cn.zendenor.car.socket.utils.ByteUtils;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class FhtTcpCumulativeProtocolDecoder extends CumulativeProtocolDecoder {
	/**
	 * Un-escapes in place: the remaining bytes are copied out, the buffer is cleared, the
	 * converted bytes are written back, and the buffer is flipped so that the range from 0 to
	 * limit holds the result.
	 */
	public static IoBuffer escapeReverse(IoBuffer ib){
		byte[] b=new byte[ib.remaining()];
		ib.get(b,0,b.length);//获取缓存中的数据
		ib.clear();
		ArrayList<Byte> bytes=ByteUtils.escapeReverseList(ByteUtils.getListByArray(b));
		ib.put(ByteUtils.getArrayByList(bytes));
		ib.flip();
		return ib;
	}
	private static void log(Object text){
		String simpleName = FhtTcpCumulativeProtocolDecoder.class.getSimpleName();
		Logger.getLogger(simpleName).log(Level.INFO,text.toString());
	}


	/**
	 * Maps a message id to its MessageBean subclass, with several delete ids sharing one class,
	 * and stamps the serial number on it. An id without a case leaves the result null, which
	 * parseMessage drops.
	 */
	private MessageBean buildMessage(short messageId,String terminalPhoneNum,
			short messageBodyAttr, int packageItem, byte[] messageBody,short messageSendNo) {
		MessageBean mb=null;
		switch (messageId) {
		case TcpConstants.ID_Universal_Platform_Req:
			mb=new MessageBeanUniversal(messageId, terminalPhoneNum, messageBody, messageBodyAttr, packageItem);
			mb.setSendNo(messageSendNo);
			break;
		case TcpConstants.ID_Terminal_para_set_req:
			mb=new MessageBeanTerminalPara(messageId, terminalPhoneNum, messageBody, messageBodyAttr, packageItem);
			mb.setSendNo(messageSendNo);
			break;
		case TcpConstants.ID_Terminal_para_find_req:
		case TcpConstants.ID_Terminal_para_find_one_req:
			mb=new MessageBeanTerminaParaFind(messageId, terminalPhoneNum, messageBody, messageBodyAttr, packageItem);
			mb.setSendNo(messageSendNo);
			break;
		case TcpConstants.ID_Location_req:
			mb=new MessageBeanLocationRequest(messageId, terminalPhoneNum, messageBody, messageBodyAttr, packageItem);
			mb.setSendNo(messageSendNo);
			break;
		case TcpConstants.ID_TempTrack_Req:
			mb=new MessageBeanTempTrackRequest(messageId, terminalPhoneNum, messageBody, messageBodyAttr, packageItem);
			mb.setSendNo(messageSendNo);
			break;
		case TcpConstants.ID_TEXT_REQ:
			mb=new MessageBeanText(messageId, terminalPhoneNum, messageBody, messageBodyAttr, packageItem);
			mb.setSendNo(messageSendNo);
			break;
		case TcpConstants.ID_QUEST_REQ:
			mb=new MessageBeanQuestion(messageId, terminalPhoneNum, messageBody, messageBodyAttr, packageItem);
			mb.setSendNo(messageSendNo);
			break;
		case TcpConstants.ID_PhoneCall_Req:
			mb=new MessageBeanPhoneCallRequest(messageId, terminalPhoneNum, messageBody, messageBodyAttr, packageItem);
			mb.setSendNo(messageSendNo);
			break;
		case TcpConstants.ID_AreaCircle_Req:
			mb=new MessageBeanAreaCircleRequest(messageId, terminalPhoneNum, messageBody, messageBodyAttr, packageItem);
			mb.setSendNo(messageSendNo);
			break;
		case TcpConstants.ID_AreaCircle_Del_Req:
		case TcpConstants.ID_AreaRect_Del_Req:
		case TcpConstants.ID_AreaPoly_Del_Req:
		case TcpConstants.ID_Path_Del_Req:
			mb=new MessageBeanAreaPathDelRequest(messageId, terminalPhoneNum, messageBody, messageBodyAttr, packageItem);
			mb.setSendNo(messageSendNo);
			break;
		case TcpConstants.ID_AreaRect_Req:
			mb=new MessageBeanAreaRectRequest(messageId, terminalPhoneNum, messageBody, messageBodyAttr, packageItem);
			mb.setSendNo(messageSendNo);
			break;
		case TcpConstants.ID_AreaPoly_Req:
			mb=new MessageBeanAreaPolyRequest(messageId, terminalPhoneNum, messageBody, messageBodyAttr, packageItem);
			mb.setSendNo(messageSendNo);
			break;
		case TcpConstants.ID_Path_Req:
			mb=new MessageBeanPathRequest(messageId, terminalPhoneNum, messageBody, messageBodyAttr, packageItem);
			mb.setSendNo(messageSendNo);
			break;
		case TcpConstants.ID_multimedia_reply_Req:
			mb=new MessageBeanMultimediaReplyRequest(messageId, terminalPhoneNum, messageBody, messageBodyAttr, packageItem);
			mb.setSendNo(messageSendNo);
			break;
		case TcpConstants.ID_multimedia_camera_Req:
			mb=new MessageBeanMultimediaCameraRequest(messageId, terminalPhoneNum, messageBody, messageBodyAttr, packageItem);
			mb.setSendNo(messageSendNo);
			break;
		}
		return mb;
	}
	/**
	 * Cuts one whole frame out between its two 7E flags and un-escapes it once. An incomplete frame
	 * stays in the buffer, still escaped, until the rest arrives.
	 */
	@Override
	protected boolean doDecode(IoSession session, IoBuffer buffer, ProtocolDecoderOutput out) throws Exception {
		int start = buffer.indexOf(TcpConstants.LOGO);
		if (start < 0) {
			// No flag anywhere: all buffered bytes are consumed and discarded, and returning false
			// waits for more data.
			buffer.position(buffer.limit());
			return false;
		}
		buffer.position(start + 1);
		int end = buffer.indexOf(TcpConstants.LOGO);
		if (end < 0) {
			// Only the opening flag is present. Rewinding to it keeps the partial frame for the
			// next call, while the bytes before it stay consumed.
			buffer.position(start);
			return false;
		}
		// The frame includes both flags; with flags at index 3 and 20 it is 20 - 3 + 1 = 18 bytes
		// long.
		byte[] frame = new byte[end - start + 1];
		buffer.position(start);
		buffer.get(frame);
		parseIoBuffer(escapeReverse(IoBuffer.wrap(frame)), out);//转义
		// Returning true makes CumulativeProtocolDecoder call this method again while bytes
		// remain, so several frames received in one read are each decoded.
		return true;
	}
	/**
	 * Returns 1 when the id is listed in TcpConstants.IDS. Otherwise it scans ahead to the next
	 * flag and returns 2 if one is found, with the mark moved there, or 3 if the buffer ran out.
	 */
	private int initID(IoBuffer buffer,short messageId) {
		for(short id:TcpConstants.IDS){
			if(messageId==id){
				return 1;
			}
		}
			return initStart(buffer)?2:3;
		}
	/**
	 * Consumes bytes up to and including the next flag and marks the position just after it.
	 * Returns false, with the buffer exhausted, if no flag follows.
	 */
	private boolean initStart(IoBuffer buffer) {
		while(buffer.hasRemaining()){
			if(buffer.get()==TcpConstants.LOGO) {
				buffer.mark();
				return true;
			}
		}
		return false;
	}
	/**
	 * Walks the un-escaped frame. A known id is parsed and the loop continues; an unknown id
	 * followed by a later flag retries from that flag. Every other path leaves the loop after one
	 * pass: fewer than 15 bytes left, no flag, or an id with no later flag. An exception rewinds
	 * to the marked flag when a mark exists; otherwise the loop goes on. doDecode ignores the
	 * return value.
	 */
	private boolean parseIoBuffer(IoBuffer buffer,ProtocolDecoderOutput out) {
		log("转义:"+buffer.getHexDump());
		while(buffer.hasRemaining()){
			try {
				// 15 bytes is the smallest frame: flag 1 + id 2 + attributes 2 + phone 6 + serial
				// 2 + check 1 + end flag 1.
				if(buffer.remaining()>=15){
					if(!initStart(buffer)){
						// markValue is -1 until a flag has been marked, and reset without a mark
						// would throw, so the call is guarded.
						if(buffer.markValue()!=-1){
							resetBuffer(buffer);
						}
					}else{
						short messageId=buffer.getShort();
						switch (initID(buffer, messageId)) {
						case 2://合法的起始标识 非法id
							continue;
						case 3://非法的起始标识
							// Steps back to the last marked flag before the loop is left.
							resetBuffer(buffer);
							break;
						default://合法id
							parseMessage(buffer, out, messageId);
							continue;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(buffer.markValue()!=-1){
					resetBuffer(buffer);
					return true;
				}else{
					continue;
				}
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the fields that follow the id, in wire order: the attribute word, the 6-byte BCD phone
	 * number, the serial number, a 4-byte package field (only for long messages), and then a body
	 * whose length comes from the attribute word.
	 */
	private void parseMessage(IoBuffer buffer, ProtocolDecoderOutput out,
			short messageId) {
		short messageAttr=buffer.getShort();
		MessageBean.MessageBodyAtt messageBodyAttr=new MessageBean.MessageBodyAtt(messageAttr);
		byte[] dst=new byte[6];
		buffer.get(dst,0,dst.length);//手机号码
		String terminalPhoneNum=BCD6.getStringByByte6(dst);
		short messageSerialNo=buffer.getShort();//消息流水
		int packageItem=0;
		if(messageBodyAttr.isLongMessage()){//是否分包处理
			packageItem=buffer.getInt();//长消息包参数
		}
		byte[] messageBody=null;

		int messageLength=messageBodyAttr.getMessageBodyLength();
		// A zero body length leaves messageBody null rather than an empty array.
		if(messageLength>0){
			messageBody=new byte[messageLength];
			buffer.get(messageBody, 0, messageBody.length);
		}
		// The check byte and the end flag are consumed, so the next scan starts after this frame.
		buffer.get();//校验码
		buffer.get();//结束标识符
		MessageBean mb=buildMessage(messageId, terminalPhoneNum, messageAttr, packageItem, messageBody,messageSerialNo);
		if(mb!=null){
			out.write(mb);//接收到的数据写到下一级处理器
		}
	}
	/**
	 * The mark sits one byte after a flag, so stepping back one byte puts the position on the flag
	 * itself.
	 */
	private void resetBuffer(IoBuffer buffer) {
		buffer.reset();
		buffer.position(buffer.position()-1);
	}

}
