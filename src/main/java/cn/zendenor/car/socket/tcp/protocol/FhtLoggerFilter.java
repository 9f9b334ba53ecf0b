/*
 * Records the raw traffic of a MINA session in one file. Each outgoing and incoming IoBuffer is
 * written as a hex dump, headed by a timestamp and a send or receive label, and is then handed on
 * unchanged to the next filter.
 */
package cn.zendenor.car.socket.tcp.protocol;

import cn.zendenor.car.socket.fhtutil.DateUtils;
import cn.zendenor.car.socket.utils.FileUtils;

import java.io.IOException;
import java.util.Date;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteRequest;

/**
 * 进行数据记录的过滤器类
 */
public class FhtLoggerFilter extends IoFilterAdapter{
	String absoluteFilePath;
	public FhtLoggerFilter(String absoluteFilePath) {
		this.absoluteFilePath=absoluteFilePath;
	}
	@Override
	public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
		// The message is taken from the original write request. Only IoBuffer messages are dumped;
		// any other message type passes through without a log entry.
		Object message=writeRequest.getOriginalRequest().getMessage();
		if(message instanceof IoBuffer) {
			writeFile("发送",((IoBuffer) message).getHexDump());
		}
		super.filterWrite(nextFilter, session, writeRequest);
	}
	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		if(message instanceof IoBuffer) {
			writeFile("接收",((IoBuffer) message).getHexDump());
		}
		super.messageReceived(nextFilter, session, message);
	}
	@Override
	public void messageSent(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
		super.messageSent(nextFilter, session, writeRequest);
	}
	/**
	 * Each entry is the timestamp, three spaces, the label and a newline, then the hex dump and a
	 * blank line. An IOException is printed and swallowed, so a logging failure never blocks the
	 * message.
	 */
	private void writeFile(String type,String txt){
		String date=DateUtils.getSDF_YMDHMS().format(new Date());
		date+="   "+type+"\n";
		try {
			FileUtils.write(absoluteFilePath, date+txt+"\n\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
