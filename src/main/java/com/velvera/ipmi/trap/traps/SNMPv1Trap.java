/*
 * Holds one decoded SNMPv1 trap: message fields, sensor event bytes, an acknowledgement object and
 * two untyped UI objects. All of these are filled through setters and read back by getters.
 * getDescription puts an event direction, derived from assertionType, in front of the stored
 * description. dumpFormatTrap joins sender, community, sensor, time and that description into one
 * text block.
 */
package com.velvera.ipmi.trap.traps;

import com.velvera.ipmi.trap.PETAcknowledge;

public class SNMPv1Trap extends BaseTrap {

    /**
     * Separate from BaseTrap's num: the overridden getNum and setNum below read and write this
     * field, so they never touch BaseTrap's copy.
     */
    private int num;
    private byte[] dataBuff;
    private PETAcknowledge petAck;
    /**
     * Starts empty rather than null, so dumpFormatTrap prints an empty sensor until one is set.
     */
    private String sensor = "";
    private String community;
    private String enterprise;
    private String ip;
    private String description;
    private String oid;
    private String time;
    private String messageVersion;
    private int messageLength;
    private int dataLength;
    private boolean read;
    private int assertionType;
    private byte eventSensorType;
    private byte eventType;
    private byte eventOffset;

    /**
     * Package-private untyped slots, stored and returned exactly as given.
     */
    Object uiObject1, uiObject2;

    /**
     * Setting the type code lets TrapFactory.getSNMPv1Trap cast this object.
     */
    public SNMPv1Trap() {
        super();
        trapType = TRAP_SNMP_V1;
    }

    /**
     * Returns the internal copy itself, so changes made through it alter this trap's buffer.
     */
    public byte[] getDataBuff() {
        return dataBuff;
    }

    /**
     * Keeps its own copy, so later changes to the caller's array do not reach this trap; a null
     * argument throws NullPointerException.
     */
    public void copyDataBuff(byte[] dataBuff) {
        this.dataBuff = new byte[dataBuff.length];
        System.arraycopy(dataBuff, 0, this.dataBuff, 0, dataBuff.length);
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(String enterprise) {
        this.enterprise = enterprise;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * 0 means Assertion and any other value Deassertion. For example, assertionType 1 with
     * description Temp high yields "Event Dir : Deassertion \nTemp high". A null description
     * appears as the text null.
     */
    public String getDescription() {
        String assertionStr;

        if (assertionType == 0)
            assertionStr = "Assertion";
        else
            assertionStr = "Deassertion";

        return "Event Dir : " + assertionStr + " \n" + description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getMessageLength() {
        return messageLength;
    }

    public void setMessageLength(int messageLength) {
        this.messageLength = messageLength;
    }

    public String getMessageVersion() {
        return messageVersion;
    }

    public void setMessageVersion(String messageVersion) {
        this.messageVersion = messageVersion;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public String getSensor() {
        return sensor;
    }

    public void setSensor(String sensor) {
        this.sensor = sensor;
    }

    public Object getUiObject1() {
        return uiObject1;
    }

    public Object getUiObject2() {
        return uiObject2;
    }

    public void setUiObject1(Object uiObject1) {
        this.uiObject1 = uiObject1;
    }

    public void setUiObject2(Object uiObject2) {
        this.uiObject2 = uiObject2;
    }

    @Override
    public int getNum() {
        return num;
    }

    public int getAssertionType() {
        return assertionType;
    }

    public byte getEventSensorType() {
        return eventSensorType;
    }

    public byte getEventType() {
        return eventType;
    }

    public byte getEventOffset() {
        return eventOffset;
    }

    public PETAcknowledge getPETAck() {
        return petAck;
    }

    @Override
    public void setNum(int num) {
        this.num = num;
    }

    public void setAssertionType(int assertionType) {
        this.assertionType = assertionType;
    }

    public void setEventSensorType(byte eventSensorType) {
        this.eventSensorType = eventSensorType;
    }

    public void setEventType(byte eventType) {
        this.eventType = eventType;
    }

    public void setEventOffset(byte eventOffset) {
        this.eventOffset = eventOffset;
    }

    public void setPETAck(PETAcknowledge petAck) {
        this.petAck = petAck;
    }

    /**
     * An unset string field shows as null in the output, except sensor, which defaults to empty.
     */
    @Override
    public String dumpFormatTrap() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nSender      = " + getIp());
        sb.append("\nCommunity   = " + getCommunity());
        sb.append("\nSensor      = " + getSensor());
        sb.append("\nLocal Time Stamp = " + getTime());
        sb.append("\nDescription : \n" + getDescription());
        return sb.toString();
    }
}
