/*
 * Orders listeners by descending prior, so a listener with prior 5 sorts before one with prior 2.
 */
package cn.zendenor.car.socket.bean;

import cn.zendenor.car.socket.tcp.SocketListenerAdapter;

import java.util.Comparator;

public class SocketListenerComparator implements Comparator<SocketListenerAdapter>
{

	@Override
	public int compare(SocketListenerAdapter first, SocketListenerAdapter second)
	{
		return second.prior - first.prior;
	}

}
