package com.velvera.ipmi.trap;

/**
 * The fields of a Platform Event Trap that the PET Acknowledge command (IPMI 2.0, 30.8) sends
 * back to the BMC: sequence number and local time stamp, event source type, sensor device,
 * sensor number and event data 1-3.
 */
public class PETAcknowledge {
	/**
	 * parsePET stores the sequence number and time stamp in reverse of their order in the trap
	 * value.
	 */
	public byte[] sequenceNumber = new byte[2];
	public byte[] timestamp = new byte[4];
	public byte eventSourceType;
	public byte sensorDevice;
	public byte sensorNumber;
	public byte[] eventData = new byte[3];
}
