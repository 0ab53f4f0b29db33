package com.velvera.ipmi;

import com.velvera.ipmi.algo.AES_CBC_128;

import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Observable;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * IPMI 2.0 over LAN (RMCP+, IPMI 2.0 section 13). A packet is the RMCP header, the session header
 * (auth type 06h, payload type, session ID, session sequence number, payload length), the payload
 * and, for an authenticated payload, the integrity trailer (pad FFh to a DWORD, pad length, next
 * header 07h, AuthCode).
 * The session is set up with Open Session and RAKP 1-4 (openSession, rakp1, rakp3, see
 * RMCPPlusSessionController); from then on payloads are encrypted and authenticated as the
 * cipher suite says (e.g. suite 3: RAKP-HMAC-SHA1, HMAC-SHA1-96, AES-CBC-128).
 */
public class RMCPPlus extends IPMINetworkInterface {

	/**
	 * Auth type 06h in the session header marks the RMCP+ packet format.
	 */
	public static final byte AUTHTYPE_RMCPPLUS = 0x06;

	public static final byte PAYLOAD_IPMI = 0x00;
	public static final byte PAYLOAD_SOL = 0x01;
	public static final byte PAYLOAD_OPEN_SESSION_REQUEST = 0x10;
	public static final byte PAYLOAD_OPEN_SESSION_RESPONSE = 0x11;
	public static final byte PAYLOAD_RAKP1 = 0x12;
	public static final byte PAYLOAD_RAKP2 = 0x13;
	public static final byte PAYLOAD_RAKP3 = 0x14;
	public static final byte PAYLOAD_RAKP4 = 0x15;

	/**
	 * Bits 7 and 6 of the payload type byte. The low 6 bits carry the type itself.
	 */
	private static final byte PAYLOAD_ENCRYPTED = (byte) 0x80;
	private static final byte PAYLOAD_AUTHENTICATED = 0x40;

	/** RMCP+ status codes of Open Session and RAKP (IPMI 2.0 table 13-15). */
	public static final String[] STATUS_CODES = { "No errors",
			"Insufficient resources to create a session",
			"Invalid Session ID",
			"Invalid payload type",
			"Invalid authentication algorithm",
			"Invalid integrity algorithm",
			"No matching authentication payload",
			"No matching integrity payload",
			"Inactive Session ID",
			"Invalid role",
			"Unauthorized role or privilege level requested",
			"Insufficient resources to create a session at the requested role",
			"Invalid name length",
			"Unauthorized name",
			"Unauthorized GUID",
			"Invalid integrity check value",
			"Invalid confidentiality algorithm",
			"No Cipher Suite match with proposed security algorithms",
			"Illegal or unrecognized parameter" };

	/** The state of one RMCP+ session: identifiers, random numbers and the keys derived in RAKP. */
	public static class RMCPPlusSession {

		public CipherSuite cipherSuite = new CipherSuite();

		/** The managed system's (BMC's) session ID, as sent (least significant byte first). */
		public byte[] sessionID = new byte[4];

		/** Our session ID, chosen in Open Session; the BMC puts it in its packets. */
		public byte[] remoteConsoleSessionID = new byte[4];

		/** Rm */
		public byte[] remoteConsoleRandom = new byte[16];

		/** Rc */
		public byte[] managedSystemRandom = new byte[16];

		/** GUIDc */
		public byte[] managedSystemGUID = new byte[16];

		/** RoleM: requested maximum privilege, with bit 4 set for name-only lookup. */
		public byte role;

		public byte[] userName = new byte[0];

		/** Kuid: the user's password, zero padded to 20 bytes. */
		public byte[] userKey = new byte[20];

		/** Kg: the BMC key; all zero means Kuid is used instead. */
		public byte[] bmcKey = new byte[20];

		/**
		 * Null until generateKeys runs, and they stay null for RAKP-none.
		 */
		public byte[] sik;
		public byte[] k1;
		public byte[] k2;

