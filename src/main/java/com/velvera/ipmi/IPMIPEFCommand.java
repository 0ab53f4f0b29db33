package com.velvera.ipmi;

import com.velvera.ipmi.trap.PETAcknowledge;

/**
 * Platform Event Filtering commands of the sensor/event netFn (04h; sent as 0x10), IPMI 2.0
 * section 30: Set PEF Configuration Parameters (12h) for the PEF control, action global control,
 * event filter table (parameter 6) and alert policy table (parameter 9), and PET Acknowledge
 * (17h) for traps received from the BMC.
 */
public class IPMIPEFCommand extends IPMICommand {

	public IPMIPEFCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	private boolean send(byte cmd, byte[] data, String what) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0x10, cmd, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		// Failures go to MessageCenter and come back as false rather than being thrown, so callers
		// must check the result.
		if (resMessage == null) {
			MessageCenter.getInstance().put(this, "Can't execute " + what);
			return false;
		}
		if (resMessage.completionCode != 0) {
			MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			return false;
		}
		return true;
	}

	private boolean setPEFConfigurationParameter(byte parameter, byte[] value) {
		// The request is the parameter selector followed by the value. For example, a 4-byte alert
		// policy entry makes a 5-byte request.
		byte[] data = new byte[1 + value.length];
		data[0] = parameter;
		System.arraycopy(value, 0, data, 1, value.length);
		return send((byte) 0x12, data, "Set PEF Configuration Parameters");
	}

	/** Parameter 1, PEF control: bit 0 enables PEF, bit 1 event messages for PEF actions. */
	public boolean setPEFControl(byte control) {
		return setPEFConfigurationParameter((byte) 0x01, new byte[] { control });
	}

	/** Parameter 2, PEF action global control: bit 0 alert, 1 power down, 2 reset, 3 power cycle. */
	public boolean setPEFActionGlobalControl(byte control) {
		return setPEFConfigurationParameter((byte) 0x02, new byte[] { control });
	}

	/**
	 * An event filter entry (parameter 6) that matches every event: any generator, sensor type,
	 * sensor number and event trigger, all event offsets, no event data masks.
	 *
	 * @param enable       filter enabled
	 * @param action       event filter action bits (bit 0: alert)
	 * @param policyNumber alert policy number (bits 3:0)
	 */
	private boolean setEventFilterTableEntry(byte filterNumber, boolean enable, byte action, byte policyNumber) {
		// The array holds the filter number plus the 20-byte entry. Bytes 12 to 20 stay zero from
		// the new array, so the length must stay 21 for the masks to be sent.
		byte[] entry = new byte[21];
		entry[0] = filterNumber;
		entry[1] = (byte) (enable ? 0x80 : 0x00); // software configurable filter
		entry[2] = action;
		// Only the low four bits of policyNumber are kept, so 0x12 becomes policy 2.
		entry[3] = (byte) (policyNumber & 0x0F);
		entry[4] = 0x00; // event severity: unspecified
		entry[5] = (byte) 0xFF; // generator ID 1: any
		entry[6] = (byte) 0xFF; // generator ID 2: any
		entry[7] = (byte) 0xFF; // sensor type: any
		entry[8] = (byte) 0xFF; // sensor number: any
		entry[9] = (byte) 0xFF; // event trigger: any
		entry[10] = (byte) 0xFF; // event data 1 offset mask: all offsets
		entry[11] = (byte) 0xFF;
		// event data 1 to 3: AND mask, compare 1 and compare 2 all 0, so any data matches
		return setPEFConfigurationParameter((byte) 0x06, entry);
	}

	/** An enabled match-all filter whose action is to alert through the given policy. */
	public boolean setDefaultEventFilterTableEntry(byte filterNumber, byte policyNumber) {
		return setEventFilterTableEntry(filterNumber, true, (byte) 0x01, policyNumber);
	}

	/**
	 * Sends exactly the same entry as setDefaultEventFilterTableEntry.
	 */
	public boolean setDefaultEventFilterTableEntryForATEN(byte filterNumber, byte policyNumber) {
		return setEventFilterTableEntry(filterNumber, true, (byte) 0x01, policyNumber);
	}

	/** The same filter, disabled and without action, so that no alert goes out for it. */
	public boolean setDefaultDisableEventFilterTableEntryForATEN(byte filterNumber) {
		return setEventFilterTableEntry(filterNumber, false, (byte) 0x00, (byte) 0x00);
	}

	/**
	 * Alert policy entry (parameter 9): policy number, enable, policy 0 (always send to this
	 * destination), channel and destination selector.
	 */
	public boolean setAlertPolicyTableEntry(byte entryNumber, byte policyNumber, boolean enable, byte channel,
			byte destinationSelector) {
		byte[] entry = new byte[4];
		entry[0] = entryNumber;
		// The policy number fills bits 7:4 and enable is bit 3, so policy 2 enabled gives 0x28.
		// Bits 2:0 stay zero, which selects policy 0.
		entry[1] = (byte) (((policyNumber & 0x0F) << 4) | (enable ? 0x08 : 0x00));
		// Both values are cut to four bits, so channel 1 with destination 3 gives 0x13.
		entry[2] = (byte) (((channel & 0x0F) << 4) | (destinationSelector & 0x0F));
		entry[3] = 0x00; // alert string selector 0
		return setPEFConfigurationParameter((byte) 0x09, entry);
	}

	/** An enabled policy entry sending to the destination over LAN channel 1. */
	public boolean setDefaultAlertPolicyTableEntry(byte entryNumber, byte policyNumber, byte destinationSelector) {
		return setAlertPolicyTableEntry(entryNumber, policyNumber, true, (byte) 0x01, destinationSelector);
	}

	/**
	 * PET Acknowledge: sequence number and local time stamp (LS first), event source type, sensor
	 * device, sensor number and event data 1-3 of the trap being acknowledged.
	 */
	public boolean sendPETAcknowledge(PETAcknowledge petAck) {
		byte[] data = new byte[12];
		// The copies assume sequenceNumber holds at least 2 bytes, timestamp 4 and eventData 3. A
		// shorter or null array throws, and any extra bytes are ignored. Bytes are sent in the
		// order they are stored.
		System.arraycopy(petAck.sequenceNumber, 0, data, 0, 2);
		System.arraycopy(petAck.timestamp, 0, data, 2, 4);
		data[6] = petAck.eventSourceType;
		data[7] = petAck.sensorDevice;
		data[8] = petAck.sensorNumber;
		System.arraycopy(petAck.eventData, 0, data, 9, 3);
		return send((byte) 0x17, data, "PET Acknowledge");
	}
}
