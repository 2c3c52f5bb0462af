/*
 * Checks four library pieces against real inputs: TcpConnect over a loopback socket, MsgManager's
 * listener binding, IPv4Util's address parsing and SHAUtil's HMAC-SHA1. Each test builds its own
 * objects, so no state passes from one test to another.
 */
package com.ralveria.cloudgameclient.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralveria.cloudgameclient.module.msg.IMsgListener;
import com.ralveria.cloudgameclient.module.msg.MsgEvent;
import com.ralveria.cloudgameclient.module.msg.MsgManager;
import com.ralveria.cloudgameclient.module.msg.MsgPackage;
import com.ralveria.cloudgameclient.module.utils.IPv4Util;
import com.ralveria.cloudgameclient.module.utils.SHAUtil;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

	@Test
	public void tcpConnectSendsAndReadsLengthPrefixedPackets() throws Exception {
		// Port 0 lets the system pick a free port, which getLocalPort reads back, so the test
		// needs no fixed port.
		try (ServerSocket server = new ServerSocket(0)) {
			TcpConnect connection = new TcpConnect();
			// Connect returns before accept is called, because the listening socket's backlog
			// holds the connection until accept takes it.
			connection.Connect("127.0.0.1", server.getLocalPort());
			assertTrue(connection.IsConnect());
			try (Socket peer = server.accept()) {
				// Exactly three bytes are read back and they match, so SendPacket writes the
				// payload with nothing in front of it.
				connection.SendPacket(new byte[] { 9, 8, 7 });
				byte[] sent = new byte[3];
				new DataInputStream(peer.getInputStream()).readFully(sent);
				assertArrayEquals(new byte[] { 9, 8, 7 }, sent);

				OutputStream out = peer.getOutputStream();
				// Incoming packets carry a 4-byte little-endian length before the body: here 03 00
				// 00 00 and then 1, 2, 3, seven bytes in all.
				out.write(ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN).putInt(3).put(new byte[] { 1, 2, 3 }).array());
				ByteBuffer buffer = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
				buffer.mark();
				// GetPacket returns the body length, 3, and the asserts below find the body from
				// index 0 of the backing array, so the length prefix is not kept there.
				assertEquals(3, connection.GetPacket(buffer));
				assertEquals(1, buffer.array()[0]);
				assertEquals(3, buffer.array()[2]);

				// A header of 64 with no body after it, which is also more than the 16-byte buffer
				// holds, makes GetPacket return 0.
				out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(64).array());
				assertEquals(0, connection.GetPacket(buffer));
			}
			connection.close();
		}
		TcpConnect refused = new TcpConnect();
		// Nothing normally listens on loopback port 1, so the connect is refused: IsConnect must
		// report false, and no exception may escape Connect.
		refused.Connect("127.0.0.1", 1);
		assertFalse(refused.IsConnect());
	}

	@Test
	public void msgManagerDeliversToBoundListenersOnly() {
		MsgManager manager = new MsgManager();
		final List<Object> got = new ArrayList<Object>();
		IMsgListener listener = new IMsgListener() {
			@Override
			public boolean onRaised(MsgPackage msg) {
				got.add(msg.sender);
				return true;
			}
		};
		manager.bindListener(MsgEvent.MSG_MANAGER_SOCKET, listener);
		// Binding the same listener twice still delivers "a" only once, so a duplicate binding is
		// not added twice.
		manager.bindListener(MsgEvent.MSG_MANAGER_SOCKET, listener);
		manager.raiseMsg(new MsgPackage(MsgEvent.MSG_MANAGER_SOCKET, "a"));
		// A message for MSG_MANAGER_UDP does not reach a listener bound only to
		// MSG_MANAGER_SOCKET.
		manager.raiseMsg(new MsgPackage(MsgEvent.MSG_MANAGER_UDP, "b"));
		manager.unbindListener(MsgEvent.MSG_MANAGER_SOCKET, listener);
		// "c" is not delivered, so one unbind removes the listener even though it was bound twice.
		manager.raiseMsg(new MsgPackage(MsgEvent.MSG_MANAGER_SOCKET, "c"));
		assertEquals("[a]", got.toString());
	}

	@Test
	public void msgManagerIgnoresANullMessage() {
		// There is no assert: the test passes as long as raiseMsg(null) returns without throwing.
		new MsgManager().raiseMsg(null);
	}

	@Test
	public void addressesAndSignaturesAreComputed() {
		// 0xC0A80102 is 192<<24 | 168<<16 | 1<<8 | 2, and it is negative as an int because the
		// first octet fills the sign bit.
		assertEquals(0xC0A80102, IPv4Util.ipToInt("192.168.1.2"));
		assertEquals(0x7F000001, IPv4Util.ipToInt("127.0.0.1"));
		try {
			// An octet over 255 must throw IllegalArgumentException; reaching the next line fails
			// the test.
			IPv4Util.ipToInt("300.1.1.1");
			throw new AssertionError("an octet over 255 is no address");
		} catch (IllegalArgumentException expected) {
			// as it should
		}
		// The expected result is lowercase hex of 40 digits, two for each of the 20 bytes of a
		// SHA-1 MAC.
		assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9",
				SHAUtil.getHmacSHA1("key", "The quick brown fox jumps over the lazy dog", "HmacSHA1"));
	}
}
