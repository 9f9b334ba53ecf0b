/*
 * Serialises a MessageBean into one framed packet. The id, attribute word, 6-byte BCD phone
 * number, a per-encoder serial number, the optional package field and the body are written, and an
 * XOR check byte is appended. The whole is then escaped and wrapped between two flags. Objects
 * that are not a MessageBean produce no output.
 */
package cn.zendenor.car.socket.tcp.protocol;

import cn.zendenor.car.socket.bean.MessageBean;
import cn.zendenor.car.socket.bean.TcpConstants;
import cn.zendenor.car.socket.utils.BCD6;
import cn.zendenor.car.socket.utils.ByteUtils;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class FhtTcpProtocloEncoder implements ProtocolEncoder{
	/**
	 * Shared by every message this encoder instance writes; being a short, it wraps from 32767 to
	 * -32768.
	 */
	private short no=0;//流水号
	@Override
	public void dispose(IoSession session) throws Exception {
	}

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		if(message instanceof MessageBean){
			MessageBean mb= (MessageBean) message;
			IoBuffer ib=IoBuffer.allocate(100).setAutoExpand(true);//声明缓冲区
			ib.put(TcpConstants.LOGO);//起始标识
			IoBuffer tempForEscape=IoBuffer.allocate(100).setAutoExpand(true);
			tempForEscape.putShort(mb.getMessage_id());
			tempForEscape.putShort(mb.getMessageBodyAtt().getMessage_body_att());
			tempForEscape.put(BCD6.getByteByString12(mb.getPhoneNum()));
			tempForEscape.putShort(no++);
			int mPackage=mb.getMessagePackageItem().getPackageItem();
			// The 4-byte package field is written only for a positive package item.
			if(mPackage>0){
				tempForEscape.putInt(mPackage);//封装包处理域
			}
			if(mb.getMessage_body()!=null)
				tempForEscape.put(mb.getMessage_body());//封装消息体
			// The check byte comes from ByteUtils.getArrayXor over the backing array holding the
			// header and body written so far, and it is escaped along with them.
			tempForEscape.put(ByteUtils.getArrayXor(tempForEscape.array()));//校验码
			ib.put(escape(tempForEscape));//转义
			// The flags are added outside escape, so they stay raw and mark the frame edges.
			ib.put(TcpConstants.LOGO);//结尾标识
			// shrink trims spare capacity, and flip makes the written bytes readable for
			// out.write.
			ib.shrink();
			ib.flip();
			log("send:"+ib.getHexDump());
			out.write(ib);
		}
	}
	private byte[] escape(IoBuffer ib){
		ib.flip();
		byte[] b=new byte[ib.limit()];
		ib.get(b, 0, b.length);
		ArrayList<Byte> br=ByteUtils.escapeList(ByteUtils.getListByArray(b));
		return ByteUtils.getArrayByList(br);
	}
	/**
	 * Logs under the decoder's class name, so sent and received frames share one logger.
	 */
	private void log(Object text){
		String simpleName = FhtTcpCumulativeProtocolDecoder.class.getSimpleName();
		Logger.getLogger(simpleName).log(Level.INFO,text.toString());
	}
}
