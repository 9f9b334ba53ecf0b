/*
 * Parses a route-deletion request body: one unsigned count byte followed by that many 4-byte ids,
 * read in order into items.
 */
package cn.zendenor.car.socket.bean;

import java.nio.ByteBuffer;
import java.util.Arrays;

//删除路线
public class MessageBeanAreaPathDelRequest extends MessageBean{
	private static final long serialVersionUID = 1344693807221946716L;
	private byte count;
	int[] items;
	public MessageBeanAreaPathDelRequest(short messageID, String phone_num, byte[] messageBody, short messageBodyAtt,
			int messagePackageItem) {
		super(messageID, phone_num, messageBody, messageBodyAtt, messagePackageItem);
		
		ByteBuffer buffer = ByteBuffer.wrap(messageBody);
		count = buffer.get();
		// A count of 2, for example, needs 1 + 2*4 = 9 body bytes. A shorter body throws from
		// getInt.
		items = new int[count & 0xff];
		for (int i = 0; i < items.length; i++) {
			items[i] = buffer.getInt();
		}
	}
	public byte getCount(){
		return count;
	}
	public int[] getItems(){
		return items;
	}
	@Override
	public String toString() {
		return "MessageBeanAreaCircleDelRequest [items=" + Arrays.toString(items) + ", count=" + count + "]";
	}

}
