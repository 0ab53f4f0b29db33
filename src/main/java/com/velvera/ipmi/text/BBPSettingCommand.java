package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMII2CPMBusCommand;

/**
 * Base of the bbp setting commands (autoDischarge, userDischarge, shutDown, shutDownTime): finds
 * the battery backup modules as BBPStatusCommand does and, for each, reads the setting (no
 * argument) or writes it (one argument, checked by parseValue).
 */
abstract class BBPSettingCommand extends SuperBladeCommand {
	/** BBP FRU offsets after the discharge timer command at EAh. */
	static final byte OFFSET_SHUTDOWN = (byte) 0xEB;
	static final byte OFFSET_SHUTDOWN_TIME = (byte) 0xEC;

	protected IPMII2CPMBusCommand bbpCommand;
	protected int value;

	abstract String usage();

	/** The value of the argument, or -1 (the usage is printed) when it is out of range. */
	abstract int parseValue(String argument);

	abstract void show(IPMII2CPMBusCommand.BBPHealth health) throws Exception;

	abstract void set() throws Exception;

	@Override
	public boolean preValidate() {
		// Reset on each validation so a value from an earlier run cannot pass.
		value = -1;
		// No parameters means show mode, which needs no value.
		if (parameters == null)
			return true;
		try {
			// Two or more parameters count as invalid and print the usage.
			value = parameters.length == 1 ? parseValue(parameters[0]) : -1;
		} catch (NumberFormatException ex) {
			value = -1;
		}
		if (value < 0) {
			MOut.G(this).println("Usage: bbp " + usage());
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		bbpCommand = new IPMII2CPMBusCommand(null);
		bbpCommand.setIPMIInterface(getIPMIInterface());
		bbpCommand.detectBusID();
		bbpCommand.detectSlaveAddressFRUBBP();
		// Bus ID 0 is taken as not detected.
		if (bbpCommand.getBusID() == 0) {
			MOut.G(this).println("Cannot detect BusID");
			statusCode = 151;
			return;
		}
		byte[] addrs = bbpCommand.getAvailableSlaveAddrsFRUBBP();
		if (addrs == null) {
			MOut.G(this).println("Cannot detect BBP FRU slave address");
			statusCode = 151;
			return;
		}
		// Each detected module is selected in turn, so set writes the same value to every module.
		for (byte addr : addrs) {
			bbpCommand.setSlaveAddrFRUBBP(addr);
			MOut.G(this).print(" [SlaveAddress = " + ByteUtility.byteToHex(addr) + "h] ");
			if (parameters == null) {
				show(bbpCommand.getAllBBP());
			} else {
				set();
				MOut.G(this).println("Done");
			}
		}
		statusCode = 0;
	}
}
