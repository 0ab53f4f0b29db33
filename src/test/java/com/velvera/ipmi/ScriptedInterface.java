package com.velvera.ipmi;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Test stand-in for a BMC connection: records each request sent and hands out the prepared
 * replies in order (null, no answer, once they run out).
 */
public class ScriptedInterface implements IPMIInterface {
	public final List<IPMIMessage> sent = new ArrayList<>();
	public final LinkedList<IPMIMessage> replies = new LinkedList<>();

	/** Queues a reply with completion code cc and the data bytes given. */
	public ScriptedInterface reply(int cc, int... data) {
		IPMIMessage m = new IPMIMessage();
		m.completionCode = (byte) cc;
		m.data = bytes(data);
		replies.add(m);
		return this;
	}

	public void initialize(IPMIInterfaceConfig config) {
	}

	public IPMIMessage send(IIPMIMessage ipmiMessage) {
		// The cast accepts only IPMIMessage requests; any other IIPMIMessage type throws
		// ClassCastException here.
		sent.add((IPMIMessage) ipmiMessage);
		// poll returns null once the queue is empty, so a send past the scripted replies reads as
		// no answer instead of throwing.
		return replies.poll();
	}

	public void drop(IIPMIMessage ipmiMessage) {
	}

	public IPMIMessage receive() {
		return null;
	}

	public static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		// The cast keeps only the low 8 bits, so 0xF4 and 0x1F4 both become the byte 0xF4.
		for (int i = 0; i < v.length; i++)
			b[i] = (byte) v[i];
		return b;
	}
}
