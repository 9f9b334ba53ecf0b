/*
 * Keeps one static, process-wide control state, starting at ControlNull, that any caller reads or
 * replaces through the static getter and setter.
 */
package cn.zendenor.car.socket.bean;

public class MessageBeanUtils
{
	public static class ControlUtils
	{
		public static enum SocketControlState
		{
			ControlClickED, ControlNull, ControlSuccess
		}

		private static SocketControlState state = SocketControlState.ControlNull;

		public static SocketControlState getState()
		{
			return state;
		}

		public static void setState(SocketControlState SocketState)
		{
			state = SocketState;
		}

	}
}
