/*
 * Keeps one shared TCP client connection on Apache MINA and passes its traffic to registered
 * listeners. getConnection reuses a live session, or else builds a connector with logging and
 * codec filters, connects and waits for the result, and stores the session that write then uses.
 * The inner handler gives each received MessageBean to listeners in sorted order until one claims
 * it, and reports every sent message to all of them. It also writes heartbeats on open and on
 * writer idle, and on reader idle or an error closes the session and reconnects after three
 * seconds. The session, connector, settings and listeners are shared fields of the singleton.
 */
package cn.zendenor.car.socket.tcp;

import cn.zendenor.car.socket.bean.MessageBean;
import cn.zendenor.car.socket.bean.MessageBeanFactory;
import cn.zendenor.car.socket.bean.SocketListenerComparator;
import cn.zendenor.car.socket.bean.TcpConstants;
import cn.zendenor.car.socket.fhtutil.ConnectBean;
import cn.zendenor.car.socket.tcp.protocol.FhtLoggerFilter;
import cn.zendenor.car.socket.tcp.protocol.FhtTcpCumulativeProtocolDecoder;
import cn.zendenor.car.socket.tcp.protocol.FhtTcpProtocloEncoder;
import cn.zendenor.car.socket.utils.ShortUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.DefaultSocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class SocketAdminMina {
	/**
	 * Created eagerly; the private constructor makes it the only instance.
	 */
	private static SocketAdminMina instance = new SocketAdminMina();

	public static SocketAdminMina getInstance() {
		return instance;
	}

	private SocketAdminMina() {
	}
	private ConnectBean cb;
	private NioSocketConnector conn;
	/**
	 * Sorted again with SocketListenerComparator after each add, which sets the order
	 * messageReceived tries listeners in.
	 */
	private List<SocketListenerAdapter> listeners = new ArrayList<SocketListenerAdapter>();

	private IoSession session;

	/**
	 * A listener already present by equals is left as it is; otherwise it is appended and the list
	 * is sorted again.
	 */
	public void addSocketListener(SocketListenerAdapter read) {
		if (!listeners.contains(read)) {
			listeners.add(read);
			Collections.sort(listeners, new SocketListenerComparator());
		}
		this.log("AddSocketListenerSize:" + listeners.size());
	}

	/**
	 * Stores ub as cb, which reconnects and heartbeats use later. The connector, its filters and
	 * its handler are created only when no connector exists; when one is reused, the handler made
	 * here is dropped and the old handler keeps its own bean. A failed connect disposes the
	 * connector and throws a bare Exception, so the next call builds everything again.
	 */
	public IoSession getConnection(final ConnectBean ub) throws Exception {
		this.log("getConnection ");
		if ((session != null) && session.isConnected()) {
			log("session!=null");
			return session;
		} else {
			log("getConnection 1");
			this.cb = ub;
			ClientHandler clientHandler = new ClientHandler(ub);
			if (conn == null) {
				conn = new NioSocketConnector();
				this.initFilter(ub);
				conn.setHandler(clientHandler);
			}
			// A 120000 ms connect timeout, that is, two minutes.
			conn.setConnectTimeoutMillis(120000);
			DefaultSocketSessionConfig config = (DefaultSocketSessionConfig) conn.getSessionConfig();
			config.setKeepAlive(true);
			config.setOobInline(true);
			config.setTcpNoDelay(true);
			config.setUseReadOperation(false);
			config.setMinReadBufferSize(4096);
			config.setReadBufferSize(4096);
			// After 60 seconds with nothing received, sessionIdle starts a reconnect.
			config.setIdleTime(IdleStatus.WRITER_IDLE, cb.getHeartInterval());
			config.setIdleTime(IdleStatus.READER_IDLE, 60);
			ConnectFuture future = conn.connect(new InetSocketAddress(ub.getIp(), ub.getPort()));
			// 等待连接创建完成
			future.awaitUninterruptibly();
			// awaitUninterruptibly has returned, so this branch is taken when the connect attempt
			// failed or timed out.
			if ((future.isDone()) && (!future.isConnected())) {
				log("future.isDone() future.isConnected()");
				conn.dispose();
				conn = null;
				throw new Exception();
			}
			// 获得session
			session = future.getSession();
			this.log("getSessionCount:" + this.getSessionCount());
			return session;
		}
	}

	/**
	 * Zero when there is no connector, for example after sessionClosed has disposed it.
	 */
	public int getSessionCount() {
		return conn != null ? conn.getManagedSessionCount() : 0;
	}

	/**
	 * Resulting order: the file logger, when configured, then logStart, then the codec between
	 * bytes and MessageBean, then logEnd. Incoming data runs from the front to the end; outgoing
	 * writes run from the end to the front.
	 */
	private void initFilter(ConnectBean ub) {
		DefaultIoFilterChainBuilder filterChain = conn.getFilterChain();
		filterChain.addLast("logStart", new LoggingFilter());
		if (ub.getLogAbsoluteFile() != null) {
			FhtLoggerFilter fhtFilter = new FhtLoggerFilter(ub.getLogAbsoluteFile());
			filterChain.addFirst("first", fhtFilter);
		}
		ProtocolCodecFilter filter = new ProtocolCodecFilter(new FhtTcpProtocloEncoder(),
				new FhtTcpCumulativeProtocolDecoder());
		filterChain.addLast("code", filter);
		filterChain.addLast("logEnd", new LoggingFilter());
		this.log("filterChain:" + filterChain.toString());
	}

	private KeepAliveFilter initHeartFilter(ConnectBean bean) {
		// KeepAliveMessageFactory
		final KeepAliveMessageFactoryImpl heartBeatFactory = new KeepAliveMessageFactoryImpl();
		// KeepAliveFilter
		final KeepAliveFilter heartFilter = new KeepAliveFilter(heartBeatFactory, IdleStatus.WRITER_IDLE,
				heartBeatFactory);
		// 是否回发
		heartFilter.setForwardEvent(false);
		// 发送频率
		heartFilter.setRequestInterval(bean.getHeartInterval());

		return heartFilter;
	}

	private void log(String str) {
		Logger.getLogger(this.getClass().getSimpleName()).log(Level.INFO, str);
	}

	/**
	 * Closes the session, then waits 3 s on a new thread and calls getConnection with the last
	 * settings, so the calling callback returns without waiting for the connect. A failed attempt
	 * is only printed, and no further retry is scheduled here.
	 */
	private void reGetConnection() {
		try {
			stopSocket();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		new Thread() {

			public void run() {
				try {
					Thread.sleep(3000);
					log("reGetConnection");
					getConnection(cb);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * A null argument removes every listener.
	 */
	public void removeSocketListener(SocketListenerAdapter write) {
		if (write == null) {
			listeners.clear();
		} else {
			listeners.remove(write);
		}
		this.log("removeSocketListenerSize:" + listeners.size());
	}

	/**
	 * close(false) lets queued writes flush before the close, and sessionClosed then disposes the
	 * connector.
	 */
	public void stopSocket() throws IOException {
		if ((session != null) && session.isConnected()) {
			session.close(false);
		}
	}

	/**
	 * true only means the message was queued. false means nothing was sent because no session is
	 * connected.
	 */
	public boolean write(MessageBean bean) {
		if ((session != null) && session.isConnected()) {
			session.write(bean);
			return true;
		} else {
			log("write: error");
			return false;
		}
	}

	/**
	 * Handles MINA events for the session. Its own bean feeds writer-idle heartbeats, while
	 * sessionOpened uses the outer cb.
	 */
	class ClientHandler implements IoHandler {

		private ConnectBean bean;

		public ClientHandler(ConnectBean heartBean) {
			bean = heartBean;
		}

		/**
		 * Prints and logs the error, closes the session and schedules a reconnect.
		 */
		public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
			cause.printStackTrace();
			log("exceptionCaught:" + cause.getMessage());
			stopSocket();
			reGetConnection();
		}

		/**
		 * A listener whose read returns true ends the loop, so listeners later in sort order never
		 * see that message. Objects that are not MessageBean are ignored.
		 */
		public void messageReceived(IoSession session, Object obj) throws Exception {
			log("messageReceived:" + obj.getClass().toString());
			if (obj instanceof MessageBean) {
				// 读取
				MessageBean mb = (MessageBean) obj;
				String phoneNo = mb.getPhoneNum();
				for (SocketListenerAdapter listener : listeners) {
					if (listener != null) {
						if (listener.read(mb, phoneNo)) {
							break;
						}
					}
				}
			} else {
				return;
			}
		}

		/**
		 * Every listener hears about each sent MessageBean, and its message id is logged in hex.
		 */
		public void messageSent(IoSession session, Object obj) throws Exception {
			log("messageSent:" + obj.getClass().toString());
			if (obj instanceof MessageBean) {
				// 发送
				MessageBean message = (MessageBean) obj;
				log("messageSent:" + ShortUtils.getHexString(message.getMessage_id()));
				for (SocketListenerAdapter listener : listeners) {
					if (listener != null) {
						listener.send(message);
					}
				}
			}
		}

		/**
		 * Nulling the connector makes the next getConnection build a new one with fresh filters
		 * and a new handler.
		 */
		public void sessionClosed(IoSession ioSession) throws Exception {
			log("sessionClosed");
			if (conn != null) {
				conn.dispose();
				conn = null;
			}
		}

		/**
		 * Listeners get idea() on every idle event, after any reconnect or heartbeat.
		 */
		public void sessionIdle(IoSession ioSession, IdleStatus status) throws Exception {
			log("sessionIdle");
			// Reconnects once the closing session is gone.
			if (status == IdleStatus.READER_IDLE) {
				reGetConnection();
			} else if (status == IdleStatus.WRITER_IDLE) {
				// The heartbeat goes through write, so it is dropped when the session is no longer
				// connected.
				write(MessageBeanFactory.getHeart(bean));
			}
			for (SocketListenerAdapter listener : listeners) {
				if (listener != null) {
					listener.idea();
				}
			}
		}

		public void sessionCreated(IoSession ioSession) throws Exception {
			log("sessionCreated");
		}

		/**
		 * Sends a heartbeat as soon as the connection opens, before any writer-idle time has
		 * passed.
		 */
		public void sessionOpened(IoSession session) throws Exception {
			log("sessionOpened");
			session.write(MessageBeanFactory.getHeart(cb));
		}
	}

	/**
	 * Keep-alive hooks: each request is a heartbeat built from cb, an incoming message counts as a
	 * request when its id equals TcpConstants.ID_Heart, no response object is ever produced, and a
	 * timeout writes another heartbeat.
	 */
	class KeepAliveMessageFactoryImpl implements KeepAliveMessageFactory, KeepAliveRequestTimeoutHandler {

		public void keepAliveRequestTimedOut(KeepAliveFilter keepAliveFilter, IoSession ioSession) throws Exception {
			log("keepAliveRequestTimedOut");
			write(MessageBeanFactory.getHeart(cb));
		}

		public Object getRequest(IoSession session) {
			log("getRequest");
			return MessageBeanFactory.getHeart(cb);
		}

		public Object getResponse(IoSession session, Object request) {
			log("getResponse");
			return null;
		}

		public boolean isRequest(IoSession session, Object message) {
			log("isRequest:" + message.toString());
			if (message instanceof MessageBean) {
				MessageBean mb = (MessageBean) message;
				if (mb.getMessage_id() == TcpConstants.ID_Heart) {
					return true;
				}
			}
			return false;
		}

		public boolean isResponse(IoSession session, Object message) {
			log("isResponse");
			return false;
		}
	}

	/**
	 * The same connected test that write and getConnection use.
	 */
	public boolean isSessionConnection() {
		return session != null && session.isConnected();
	}
}
