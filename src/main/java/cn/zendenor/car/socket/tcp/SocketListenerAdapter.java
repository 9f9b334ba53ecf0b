package cn.zendenor.car.socket.tcp;

import cn.zendenor.car.socket.bean.MessageBean;

/**
 * Override only the needed callbacks. A read returning true stops later listeners from receiving
 * that message.
 */
public class SocketListenerAdapter {
public int prior=10;
	/**
	 * 异常
	 */
public void	exception(Exception e){};
	
	/**
	 * 读取到数据
	 * @param bean
	 */
public	boolean read(MessageBean bean,String phoneNo){return false;};
	/**
	 * 成功写入的数据
	 * @param bean
	 */
	public void send(MessageBean bean){};
	
	/**
	 * 空闲状态的处理
	 */
	public void idea(){};
}
