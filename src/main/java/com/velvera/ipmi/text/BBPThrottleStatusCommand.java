/*
 * Reads or sets the throttle status of the BBP through an I2C/PMBus command object. preValidate
 * checks that the first parameter is 0 or 1 and that an optional second one is 0 to 2, and prints
 * the usage text when a check fails. With one parameter, runCommand queries the status and prints
 * it as text. With two, it turns the 0 to 2 choice into a status byte and writes it. statusCode is
 * 0 on success and 149 otherwise.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMII2CPMBusCommand;
import com.velvera.ipmi.MessageCenter;

public class BBPThrottleStatusCommand extends SuperBladeCommand {
	/**
	 * These three status bytes are used both to decode the read reply and to encode the value
	 * written in set mode.
	 */
	private static final byte BBP_STATUS_THROTTLE_AND_DISCHARGE = (byte) 0x55;
	private static final byte BBP_STATUS_NO_THROTTLE_AND_CHARGE = (byte) 0xAA;
	private static final byte BBP_STATUS_NO_THROTTLE_AND_DISCHARGE_TO_EMPTY = (byte) 0x66;

	@Override
	public boolean preValidate() {


		if (super.getParameters() != null) {
			// Text that is not a number, or that carries a minus sign, comes back as -1 from
			// convertStringToInt, so it lands in the invalid branch.
			int param1 = convertStringToInt(super.getParameters()[0]);
			if (param1 < 0 || 1 < param1) {
				MOut.G(this).println("Invalid parameter");
			} else {
				// A single parameter means read mode, so no second value needs checking.
				if (super.getParameters().length <= 1) {
					return true;
				}
				int param2 = convertStringToInt(super.getParameters()[1]);
				if (param2 < 0 || 2 < param2) {
					MOut.G(this).println("Invalid parameter");
				} else {
					return true;
				}
			}
		} else {
			MOut.G(this).println("Insufficient parameter");	
		}
		MOut.G(this).println(usage());
		return false;
	}

	@Override
	public void runCommand() throws Exception {
		IPMII2CPMBusCommand command = new IPMII2CPMBusCommand(ipmiCMMOEMCommand.getIPMIInterface());
		byte cmmType = convertStringToByte(super.getParameters()[0]);

		if (super.getParameters().length == 1) {
			//get throttle status
			byte res = command.getBBPThrottleStatus(cmmType);			
			// Any reply byte other than the three known codes prints the MessageCenter message and
			// sets 149.
			switch (res) {
				case BBP_STATUS_THROTTLE_AND_DISCHARGE:
					MOut.G(this).println("active");
					statusCode = 0;
					break;
				case BBP_STATUS_NO_THROTTLE_AND_CHARGE:
					MOut.G(this).println("inactive");					
					statusCode = 0;
					break;
				case BBP_STATUS_NO_THROTTLE_AND_DISCHARGE_TO_EMPTY:
					MOut.G(this).println("inactive and discharge battery to 0%");
					statusCode = 0;
					break;
				default:
					MOut.G(this).println(MessageCenter.getInstance().getMessage());
					statusCode = 149;
					break;
			}
		} else {
			//direct set throttle status
			byte value = convertStringToByte(super.getParameters()[1]);					
			// For example, "2" becomes 0x66, the discharge-to-empty status.
			byte status = convertEnumToByte(value);					
			boolean res = command.setBBPThrottleStatus(cmmType, status);
			if (res) {
				MOut.G(this).println("Done");
				statusCode = 0;
			} else {
				MOut.G(this).println("Failed");
				statusCode = 149;
			}
		}
	}
	
	/**
	 * parseUnsignedInt rejects a leading minus, so "-1" and "abc" both return -1.
	 */
	private int convertStringToInt(String value) {
		int res = -1;
		try {
			res = Integer.parseUnsignedInt(value);
		} catch (NumberFormatException e) {
		}
		return res;
	}

	/**
	 * Returns 0 when the text does not parse as a byte.
	 */
	private byte convertStringToByte(String value) {
		byte res = 0;
		try {
			res = Byte.parseByte(value);
		} catch (NumberFormatException e) {
		}
		return res;
	}
	
	/**
	 * Any value outside 0 to 2 leaves status at 0, a byte that matches none of the three codes.
	 */
	private byte convertEnumToByte(Byte value) {
		byte status = 0;
		switch (value) {
			case 0:
				status = BBP_STATUS_NO_THROTTLE_AND_CHARGE;
				break;
			case 1:
				status = BBP_STATUS_THROTTLE_AND_DISCHARGE;
				break;
			case 2:
				status = BBP_STATUS_NO_THROTTLE_AND_DISCHARGE_TO_EMPTY;
				break;
		}
		return status;		
	}
	
	private String usage() {
		return "Usage: bbp throttling <type> [status]" + System.lineSeparator() + 
						"type:" + System.lineSeparator() +
						"  0: CMM-3" + System.lineSeparator() +
						"  1: CMM-6" + System.lineSeparator() +
						"status:" + System.lineSeparator() +
						"  0: inactive" + System.lineSeparator() +
						"  1: active";
	}
}
