/*
 * Decodes SNMPv3 trap datagrams in stages and keeps the highest-ranked status code reached by
 * those stages. decode walks the plain message envelope into an SNMPv3Trap: engine ID, user name,
 * authentication and privacy parameters, and where the encrypted PDU sits. It returns null if that
 * parse throws. The caller then checks the user name, verifies authentication and decrypts using
 * keys localized to the trap's engine ID, and passes the plaintext to loadPDU, which reads the
 * context fields and the variable bindings. Every stage reports through setErrorCode, which only
 * ever raises the code, so setup must run before each new trap.
 */
package com.velvera.ipmi.trap.parser;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.trap.AsnDecodingException;
import com.velvera.ipmi.trap.auth.AuthFactory;
import com.velvera.ipmi.trap.auth.AuthGeneric;
import com.velvera.ipmi.trap.privacy.PrivAES128;
import com.velvera.ipmi.trap.privacy.PrivDES;
import com.velvera.ipmi.trap.privacy.PrivacyGeneric;
import com.velvera.ipmi.trap.traps.BaseTrap;
import com.velvera.ipmi.trap.traps.SNMPv3Trap;
import com.velvera.ipmi.trap.traps.VariableBindings;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class SNMPv3Parser extends BaseParser{

	/**
	 * The numeric values rank outcomes: setErrorCode keeps the largest one seen, so LOAD_PDU_OK
	 * (8) outranks every code below it, and only UNKNOWN_OID (9) outranks it.
	 */
	public static final byte PARSER_OK = 0;
	public static final byte PARSER_USERNAME_MISMATCH = 1;
	public static final byte PARSER_AUTHENTICATION_OK = 2;
	public static final byte PARSER_AUTHENTICATION_FAILED = 3;
	public static final byte PARSER_AUTHENTICATION_NOT_SUPPORT = 4;
	public static final byte PARSER_PRIVACY_OK = 5;
	public static final byte PARSER_PRIVACY_FAILED = 6;
	public static final byte PARSER_PRIVACY_NOT_SUPPORT = 7;
	public static final byte PARSER_LOAD_PDU_OK = 8;
	public static final byte PARSER_UNKNOWN_OID = 9;
	
	/**
	 * Starts at PARSER_OK, which has no entry in errorMessageMap, so getErrorMessage returns null
	 * until some stage records a code.
	 */
	private byte errorCode = 0;
	private final Map<Byte, String> errorMessageMap = new HashMap<Byte, String>(){
		{
			put(PARSER_USERNAME_MISMATCH, "Username is mismatch.");
			put(PARSER_AUTHENTICATION_OK, "Authentication is OK.");
			put(PARSER_AUTHENTICATION_FAILED, "Failed to authenticate, wrong authentication protocol or key?");
			put(PARSER_AUTHENTICATION_NOT_SUPPORT, "Authentication protocol is not supported.");
			put(PARSER_PRIVACY_OK, "Privacy is OK.");
			put(PARSER_PRIVACY_FAILED, "Failed to decrypt, wrong decryption protocol or key?");
			put(PARSER_PRIVACY_NOT_SUPPORT, "Decryption protocol is not supported.");
			put(PARSER_LOAD_PDU_OK, "PDU load ok.");
			put(PARSER_UNKNOWN_OID, "Failed to decrypt, receive unknown OIDs.");
		}
	};
	
	public SNMPv3Parser() {
		
	}
	
	@Override 
	public BaseTrap decode(byte dataBuffer[], int dataLength){
		// dataLength is not consulted; the total length comes from the outer BER header, and
		// parsing always starts at index 0 of dataBuffer.
		boolean result = false;
		SNMPv3Trap trap = new SNMPv3Trap();
		// Only the unencrypted envelope is read here; the scoped PDU stays encrypted until decrypt
		// and loadPDU handle it.
		result = preloadTrap(trap, dataBuffer);		
		if (result == false){
			System.out.println("SNMPv3 trap load failed.");
			return null;
		}
		return trap;
	}
	
	public boolean isUsernameMatch (SNMPv3Trap trap, String username){
		boolean isMatch = false;
		// Compares raw bytes with username.getBytes() in the platform default charset; a null
		// username throws NullPointerException, and a mismatch records code 1.
		if (Arrays.equals(trap.getMsgUserName(), username.getBytes())) {
			isMatch = true;
		} else {
			setErrorCode(PARSER_USERNAME_MISMATCH);
		}
		return isMatch;
	}

	public boolean isAuthenticated (SNMPv3Trap trap, byte[] authPassword, int authProtocol){
		boolean result = false;
		// When the factory gives no authenticator for this protocol number, code 4 is recorded and
		// no key is derived.
		AuthGeneric authGeneric = AuthFactory.getAuthenticator(authProtocol);
		if (null == authGeneric) {
			setErrorCode(PARSER_AUTHENTICATION_NOT_SUPPORT);
			result = false;
		} else if ((null == authPassword) || (authPassword.length < 8)){
			setErrorCode(PARSER_PRIVACY_FAILED);
			result = false;
		} else {
			// The key is localized with the trap's authoritative engine ID, so decode must already
			// have filled this trap.
			byte[] localKey = getLocalizedKey (trap, authGeneric, authPassword, authProtocol);
			if (null == localKey){
				result = false;
			} else {
				try {
					// The isAuthentic result maps to code 2 or 3; a missing digest algorithm maps
					// to 4 and leaves result false.
					result = authGeneric.isAuthentic(trap, localKey);
					if (result){
						setErrorCode(PARSER_AUTHENTICATION_OK);
					} else {
						setErrorCode(PARSER_AUTHENTICATION_FAILED);
					}
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
					setErrorCode(PARSER_AUTHENTICATION_NOT_SUPPORT);
				}
			}
		}
		return result;
	}
	
	public byte[] decrypt (SNMPv3Trap trap, byte[] privPassword, int privacyProtocol, int authProtocol) {
		byte[] decryptedData = null;
		// The authentication protocol is needed even here because the privacy key is localized
		// through that authenticator's passwordToKey.
		AuthGeneric authGeneric = AuthFactory.getAuthenticator(authProtocol);
		if (null == authGeneric) {
			setErrorCode(PARSER_AUTHENTICATION_NOT_SUPPORT);
		} else if ((null == privPassword) || (privPassword.length < 8)){
			setErrorCode(PARSER_PRIVACY_FAILED);
		} else {
			byte[] localKey = getLocalizedKey (trap, authGeneric, privPassword, authProtocol);
			if (null != localKey){
				PrivacyGeneric priv = null;
				// 0: DES, 1: AES-128
				if (privacyProtocol == 0){
					priv = new PrivDES();
				} else if (privacyProtocol == 1){
					priv = new PrivAES128();
				} else {
					setErrorCode(PARSER_PRIVACY_NOT_SUPPORT);
					// An unknown privacy protocol returns null without any decryption attempt.
					return decryptedData;
				}
				decryptedData = priv.decrypt(trap, localKey);
				
				// A null result from the cipher records 6. Any non-null array records 5, even one
				// produced with a wrong key; such output is rejected later only if loadPDU cannot
				// parse it.
				if (null == decryptedData) {
					setErrorCode(PARSER_PRIVACY_FAILED);
				} else {
					setErrorCode(PARSER_PRIVACY_OK);					
				}
			}
		}
		
		return decryptedData;
	}
	
	public boolean loadPDU(SNMPv3Trap trap, byte[] decryptedPDU) {
		int offset = 0;		
		try {
			// Walks the scoped PDU in this order: outer sequence header, context engine ID and
			// context name (both stored as hex text), the PDU header, then three INTEGERs whose
			// values are skipped. Each berDecoder call returns an array whose element 0 is the
			// offset just past the item and whose element 2 is its value.
			Object[] value = berDecoder.parseHeader(decryptedPDU, offset);
			offset = (int)value[0];
			value = berDecoder.parseString(decryptedPDU, offset);
			offset = (int)value[0];
			trap.setContextEngineID(ByteUtility.bytesToHex((byte[])value[2]));
			value = berDecoder.parseString(decryptedPDU, offset);
			offset = (int)value[0];
			trap.setContextName(ByteUtility.bytesToHex((byte[])value[2]));
			value = berDecoder.parseHeader(decryptedPDU, offset);
			offset = (int)value[0];
			value = berDecoder.parseInteger32(decryptedPDU, offset);
			offset = (int)value[0];
			value = berDecoder.parseInteger32(decryptedPDU, offset);
			offset = (int)value[0];
			value = berDecoder.parseInteger32(decryptedPDU, offset);
			offset = (int)value[0];
			// The bindings are scanned up to the end of the whole decrypted array. A result of -1
			// means some binding carried an OID that SMIHandler does not recognize.
			if (getPDUBody(trap, decryptedPDU, offset, decryptedPDU.length)==-1){
				setErrorCode(PARSER_UNKNOWN_OID);
				return false;
			}
		} catch(Exception e) {
			setErrorCode(PARSER_PRIVACY_FAILED);
			return false;
		}
		setErrorCode(PARSER_LOAD_PDU_OK);
		return true;
	}
	
	public String getErrorMessage() {
		// Codes that have no map entry, which here means only PARSER_OK, give null.
		return errorMessageMap.get(errorCode);
	}
	
	public void setup() {
		// Must run between traps; otherwise a code left from the previous trap, such as 8,
		// survives and hides every lower code.
		errorCode = PARSER_OK;
	}
	
	public boolean isLoadSuccessful(){
		// Because 8 outranks codes 1 to 7, this is also true when an earlier username or
		// authentication check failed but the PDU then loaded.
		return errorCode == PARSER_LOAD_PDU_OK;
	}
	
	private void setErrorCode(byte code){
		// Keeps the maximum. For example, after 3 (authentication failed), setting 2 leaves 3 in
		// place, while setting 8 replaces it.
		if (code > errorCode){
			errorCode = code;
		}
	}
	
	private int getPDUBody(SNMPv3Trap trap, byte[] databuff, int offset, int datalength) throws Exception{
		VariableBindings varBindings; 
		try{
			// Reads the header of the binding list, stores its content length, and moves offset to
			// the first binding.
			offset = getVariableBindingsLength(trap, berDecoder.parseHeader(databuff, offset));
			do {
				// The loop also ends when offset reaches datalength, in which case that offset is
				// returned rather than -1.
				if (offset >= datalength){
					break;
				}
				varBindings = new VariableBindings();
				// Each binding is a sequence holding an OID and a value; its length is recorded
				// before the OID is parsed.
				offset = getBindLength(trap, varBindings, berDecoder.parseHeader(databuff, offset));				
				offset = getBind(trap, varBindings, databuff, offset);
				// The binding is appended even when getBind returned -1, so the list then ends
				// with a binding that holds an OID but no value.
				trap.setVariableBindingsList(varBindings);
			}while(offset != -1);
		}
		catch (AsnDecodingException | UnsupportedEncodingException ae){
			throw ae;
		}
		return offset;
	}
	
	/**
	 * Fields must be read in wire order because each getter starts at the offset the previous one
	 * returned. Decoding and index errors give false after a stack trace; other runtime exceptions
	 * propagate to decode.
	 */
	private boolean preloadTrap(SNMPv3Trap trap, byte[] dataBuffer) {
		int offset = 0;
		try {
			offset = getHeader(dataBuffer, offset, trap);
			offset = getMsgVersion(dataBuffer, offset, trap);
			offset = getMsgGlobalData(dataBuffer, offset);
			offset = getMsgAuthoritativeEngineID(dataBuffer, offset, trap);
			offset = getMsgAuthoritativeEngineBoots(dataBuffer, offset, trap);
			offset = getMsgAuthoritativeEngineTime(dataBuffer, offset, trap);
			offset = getMsgUsername(dataBuffer, offset, trap);
			offset = getMsgAuthoritativeParameters(dataBuffer, offset, trap);
			offset = getMsgPrivacyParameters(dataBuffer, offset, trap);
			offset = getMsgData(dataBuffer, offset, trap);
			trap.setMsgWholeMsg(dataBuffer, trap.getWholeMsgLength());
		} catch(AsnDecodingException | ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	private byte[] getLocalizedKey(SNMPv3Trap trap, AuthGeneric authGeneric, byte[] password, int authProtocol) {
		byte[] localKey = null;
		if (null == authGeneric) {
			setErrorCode(PARSER_AUTHENTICATION_NOT_SUPPORT);
		} else {
			try {
				// Key derivation takes the engine ID as an input, so one password yields a
				// different key for each engine. A null key or a missing algorithm is reported as
				// unsupported (4).
				localKey = authGeneric.passwordToKey(authProtocol, password, trap.getMsgAuthoritativeEngineID());
				if (null == localKey){
					setErrorCode(PARSER_AUTHENTICATION_NOT_SUPPORT);
				}
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				setErrorCode(PARSER_AUTHENTICATION_NOT_SUPPORT);
			}
		}
		return localKey;
	}
	
	private int getHeader(byte[] dataBuffer, int offset, SNMPv3Trap trap) throws AsnDecodingException{
		Object[] value = berDecoder.parseHeader(dataBuffer,offset);
		// Total length is the header size plus the content length. A header that occupies 3 bytes
		// and announces 144 content bytes gives value[0] = 3 and value[2] = 144, so 147.
		trap.setWholeMsgLength((int)value[2] + (int)value[0]);
		
		return (int)value[0];
	}

	private int getMsgVersion(byte[] dataBuffer, int offset, SNMPv3Trap trap) throws AsnDecodingException {
		Object[] value = berDecoder.parseInteger32(dataBuffer,offset);
		trap.setMsgVersion((int)value[2]);
		
		return (int)value[0];
	}
	
	private int getMsgGlobalData(byte[] dataBuffer, int offset) throws AsnDecodingException {
		// Skips the global-data sequence header and four INTEGERs without storing any of their
		// values.
		Object[] value = berDecoder.parseHeader(dataBuffer, offset);
		offset = (int)value[0];
		value = berDecoder.parseInteger32(dataBuffer, offset);//MsgID
		offset = (int)value[0];
		value = berDecoder.parseInteger32(dataBuffer, offset);
		offset = (int)value[0];
		value = berDecoder.parseInteger32(dataBuffer, offset);
		offset = (int)value[0];
		value = berDecoder.parseInteger32(dataBuffer, offset);
		offset = (int)value[0];
		
		// If an OCTET STRING tag starts here, offset moves to the next 0x04 byte, so the engine ID
		// is parsed from that tag. For example, bytes 04 01 03 04 give 3. A result of -1 leaves
		// offset unchanged.
		int unknownLength = getUnknownOctetString(dataBuffer, offset);
		if (unknownLength > 0) {
			offset += unknownLength;
		}
	
		return offset;
	}
	
	private int getMsgAuthoritativeEngineID(byte[] dataBuffer, int offset, SNMPv3Trap trap) throws AsnDecodingException {
		Object[] value = berDecoder.parseString(dataBuffer, offset);
		byte[] valusByte = (byte[])value[2];
		trap.setMsgAuthoritativeEngineID(valusByte);
		
		return (int)value[0];
	}
	
	private int getMsgAuthoritativeEngineBoots(byte[] dataBuffer, int offset, SNMPv3Trap trap) throws AsnDecodingException {
		Object[] value = berDecoder.parseInteger32(dataBuffer, offset);
		trap.setMsgAuthoritativeEngineBoots((int)value[2]);
		
		return (int)value[0];
	}
	
	private int getMsgAuthoritativeEngineTime(byte[] dataBuffer, int offset, SNMPv3Trap trap) throws AsnDecodingException {
		Object[] value = berDecoder.parseInteger32(dataBuffer, offset);
		trap.setMsgAuthoritativeEngineTime((int)value[2]);
		
		return (int)value[0];
	}

	private int getMsgUsername(byte[] dataBuffer, int offset, SNMPv3Trap trap) throws AsnDecodingException {
		Object[] value = berDecoder.parseString(dataBuffer, offset);
		byte[] valusByte = (byte[])value[2];
		// The authentication parameters follow the user name directly; adding 2 skips their tag
		// and a single length byte, so the stored offset points at the parameter bytes themselves.
		trap.setMsgAuthenticationParametersOffset((int)value[0] + 2);
		trap.setMsgUserName(valusByte);

		return (int)value[0];
	}
	
	private int getMsgAuthoritativeParameters(byte[] dataBuffer, int offset, SNMPv3Trap trap) throws AsnDecodingException {
		Object[] value = berDecoder.parseString(dataBuffer, offset);
		byte[] valusByte = (byte[])value[2];
		trap.setMsgAuthenticationParameters(valusByte);    //raw
		
		return (int)value[0];
	}
	
	private int getMsgPrivacyParameters(byte[] dataBuffer, int offset, SNMPv3Trap trap) throws AsnDecodingException {
		Object[] value = berDecoder.parseString(dataBuffer, offset);
		byte[] valusByte = (byte[])value[2];
		trap.setMsgPrivacyParameters(valusByte);
		
		return (int)value[0];
	}

	private int getMsgData(byte[] dataBuffer, int offset, SNMPv3Trap trap) throws AsnDecodingException {
		// Both parses start at the same offset: the header pass gives the first content byte, and
		// the string pass gives the content bytes and the offset after them.
		Object[] hdrVals = berDecoder.parseHeader(dataBuffer, offset);
		Object[] value = berDecoder.parseString(dataBuffer, offset);
		byte[] valusByte = (byte[])value[2];
		trap.setEncryptedPDULength(valusByte.length);
		trap.setEncryptedPDUOffset((int)hdrVals[0]);

		return (int)value[0];
	}

	// Distance from an OCTET STRING tag to the next one (searching at most 64 bytes), or -1 if none starts here
	private int getUnknownOctetString(byte[] wholeMsg, int offset){
		// The scan stops at the next 0x04, after 64 steps, or at the buffer end, so any match
		// returns a value from 1 to 65.
		if (offset >= 0 && offset < wholeMsg.length && wholeMsg[offset]==0x04){
			int oft = 1;
			int idx = 0;
			while(idx < 64 && offset+oft < wholeMsg.length && wholeMsg[offset+oft] != 0x04){
				oft++;
				idx++;
			}
			return oft;
		}
		return -1;
	}
	
	private int getVariableBindingsLength(SNMPv3Trap trap, Object[]value){
		int objValue = (int)value[0];
		trap.setVariableBindingsLength((int)value[2]);
		return objValue;
	}
	
	private int getBindLength(SNMPv3Trap trap, VariableBindings varBindings, Object[] value){
		int objValue = (int)value[0];
		varBindings.setVarBindLength((int)value[2]);
		return objValue;	
	}	
		
	private int getBind(SNMPv3Trap trap, VariableBindings varBindings, byte[] dataBuffer, int oidOffset) throws AsnDecodingException,UnsupportedEncodingException{
		String oIDKey = null;
	    int oIDValueOffset = 0;
		int nextSMIOffset = 0;
		Object[]objects;
		try{
			objects = berDecoder.parseObjectId(dataBuffer, oidOffset);
			oIDKey = getOIDName(objects);
			oIDValueOffset = getOIDValueOffset(objects);
			nextSMIOffset = SMIHandler(trap, varBindings, dataBuffer, oIDKey,oIDValueOffset);
		}
		catch (AsnDecodingException ae) { 
			throw ae;
		}
		return nextSMIOffset;
	}
	
	private String getOIDName(Object []objValues) {
		String oidName = "";
		int []oidValues = (int[])objValues[2];;
		for (int i = 0; i < oidValues.length; i++) {
			oidName +=oidValues[i];
			if (i != oidValues.length -1) {
				oidName +=".";
			}
		}
		return oidName;
	}
	
	private int getOIDValueOffset(Object []objValues) {
		return (int)objValues[0];
	}
	
	private int SMIHandler(SNMPv3Trap trap, VariableBindings varBindings, byte[] dataBuffer, String oIDKey, int oIDValueOffset) throws AsnDecodingException, UnsupportedEncodingException {
		// The OID is stored before dispatch, so even an unmatched binding keeps it.
		varBindings.setVarBindOID(oIDKey);
		if (oIDKey.contentEquals("1.3.6.1.2.1.1.3.0")){
			return getSystemUpTime(varBindings, dataBuffer, oIDValueOffset);
		}
		if (oIDKey.contentEquals("1.3.6.1.6.3.1.1.4.1.0")){
			return getSNMPTrapOID(varBindings, dataBuffer, oIDValueOffset);
		}
		// Branches are tried in order, and the first match decides how the value is read. Under
		// the 3183.1.1 prefix, the last character picks the field: "1.3.6.1.4.1.3183.1.1.1.2" ends
		// in "2" and is read as a sensor number.
		if (oIDKey.contentEquals("1.3.6.1.4.1.21317.1.0") 
				|| oIDKey.contentEquals("1.3.6.1.4.1.21317.1.30.2") 
				|| (oIDKey.startsWith("1.3.6.1.4.1.3183.1.1")&&oIDKey.endsWith("0"))){
			return getPETEVT(varBindings, dataBuffer, oIDValueOffset);
		}
		if (oIDKey.contentEquals("1.3.6.1.4.1.21317.1.3.1.1") 
				|| oIDKey.contentEquals("1.3.6.1.4.1.21317.1.30.4") 
				|| (oIDKey.startsWith("1.3.6.1.4.1.3183.1.1")&&oIDKey.endsWith("2"))){
			return getSensorNumber(varBindings, trap, dataBuffer, oIDValueOffset);
		}
		if (oIDKey.contentEquals("1.3.6.1.4.1.21317.1.18.1.3") 
				|| oIDKey.contentEquals("1.3.6.1.4.1.21317.1.30.6")){
			return getSensorName(varBindings, trap, dataBuffer, oIDValueOffset, false);
		}
		if (oIDKey.startsWith("1.3.6.1.4.1.3183.1.1")&&oIDKey.endsWith("1")){
			return getSensorName(varBindings, trap, dataBuffer, oIDValueOffset, true);
		}
		if (oIDKey.contentEquals("1.3.6.1.4.1.21317.1.18.1.4") 
				|| oIDKey.contentEquals("1.3.6.1.4.1.21317.1.30.3") 
				|| (oIDKey.startsWith("1.3.6.1.4.1.3183.1.1")&&oIDKey.endsWith("4"))){
			return getSensorType(varBindings, trap, dataBuffer, oIDValueOffset);
		}
		if (oIDKey.contentEquals("1.3.6.1.4.1.21317.1.18.1.5") 
				|| oIDKey.contentEquals("1.3.6.1.4.1.21317.1.30.7") 
				|| (oIDKey.startsWith("1.3.6.1.4.1.3183.1.1")&&oIDKey.endsWith("5"))){
			return getDescription(varBindings, trap, dataBuffer, oIDValueOffset);
		}
		if (oIDKey.contentEquals("1.3.6.1.4.1.21317.1.18.1.6")
				|| oIDKey.contentEquals("1.3.6.1.4.1.21317.1.30.5") 
				|| (oIDKey.startsWith("1.3.6.1.4.1.3183.1.1")&&oIDKey.endsWith("3"))){
			return getRawData(varBindings, trap, dataBuffer, oIDValueOffset);
		}
		if (oIDKey.contentEquals("1.3.6.1.4.1.21317.1.30.8")) {
			return getUndefinedNumber(varBindings, dataBuffer, oIDValueOffset);
		}
		// This -1 ends getPDUBody's loop and makes loadPDU record UNKNOWN_OID.
		return -1;
	}
	
	private int getSystemUpTime(VariableBindings varBindings, byte[] dataBuffer, int oIDValueOffset) throws AsnDecodingException {
		Object[]objs;
		objs = berDecoder.parseInteger32(dataBuffer, oIDValueOffset);
		// The INTEGER value is stored as its decimal string.
		varBindings.setVarBindValue(String.valueOf(objs[2]));
		return (int)objs[0];
	}

	private int getSNMPTrapOID(VariableBindings varBindings, byte[] dataBuffer, int oIDValueOffset) throws AsnDecodingException {
		Object [] objs;
		objs = berDecoder.parseObjectId(dataBuffer, oIDValueOffset);
		// The value is itself an OID and is stored in dotted form.
		varBindings.setVarBindValue(getOIDName(objs));
		return (int)objs[0];
	}

	private int getPETEVT(VariableBindings varBindings, byte[] dataBuffer, int oIDValueOffset) throws AsnDecodingException {
		Object [] objs;
		objs = berDecoder.parseString(dataBuffer, oIDValueOffset);
		byte[]bytes = ((byte[]) objs[2]);
		// The octet-string value is stored as hex text, not decoded as characters.
		varBindings.setVarBindValue(ByteUtility.bytesToHex(bytes));
		return (int)objs[0];
	}

	private int getSensorNumber(VariableBindings varBindings, SNMPv3Trap trap, byte[] dataBuffer, int oIDValueOffset) throws AsnDecodingException {
		Object [] objs;
		objs = berDecoder.parseInteger32(dataBuffer, oIDValueOffset);
		varBindings.setVarBindValue(String.valueOf(objs[2]));
		return (int)objs[0];
	}
	
	private int getUndefinedNumber(VariableBindings varBindings, byte[] dataBuffer, int oIDValueOffset) throws AsnDecodingException {
		Object [] objs;
		// Reads like getSensorNumber but sets only the binding value.
		objs = berDecoder.parseInteger32(dataBuffer, oIDValueOffset);
		varBindings.setVarBindValue(String.valueOf(objs[2]));
		return (int)objs[0];
	}

	private int getSensorName(VariableBindings varBindings, SNMPv3Trap trap, byte[] dataBuffer, int oIDValueOffset, boolean isHW1Case) throws AsnDecodingException, UnsupportedEncodingException {
		Object [] objs = null;
		if (isHW1Case){
			// In this case the name arrives as an INTEGER and is stored as its decimal string;
			// otherwise an octet string is decoded as UTF-8. Both paths set the trap's sensor name
			// and copy it into the binding.
			objs = berDecoder.parseInteger32(dataBuffer, oIDValueOffset);
			trap.setSelSensorName(String.valueOf((int)objs[2]));
		} else {
			objs = berDecoder.parseString(dataBuffer, oIDValueOffset);
			byte[]bytes = ((byte[]) objs[2]);
			trap.setSelSensorName(new String(bytes,"UTF-8"));
		}
		varBindings.setVarBindValue(trap.getSelSensorName());
		return (int)objs[0];
	}
	
	private int getSensorType(VariableBindings varBindings, SNMPv3Trap trap, byte[] dataBuffer, int oIDValueOffset) throws AsnDecodingException, UnsupportedEncodingException{
		Object [] objs;
		objs = berDecoder.parseString(dataBuffer, oIDValueOffset);
		byte[]bytes = ((byte[]) objs[2]);
		// The UTF-8 text goes both onto the trap and into the binding.
		trap.setSelSensorType(new String(bytes,"UTF-8"));
		varBindings.setVarBindValue(trap.getSelSensorType());
		return (int)objs[0];
	}
	
	private int getDescription(VariableBindings varBindings, SNMPv3Trap trap, byte[] dataBuffer, int oIDValueOffset) throws AsnDecodingException, UnsupportedEncodingException{
		Object [] objs;
		objs = berDecoder.parseString(dataBuffer, oIDValueOffset);
        byte[]btyes = ((byte[]) objs[2]);
        // The description is decoded as UTF-8 and stored on the trap before being copied into the
        // binding.
        trap.setSelDescription(new String(btyes,"UTF-8"));
        varBindings.setVarBindValue(trap.getSelDescription());
        return (int)objs[0];
	}
	
	private int getRawData(VariableBindings varBindings, SNMPv3Trap trap, byte[] dataBuffer, int oIDValueOffset)throws AsnDecodingException, UnsupportedEncodingException{
		Object [] objs;
		objs = berDecoder.parseString(dataBuffer, oIDValueOffset);
        byte[]btyes = ((byte[]) objs[2]);
        // Raw data is kept as hex text, both on the trap and in the binding.
        trap.setSelRawData(ByteUtility.bytesToHex(btyes));
        varBindings.setVarBindValue(trap.getSelRawData());
        return (int)objs[0];
	}
}
