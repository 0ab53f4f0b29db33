/*
 * Opens an IPMI serial-over-LAN session, sends keystrokes to it as SOL packets, and closes it
 * again. startup asks IPMIVersion for a session controller, logs in, binds five command helpers to
 * the returned network interface, and then activates the SOL payload in a different way for RMCP
 * and RMCP+. Once activation succeeds, the interface starts listening and a timer sends a
 * keep-alive command every five seconds. The dropKey overloads stamp each packet with a rolling
 * sequence number; the overloads that take a SOLPacketSender also record the packet so that
 * update() can match the acknowledgement and tell the sender. startup must run before any dropKey
 * or closeSession call.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.sol.SOLPacketSender;
import com.velvera.ipmi.stunnel.StunnelUtility;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class SOLSessionController implements ISessionController, Observer {
	/**
	 * Version-specific controller chosen in startup; closeSession hands the logout to it.
	 */
	ISessionController sessionController;

	IPMIGlobalCommand ipmiGlobalCommand;

	IPMIChassisCommand ipmiChassisCommand;

	IPMIMessagingCommand ipmiMessagingCommand;

	IPMIPayloadCommand ipmiPayloadCommand;

	IPMISOLCommand ipmiSOLCommand;

	IPMINetworkInterface ipmiNetworkInterface;

	IPMIInterfaceConfig ipmiInterfaceConfig;

	public static int solTimeout = 500;

	/**
	 * Zero means leave the SOL bit rate unchanged; it is applied only on the RMCP+ path at
	 * privilege 4.
	 */
	byte baudRate = 0;

	/**
	 * Unsent-acknowledgement table keyed by boxed Byte sequence number; only the sender-taking
	 * dropKey overloads add to it, and only update removes from it.
	 */
	HashMap solSeqToSolMessage;

	/**
	 * Next outgoing sequence number, kept in the range 1..15 by incSOLSequnce.
	 */
	byte solSequence = 1;

	/**
	 * Set by the two activation methods; closeSession deactivates the payload and logs out only
	 * while this is true.
	 */
	public boolean isSOLActivated = false;

	// timer to keep session alive
	Timer timer;

	public SOLSessionController() {
		this.solSeqToSolMessage = new HashMap();
	}

	public void setBaudRate(byte baudRateIndex) {
		this.baudRate = baudRateIndex;
	}

	public IPMINetworkInterface startup(IPMIInterfaceConfig config) {
		// A null controller means no version could be chosen, reported as "Network error 1".
		this.sessionController = IPMIVersion.getSessionController(config);
		if (this.sessionController == null) {
			MessageCenter.getInstance().put(this, "Network error 1");
			return null;
		} else {
			// Helpers are built without an interface and only get one at the setIPMIInterface
			// calls below, after login has succeeded.
			ipmiGlobalCommand = new IPMIGlobalCommand(null);
			ipmiChassisCommand = new IPMIChassisCommand(null);
			ipmiMessagingCommand = new IPMIMessagingCommand(null);
			ipmiPayloadCommand = new IPMIPayloadCommand(null);
			ipmiSOLCommand = new IPMISOLCommand(null);
			ipmiInterfaceConfig = config;

			ipmiNetworkInterface = this.sessionController.startup(config);
			if (ipmiNetworkInterface != null) {
				if (ipmiNetworkInterface instanceof RMCP) {
					MessageCenter.getInstance().put(this,
							"RMCP Login successfully");
				} else if (ipmiNetworkInterface instanceof RMCPPlus) {
					MessageCenter.getInstance().put(this,
							"RMCP+ Login successfully");
				}

				ipmiGlobalCommand.setIPMIInterface(ipmiNetworkInterface);
				ipmiChassisCommand.setIPMIInterface(ipmiNetworkInterface);
				ipmiMessagingCommand.setIPMIInterface(ipmiNetworkInterface);
				ipmiPayloadCommand.setIPMIInterface(ipmiNetworkInterface);
				ipmiSOLCommand.setIPMIInterface(ipmiNetworkInterface);

				// Only RMCP and RMCPPlus interfaces get SOL activated; any other interface type is
				// returned with isSOLActivated left false.
				if (ipmiNetworkInterface instanceof RMCP) {
					this.activatePayloadByRMCP(config);
				} else if (ipmiNetworkInterface instanceof RMCPPlus) {
					this.activatePayloadByRMCPPlus(config);
				}

				return ipmiNetworkInterface;
			}
			MessageCenter.getInstance().put(this, "Network error 2");
			return null;
		}
	}

	private void activatePayloadByRMCP(IPMIInterfaceConfig config) {
		// The RMCP path always asks for the payload without encryption.
		boolean result = ipmiPayloadCommand.activateSOLPayload(false);
		if (result) {
			MessageCenter.getInstance().put(this, "activate SOL ok");
			// Listening and the keep-alive timer start only after activation succeeds, so a failed
			// activation leaves no timer running.
			ipmiNetworkInterface.startListen();
			keepSession(true);
			isSOLActivated = true;
		} else {
			isSOLActivated = false;
			MessageCenter.getInstance().put(this, "activate SOL failed");
		}
	}

	private void activatePayloadByRMCPPlus(IPMIInterfaceConfig config) {
		// The user ID is looked up by name so the payload can be granted to that user below.
		byte userID = ipmiMessagingCommand.getUserIDByName(config.getUserName());
		{
			/*
			 * former is integrity, last half is confidentiality
			 */
			if (config.getPrivilege() == 4) {
				byte data = (byte) 0;
				if (CipherSuite.getIntegrityAlgorithmByID(config
						.getCipherSuiteID()) > 0) {
					data |= 0x40;
				}
				if (CipherSuite.getConfidentialityAlgorithmByID(config
						.getCipherSuiteID()) > 0) {
					data |= 0x80;
				}

				// Only at privilege 4 does this enable SOL, grant the user the SOL payload and,
				// when baudRate is nonzero, write it to both the non-volatile and the volatile
				// bit-rate settings.
				ipmiSOLCommand.setSOLEnable();

				ipmiPayloadCommand.setUserPayloadForSOL(userID);
				if (this.baudRate != 0) {
					ipmiSOLCommand.setSOLBitRateNonVolatile(this.baudRate);
					ipmiSOLCommand.setSOLBitRateVolatile(this.baudRate);
				}
			}

			// Encryption is requested exactly when the cipher suite's confidentiality algorithm ID
			// is above 0.
			boolean result = ipmiPayloadCommand
					.activateSOLPayload(CipherSuite.getConfidentialityAlgorithmByID(config
							.getCipherSuiteID()) > 0);
			if (result) {
				MessageCenter.getInstance().put(this, "activate SOL ok");
				ipmiNetworkInterface.startListen();
				keepSession(true);
				isSOLActivated = true;
			} else {
				isSOLActivated = false;
				MessageCenter.getInstance().put(this, "activate SOL failed");
			}
		}
	}

	public boolean closeSession() {
		boolean result = false;
		boolean otherResult = false;
		if (isSOLActivated) {
			// The keep-alive timer is stopped before listening ends and the payload is
			// deactivated.
			keepSession(false);
			ipmiNetworkInterface.stopListen();
			try {
				if ((result = ipmiPayloadCommand.deactivateSOLPayload())) {
					MessageCenter.getInstance().put(this, "deactivate SOL ok");
				} else {
					MessageCenter.getInstance()
							.put(this, "deactivate SOL fail");
				}
			} catch (ArrayIndexOutOfBoundsException ex) {
				ex.printStackTrace();
			}
			try {
				// Exceptions from the logout are swallowed, so the proxy below is still stopped.
				otherResult = sessionController.closeSession();
			} catch (Exception ex) {

			}
		}
		if (ipmiNetworkInterface != null) {
			// The proxy is stopped whenever an interface exists, even if SOL was never activated;
			// the return value is false in that case.
			ipmiNetworkInterface.stopProxy();
		}
		return result;
	}

	public void keepSession(boolean flag) {
		if (flag) {
			// The task runs once at once (delay 0) and then every 5000 ms on the Timer's own
			// thread.
			TimerTask timerTask = new TimerTask() {
				public void run() {
					ipmiGlobalCommand.dropGetDeviceIDCommand();
				}
			};
			// the long param of schedule define the interval between next
			// operation
			timer = new Timer();
			timer.schedule(timerTask, 0, 5000);
		} else {
			if (timer != null) {
				timer.cancel();
				// Clearing the reference makes a later keepSession(false) a no-op.
				timer = null;
			}
		}
	}

	public void incSOLSequnce() {
		// Example: 15 becomes 16, which is above 15, so the number wraps to 1; the byte therefore
		// never goes past 16.
		this.solSequence++;
		if (this.solSequence > 15)
			this.solSequence = 1;
	}

	SOLPacketSender solPacketSender = null;

	public void dropKey(byte key,
			SOLPacketSender solPacketSender) {
		// Remembered so that update can reach the sender's storage when an acknowledgement
		// arrives.
		this.solPacketSender = solPacketSender;

		SOLMessage solMessage = new SOLMessage();
		solMessage.setPacketSequenceNumber(solSequence);
		solMessage.setPacketACKandNACKSequenceNumber((byte) 0);
		solMessage.setOperation((byte) 0);
		solMessage.setCharacterCount((byte) 0);
		solMessage.data = new byte[1];
		solMessage.data[0] = key;

		// The key is a boxed Byte so that update's Byte argument matches it through equals.
		solSeqToSolMessage.put(new Byte(solMessage.getPacketSequenceNumber()),
				solMessage);
		ipmiNetworkInterface.drop(solMessage);
		// A Timeout is started for this controller, sender and sequence number after the packet is
		// sent.
		new Timeout(this, solPacketSender, solMessage.getPacketSequenceNumber())
				.start();
		// The sequence number advances only after the packet has been recorded and sent, so the
		// map key and the packet agree.
		incSOLSequnce();
	}

	public void dropKey(byte[] in,
			SOLPacketSender solPacketSender) {
		this.solPacketSender = solPacketSender;

		SOLMessage solMessage = new SOLMessage();
		solMessage.setPacketSequenceNumber(solSequence);
		solMessage.setPacketACKandNACKSequenceNumber((byte) 0);
		solMessage.setOperation((byte) 0);
		solMessage.setCharacterCount((byte) 0);
		// The caller's bytes are copied, so later changes to the caller's array do not change the
		// packet; an empty array sends a packet with no data.
		solMessage.data = new byte[in.length];
		solMessage.getPacketSequenceNumber();
		System.arraycopy(in, 0, solMessage.data, 0, in.length);

		solSeqToSolMessage.put(new Byte(solMessage.getPacketSequenceNumber()),
				solMessage);
		ipmiNetworkInterface.drop(solMessage);
		new Timeout(this, solPacketSender, solMessage.getPacketSequenceNumber())
				.start();
		incSOLSequnce();
	}

	/**
	 * The overloads without a sender neither record the packet nor start a Timeout, so update
	 * never finds these sequence numbers.
	 */
	public void dropKey(byte key) {
		SOLMessage solMessage = new SOLMessage();
		solMessage.setPacketSequenceNumber(solSequence);
		solMessage.setPacketACKandNACKSequenceNumber((byte) 0);
		solMessage.setOperation((byte) 0);
		solMessage.setCharacterCount((byte) 0);
		solMessage.data = new byte[1];
		solMessage.data[0] = key;

		ipmiNetworkInterface.drop(solMessage);
		incSOLSequnce();
	}

	public void dropKey(byte[] in) {
		SOLMessage solMessage = new SOLMessage();
		solMessage.setPacketSequenceNumber(solSequence);
		solMessage.setPacketACKandNACKSequenceNumber((byte) 0);
		solMessage.setOperation((byte) 0);
		solMessage.setCharacterCount((byte) 0);
		solMessage.data = new byte[in.length];
		solMessage.getPacketSequenceNumber();
		System.arraycopy(in, 0, solMessage.data, 0, in.length);

		ipmiNetworkInterface.drop(solMessage);
		incSOLSequnce();
	}

	// when notify a SOLMessage's ACK,remove SOLMessage from HashMap
	public void update(Observable o, Object arg) {
		// Only Byte notifications are treated as acknowledgements; other argument types are
		// ignored.
		if (!(arg instanceof byte[]) && arg instanceof Byte) {
			Byte ack = (Byte) arg;
			// Unknown or repeated acknowledgements are ignored, so allowGet runs at most once per
			// recorded packet.
			if (solSeqToSolMessage.containsKey(ack)) {
				solSeqToSolMessage.remove(ack);
				if (this.solPacketSender != null) {
					this.solPacketSender.storage.allowGet();
				}
			}
		}
	}

	/**
	 * Demo: logs in with cipher suite 3 at privilege 4, sends "SOL" followed by a carriage return
	 * twice, one second apart, and then closes the session.
	 */
	public static void main(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.118");
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		config.setCipherSuiteID((byte) 3);
		config.setPrivilege((byte) 4);
		SOLSessionController solSessionController = new SOLSessionController();

		solSessionController.startup(config);

		if (solSessionController.isSOLActivated) {
			MessageCenter.getInstance().put("SOL activate OK");
		} else
			MessageCenter.getInstance().put("SOL activate failed");

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}

		for (int i = 0; i < 2; i++) {
			byte[] keys = { 'S', 'O', 'L', 0x0d };
			solSessionController.dropKey(keys);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}

		boolean result = solSessionController.closeSession();
		MessageCenter.getInstance().put("close session :" + result);
	}
}
