/*
 * Holds the settings for one socket connection: server IP and port, a phone number, an optional
 * log file path and a heartbeat interval. SocketAdminMina reads them when it connects.
 */
package cn.zendenor.car.socket.fhtutil;

import java.io.Serializable;

public class ConnectBean implements Serializable {

	public ConnectBean() {

	}

	/**
	 * Leaves logAbsoluteFile null, so no file-logging filter is added, and keeps the heartbeat
	 * interval at its default of 15.
	 */
	public ConnectBean(String ip, String phone, int port) {
		super();
		this.ip = ip;
		this.phone = phone;
		this.port = port;
	}

	/**
	 * SocketAdminMina uses this as the writer-idle time in seconds. When that much time passes
	 * with nothing written, a heartbeat is sent.
	 */
	protected int heartInterval = 15;
	protected String ip;
	/**
	 * When non-null, a FhtLoggerFilter writing to this path is put at the front of the filter
	 * chain.
	 */
	protected String logAbsoluteFile;
	protected String phone;
	protected int port;

	public int getHeartInterval() {
		return heartInterval;
	}

	public String getIp() {
		return ip;
	}

	public String getLogAbsoluteFile() {
		return logAbsoluteFile;
	}

	public String getPhone() {
		return phone;
	}

	public int getPort() {
		return port;
	}

	public void setHeartInterval(int heartInterval) {
		this.heartInterval = heartInterval;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setLogAbsoluteFile(String logAbsoluteFile) {
		this.logAbsoluteFile = logAbsoluteFile;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public String toString() {
		return "ConnectBean [ip=" + ip + ", logAbsoluteFile=" + logAbsoluteFile + ", phone=" + phone + ", port=" + port
				+ ", heartInterval=" + heartInterval + "]";
	}

}
