/*
 * Writes a complete, enabled CUPS policy for one domain from five numeric arguments, then reads it
 * back and prints what the device now holds. preValidate parses and checks the arguments into
 * fields that runNM30Command later packs into the request, so it must run first. Target and enable
 * are fixed constants, so every policy written here targets 1 and is enabled. Any failure during
 * the write or the read-back sets status 148.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.cups.CUPSPolicyParam;
import com.velvera.ipmi.nm.cups.GetCUPSPolicy;
import com.velvera.ipmi.nm.cups.SetCUPSPolicy;

public class NM30SetCUPSPolicy extends NM30AbstractCommand {
	private final int targetId = 0x01;
	private final int enable = 0x01;
	private int domainId;
	private int storageOpt;
	private int alert;
	private int threshold;
	private int avgWindow;

	public boolean preValidate() {
		if (parameters == null || parameters.length != 5) {
			help();
			return false;
		} else {
			try {
				domainId = Integer.parseInt(parameters[0]);
				storageOpt = Integer.parseInt(parameters[1]);
				alert = Integer.parseInt(parameters[2]);
				threshold = Integer.parseInt(parameters[3]);
				avgWindow = Integer.parseInt(parameters[4]);

				// Threshold and window only need to be non-negative here; they are narrowed later
				// when packed into one and two bytes.
				if ((threshold < 0) || (avgWindow < 0)) {
					help();
					return false;
				}

				// Domain must be 1, 2 or 4, and storage and alert 0 or 1; any other value prints
				// usage.
				if (!(isValidVal(domainId, new int[] { 0x01, 0x02, 0x04 })
						&& isValidVal(storageOpt, new int[] { 0x00, 0x01 }) && isValidVal(
							alert, new int[] { 0x00, 0x01 }))) {
					help();
					return false;
				}
			} catch (NumberFormatException ex) {
				MOut.G(this).print("Invalid value: " + ex.getMessage());
				return false;
			}
		}
		return true;
	}

	/**
	 * Linear membership test of value in the allowed list; an empty list rejects every value.
	 */
	private boolean isValidVal(int value, int[] valids) {
		for (int i = 0; i < valids.length; i++) {
			if (value == valids[i])
				return true;
		}
		return false;
	}

	public void runNM30Command() throws Exception {
		try {
			byte[] avgWindowInBytes = new byte[2];
			ByteUtility.intTo2Bytes(avgWindowInBytes, 0, avgWindow);

			// The storage option goes into bit 7 of its byte: storage 1 gives 1 << 7 = 0x80, and
			// storage 0 gives 0x00. Threshold keeps only its low eight bits after the byte cast.
			CUPSPolicyParam policy = new CUPSPolicyParam((byte) domainId,
					(byte) targetId, (byte) enable, (byte) (storageOpt << 7),
					(byte) alert, (byte) threshold, avgWindowInBytes);
			SetCUPSPolicy command = new SetCUPSPolicy(ipmiNM20Command, policy);

			command.execute();
			MOut.G(this).print("Done.\n");

			// Reading the policy back prints the stored values as confirmation; if this read
			// fails, "Done." has already been printed but the status still becomes 148.
			getPolicy(domainId, targetId);

			statusCode = 0;
		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
		}
	}

	private void getPolicy(int domain, int target) throws IPMIException {
		GetCUPSPolicy command = new GetCUPSPolicy(ipmiNM20Command,
				domain, target);
		IPMINM20Command.CUPSPolicy cupsPolicy = command.execute();
		MOut.G(this).println(cupsPolicy.toString());
	}

	private void help() {
		MOut.G(this).println(
				"setCpuPolicy <domainId> <storage> <alert> <threshold> <avgWindow>");
		MOut.G(this).println("domainId:");
		MOut.G(this).println("\t1 \u2013 Core Domain");
		MOut.G(this).println("\t2 \u2013 Memory Domain");
		MOut.G(this).println("\t4 \u2013 IO Domain");
		MOut.G(this).println("storage:");
		MOut.G(this).println("\t0 \u2013 Persistent storage");
		MOut.G(this).println("\t1 \u2013 Volatile memory");
		MOut.G(this).println("alert:");
		MOut.G(this).println("\t0 \u2013 Disable alerting");
		MOut.G(this).println("\t1 \u2013 Enable sending of alert");
		MOut.G(this).println("threshold: CUPS Threshold");
		MOut.G(this).println("avgWindow: Averaging Window (in Seconds)");
	}
}
