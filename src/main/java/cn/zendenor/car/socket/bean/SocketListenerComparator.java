package cn.zendenor.car.socket.bean;

import cn.zendenor.car.socket.tcp.SocketListenerAdapter;

import java.util.Comparator;

public class SocketListenerComparator implements Comparator<SocketListenerAdapter>
{

	@Override
	public int compare(SocketListenerAdapter arg0, SocketListenerAdapter arg1)
	{
		return arg1.prior - arg0.prior;
	}

}
