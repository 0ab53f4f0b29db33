/*
 * Holds one SNMPv3 trap as parsed from the wire. This covers the raw message bytes and the
 * security parameters: engine ID, boots, time, authentication and privacy parameters, and user
 * name. It also keeps offsets and lengths into the raw message, decoded event strings and a list
 * of variable bindings. PrivAES128.decrypt reads boots, time, privacy parameters, the whole
 * message and the encrypted PDU offset and length from here. Getters return the internal byte
 * arrays, not copies. flushTrap resets only the decoded event fields and the bindings, while the
 * message data stays.
 */
package com.velvera.ipmi.trap.traps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SNMPv3Trap extends BaseTrap {

    /**
     * Sizes of the two fixed buffers below. The 8 privacy bytes are exactly what the AES decryptor
     * copies into its IV.
     */
    final static int AUTHENTICATION_PARAMETERS_LENGH = 12;
    final static int PRIVACY_PARAMETERS_LENGH = 8;

    private byte[] msgAuthoritativeEngineID;
    // Fixed-size buffer, filled in place by its setters.
    private byte[] msgAuthenticationParameters = new byte[AUTHENTICATION_PARAMETERS_LENGH];
    // Fixed-size buffer, filled in place by its setter.
    private byte[] msgPrivacyParameters = new byte[PRIVACY_PARAMETERS_LENGH];
    private byte[] msgUserName;
    private byte[] msgWholeMsg;

    private long msgAuthoritativeEngineBoots;
    private long msgAuthoritativeEngineTime;
    private int wholeMsgLength;
    private int variableBindingsLength;
    /**
     * Position and size, within msgWholeMsg, of the bytes handed to the cipher.
     */
    private int encryptedPDUOffset;
    private int encryptedPDULength;
    private int msgAuthenticationParametersOffset;
    private int msgVersion;

    private String contextEngineID;
    private String contextName;
    private String seluserName;
    private String selSensorName;
    private String selSensorType;
    private String selDescription;
    private String selRawData;
    private String selGUID;

    private List<VariableBindings> variableBindingsList;

    /**
     * Starts with an empty bindings list, so getVariableBindingsList does not return null.
     */
    public SNMPv3Trap() {
        super();
        trapType = TRAP_SNMP_V3;
        variableBindingsList = new ArrayList<VariableBindings>();
    }

    @Override
    public String dumpFormatTrap() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nSenderIP    : " + trapSourceIP);
        sb.append("\nSensorType  : " + selSensorType);
        sb.append("\nSensorName  : " + selSensorName);
        sb.append("\nraw data    : " + selRawData);
        sb.append("\nDescription : " + selDescription);
        return sb.toString();
    }

    /**
     * Clears sensor type, name, raw data, description and the bindings. selGUID, seluserName, the
     * context fields and all message bytes and offsets keep their values.
     */
    @Override
    public void flushTrap() {
        selSensorType = null;
        selSensorName = null;
        selRawData = null;
        selDescription = null;
        variableBindingsList.clear();
    }

    public byte[] getMsgAuthoritativeEngineID() {
        return msgAuthoritativeEngineID;
    }

    /**
     * Returns the internal buffer, so callers can read or change it in place.
     */
    public byte[] getMsgAuthenticationParameters() {
        return msgAuthenticationParameters;
    }

    public byte[] getMsgPrivacyParameters() {
        return msgPrivacyParameters;
    }

    public byte[] getMsgUserName() {
        return msgUserName;
    }

    public byte[] getMsgWholeMsg() {
        return msgWholeMsg;
    }

    public long getMsgAuthoritativeEngineBoots() {
        return msgAuthoritativeEngineBoots;
    }

    public long getMsgAuthoritativeEngineTime() {
        return msgAuthoritativeEngineTime;
    }

    public int getWholeMsgLength() {
        return wholeMsgLength;
    }

    public int getVariableBindingsLength() {
        return variableBindingsLength;
    }

    public int getEncryptedPDUOffset() {
        return encryptedPDUOffset;
    }

    public int getEncryptedPDULength() {
        return encryptedPDULength;
    }

    public int getMsgAuthenticationParametersOffset() {
        return msgAuthenticationParametersOffset;
    }

    public int getMsgVersion() {
        return msgVersion;
    }

    public String getContextEngineID() {
        return contextEngineID;
    }

    public String getContextName() {
        return contextName;
    }

    public String getSelUserName() {
        return seluserName;
    }

    public String getSelSensorName() {
        return selSensorName;
    }

    public String getSelSensorType() {
        return selSensorType;
    }

    public String getSelDescription() {
        return selDescription;
    }

    public String getSelRawData() {
        return selRawData;
    }

    public String getSelGUID() {
        return selGUID;
    }

    public List<VariableBindings> getVariableBindingsList() {
        return variableBindingsList;
    }

    /**
     * Stores a copy sized to the input; null throws NullPointerException.
     */
    public void setMsgAuthoritativeEngineID(byte[] authEngineID) {
        msgAuthoritativeEngineID = new byte[authEngineID.length];
        System.arraycopy(authEngineID, 0, msgAuthoritativeEngineID, 0, authEngineID.length);
    }

    /**
     * Copies into the fixed 12-byte buffer. Input longer than 12 bytes throws
     * IndexOutOfBoundsException. Shorter input leaves earlier bytes in place, so a 10-byte array
     * leaves bytes 10-11 unchanged.
     */
    public void setMsgAuthenticationParameters(byte[] authParameters) {
        System.arraycopy(authParameters, 0, msgAuthenticationParameters, 0, authParameters.length);
    }

    /**
     * Writes one byte in place; offset must be 0-11.
     */
    public void setMsgAuthenticationParameters(byte value, int offset) {
        msgAuthenticationParameters[offset] = value;
    }

    /**
     * Same rules as the authentication buffer, but with 8 bytes; these become IV bytes 8-15 in
     * PrivAES128.
     */
    public void setMsgPrivacyParameters(byte[] privacyParameters) {
        System.arraycopy(privacyParameters, 0, msgPrivacyParameters, 0, privacyParameters.length);
    }

    public void setMsgUserName(byte[] username) {
        msgUserName = Arrays.copyOf(username, username.length);
    }

    /**
     * Copies the first msgLength bytes. If msgLength exceeds the array, the copy is padded with
     * zeros: a 100-byte array with msgLength 120 gains 20 zero bytes. A negative msgLength throws.
     */
    public void setMsgWholeMsg(byte[] wholeMsg, int msgLength) {
        msgWholeMsg = Arrays.copyOf(wholeMsg, msgLength);
    }

    /**
     * Changes one byte of the copy made above, so that overload must run first; before it,
     * msgWholeMsg is null and this throws.
     */
    public void setMsgWholeMsg(byte value, int offset) {
        msgWholeMsg[offset] = value;
    }

    public void setMsgAuthoritativeEngineBoots(long authoritativeEngineBoots) {
        msgAuthoritativeEngineBoots = authoritativeEngineBoots;
    }

    public void setMsgAuthoritativeEngineTime(long authoritativeEngineTime) {
        msgAuthoritativeEngineTime = authoritativeEngineTime;
    }

    /**
     * Stored separately from msgWholeMsg's array length, and nothing here keeps the two in step.
     */
    public void setWholeMsgLength(int msgLength) {
        wholeMsgLength = msgLength;
    }

    public void setVariableBindingsLength(int variableBindingsLen) {
        variableBindingsLength = variableBindingsLen;
    }

    public void setEncryptedPDUOffset(int pduOffset) {
        encryptedPDUOffset = pduOffset;
    }

    public void setEncryptedPDULength(int pduLength) {
        encryptedPDULength = pduLength;
    }

    public void setMsgAuthenticationParametersOffset(int authParametersOffset) {
        msgAuthenticationParametersOffset = authParametersOffset;
    }

    public void setMsgVersion(int msgVer) {
        msgVersion = msgVer;
    }

    public void setContextEngineID(String engineID) {
        contextEngineID = engineID;
    }

    public void setContextName(String name) {
        contextName = name;
    }

    public void setSelUserName(String username) {
        seluserName = username;
    }

    public void setSelSensorName(String sensorName) {
        selSensorName = sensorName;
    }

    public void setSelSensorType(String sensorType) {
        selSensorType = sensorType;
    }

    public void setSelDescription(String description) {
        selDescription = description;
    }

    public void setSelRawData(String rawData) {
        selRawData = rawData;
    }

    public void setSelGUID(String guid) {
        selGUID = guid;
    }

    /**
     * Appends one binding rather than replacing the list; flushTrap is what empties it.
     */
    public void setVariableBindingsList(VariableBindings variableBindings) {
        variableBindingsList.add(variableBindings);
    }
}
