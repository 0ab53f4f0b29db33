package com.velvera.ipmi;

import com.velvera.ipmi.sol.SOLPacketSender;

/**
 * Watches one sent SOL packet: when its ACK has not come after SOLSessionController.solTimeout ms
 * the packet is sent once more; when it still has no ACK after another wait it is given up, the
 * same way an ACK releases it, so that the sender goes on.
 */
public class Timeout extends Thread {

	SOLSessionController controller;
	SOLPacketSender solPacketSender;
	Byte sequence;

	public Timeout(SOLSessionController controller, SOLPacketSender solPacketSender, byte sequence) {
		this.controller = controller;
		this.solPacketSender = solPacketSender;
		this.sequence = new Byte(sequence);
		setDaemon(true);
	}

	public void run() {
		// There are two waits. The packet is resent after the first and released after the second.
		for (int tries = 0; tries < 2; tries++) {
			try {
				Thread.sleep(SOLSessionController.solTimeout);
			} catch (InterruptedException e) {
				// An interrupt ends the watch without resending or releasing the packet.
				return;
			}
			SOLMessage pending = (SOLMessage) controller.solSeqToSolMessage.get(sequence);
			// An entry that is gone was already released by its ACK, so nothing more is done.
			if (pending == null)
				return;
			if (tries == 0 && controller.ipmiNetworkInterface != null)
				controller.ipmiNetworkInterface.drop(pending);
		}
		// A null message with this sequence releases it the way an ACK does.
		controller.update(null, sequence);
	}
}