		/** Our session sequence number, increased for every packet sent in the session. */
		public long sessionSeq = 0;

		/** True once RAKP 4 checked out: payloads are protected from then on. */
		public boolean active = false;

		public byte[] getSessionID() {
			return sessionID;
		}

		/** The HMAC of the authentication algorithm, e.g. HmacSHA1 for RAKP-HMAC-SHA1; null for RAKP-none. */
		String authenticationMac() {
			switch (cipherSuite.getAuthenticationAlgorithm()) {
			case CipherSuite.AUTHENTICATION_ALGORITHM_RAKP_HMAC_SHA1:
				return "HmacSHA1";
			case CipherSuite.AUTHENTICATION_ALGORITHM_RAKP_HMAC_MD5:
				return "HmacMD5";
			case CipherSuite.AUTHENTICATION_ALGORITHM_RAKP_HMAC_SHA256:
				return "HmacSHA256";
			default:
				return null;
			}
		}

		/** Length of the RAKP 4 integrity check value: HMAC-SHA1-96, HMAC-MD5-128, HMAC-SHA256-128. */
		int rakp4Length() {
			switch (cipherSuite.getAuthenticationAlgorithm()) {
			case CipherSuite.AUTHENTICATION_ALGORITHM_RAKP_HMAC_SHA1:
				return 12;
			case CipherSuite.AUTHENTICATION_ALGORITHM_RAKP_HMAC_MD5:
			case CipherSuite.AUTHENTICATION_ALGORITHM_RAKP_HMAC_SHA256:
				return 16;
			default:
				return 0;
			}
		}

		/** Length of the AuthCode in the integrity trailer, 0 without integrity. */
		int authCodeLength() {
			switch (cipherSuite.getIntegrityAlgorithm()) {
			case CipherSuite.INTEGRITY_ALGORITHM_HMAC_SHA1_96:
				return 12;
			case CipherSuite.INTEGRITY_ALGORITHM_HMAC_MD5_128:
			case CipherSuite.INTEGRITY_ALGORITHM_MD5_128:
			case CipherSuite.INTEGRITY_ALGORITHM_HMAC_SHA256_128:
				return 16;
			default:
				return 0;
			}
		}

		/** Key exchange AuthCode of RAKP 2: HMAC_Kuid(SIDm, SIDc, Rm, Rc, GUIDc, RoleM, ULengthM, UNameM). */
		public byte[] rakp2AuthCode() {
			return hmac(authenticationMac(), userKey, remoteConsoleSessionID, sessionID, remoteConsoleRandom,
					managedSystemRandom, managedSystemGUID, new byte[] { role, (byte) userName.length }, userName);
		}

		/** Key exchange AuthCode of RAKP 3: HMAC_Kuid(Rc, SIDm, RoleM, ULengthM, UNameM). */
		public byte[] rakp3AuthCode() {
			return hmac(authenticationMac(), userKey, managedSystemRandom, remoteConsoleSessionID,
					new byte[] { role, (byte) userName.length }, userName);
		}

		/** SIK = HMAC_Kg(Rm, Rc, RoleM, ULengthM, UNameM); K1 and K2 = HMAC_SIK(const 1), HMAC_SIK(const 2). */
		public void generateKeys() {
			String mac = authenticationMac();
			if (mac == null)
				return;
			byte[] key = isZero(bmcKey) ? userKey : bmcKey;
			sik = hmac(mac, key, remoteConsoleRandom, managedSystemRandom,
					new byte[] { role, (byte) userName.length }, userName);
			// The constants match the SIK length: 20 bytes for SHA1, 16 for MD5, 32 for SHA256.
			byte[] const1 = new byte[sik.length];
			byte[] const2 = new byte[sik.length];
			Arrays.fill(const1, (byte) 0x01);
			Arrays.fill(const2, (byte) 0x02);
			k1 = hmac(mac, sik, const1);
			k2 = hmac(mac, sik, const2);
		}

