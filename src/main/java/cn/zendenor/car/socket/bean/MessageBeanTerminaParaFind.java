/*
 * A parameter query message with no body parsing; it keeps only what the base message stores.
 */
package cn.zendenor.car.socket.bean;

public class MessageBeanTerminaParaFind extends MessageBean
{

	public MessageBeanTerminaParaFind(short message_id, String phone_num, byte[] message_body,
			short message_body_att,int messagePackageItem)
	{
		super(message_id, phone_num, message_body, message_body_att,messagePackageItem);
	}

}
