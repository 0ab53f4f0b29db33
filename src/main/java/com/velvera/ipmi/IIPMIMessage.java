package com.velvera.ipmi;

/**
 * A message carried in a session: an IPMI request (IPMIMessage) or a SOL packet (SOLMessage).
 */
public interface IIPMIMessage {

	/** The bytes put on the wire as the payload. */
	public byte[] raw();

	/** The short form printed in raw display mode. */
	public byte[] humanReadRaw();
}