		/** Integrity check value of RAKP 4: HMAC_SIK(Rm, SIDc, GUIDc), truncated as the algorithm says. */
		public byte[] rakp4IntegrityCheckValue() {
			byte[] icv = hmac(authenticationMac(), sik, remoteConsoleRandom, sessionID, managedSystemGUID);
			// Truncates the HMAC, for example SHA1's 20 bytes down to 12.
			return Arrays.copyOf(icv, rakp4Length());
		}

		/** AuthCode of a packet's integrity data (session header through next header). */
		byte[] integrityAuthCode(byte[] data, int offset, int length) {
			byte[] part = Arrays.copyOfRange(data, offset, offset + length);
			byte[] code;
			switch (cipherSuite.getIntegrityAlgorithm()) {
			case CipherSuite.INTEGRITY_ALGORITHM_HMAC_SHA1_96:
				code = hmac("HmacSHA1", k1, part);
				break;
			case CipherSuite.INTEGRITY_ALGORITHM_HMAC_MD5_128:
				code = hmac("HmacMD5", k1, part);
				break;
			case CipherSuite.INTEGRITY_ALGORITHM_HMAC_SHA256_128:
				code = hmac("HmacSHA256", k1, part);
				break;
			case CipherSuite.INTEGRITY_ALGORITHM_MD5_128:
				code = md5Password(part);
				break;
			default:
				return new byte[0];
			}
			// Cuts the code to the trailer length, for example HMAC-SHA256's 32 bytes down to 16.
			return Arrays.copyOf(code, authCodeLength());
		}

