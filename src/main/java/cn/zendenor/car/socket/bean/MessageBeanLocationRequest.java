/*
 * Wraps a location message without parsing its body; every field comes from the MessageBean
 * constructor.
 */
package cn.zendenor.car.socket.bean;

public class MessageBeanLocationRequest extends MessageBean{
	private static final long serialVersionUID = 1L;

	public MessageBeanLocationRequest(short messageID, String phone_num, byte[] messageBody, short messageBodyAtt,
			int messagePackageItem) {
		super(messageID, phone_num, messageBody, messageBodyAtt, messagePackageItem);
	}

}
