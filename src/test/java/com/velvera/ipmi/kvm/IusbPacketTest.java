package com.velvera.ipmi.kvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fennolio.iusb.IUSBRedirSession;
import com.fennolio.kvm.jviewer.hid.KVMClient;
import com.fennolio.kvm.jviewer.hid.PreLoginPktReader;
import com.fennolio.kvm.jviewer.kvmpkts.IVTPPktHdr;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** IVTP pre-login packets and the IUSB ISO redirection against the virtual media stand-in. */
public class IusbPacketTest {
	/**
	 * Set by startStandIn before any test runs; the login and redirection tests connect here.
	 */
	private static int port;

	@BeforeClass
	public static void startStandIn() throws Exception {
		port = VmStandInProcess.freePort();
		VmStandInProcess.start(port);
	}

	/** The header is read little endian from the buffer's start, wherever its position stands. */
	@Test
	public void ivtpHeaderDecodesFromBufferStart() {
		// Little endian trace: bytes 0 to 1 give type 0x0201, bytes 2 to 5 give size 0x80000020,
		// and byte 6 gives status 5.
		ByteBuffer b = ByteBuffer.wrap(new byte[] { 0x01, 0x02, 0x20, 0x00, 0x00, (byte) 0x80, 0x05 });
		// At position 7 nothing remains, so a relative read would underflow; the assertions hold
		// only if set reads at absolute offsets.
		b.position(7);
		IVTPPktHdr h = new IVTPPktHdr();
		h.set(b);
		assertEquals(0x0201, h.type());
		assertEquals(0x80000020, h.pktSize());
		assertEquals(5, h.status());
	}

	/** A header that comes in pieces is put together; a peer that closes before seven bytes gives -1. */
	@Test
	public void preLoginHeaderInPiecesAndCutShort() throws Exception {
		// Three bytes, then four more, make the full seven-byte header (result 0); the three bytes
		// alone followed by end of stream give -1.
		assertEquals(0, readHeaderSentAs(new byte[] { 1, 0, 32 }, new byte[] { 0, 0, 0, 0 }));
		assertEquals(-1, readHeaderSentAs(new byte[] { 1, 0, 32 }));
	}

	private static int readHeaderSentAs(byte[]... pieces) throws Exception {
		try (ServerSocketChannel server = ServerSocketChannel.open()) {
			server.bind(new InetSocketAddress("127.0.0.1", 0));
			SocketChannel client = SocketChannel.open(server.getLocalAddress());
			// Non-blocking, so a read returns only what has arrived and the reader must assemble
			// the header across reads.
			client.configureBlocking(false);
			try (SocketChannel peer = server.accept()) {
				for (byte[] piece : pieces) {
					peer.write(ByteBuffer.wrap(piece));
					// The pause lets each piece arrive on its own instead of merging with the next
					// write.
					Thread.sleep(50);
				}
				// Ends the stream after the pieces, so a short header meets end of stream instead
				// of waiting forever.
				peer.shutdownOutput();
				PreLoginPktReader reader = new PreLoginPktReader(new KVMClient("127.0.0.1", 0));
				reader.initialize();
				return reader.readPreLoginPkt(client, null);
			} finally {
				// The client is outside the try-with-resources, so it is closed here.
				client.close();
			}
		}
	}

	@Test
	public void kvmLoginGivesTokenOnlyForTheAccount() {
		assertNull(new KVMClient("127.0.0.1", port).getSessionToken("ADMIN", "wrong"));
		assertNotNull(new KVMClient("127.0.0.1", port).getSessionToken("ADMIN", "ADMIN"));
	}

	/** The ISO is plugged in with a valid token only, the drive is busy for a second session, and free after stop. */
	@Test
	public void isoRedirectionNeedsTokenAndFreeDrive() throws Exception {
		File iso = File.createTempFile("iusb", ".iso");
		iso.deleteOnExit();
		Files.write(iso.toPath(), new byte[2048]);
		String token = new KVMClient("127.0.0.1", port).getSessionToken("ADMIN", "ADMIN");
		expectFailure(new IUSBRedirSession("127.0.0.1", port), "bad", iso.getPath(), "token refused");
		// The appended suffix names a file that does not exist, so the start fails even with a
		// valid token.
		expectFailure(new IUSBRedirSession("127.0.0.1", port), token, iso.getPath() + ".none", "Cannot read");

		IUSBRedirSession first = new IUSBRedirSession("127.0.0.1", port);
		first.simpleStartISORedir("127.0.0.1", token, iso.getPath());
		assertTrue(first.isRedirecting());
		// While the first session holds the drive, another start with the same valid token is
		// refused.
		expectFailure(new IUSBRedirSession("127.0.0.1", port), token, iso.getPath(), "in use");
		// Stopping frees the drive, which is why the second session can start.
		first.StopISORedir();
		IUSBRedirSession second = new IUSBRedirSession("127.0.0.1", port);
		second.simpleStartISORedir("127.0.0.1", token, iso.getPath());
		second.StopISORedir();
	}

	/**
	 * Passes only if the start throws an IOException whose message contains why and the session
	 * then reports no redirection; exceptions of other types propagate.
	 */
	private static void expectFailure(IUSBRedirSession s, String token, String file, String why) {
		try {
			s.simpleStartISORedir("127.0.0.1", token, file);
			fail("redirection should fail: " + why);
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(why));
			assertTrue(!s.isRedirecting());
		}
	}
}