		/** MD5-128: MD5(password, data, password) with the 16-byte password. */
		private byte[] md5Password(byte[] part) {
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				// Only the first 16 bytes of the 20-byte key take part.
				byte[] pwd = Arrays.copyOf(userKey, 16);
				md.update(pwd);
				md.update(part);
				md.update(pwd);
				return md.digest();
			} catch (NoSuchAlgorithmException ex) {
				throw new IllegalStateException(ex);
			}
		}
	}

	RMCPHeader rmcpHeader = new RMCPHeader();

	RMCPPlusSession rmcpPlusSession = new RMCPPlusSession();

	UDPSocket udpSocket;

	IPMIInterfaceConfig config;

	private final AES_CBC_128 aes = new AES_CBC_128();

	private final SecureRandom random = new SecureRandom();

	/** The last SOL packet received, to pass on only the characters a repeated packet adds. */
	SOLMessage lastSOLMessage;

	public RMCPPlusSession getRmcpPlusSession() {
		return rmcpPlusSession;
	}

	@Override
	public void initialize(IPMIInterfaceConfig config) {
		this.config = config;
		try {
			udpSocket = new UDPSocket(config.getIp(), config.getPort(), config.getTimeout(), config.getRetry());
		} catch (UnknownHostException ex) {
			throw new RuntimeException(ex);
		}
		ProxyConfig proxyConfig = config.getProxyConfig();
		if (proxyConfig != null && proxyConfig.isProxyEnabled) {
			udpSocket.setProxyConfig(proxyConfig);
			proxyConfig.startProxy(udpSocket, config);
		}
		// A new session object on each initialize drops any earlier keys and active state.
		rmcpPlusSession = new RMCPPlusSession();
		rmcpPlusSession.cipherSuite.setCipherSuiteById(config.getCipherSuiteID());
		byte[] user = config.getUserName() == null ? new byte[0] : config.getUserName().getBytes();
		// The name is capped at 16 bytes and the password at 20, with the rest left zero. getBytes
		// uses the default charset.
		rmcpPlusSession.userName = Arrays.copyOf(user, Math.min(16, user.length));
		byte[] pwd = config.getPassword() == null ? new byte[0] : config.getPassword().getBytes();
		System.arraycopy(pwd, 0, rmcpPlusSession.userKey, 0, Math.min(20, pwd.length));
		byte[] kg = config.getOEMKG();
		if (kg != null)
			System.arraycopy(kg, 0, rmcpPlusSession.bmcKey, 0, Math.min(20, kg.length));
	}

	// ---- session set-up ----

	/**
	 * Open Session Request proposing the config's cipher suite and privilege. Returns the Open
	 * Session Response payload, or null without an answer.
	 */
	public byte[] openSession(byte privilege) {
		// wrap sends session ID 0 before the session is active. A nonzero ID keeps this session's
		// packets distinct from those.
		random.nextBytes(rmcpPlusSession.remoteConsoleSessionID);
		if (isZero(rmcpPlusSession.remoteConsoleSessionID))
			rmcpPlusSession.remoteConsoleSessionID[0] = 1;
		CipherSuite suite = rmcpPlusSession.cipherSuite;
		// Layout: tag, privilege, 2 reserved, our session ID, then three 8-byte algorithm payloads
		// at offsets 8, 16 and 24.
		byte[] req = new byte[32];
		req[0] = 0x00; // message tag
		req[1] = privilege;
		System.arraycopy(rmcpPlusSession.remoteConsoleSessionID, 0, req, 4, 4);
		algorithmPayload(req, 8, (byte) 0x00, suite.getAuthenticationAlgorithm());
		algorithmPayload(req, 16, (byte) 0x01, suite.getIntegrityAlgorithm());
		algorithmPayload(req, 24, (byte) 0x02, suite.getConfidentialityAlgorithm());
		byte[] res = exchange(PAYLOAD_OPEN_SESSION_REQUEST, req, PAYLOAD_OPEN_SESSION_RESPONSE);
		// res[1] is the status, and bytes 8 to 11 are the BMC's session ID. The ID is kept only
		// for status 0 and at least 12 bytes.
		if (res != null && res.length >= 12 && res[1] == 0)
			System.arraycopy(res, 8, rmcpPlusSession.sessionID, 0, 4);
		return res;
	}

	/**
	 * Each payload is: type, 2 reserved, length 08h, algorithm, 3 reserved bytes left zero.
	 */
	private static void algorithmPayload(byte[] b, int offset, byte type, byte algorithm) {
		b[offset] = type;
		b[offset + 3] = 0x08;
		b[offset + 4] = algorithm;
	}

	/**
	 * RAKP Message 1 for the config's user at the given privilege (name-only lookup). Returns the
	 * RAKP Message 2 payload, or null without an answer.
	 */
	public byte[] rakp1(byte privilege) {
		RMCPPlusSession s = rmcpPlusSession;
		random.nextBytes(s.remoteConsoleRandom);
		// Only the low nibble of privilege is kept. Bit 4 asks for name-only lookup.
		s.role = (byte) (0x10 | (privilege & 0x0F));
		byte[] req = new byte[28 + s.userName.length];
		System.arraycopy(s.sessionID, 0, req, 4, 4);
		System.arraycopy(s.remoteConsoleRandom, 0, req, 8, 16);
		req[24] = s.role;
		req[27] = (byte) s.userName.length;
		System.arraycopy(s.userName, 0, req, 28, s.userName.length);
		byte[] res = exchange(PAYLOAD_RAKP1, req, PAYLOAD_RAKP2);
		// Rc sits at 8 and GUIDc at 24. The key exchange AuthCode follows from offset 40.
		if (res != null && res.length >= 40 && res[1] == 0) {
			System.arraycopy(res, 8, s.managedSystemRandom, 0, 16);
			System.arraycopy(res, 24, s.managedSystemGUID, 0, 16);
		}
		return res;
	}

	/** Checks the key exchange AuthCode of RAKP Message 2 (this is where a wrong password shows). */
	public boolean checkRakp2(byte[] rakp2) {
		String mac = rmcpPlusSession.authenticationMac();
		if (mac == null)
			return true;
		byte[] expected = rmcpPlusSession.rakp2AuthCode();
		if (rakp2.length < 40 + expected.length)
			return false;
		// Uses a constant-time compare.
		return MessageDigest.isEqual(expected, Arrays.copyOfRange(rakp2, 40, 40 + expected.length));
	}

	/**
	 * RAKP Message 3 with the given status (0 goes on with the session and carries our key exchange
	 * AuthCode; an error status tells the BMC to drop it). Returns the RAKP Message 4 payload, or
	 * null without an answer (the BMC doesn't answer an error status).
	 */
	public byte[] rakp3(byte status) {
		RMCPPlusSession s = rmcpPlusSession;
		// RAKP-none and error statuses send no AuthCode.
		byte[] code = (status == 0 && s.authenticationMac() != null) ? s.rakp3AuthCode() : new byte[0];
		byte[] req = new byte[8 + code.length];
		req[1] = status;
		System.arraycopy(s.sessionID, 0, req, 4, 4);
		System.arraycopy(code, 0, req, 8, code.length);
		if (status != 0) {
			// An error status is sent without waiting for an answer.
			udpSocket.dropPacket(wrap(PAYLOAD_RAKP3, req, null));
			return null;
		}
		// Needs Rm and Rc from rakp1, and must run before checkRakp4, which uses SIK.
		s.generateKeys();
		return exchange(PAYLOAD_RAKP3, req, PAYLOAD_RAKP4);
	}

	/** Checks the integrity check value of RAKP Message 4 and, when right, starts the session. */
	public boolean checkRakp4(byte[] rakp4) {
		RMCPPlusSession s = rmcpPlusSession;
		if (s.authenticationMac() != null) {
			byte[] expected = s.rakp4IntegrityCheckValue();
			if (rakp4.length < 8 + expected.length
					|| !MessageDigest.isEqual(expected, Arrays.copyOfRange(rakp4, 8, 8 + expected.length)))
				return false;
		}
		// wrap pre-increments the sequence, so the first protected packet carries 1.
		s.active = true;
		s.sessionSeq = 0;
		return true;
	}

	public static String getStatusCodeString(byte status) {
		// Unsigned index: statuses of 13h and above get the generic text.
		int i = status & 0xFF;
		return i < STATUS_CODES.length ? STATUS_CODES[i] : "Unknown RMCP+ status " + ByteUtility.byteToHex(status) + "h";
	}

	/** Sends a pre-session payload and waits for the answer of the given type; returns its payload. */
	private byte[] exchange(byte type, byte[] payload, byte answerType) {
		if (!udpSocket.sendPacket(wrap(type, payload, null)))
			return null;
		Unwrapped u = awaitAnswer(udpSocket.result, answerType, 0, null);
		return u == null ? null : u.payload;
	}

	/**
	 * The first payload, from packet on and then each packet that comes in time, of the given type
	 * with at least minLength bytes and, for an IPMI request, the request's command; null when none.
	 */
	private Unwrapped awaitAnswer(byte[] packet, byte answerType, int minLength, IIPMIMessage request) {
		while (packet != null) {
			Unwrapped u = unwrap(packet);
			// Packets that don't match are skipped and the next one is read. Byte 5 is checked
			// only for an IPMIMessage request, where minLength 7 guarantees it exists.
			if (u != null && u.payloadType == answerType && u.payload.length >= minLength
					&& (!(request instanceof IPMIMessage) || u.payload[5] == ((IPMIMessage) request).cmd))
				return u;
			packet = udpSocket.receivePacket();
		}
		return null;
	}

	// ---- packets ----

	/**
	 * Builds one packet. In an active session the payload is encrypted and authenticated as the
	 * cipher suite says and the sequence number goes up; before that, session ID and sequence are 0.
	 * iv is the AES initialization vector (null: a random one).
	 */
	byte[] wrap(byte payloadType, byte[] payload, byte[] iv) {
		RMCPPlusSession s = rmcpPlusSession;
		byte type = payloadType;
		byte[] body = payload;
		byte[] sessionID = new byte[4];
		long seq = 0;
		int authCodeLength = 0;
		if (s.active) {
			sessionID = s.sessionID;
			seq = ++s.sessionSeq;
			if (s.cipherSuite.getConfidentialityAlgorithm() == CipherSuite.CONFIDENTIALITY_ALGORITHM_AES_CBC_128) {
				body = encrypt(payload, iv);
				type |= PAYLOAD_ENCRYPTED;
			}
			authCodeLength = s.authCodeLength();
			if (authCodeLength > 0)
				type |= PAYLOAD_AUTHENTICATED;
		}
		// session header (12) + payload; with integrity: pad so that it plus pad length and next header is a DWORD multiple
		int integrityLength = 12 + body.length;
		int pad = 0;
		if (authCodeLength > 0) {
			pad = (4 - (integrityLength + 2) % 4) % 4;
			integrityLength += pad + 2;
		}
		// 4 bytes of RMCP header, then the integrity-covered bytes, then the AuthCode.
		byte[] packet = new byte[4 + integrityLength + authCodeLength];
		System.arraycopy(rmcpHeader.raw(), 0, packet, 0, 4);
		packet[4] = AUTHTYPE_RMCPPLUS;
		packet[5] = type;
		System.arraycopy(sessionID, 0, packet, 6, 4);
		ByteUtility.longTo4Bytes(packet, 10, seq);
		// Payload length, low byte first.
		packet[14] = (byte) body.length;
		packet[15] = (byte) (body.length >> 8);
		System.arraycopy(body, 0, packet, 16, body.length);
		if (authCodeLength > 0) {
			int p = 16 + body.length;
			for (int i = 0; i < pad; i++)
				packet[p++] = (byte) 0xFF;
			packet[p++] = (byte) pad;
			packet[p++] = 0x07;
			// The AuthCode covers everything from the session header (offset 4) through next
			// header.
			byte[] code = s.integrityAuthCode(packet, 4, integrityLength);
			System.arraycopy(code, 0, packet, p, code.length);
		}
		return packet;
	}

	/** AES-CBC-128 payload: IV, then the encrypted payload with its pad 01h, 02h, ... and pad length. */
	byte[] encrypt(byte[] payload, byte[] iv) {
		if (iv == null) {
			iv = new byte[16];
			random.nextBytes(iv);
		}
		// Example: a 20-byte payload gives (21 % 16) = 5, so pad is 11 and plain is 32. A 15-byte
		// payload needs no pad.
		int pad = (16 - (payload.length + 1) % 16) % 16;
		byte[] plain = new byte[payload.length + pad + 1];
		System.arraycopy(payload, 0, plain, 0, payload.length);
		for (int i = 0; i < pad; i++)
			plain[payload.length + i] = (byte) (i + 1);
		plain[plain.length - 1] = (byte) pad;
		byte[] encrypted = aes.encrypt(iv, rmcpPlusSession.k2, plain);
		byte[] body = new byte[16 + encrypted.length];
		System.arraycopy(iv, 0, body, 0, 16);
		System.arraycopy(encrypted, 0, body, 16, encrypted.length);
		return body;
	}

	/** Reverse of encrypt; null when the data or its pad is not right. */
	byte[] decrypt(byte[] body) {
		// At least the IV plus one block, in whole blocks.
		if (body.length < 32 || body.length % 16 != 0)
			return null;
		byte[] plain = aes.decrypt(Arrays.copyOf(body, 16), rmcpPlusSession.k2, Arrays.copyOfRange(body, 16, body.length));
		if (plain == null)
			return null;
		int pad = plain[plain.length - 1] & 0xFF;
		// Pad bytes must read 01h, 02h, ... up to the pad length, at most 15.
		if (pad > 15 || pad + 1 > plain.length)
			return null;
		for (int i = 0; i < pad; i++) {
			if (plain[plain.length - 1 - pad + i] != (byte) (i + 1))
				return null;
		}
		return Arrays.copyOf(plain, plain.length - 1 - pad);
	}

	static class Unwrapped {
		byte payloadType;
		byte[] payload;
	}

	/**
	 * Reads a received packet: checks its AuthCode and decrypts its payload when flagged so. Null
	 * for anything that is not a well-formed RMCP+ packet of this session.
	 */
	Unwrapped unwrap(byte[] packet) {
		// At least 16 bytes: a 4-byte RMCP header and a 12-byte session header.
		if (packet == null || packet.length < 16 || packet[3] != RMCPHeader.CLASS_IPMI || packet[4] != AUTHTYPE_RMCPPLUS)
			return null;
		byte type = packet[5];
		int length = ByteUtility.twoBytesToIntLSB(packet, 14);
		if (16 + length > packet.length)
			return null;
		byte[] body = Arrays.copyOfRange(packet, 16, 16 + length);
		RMCPPlusSession s = rmcpPlusSession;
		// While active, packets lacking the protection the suite requires, or addressed to another
		// session ID, are dropped.
		if (s.active && ((s.authCodeLength() > 0 && (type & PAYLOAD_AUTHENTICATED) == 0)
				|| (s.cipherSuite.getConfidentialityAlgorithm() == CipherSuite.CONFIDENTIALITY_ALGORITHM_AES_CBC_128
						&& (type & PAYLOAD_ENCRYPTED) == 0)
				|| !Arrays.equals(s.remoteConsoleSessionID, Arrays.copyOfRange(packet, 6, 10))))
			return null;
		if ((type & PAYLOAD_AUTHENTICATED) != 0) {
			int codeLength = s.authCodeLength();
			// The packet must have room for pad length, next header and the AuthCode after the
			// payload.
			if (!s.active || codeLength == 0 || packet.length < 16 + length + 2 + codeLength)
				return null;
			// The AuthCode is taken as the last codeLength bytes of the packet.
			int end = packet.length - codeLength;
			byte[] expected = s.integrityAuthCode(packet, 4, end - 4);
			if (!MessageDigest.isEqual(expected, Arrays.copyOfRange(packet, end, packet.length)))
				return null;
		}
		if ((type & PAYLOAD_ENCRYPTED) != 0) {
			if (!s.active || s.k2 == null)
				return null;
			body = decrypt(body);
			if (body == null)
				return null;
		}
		Unwrapped u = new Unwrapped();
		// Clears the encrypted and authenticated flags, leaving the plain type.
		u.payloadType = (byte) (type & 0x3F);
		u.payload = body;
		return u;
	}

	// ---- IPMIInterface ----

	public synchronized IPMIMessage send(IIPMIMessage ipmiMessage) {
		// synchronized, so another thread's packets don't interleave while this one waits for its
		// answer.
		byte type = ipmiMessage instanceof SOLMessage ? PAYLOAD_SOL : PAYLOAD_IPMI;
		if (type == PAYLOAD_IPMI && GlobalDefine.isDisplayRaw())
			displayRaw("[ YOU -> BMC : ", ipmiMessage);
		if (!udpSocket.sendPacket(wrap(type, ipmiMessage.raw(), null)))
			return null;
		// Only IPMI payloads of at least 7 bytes count as the answer, even when an SOL message was
		// sent.
		Unwrapped u = awaitAnswer(udpSocket.result, PAYLOAD_IPMI, 7, ipmiMessage);
		if (u == null)
			return null;
		IPMIMessage resMessage = IPMIMessage.fromRaw(u.payload);
		if (GlobalDefine.isDisplayRaw())
			displayRaw("[ BMC -> YOU : ", resMessage);
		return resMessage;
	}

	/**
	 * The debug job's raw display: level 1 the short form (NetFn, Cmd, data / completion code, data),
	 * level 2 the whole message, level 3 its fields.
	 */
	static void displayRaw(String direction, IIPMIMessage message) {
		// Other levels print nothing.
		switch (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL) {
		case 1:
			System.out.println(direction + ByteUtility.bytesToHex(message.humanReadRaw()) + "]");
			break;
		case 2:
			System.out.println(direction + ByteUtility.bytesToHex(message.raw()) + "]");
			break;
		case 3:
			System.out.println(message.toString());
			break;
		}
	}

	/**
	 * Sent without waiting for an answer. In an active session it still uses up a sequence number.
	 */
	public synchronized void drop(IIPMIMessage ipmiMessage) {
		byte type = ipmiMessage instanceof SOLMessage ? PAYLOAD_SOL : PAYLOAD_IPMI;
		udpSocket.dropPacket(wrap(type, ipmiMessage.raw(), null));
	}

	/**
	 * The next IPMI message the BMC sends in this session without being asked, e.g. the answer of
	 * the target that a Send Message (with tracking) was bridged to; null when none comes in time.
	 */
	public synchronized IPMIMessage receive() {
		Unwrapped u = awaitAnswer(udpSocket.receivePacket(), PAYLOAD_IPMI, 7, null);
		return u == null ? null : IPMIMessage.fromRaw(u.payload);
	}

	@Override
	public void startListen() {
		udpSocket.addObserver(this);
		udpSocket.startListen();
	}

	@Override
	public void stopListen() {
		udpSocket.stopListen();
		udpSocket.deleteObserver(this);
	}

	@Override
	public void stopProxy() {
		// config is null before initialize, so nothing happens then.
		ProxyConfig proxyConfig = config == null ? null : config.getProxyConfig();
		if (proxyConfig != null && proxyConfig.isProxyEnabled && udpSocket != null) {
			proxyConfig.stopProxy(udpSocket);
		}
	}

	@Override
	public void closeSocket() {
		if (udpSocket != null)
			udpSocket.closeSocket();
	}

	/**
	 * SOL packets received while listening: an ACK-only packet (sequence 0) is passed on as its ACK
	 * number (Byte); a packet with characters is ACKed and its characters (byte[]) are passed on.
	 */
	@Override
	public void update(Observable o, Object arg) {
		// Packets that fail unwrap or aren't SOL with at least 4 bytes are ignored.
		Unwrapped u = unwrap((byte[]) arg);
		if (u == null || u.payloadType != PAYLOAD_SOL || u.payload.length < 4)
			return;
		SOLMessage solMessage = SOLMessage.fromRaw(u.payload);
		if (solMessage.getPacketSequenceNumber() == 0) {
			setChanged();
			notifyObservers(new Byte(solMessage.getPacketACKandNACKSequenceNumber()));
			return;
		}
		// Sequence 0 marks an ACK-only packet. It acknowledges this packet's sequence number and
		// character count.
		SOLMessage ack = new SOLMessage();
		ack.setPacketSequenceNumber((byte) 0);
		ack.setPacketACKandNACKSequenceNumber(solMessage.getPacketSequenceNumber());
		ack.setCharacterCount((byte) solMessage.getData().length);
		ack.setOperation((byte) 0);
		drop(ack);
		if (lastSOLMessage != null && solMessage.getPacketSequenceNumber() == lastSOLMessage.getPacketSequenceNumber()) {
			// a repeated packet: pass on only what it adds
			int known = Math.min(lastSOLMessage.getData().length, solMessage.getData().length);
			lastSOLMessage = solMessage;
			if (solMessage.getData().length > known) {
				setChanged();
				notifyObservers(Arrays.copyOfRange(solMessage.getData(), known, solMessage.getData().length));
			}
			return;
		}
		lastSOLMessage = solMessage;
		setChanged();
		notifyObservers(solMessage.getData());
	}

	// ---- helpers ----

	static byte[] hmac(String algorithm, byte[] key, byte[]... parts) {
		try {
			Mac mac = Mac.getInstance(algorithm);
			// SecretKeySpec rejects an empty key array, so an empty key is replaced by one zero
			// byte.
			mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, algorithm));
			for (byte[] part : parts)
				mac.update(part);
			return mac.doFinal();
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalStateException(algorithm + " not available", ex);
		} catch (InvalidKeyException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * An empty array counts as zero.
	 */
	static boolean isZero(byte[] b) {
		for (int i = 0; i < b.length; i++)
			if (b[i] != 0)
				return false;
		return true;
	}
}
