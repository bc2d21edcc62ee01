/*
 * Tests the app's DataCenter connection as the ApplicationUtil from EnterTest.app() wires it. One
 * test sends commands to a LightingGateway and reads the frames it logged; the others write raw
 * bytes from a loopback ServerSocket. connect registers a handler that keeps a copy of every
 * message, sets the access code and connects to the server's port, and tearDown stops the
 * connection after each test.
 */
package com.android.obnetwork.tcp;

import static com.android.obnetwork.AppTestSupport.pumpUntil;
import static com.android.obnetwork.main.EnterTest.app;
import static org.junit.Assert.*;

import android.os.Message;

import com.android.obnetwork.main.EnterTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gateway.LightingGateway;

/** The app's connection (DataCenter, ReadThread, HandleMsg as ApplicationUtil joins them): frames out, frames in, the peer leaving. */
@RunWith(RobolectricTestRunner.class)
public class DataCenterTest
{
	private final List<Message> got = new ArrayList<>();

	@After
	public void tearDown()
	{
		app().getDataCenter().stopConn();
	}

	/** The app's DataCenter, connected to this server, its messages recorded. */
	private DataCenter connect(ServerSocket server)
	{
		// Message.obtain(m) copies the message, since Android recycles the original once it has
		// been handled.
		app().regist(m -> got.add(Message.obtain(m)));
		DataCenter dc = app().getDataCenter();
		dc.dataCenterSetCode("8888");
		assertTrue(dc.startConn("127.0.0.1", server.getLocalPort()));
		return dc;
	}

	/** Every command the gateway's settings take goes out as one sealed frame. */
	@Test
	public void settingCommandsAreSent() throws Exception
	{
		LightingGateway gateway = EnterTest.connect("L1=41");
		DataCenter dc = app().getDataCenter();
		try
		{
			dc.setPassWord("12345678".getBytes());
			dc.setAPPPassWord("0123456789abcdef".getBytes());
			dc.setClientPassWord("0123456789abcdef".getBytes());
			dc.reset();
			dc.resetControlPassword();
			dc.getConnectMode();
			dc.getSSIDPassword();
			dc.getClientInfo();
			// In call order: setPassWord 0x0807, setAPPPassWord 0x8001, setClientPassWord 0x8002,
			// reset 0x8009, resetControlPassword 0x800b, then getConnectMode and getSSIDPassword
			// both 0x0001, and getClientInfo 0x0002.
			int[] commands = { 0x0807, 0x8001, 0x8002, 0x8009, 0x800b, 0x0001, 0x0001, 0x0002 };
			// The gateway logs every frame it reads, answered or not, so commands it does not
			// answer still count.
			assertTrue(pumpUntil(5000, () -> gateway.received().size() == commands.length));
			for (int i = 0; i < commands.length; i++)
			{
				byte[] f = gateway.received().get(i);
				assertEquals(commands[i], (f[4] & 0xff) << 8 | (f[5] & 0xff));
				// Bytes 30 and 31 hold CRC16 over bytes 0 to 29, high byte first.
				assertEquals(dc.CRC16(f, 30), (f[30] & 0xff) << 8 | (f[31] & 0xff));
			}
		}
		finally
		{
			gateway.stop();
		}
	}

	/** A frame cut in two, its end sent with the next frame, arrives as two messages, each with its own bytes. */
	@Test
	public void framesSplitAcrossReadsAreEachRead() throws Exception
	{
		// Port 0 takes any free port on loopback, and a backlog of 1 is enough for the one
		// connection.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			connect(server);
			// Two 32-byte frames: 0x2001 with 'A' at byte 8, then 0x2004 at bytes 36 and 37 with
			// 'B' at 40, the same offsets plus 32.
			byte[] two = new byte[64];
			two[4] = 0x20;
			two[5] = 0x01;
			two[8] = 'A';
			two[36] = 0x20;
			two[37] = 0x04;
			two[40] = 'B';
			try (Socket peer = server.accept())
			{
				OutputStream out = peer.getOutputStream();
				out.write(two, 0, 20);
				Thread.sleep(300);
				// These 44 bytes are frame 1's last 12 and all of frame 2, so the reader must join
				// pieces across reads.
				out.write(two, 20, 44);
				assertTrue(pumpUntil(5000, () -> got.size() == 2));
				assertEquals(0x2001, got.get(0).what);
				assertArrayEquals(Arrays.copyOf(two, 32), got.get(0).getData().getByteArray("data"));
				assertEquals(0x2004, got.get(1).what);
				assertArrayEquals(Arrays.copyOfRange(two, 32, 64), got.get(1).getData().getByteArray("data"));
			}
		}
	}

	/** A peer that closes the connection ends the reader with one message 0. */
	@Test
	public void peerClosingIsReportedOnce() throws Exception
	{
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			connect(server);
			// Closed at once, so the reader meets end of stream without any frame.
			server.accept().close();
			assertTrue(pumpUntil(5000, () -> got.size() == 1));
			assertFalse(pumpUntil(500, () -> got.size() > 1));
			assertEquals(0, got.get(0).what);
			// Null data tells the loss apart from a frame.
			assertNull(got.get(0).getData().getByteArray("data"));
		}
	}
}
