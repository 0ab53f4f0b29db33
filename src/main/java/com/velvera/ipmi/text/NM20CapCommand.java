/*
 * Queries node manager capabilities for a domain and trigger type given as the first two arguments
 * and prints the limits the reply reports. Fewer than two arguments print usage and end with
 * status 0; extra arguments are ignored. Multi-byte fields are decoded with the LSB-first helpers.
 * The domain is taken from the low four bits of the limiting scope byte and the power source from
 * its top bit. The raw reply is printed last as hex.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMINM20Command;

public class NM20CapCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception {
		// The usage path also ends with status 0, the same status as a successful query.
		if (parameters == null || parameters.length < 2) {
			MOut.G(this).println("cap <domain ID> <Trigger Type>");
			MOut.G(this).println("Domain ID:");
			MOut.G(this).println("0 ¡V Entire platform");
			MOut.G(this).println("1 ¡V CPU subsystem");
			MOut.G(this).println("2 ¡V Memory subsystem");
			MOut.G(this).println("3 ¡V HW Protection (NM3.0)");
			MOut.G(this).println("4 ¡V High Power I/O subsystem");
			MOut.G(this).println("Policy Trigger Type:");
			MOut.G(this).println("0 ¡V No Policy Trigger");
			MOut.G(this).println("1 ¡V Inlet Temperature Policy Trigger value in [Celsius]");
			MOut.G(this).println("2 ¡V Missing Power Reading Timeout in 1/10th of second");
			MOut.G(this).println("3 ¡V Time After Host Reset Trigger in 1/10th of second");
			MOut.G(this).println("4 ¡V Boot time policy");
			MOut.G(this).println("6 ¡V MGPIO Policy Trigger");
			
			statusCode = 0;
			return;
		}
			

			byte domainId = -1;
			byte triggerType = -1;
			try {
				// Byte.parseByte rejects values outside -128..127, so for example 200 goes to the
				// NumberFormatException branch with status 147 rather than wrapping.
				domainId = Byte.parseByte(parameters[0]);
				triggerType = Byte.parseByte(parameters[1]);
			} catch (NumberFormatException ex) {
				MOut.G(this).print(ex.getMessage());
				statusCode = 147;
				return;
			}

			IPMINM20Command.NodeManagerCapabilities cap = null;
			try {
				// The trigger type is sent with bit 0x10 ORed in; for example, trigger 1 goes out
				// as 0x11.
				cap = ipmiNM20Command.getNodeManagerCapabilities(domainId, (byte) (triggerType | 0x10));
			} catch (Exception ex) {
				MOut.G(this).println(ex.getMessage());
				statusCode = 148;
				return;
			}
			// A null result is reported as a failed call with status 148.
			if (cap == null) {
				MOut.G(this).println("Call getNodeManagerCapabilities failed");
				statusCode = 148;
				return;
			}

			MOut.G(this).println("Max concurrent settings            = " + cap.maxCurrentSettings);
			// Power and period limits are decoded from two bytes and correction times from four
			// bytes, and each is printed with its unit.
			MOut.G(this).println("Max Power/Thermal/Time After Reset = " + ByteUtility.twoBytesToIntLSB(cap.maxValue));
			MOut.G(this).println("Min Power/Thermal/Time After Reset = " + ByteUtility.twoBytesToIntLSB(cap.minValue));
			MOut.G(this).println("Max Correction Time settable       = " + ByteUtility.fourBytesToIntByLSBFirst(cap.maxCorrectionTime) + " ms");
			MOut.G(this).println("Min Correction Time settable       = " + ByteUtility.fourBytesToIntByLSBFirst(cap.minCorrectionTime) + " ms");
			MOut.G(this).println("Max Statistics Reporting period    = " + ByteUtility.twoBytesToIntLSB(cap.maxStatisticsReportingPeriod) + " s");
			MOut.G(this).println("Min Statistics Reporting period    = " + ByteUtility.twoBytesToIntLSB(cap.minStatisticsReportingPeriod) + " s");

			// Domain Limiting Scope
			MOut.G(this).println("Domain ID:");
			// Only the low nibble selects a domain name; values 5 to 15 print the heading with no
			// name under it.
			if ((cap.domainLimitingScope & 0x0F) == 0) {
				MOut.G(this).println("    Entire platform");
			} else if ((cap.domainLimitingScope & 0x0F) == 1) {
				MOut.G(this).println("    CPU subsystem");
			} else if ((cap.domainLimitingScope & 0x0F) == 2) {
				MOut.G(this).println("    Memory subsystem");
			} else if ((cap.domainLimitingScope & 0x0F) == 3) {
				MOut.G(this).println("    HW Protection");
			} else if ((cap.domainLimitingScope & 0x0F) == 4) {
				MOut.G(this).println("    High Power I/O subsystem");
			}

			MOut.G(this).println("Limiting based on:");
			// Bit 7 of the same byte picks the power source: when set it means wall (PSU input)
			// power, when clear it means DC output power.
			if ((byte) (cap.domainLimitingScope & 0x80) == (byte) 0x80) {
				MOut.G(this).println("    Wall input power. PSU input power");
			} else {
				MOut.G(this).println("    DC power - PSU output power or bladed system");
			}

			// The unparsed reply bytes are printed as hex after the decoded fields.
			MOut.G(this).println("raw = " + ByteUtility.bytesToHex(cap.raw));
			statusCode = 0;
			return;
	}
}
