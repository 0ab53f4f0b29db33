package com.fennolio.kvm.jviewer.communication;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;

/**
 * TLS over the KVM socket channel: read() takes what the channel has and decrypts it into a buffer
 * that the packet readers drain with GetBytes(); write() encrypts and sends.
 */
public class SSLWrapper {
	private final SocketChannel channel;
	private final SSLEngine engine;
	private final ByteBuffer netIn;
	private final ByteBuffer netOut;
	/** Decrypted bytes, kept ready for reading (between flip and the next resetReadBuffer). */
	private ByteBuffer appIn;

	public SSLWrapper(SocketChannel channel, SSLEngine engine) {
		this.channel = channel;
		this.engine = engine;
		// Network buffers are sized to hold one full TLS record, and the application buffer one
		// record decrypted.
		netIn = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
		netOut = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
		appIn = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
		// Flipped so appIn starts empty in read mode (position 0, limit 0). GetBytesRemaining() is
		// 0 until the first read.
		appIn.flip();
	}

	/**
	 * Runs the TLS handshake; the channel is expected in blocking mode here.
	 */
	public void handshake() throws IOException {
		engine.beginHandshake();
		ByteBuffer empty = ByteBuffer.allocate(0);
		ByteBuffer app = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
		HandshakeStatus hs = engine.getHandshakeStatus();
		// Steps until the engine reports the handshake done. Each branch takes the next status
		// from the engine.
		while (hs != HandshakeStatus.FINISHED && hs != HandshakeStatus.NOT_HANDSHAKING) {
			switch (hs) {
			case NEED_WRAP:
				netOut.clear();
				// Wrapping an empty source produces handshake records only. flush() sends all of
				// them before the next step.
				hs = engine.wrap(empty, netOut).getHandshakeStatus();
				flush();
				break;
			case NEED_UNWRAP:
				// netIn stays in write mode between steps: it is flipped for unwrap, then
				// compacted so a partial record is kept for the next read.
				netIn.flip();
				SSLEngineResult r = engine.unwrap(netIn, app);
				netIn.compact();
				hs = r.getHandshakeStatus();
				// The channel is read only on underflow. In blocking mode that read returns at
				// least one byte, or -1 when the peer closed.
				if (r.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW && channel.read(netIn) < 0)
					throw new IOException("Connection closed during TLS handshake");
				break;
			case NEED_TASK:
				Runnable task;
				while ((task = engine.getDelegatedTask()) != null)
					task.run();
				hs = engine.getHandshakeStatus();
				break;
			default:
				hs = engine.getHandshakeStatus();
			}
		}
		// Application data that arrived with the last handshake record stays readable through
		// GetBytes().
		app.flip();
		appIn = app;
	}

	private void flush() throws IOException {
		netOut.flip();
		// A channel write may send only part of the buffer, so it is repeated until everything is
		// out.
		while (netOut.hasRemaining())
			channel.write(netOut);
	}

	public void write(ByteBuffer src) throws IOException {
		// One wrap encrypts at most one record, so larger sources take several rounds.
		while (src.hasRemaining()) {
			netOut.clear();
			engine.wrap(src, netOut);
			flush();
		}
	}

	/**
	 * Reads from the channel and decrypts; 0 when that went well (also when only part of a TLS
	 * record came), -1 when the peer closed or the data could not be decrypted.
	 */
	public int read() {
		try {
			if (channel.read(netIn) < 0)
				return -1;
			netIn.flip();
			// appIn is in read mode between calls. Compacting keeps the unread bytes and lets new
			// data follow them, and the flip below restores read mode.
			appIn.compact();
			SSLEngineResult r;
			do {
				r = engine.unwrap(netIn, appIn);
			} while (r.getStatus() == SSLEngineResult.Status.OK && netIn.hasRemaining());
			netIn.compact();
			appIn.flip();
			return r.getStatus() == SSLEngineResult.Status.CLOSED ? -1 : 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/** Drops the decrypted bytes that were read already. */
	public void resetReadBuffer() {
		// The unread bytes move to the front, which frees room for the next unwrap.
		appIn.compact();
		appIn.flip();
	}

	public int GetBytesRemaining() {
		return appIn.remaining();
	}

	/** Moves as many decrypted bytes as fit into dst; returns how many. */
	public int GetBytes(ByteBuffer dst) {
		int n = Math.min(dst.remaining(), appIn.remaining());
		for (int i = 0; i < n; i++)
			dst.put(appIn.get());
		return n;
	}
}
