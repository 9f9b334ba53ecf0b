package stub;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the terminal platform that cn.zendenor.car.socket talks to (the real one can't be
 * had here). A TCP server on 127.0.0.1 that reads and writes the 7E framing (7E/7D escaped as
 * 7D 02/7D 01, XOR checksum, BCD phone), answers each terminal message that is not itself a reply
 * with the general reply 0x8001 (result 0, or 2 when the checksum is wrong), and sends any platform
 * message the caller builds. Run alone: java -cp target/test-classes stub.TerminalPlatform PORT,
 * then type "8300 08 C4E3BAC3" (id, then the body in hex) to send a message.
 */
public class TerminalPlatform implements Closeable {

	/** One decoded frame. */
	public static class Frame {
		public int id, attr, serial, pkg;
		public String phone;
		public byte[] body;
		public boolean checksumOk;

		public ByteBuffer body() {
			return ByteBuffer.wrap(body);
		}

		@Override
		public String toString() {
			return String.format("%04X serial=%d phone=%s body=%s%s", id, serial, phone, hex(body),
					checksumOk ? "" : " BAD CHECKSUM");
		}
	}

	private static final Charset GBK = Charset.forName("GBK");
	private final ServerSocket server;
	private volatile Socket client;
	private volatile String phone = "000000000000";
	private int serial;
	public final BlockingQueue<Frame> received = new LinkedBlockingQueue<Frame>();

	public TerminalPlatform(int port) throws IOException {
		server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::acceptLoop, "terminal-platform");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The next frame of the given id (others are skipped), or null after ms. */
	public Frame next(int id, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		for (Frame f; (f = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
			if (f.id == id) {
				return f;
			}
		}
		return null;
	}

	/** Sends one platform message to the connected terminal; returns its serial. */
	public synchronized int send(int id, byte[] body) throws IOException {
		int no = serial++;
		writeRaw(frame(id, no, body));
		return no;
	}

	public void writeRaw(byte[] bytes) throws IOException {
		OutputStream out = client.getOutputStream();
		out.write(bytes);
		out.flush();
	}

	/** The escaped bytes of one frame, flags included, to the last terminal that spoke. */
	public byte[] frame(int id, int serial, byte[] body) {
		ByteBuffer b = ByteBuffer.allocate(13 + body.length);
		b.putShort((short) id).putShort((short) (body.length & 0x03FF));
		for (int i = 0; i < 12; i += 2) {
			b.put((byte) Integer.parseInt(phone.substring(i, i + 2), 16));
		}
		b.putShort((short) serial).put(body);
		byte xor = 0;
		for (int i = 0; i < b.position(); i++) {
			xor ^= b.get(i);
		}
		b.put(xor);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x7E);
		for (byte x : b.array()) {
			if (x == 0x7E || x == 0x7D) {
				out.write(0x7D);
				out.write(x == 0x7E ? 0x02 : 0x01);
			} else {
				out.write(x);
			}
		}
		out.write(0x7E);
		return out.toByteArray();
	}

	/** Packs a body: Byte, Short, Integer, byte[] as they are, a String in GBK. */
	public static byte[] body(Object... parts) {
		ByteBuffer b = ByteBuffer.allocate(1024);
		for (Object p : parts) {
			if (p instanceof Byte) {
				b.put((Byte) p);
			} else if (p instanceof Short) {
				b.putShort((Short) p);
			} else if (p instanceof Integer) {
				b.putInt((Integer) p);
			} else if (p instanceof byte[]) {
				b.put((byte[]) p);
			} else {
				b.put(p.toString().getBytes(GBK));
			}
		}
		byte[] r = new byte[b.position()];
		b.flip();
		b.get(r);
		return r;
	}

	public static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x));
		}
		return sb.toString();
	}

	@Override
	public void close() throws IOException {
		server.close();
		if (client != null) {
			client.close();
		}
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				s.setTcpNoDelay(true);
				client = s;
				readLoop(s.getInputStream());
			} catch (IOException e) {
				// the terminal went away; wait for the next one
			}
		}
	}

	private void readLoop(InputStream in) throws IOException {
		ByteArrayOutputStream frame = null;
		boolean escape = false;
		for (int c; (c = in.read()) != -1;) {
			if (c == 0x7E) {
				if (frame != null && frame.size() > 0) {
					handle(frame.toByteArray());
					frame = null;
				} else {
					frame = new ByteArrayOutputStream();
				}
			} else if (frame != null) {
				if (escape) {
					frame.write(c == 0x02 ? 0x7E : 0x7D);
					escape = false;
				} else if (c == 0x7D) {
					escape = true;
				} else {
					frame.write(c);
				}
			}
		}
	}

	private void handle(byte[] raw) throws IOException {
		ByteBuffer b = ByteBuffer.wrap(raw);
		Frame f = new Frame();
		f.id = b.getShort() & 0xFFFF;
		f.attr = b.getShort() & 0xFFFF;
		byte[] bcd = new byte[6];
		b.get(bcd);
		f.phone = hex(bcd);
		f.serial = b.getShort() & 0xFFFF;
		if ((f.attr & 0x2000) != 0) {
			f.pkg = b.getInt();
		}
		f.body = new byte[f.attr & 0x03FF];
		b.get(f.body);
		byte xor = 0;
		for (int i = 0; i < raw.length - 1; i++) {
			xor ^= raw[i];
		}
		f.checksumOk = xor == raw[raw.length - 1];
		phone = f.phone;
		received.add(f);
		// replies (general 0x0001, parameters 0x0104, location 0x0201, camera 0x0805) get none
		if (f.id != 0x0001 && f.id != 0x0104 && f.id != 0x0201 && f.id != 0x0805) {
			send(0x8001, body((short) f.serial, (short) f.id, (byte) (f.checksumOk ? 0 : 2)));
		}
	}

	public static void main(String[] args) throws Exception {
		TerminalPlatform p = new TerminalPlatform(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("terminal platform on 127.0.0.1:" + p.getPort());
		new Thread(() -> {
			try {
				while (true) {
					System.out.println("received " + p.received.take());
				}
			} catch (InterruptedException e) {
				// done
			}
		}).start();
		java.util.Scanner in = new java.util.Scanner(System.in);
		while (in.hasNextLine()) {
			String[] w = in.nextLine().trim().split("\\s+");
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 1; i < w.length; i++) {
				for (int j = 0; j < w[i].length(); j += 2) {
					body.write(Integer.parseInt(w[i].substring(j, j + 2), 16));
				}
			}
			System.out.println("sent serial " + p.send(Integer.parseInt(w[0], 16), body.toByteArray()));
		}
	}
}
