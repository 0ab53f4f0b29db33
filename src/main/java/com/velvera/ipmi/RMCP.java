/*
 * Carries IPMI, serial-over-LAN and ASF traffic over a UDP socket, wrapping each session message
 * in the RMCP header, the session header and a one-byte message length. initialize must run before
 * any send, drop or listen call, because it builds the socket and may start a proxy. send waits
 * for a reply and slices the embedded IPMI message out of it, drop sends without waiting, and
 * sendASFMessage uses its own header with no session part. Incoming serial-over-LAN packets reach
 * update once startListen has registered this object, and are acknowledged through drop and passed
 * on to this object's own observers.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.stunnel.StunnelUtility;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Observable;

public class RMCP extends IPMINetworkInterface {

	/**
	 * Header whose raw bytes start every packet built by send and drop.
	 */
	RMCPHeader rmcpHeader = new RMCPHeader();
	/**
	 * Holds the auth type, session ID and sequence number that send and drop serialize; an
	 * authType of zero means no auth code is computed and the sequence is not advanced.
	 */
	RMCPSession rmcpSession = new RMCPSession();

	UDPSocket udpSocket;

	IPMIInterfaceConfig config;

	/**
	 * Last serial-over-LAN packet forwarded by update, kept to spot a repeated sequence number.
	 */
	SOLMessage lastSOLMessage;

	public RMCP() {
		rmcpSession = new RMCPSession();
	}

	@Override
	public void initialize(IPMIInterfaceConfig config) {
		// Kept for the password used in send and drop and for the proxy settings read by
		// stopProxy.
		this.config = config;
		try {
			udpSocket = new UDPSocket(config.getIp(), config.getPort(), config.getTimeout(), config.getRetry());
		} catch (UnknownHostException ex) {
			// An unresolvable host becomes an unchecked exception and leaves udpSocket null.
			throw new RuntimeException(ex);
		}
		ProxyConfig proxyConfig = config.getProxyConfig();
		if (proxyConfig != null && proxyConfig.isProxyEnabled) {
			udpSocket.setProxyConfig(proxyConfig);
			proxyConfig.startProxy(udpSocket, config);
		}
	}

	@Override
	public void stopProxy() {
		ProxyConfig proxyConfig = config.getProxyConfig();
		if (proxyConfig != null && proxyConfig.isProxyEnabled) {
			proxyConfig.stopProxy(udpSocket);
		}
	}

	/**
	 * Sends a session packet without waiting for a reply; update uses it to acknowledge
	 * serial-over-LAN data.
	 */
	public synchronized void drop(IIPMIMessage ipmiMessage) {

		// The auth code is computed before the auth type is switched below, so it uses the type
		// the session held on entry.
		if (rmcpSession.authType != 0)
			rmcpSession.calcAuthCode(ipmiMessage, config.getPassword());

		// set auth type by packet type, sol or not
		if (ipmiMessage instanceof SOLMessage)
			rmcpSession.setAuthType((byte) 0x82);
		else if (ipmiMessage instanceof IPMIMessage && rmcpSession.authType != 0) // rmcpSession.authType
																					// !=0
																					// meaning
																					// has
																					// password
			rmcpSession.setAuthType((byte) 0x2);

		byte[] head = rmcpHeader.raw();
		byte[] session = rmcpSession.raw();
		byte[] message = ipmiMessage.raw();

		// The extra byte holds the message length; a 9-byte message puts 0x09 right after the
		// session header.
		byte[] data = new byte[head.length + session.length + 1 + message.length];

		// combine byte array
		System.arraycopy(head, 0, data, 0, head.length);
		System.arraycopy(session, 0, data, head.length, session.length);
		data[head.length + session.length] = (byte) message.length;
		System.arraycopy(message, 0, data, head.length + session.length + 1, message.length);

		udpSocket.dropPacket(data);

		// increase session count
		if (rmcpSession.authType != 0)
			rmcpSession.IncreaseSessionSeq();
	}

	/**
	 * Same packet layout as drop, but waits for one reply and returns null if sending fails or the
	 * reply's length byte or bounds are unusable.
	 */
	public synchronized IPMIMessage send(IIPMIMessage ipmiMessage) {

		if (rmcpSession.authType != 0)
			rmcpSession.calcAuthCode(ipmiMessage, config.getPassword());

		// set auth type by packet type, sol or not
		if (ipmiMessage instanceof SOLMessage)
			rmcpSession.setAuthType((byte) 0x82);
		else if (ipmiMessage instanceof IPMIMessage && rmcpSession.authType != 0) // rmcpSession.authType
																					// !=0
																					// meaning
																					// has
																					// password
			rmcpSession.setAuthType((byte) 0x2);

		byte[] head = rmcpHeader.raw();
		byte[] session = rmcpSession.raw();
		byte[] message = ipmiMessage.raw();

		byte[] data = new byte[head.length + session.length + 1 + message.length];

		// combine byte array
		System.arraycopy(head, 0, data, 0, head.length);
		System.arraycopy(session, 0, data, head.length, session.length);
		data[head.length + session.length] = (byte) message.length;
		System.arraycopy(message, 0, data, head.length + session.length + 1, message.length);

		byte[] result = null;
		// sendPacket reports success as a boolean and leaves the reply bytes in the socket's
		// result field, read just below.
		if (!udpSocket.sendPacket(data))
			return null;

		result = udpSocket.result;

		// With auth the length byte and message start sit 16 bytes later (29 and 30) than without
		// (13 and 14).
		int ipmiMessageLength = (rmcpSession.authType != 0)?(int) result[29]:(int) result[13];
		int ipmiRawMessageIndex = (rmcpSession.authType != 0)?30:14;
		if (ipmiMessageLength < 7) // check length is illegal
			return null;

		int endPos = ipmiRawMessageIndex + ipmiMessageLength;
		// A 40-byte authenticated reply with length 12 would end at 30 + 12 = 42, past its end,
		// and is dropped.
		if (ipmiRawMessageIndex < 0 || endPos > result.length) // index out of range
			return null;

		byte[] ipmiRawMessage = Arrays.copyOfRange(result, ipmiRawMessageIndex, endPos);

		// increase session count
		if (rmcpSession.authType != 0)
			rmcpSession.IncreaseSessionSeq();

		return IPMIMessage.fromRaw(ipmiRawMessage);
	}

	public IPMIMessage receive() {
		return null;
	}

	/**
	 * Sends an ASF message with its own header and no session part, then reads a fixed 24-byte
	 * reply body.
	 */
	public ASFMessage sendASFMessage(ASFMessage asfMessage) {
		// create rmcp header
		RMCPHeader asfRMCPHeader = new RMCPHeader();
		// Only this local header gets class-of-message 0x06; the shared rmcpHeader is left as it
		// was.
		asfRMCPHeader.classOfMesg = (0x06);
		byte[] head = asfRMCPHeader.raw();
		byte[] message = asfMessage.raw();

		byte[] data = new byte[head.length + message.length];
		System.arraycopy(head, 0, data, 0, head.length);
		System.arraycopy(message, 0, data, head.length, message.length);

		byte[] result = null;
		if (!udpSocket.sendPacket(data))
			return null;

		result = udpSocket.result;
		byte[] asfRawMessage = new byte[24];
		// Skips the first 4 reply bytes and copies exactly 24, so the reply must hold at least 28
		// bytes.
		System.arraycopy(result, 4, asfRawMessage, 0, 24);

		return ASFMessage.fromRaw(asfRawMessage);
	}

	@Override
	public void startListen() {
		udpSocket.startListen();
		// Registers this object so update receives each packet the socket reads.
		udpSocket.addObserver(this);
	}

	@Override
	public void stopListen() {
		udpSocket.stopListen();
	}

	@Override
	public void update(Observable o, Object arg) {

		byte[] result = (byte[]) arg;
		// Packets under 14 bytes cannot hold the payload length at index 13 and are ignored.
		if (result == null || result.length < 14)
			return;

		byte payLoadType = result[4];
		// Only packets whose byte at index 4 has the high bit set are handled.
		if ((byte) (payLoadType & 0x80) != (byte) 0x80)
			return;

		byte[] payload = new byte[result.length - 14];
		byte payloadLength = result[13];
		// Masking reads the length unsigned, so a byte of 0xC8 gives 200 rather than -56 before
		// the bounds check.
		int copyLength = payloadLength & 0xFF;
		if (copyLength > payload.length) // length exceeds received data
			return;
		System.arraycopy(result, 14, payload, 0, copyLength);

		SOLMessage solMessage = SOLMessage.fromRaw(payload);

		// Sequence number zero marks a packet that only acknowledges; its ACK/NACK byte is
		// forwarded as a Byte and nothing is sent back.
		if (solMessage.getPacketSequenceNumber() == 0) {
			setChanged();
			notifyObservers(new Byte(solMessage.getPacketACKandNACKSequenceNumber()));
			return;
		}

		// ACK it
		if (solMessage.getPacketSequenceNumber() != 0) {
			// The reply has sequence zero, acknowledges the received sequence and reports the
			// received data length as its character count.
			SOLMessage solReplyMessage = new SOLMessage();
			solReplyMessage.setPacketSequenceNumber((byte) 0);
			solReplyMessage.setPacketACKandNACKSequenceNumber(solMessage.getPacketSequenceNumber());
			solReplyMessage.setCharacterCount((byte) solMessage.getData().length);
			solReplyMessage.setOperation((byte) 0);
			drop(solReplyMessage);
		}


		/*
		 * 
		 * packet from Server will repeat few time , how to handle show repeat screen
		 * data only filter data from last head first dismatch place to last end that
		 * can show appended data this is using solMessage.getPacketSequenceNumber(), so
		 * caution to use if use this
		 * 
		 * May need to combine packet
		 * 
		 */
		if (lastSOLMessage != null && solMessage.getPacketSequenceNumber() == lastSOLMessage.getPacketSequenceNumber()) {
			System.out.println("$$$$ repeat packet from Server, seq =" + solMessage.getPacketSequenceNumber());
			// A repeated sequence is treated as the earlier data plus new bytes; with 5 bytes
			// before and 8 now, only the last 3 are forwarded.
			byte[] appendedScreenData = new byte[solMessage.getData().length - lastSOLMessage.getData().length];
			System.arraycopy(solMessage.data, lastSOLMessage.data.length, appendedScreenData, 0,
					appendedScreenData.length);
			byte[] orgScreenData = solMessage.getData();
			// The data is swapped only while observers are notified, then restored so
			// lastSOLMessage keeps the full data for the next comparison.
			solMessage.setData(appendedScreenData);
			setChanged();
			notifyObservers(solMessage.getData());
			solMessage.setData(orgScreenData);
			lastSOLMessage = solMessage;
			return;
		}
	
		setChanged();
		notifyObservers(solMessage.getData());
		lastSOLMessage = solMessage;
	}
	
	public void closeSocket() {
		// The null check lets this run before initialize has created a socket.
		if (udpSocket != null)
			udpSocket.closeSocket();
	}
	
	/**
	 * Manual check: an ASF ping, then two IPMI commands sent with authType forced to zero.
	 */
	public static void main(String[] args) {
		RMCP rmcp = new RMCP();
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.245");
		rmcp.initialize(config);

		ASFMessage asfPingMessage = new ASFMessage();
		ASFMessage asfPongMessage = rmcp.sendASFMessage(asfPingMessage);
		if (asfPongMessage != null) {
			System.out.println("successfully ping");
			System.out.println(asfPongMessage.toString());
		}

		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = { (byte) 0x01, (byte) 0x04 };
		ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x38, data);
		rmcp.rmcpSession.authType = 0;
		IPMIMessage responseMsg = rmcp.send(ipmiMessage);
		if (responseMsg != null) {
			System.out.println(responseMsg.toString());
		}

		data = new byte[18];
        data[0] = 0x02;
        
  		String userName = StunnelUtility.testADMIN();
        // Copies userName.length() bytes, which equals the encoded byte count only for one byte
        // per character.
        System.arraycopy(userName.getBytes(), 0, data, 1, userName.length());
      
		ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x39, data);
		rmcp.rmcpSession.authType = 0;
		responseMsg = rmcp.send(ipmiMessage);
		if (responseMsg != null) {
			System.out.println(responseMsg.toString());
		}

	}

}
