package cn.zendenor.car.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.zendenor.car.socket.bean.MessageBean;
import cn.zendenor.car.socket.bean.MessageBeanFactory;
import cn.zendenor.car.socket.bean.MessageBeanText;
import cn.zendenor.car.socket.bean.MessageBeanUniversal;
import cn.zendenor.car.socket.fhtutil.ConnectBean;
import cn.zendenor.car.socket.tcp.SocketAdminMina;
import cn.zendenor.car.socket.tcp.SocketListenerAdapter;
import cn.zendenor.car.socket.utils.BCD6;
import cn.zendenor.car.socket.utils.ByteUtils;
import cn.zendenor.car.socket.utils.FileUtils;
import cn.zendenor.car.socket.utils.IntUtils;
import cn.zendenor.car.socket.utils.ShapeUtils;
import cn.zendenor.car.socket.utils.ShapeUtils.Point;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.TerminalPlatform;
import stub.TerminalPlatform.Frame;

/** The terminal protocol library against the terminal platform stand-in. */
public class SocketAdminMinaTest {

	static TerminalPlatform platform;
	static ConnectBean cb;
	static final BlockingQueue<MessageBean> read = new LinkedBlockingQueue<MessageBean>();
	static final SocketAdminMina admin = SocketAdminMina.getInstance();

