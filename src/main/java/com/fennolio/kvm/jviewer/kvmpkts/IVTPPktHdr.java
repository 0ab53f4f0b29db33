package com.fennolio.kvm.jviewer.kvmpkts;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Header of an IVTP packet of the KVM service, 7 bytes, little endian:
 * type (2 bytes), size of the payload that follows (4 bytes), status (1 byte).
 */
public class IVTPPktHdr {
	/** Pre-login answer: status 0 carries the session token as payload. */
	public static final short IVTP_PRELOGIN = 0x0001;
	public static final byte STATUS_OK = 0;

	short type;
	int pktSize;
	byte status;

	/**
	 * Reads the header from the first seven bytes of the buffer, whatever its position.
	 */
	public void set(ByteBuffer buf) {
		// A duplicate leaves the caller's position and byte order untouched, and the absolute gets
		// ignore the position anyway. For example, 01 00 10 00 00 00 00 gives type 1, size 16,
		// status 0. Fewer than 7 bytes throws IndexOutOfBoundsException.
		ByteBuffer b = buf.duplicate().order(ByteOrder.LITTLE_ENDIAN);
		type = b.getShort(0);
		pktSize = b.getInt(2);
		status = b.get(6);
	}

	public short type() {
		return type;
	}

	/** The payload size; a size above Integer.MAX_VALUE reads as negative and is refused by callers. */
	public int pktSize() {
		return pktSize;
	}

	public byte status() {
		return status;
	}
}
