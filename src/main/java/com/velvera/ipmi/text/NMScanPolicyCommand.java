package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;

/**
 * Walks the policies of the entire platform domain. A missing policy (completion code 80h) names
 * the next valid policy ID (reply byte 3) and the number of policies (byte 4); the walk jumps
 * there until all are read. Any other error ends the walk with its message.
 */
public class NMScanPolicyCommand extends NMAbstractCommand {

	@Override
	public void runNMCommand() throws Exception {
		int count = 0;
		int pid = 0;
		// Bounded at 255 because policy IDs are one byte.
		while (pid <= 255) {
			try {
				IPMIDCMOEMCommand.NodeManagerPolicy policy = ipmiDCMOEMCommand.getNodeManagerPolicy((byte) 0, (byte) pid);
				MOut.G(this).println("=============================================");
				MOut.G(this).println("Policy ID = " + pid);
				MOut.G(this).println("=============================================");
				NMGetPolicyCommand.printPolicy(policy, MOut.G(this));
				count++;
				pid++;
			} catch (IPMIException ex) {
				IPMIMessage m = ex.getIPMIMessage();
				if (m != null && m.completionCode == (byte) 0x80) {
					// The walk only jumps forward while fewer policies have been read than the
					// reported count. For example, at ID 0 with byte 3 = 5 and byte 4 = 2, it
					// jumps to 5.
					if (m.data != null && m.data.length >= 5 && count < (m.data[4] & 0xFF) && (m.data[3] & 0xFF) > pid) {
						pid = m.data[3] & 0xFF;
						continue;
					}
					// An 80h reply with no usable hint ends the walk normally and prints the
					// total.
					break;
				}
				MOut.G(this).println(ex.getMessage());
				statusCode = 148;
				return;
			}
		}
		MOut.G(this).println("Total Policies = " + count);
		statusCode = 0;
	}
}