	@BeforeClass
	public static void start() throws Exception {
		platform = new TerminalPlatform(0);
		cb = new ConnectBean("127.0.0.1", "13800138000", platform.getPort());
		cb.setHeartInterval(1);
		admin.addSocketListener(new SocketListenerAdapter() {
			@Override
			public boolean read(MessageBean bean, String phoneNo) {
				read.add(bean);
				return true;
			}
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		admin.stopSocket();
		platform.close();
	}

	@Before
	public void connect() throws Exception {
		admin.getConnection(cb);
		Frame f;
		while ((f = platform.received.poll(300, TimeUnit.MILLISECONDS)) != null) {
			assertTrue(f.checksumOk);
		}
		read.clear();
	}

	@SuppressWarnings("unchecked")
	static <T extends MessageBean> T next(Class<T> type) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		for (MessageBean b; (b = read.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
			if (type.isInstance(b)) {
				return (T) b;
			}
		}
		return null;
	}

	@Test
	public void connectsBeatsAndExchangesMessages() throws Exception {
		Frame beat = platform.next(0x0002, 3000);
		assertNotNull("heartbeat on writer idle", beat);
		assertEquals("013800138000", beat.phone);
		MessageBeanUniversal reply = next(MessageBeanUniversal.class);
		assertEquals(0x0002, reply.getBody().getsend_id());
		assertEquals("013800138000", reply.getPhoneNum());
		assertFalse("no read queue keeping every message", admin.getConnection(cb).getConfig().isUseReadOperation());

		assertTrue(admin.write(MessageBeanFactory.getLocation(cb, 39.9, 116.4, 60, "210102030405",
				(short) 90, (short) 50, (short) -1, 0, null, 0)));
		Frame loc = platform.next(0x0200, 3000);
		assertEquals("00000000000000000260D36006F01F8000320258005A210102030405", TerminalPlatform.hex(loc.body));
		assertTrue(loc.checksumOk);
		reply = next(MessageBeanUniversal.class);
		while (reply.getBody().getsend_id() != 0x0200) {
			reply = next(MessageBeanUniversal.class);
		}
		assertEquals((short) loc.serial, reply.getBody().getSend_no());
		int serial = platform.send(0x8001, TerminalPlatform.body((short) 9, (short) 0x0900, (byte) 0));
		while (reply.getBody().getsend_id() != 0x0900) {
			reply = next(MessageBeanUniversal.class);
		}
		assertEquals("the platform's serial", (short) serial, reply.getSendNo());

		serial = platform.send(0x8300, TerminalPlatform.body((byte) 0x08, "请到3号站装货"));
		MessageBeanText text = next(MessageBeanText.class);
		assertEquals("请到3号站装货", text.getTxt());
		assertTrue(text.isTTS());
		assertEquals((short) serial, text.getSendNo());
	}

	@Test
	public void escapesFlagBytesBothWays() throws Exception {
		admin.write(MessageBeanFactory.getQuestionRes(cb, (short) 0x7E7D, (byte) 0x7E));
		Frame answer = platform.next(0x0302, 3000);
		assertEquals("7E7D7E", TerminalPlatform.hex(answer.body));
		assertTrue("checksum over the unescaped bytes", answer.checksumOk);

		platform.send(0x8300, TerminalPlatform.body((byte) 0, "a~}b"));
		assertEquals("a~}b", next(MessageBeanText.class).getTxt());
	}

	@Test
	public void waitsForAFrameSplitAcrossReads() throws Exception {
		byte[] frame = platform.frame(0x8300, 7, TerminalPlatform.body((byte) 0, "x}\u0002y"));
		int cut = frame.length - 5; // just after the 7D 01 of the escaped "}"
		platform.writeRaw(ByteUtils.copyOfRange(frame, 0, cut));
		Thread.sleep(300);
		platform.writeRaw(ByteUtils.copyOfRange(frame, cut, frame.length));
		assertEquals("x}\u0002y", next(MessageBeanText.class).getTxt());
		assertTrue("still connected", admin.isSessionConnection());
	}

	@Test
	public void deliversEachOfTwoFramesInOneReadOnce() throws Exception {
		byte[] a = platform.frame(0x8300, 1, TerminalPlatform.body((byte) 0, "AAAA"));
		byte[] b = platform.frame(0x8300, 2, TerminalPlatform.body((byte) 0, "BBBB"));
		platform.writeRaw(ByteBuffer.allocate(a.length + b.length).put(a).put(b).array());
		assertEquals("AAAA", next(MessageBeanText.class).getTxt());
		assertEquals("BBBB", next(MessageBeanText.class).getTxt());
		platform.writeRaw(ByteBuffer.allocate(a.length + 16).put(a).put(new byte[16]).array());
		assertEquals("AAAA", next(MessageBeanText.class).getTxt());
		platform.writeRaw(b);
		assertEquals("a frame is not delivered twice", "BBBB", next(MessageBeanText.class).getTxt());
	}

	@Test
	public void parameterReplyCountsWhatItCarries() throws Exception {
		admin.write(MessageBeanFactory.getTerminalPara(cb, (short) 3, 60, 14400, 120, "YOUR_SYSTEM_PASSWORD",
				120, 5, 5, (byte) 8, 15, 0));
		ByteBuffer body = platform.next(0x0104, 3000).body();
		assertEquals(3, body.getShort());
		int count = body.get();
		for (int i = 0; i < count; i++) {
			body.getInt();
			int length = body.get();
			body.position(body.position() + length);
		}
		assertFalse("no entry left uncounted", body.hasRemaining());
	}

	@Test
	public void refusedConnectLeavesNoStaleTerminal() throws Exception {
		admin.stopSocket();
		while (admin.isSessionConnection()) {
			Thread.sleep(50);
		}
		Thread.sleep(200);
		TerminalPlatform closed = new TerminalPlatform(0);
		int port = closed.getPort();
		closed.close();
		try {
			admin.getConnection(new ConnectBean("127.0.0.1", "13900000000", port));
			fail("refused");
		} catch (Exception expected) {
			assertFalse(admin.isSessionConnection());
		}
		admin.getConnection(cb);
		platform.next(0x0002, 3000);
		assertEquals("idle heartbeat of the terminal now connected", "013800138000",
				platform.next(0x0002, 3000).phone);
	}

	@Test
	public void polygonBytesAndFiles() throws Exception {
		Point[] square = { new Point(0, 0), new Point(0, 10), new Point(10, 10), new Point(10, 0) };
		assertTrue(ShapeUtils.inPolygon(new Point(5, 5), square));
		assertFalse(ShapeUtils.inPolygon(new Point(15, 5), square));
		assertFalse(ShapeUtils.inPolygon(new Point(5, 12), square));
		Point[] shallow = { new Point(0, 0), new Point(100, 1), new Point(100, 20), new Point(0, 20) };
		assertTrue(ShapeUtils.inPolygon(new Point(50, 10), shallow));

		assertEquals(128, IntUtils.getIntbyBytes(new byte[] { 0x00, (byte) 0x80 }));
		assertEquals(0xFFFF, IntUtils.getIntbyBytes(new byte[] { (byte) 0xFF, (byte) 0xFF }));

		java.io.File f = java.io.File.createTempFile("bytes", ".bin");
		f.deleteOnExit();
		java.nio.file.Files.write(f.toPath(), new byte[] { 1, 2, 3 });
		int open = new java.io.File("/proc/self/fd").list().length;
		for (int i = 0; i < 100; i++) {
			assertArrayEquals(new byte[] { 1, 2, 3 }, FileUtils.getFileByte(f.getPath()));
		}
		assertTrue("files closed after reading", new java.io.File("/proc/self/fd").list().length < open + 50);
	}

	@Test
	public void bcdPhoneField() {
		assertEquals("013800138000", TerminalPlatform.hex(BCD6.getByteByString12("13800138000")));
		assertEquals("000000012345", TerminalPlatform.hex(BCD6.getByteByString12("12345")));
		assertArrayEquals(new byte[6], BCD6.getByteByString12("1234567890123"));
		assertEquals("013800138000", BCD6.getStringByByte6(BCD6.getByteByString12("13800138000")));
		assertNull(BCD6.getStringByByte6(new byte[5]));
	}
}
