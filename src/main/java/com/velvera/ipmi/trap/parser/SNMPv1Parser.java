package com.velvera.ipmi.trap.parser;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ipmi.trap.AsnDecodingException;
import com.velvera.ipmi.trap.PETAcknowledge;
import com.velvera.ipmi.trap.traps.BaseTrap;
import com.velvera.ipmi.trap.traps.SNMPv1Trap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

/**
* This class is an SNMPv1 parser.
*/
public class SNMPv1Parser extends BaseParser{

    @Override
    public BaseTrap decode( byte[] dataBuffer, int dataLength){
		int offset = 0;
		SNMPv1Trap trap = new SNMPv1Trap();
	
		// A decode error is only printed. The trap is returned anyway, holding whatever fields
		// were set before the failure, so this method never returns null.
		try {
		    // Get messge preamble
		    offset = getMessagePreamble(trap, dataBuffer, offset);
	
		    // Get PDU header
		    offset = getPDUHeader(trap, dataBuffer, offset);
	
		    // Get PDU body
		    offset = getPDUBody(trap, dataBuffer, offset, dataLength);
	
		} catch (AsnDecodingException e) {
		    e.printStackTrace();
		}
	
		// Copy data buffer
		trap.copyDataBuff(dataBuffer);
		trap.setDataLength(dataLength);
	
		return trap;
    }
    
    /**
    * Get the message preamble. Contain the message length, version and the community of the trap. 
    * This is a helper function for decode().
    * @param trap The SNMPv1Trap to be filled
    * @param databuff The trap data to be decoded.
    * @param offset The starting offset.
    * @return The ending offset. Throw exception when error occurred.
    */
    private int getMessagePreamble(SNMPv1Trap trap, byte[] databuff, int offset) throws AsnDecodingException {
		try {
		    // Parse header get a sequence of bytes
		    offset = this.getMessageLength( trap, berDecoder.parseHeader( databuff, offset ) );
	
		    // Parse message version
		    offset = this.getMessageVersion( trap, berDecoder.parseInteger32( databuff, offset ) );
	
		    // Parse community
		    offset = this.getCommunity( trap, berDecoder.parseString( databuff, offset ) );
	
		} catch (AsnDecodingException ae) {
		    throw ae;
		}
	
		return offset;
    }
    
    /**
     * Get the PDU header. Contain the PDU type, enterprise MIB, agent fields. 
     * This is a helper function for decode().
     * @param trap The SNMPv1Trap to be filled.
     * @param databuff The trap data to be decoded.
     * @param offset The starting offset.
     * @return The ending offset. Throw exception when error occurred.
     */
    private int getPDUHeader(SNMPv1Trap trap, byte[] databuff, int offset) throws AsnDecodingException {
		try {
		    // Parse header get PDU type
		    offset = this.getPDUType( trap, berDecoder.parseHeader( databuff, offset ) );
	
		    // Parse Enterprise MIB
		    offset = this.getEnterpriseMIB( trap, berDecoder.parseObjectId( databuff, offset ) );
	
		    // Parse Agent IP
		    offset = this.getAgentIP( trap, berDecoder.parseInteger32( databuff, offset ) );
	
		    // Parse Generic Trap
		    offset = this.getGTrapType( trap, berDecoder.parseInteger32( databuff, offset ) );
	
		    // Parse Specific Trap
		    offset = this.getSTrapType( trap, berDecoder.parseInteger32( databuff, offset ) );
	
		    // Parse Timestamp
		    offset = this.getTimeStamp( trap, berDecoder.parseUInteger64( databuff, offset ) );
	
		} catch (AsnDecodingException ae) {
		    throw ae;
		}
		return offset;
    }
    
    /**
     * Get the PDU body. Contain the variable bind. 
     * This is a helper function for decode().
     * @param trap The SNMPv1Trap to be filled.
     * @param databuff The trap data to be decoded.
     * @param offset The starting offset.
     * @param datalength The length of the trap.
     * @return The ending offset. Throw exception when error occurred.
     */
    private int getPDUBody(SNMPv1Trap trap, byte[] databuff, int offset, int datalength) throws AsnDecodingException {
	try {
	    

			// Parse variable bindings length
		    Object[] value = berDecoder.parseHeader( databuff, offset );
		    // Enters the variable-bindings SEQUENCE. The loop below runs to dataLength, not to the
		    // end given by this header's length.
		    offset = this.getLengthBind( trap, value );
	
		    // Parse each variable bindings
		    while (offset < datalength) {
				// Parse binding length
				offset = this.getBindLength( trap, berDecoder.parseHeader( databuff, offset ) );
		
				// Parse binding
				offset = this.getBind( trap, databuff, offset );
		    }
	
		} catch (AsnDecodingException ae) {
		    throw ae;
		}
	
		return offset;
    }
    
    /**
     * Get message length. 
     * This is a helper function for getMessagePreamble().
     * @param trap The SNMPv1Trap to be filled.
     * @param value Results from parseHeader.
     * @return The ending offset. Throw exception when error occurred.
     */
    private int getMessageLength( SNMPv1Trap trap, Object[] value ) {
		int offset;
		int field;
	
		// Message length
		field = ((Integer) value[2]).intValue();
		String s = new String( "Message Length: " + field );
		trap.setMessageLength( Integer.parseInt( "" + field ) );
		offset = ((Integer) value[0]).intValue();
		return offset;
    }
    
    /**
     * Get message version. 
     * This is a helper function for getMessagePreamble().
     * @param trap The SNMPv1Trap to be filled.
     * @param value Results from parseInteger32
     * @return The ending offset. Throw exception when error occurred.
     */
    private int getMessageVersion( SNMPv1Trap trap, Object[] value ) {
		int offset;
		int field;
	
		// Message version
		field = ((Integer) value[2]).intValue();
		// Version field 0 means SNMPv1, hence the + 1.
		String s = new String( "Message Version: v" + (field + 1) );
		offset = ((Integer) value[0]).intValue();
		return offset;
    }
    
    /**
     * Get community. 
     * This is a helper function for getMessagePreamble().
     * @param trap The SNMPv1Trap to be filled.
     * @param value Results from parseString
     * @return The ending offset. Throw exception when error occurred.
     */
    private int getCommunity( SNMPv1Trap trap, Object[] value ) {
		ByteArrayOutputStream strout;
		int offset;
	
		// Community
		strout = new ByteArrayOutputStream();
		try {
		    strout.write( (byte[]) value[2] );
		} catch (IOException e) {
		}
	
		// The octets are decoded with the platform default charset.
		String community = strout.toString();
		String s = new String( "Community: " + community );
		trap.setCommunity( community );
		offset = ((Integer) value[0]).intValue();
		return offset;
    }
    
    /**
     * Get PDU type.
     * This is a helper function for getPDUHeader().
     * @param trap The SNMPv1Trap to be filled.
     * @param value Results from PDU type.
     * @return The ending offset. Throw exception when error occurred.
     */
    private int getPDUType( SNMPv1Trap trap, Object[] value ) {
		int offset;
		int field;
		String s;
	
		// PDU type
		byte b = ((Byte) value[1]).byteValue();
	        
		// -92 is 0xA4 read as a signed byte: context-specific constructed tag 4, the Trap-PDU.
		if (b == -92){
		    s = new String( "Type: Trap" );
		}
		else{
		    s = new String( "Type: unknown" );
		}
		
		// Length
		field = ((Integer) value[2]).intValue();
		s = new String( "length: " + field );
		offset = ((Integer) value[0]).intValue();
		return offset;
    }
    
    /**
     * Get Enterprise MIB.
     * This is a helper function for getPDUHeader().
     * @param trap The SNMPv1Trap to be filled.
     * @param value Results from Enterprise MIB.
     * @return The ending offset. Throw exception when error occurred.
     */
    private int getEnterpriseMIB( SNMPv1Trap trap, Object[] value ) {
	int offset;
	int[] field;
	String s = new String( "" );
	
	// Enterprise MIB
	field = (int[]) value[2];
	int elements = field.length;
	// parseObjectId returns at least two arcs for non-empty contents, so field[0] always exists.
	s = "" + field[0];
	for (int i = 1; i < elements; i++) {
	    s = s + "." + field[i];
	}
	trap.setEnterprise(s);
	s = new String( "Enterprise: " + s );
	offset = ((Integer) value[0]).intValue();
	return offset;
    }
    
    /**
     * Get agent ip.
     * This is a helper function for getPDUHeader().
     * @param trap The SNMPv1Trap to be filled.
     * @param value Results from agent Ip.
     * @return The ending offset. Throw exception when error occurred.
     */
    private int getAgentIP( SNMPv1Trap trap, Object[] value ) {
		String s = new String( "" );
		int offset;
		int field;
	
		// Agent IP
		field = ((Integer) value[2]).intValue();
		
		StringBuffer ip = new StringBuffer();
		ip.append((field >> 24) & 0xFF);
		ip.append('.');
		ip.append((field >> 16) & 0xFF);
		ip.append('.');
		ip.append((field >> 8) & 0xFF);
		ip.append('.');
		ip.append(field & 0xFF);
		
		trap.setIp(ip.toString());	
		s = new String( "Agent IP: " + ip );
		offset = ((Integer) value[0]).intValue();
		return offset;
    }
    
    /**
     * Get Generic Trap type.
     * This is a helper function for getPDUHeader().
     * @param trap The SNMPv1Trap to be filled.
     * @param value Results from Generic Trap type.
     * @return The ending offset. Throw exception when error occurred.
     */
    private int getGTrapType( SNMPv1Trap trap, Object[] value ) {
		int offset;
		int field;
		String s;
	
		// Generic Trap
		field = ((Integer) value[2]).intValue();
		s = new String( "Generic Trap Type: " + field );
		offset = ((Integer) value[0]).intValue();
		return offset;
    }
    
    /**
     * Get Specific trap type.
     * This is a helper function for getPDUHeader().
     * @param trap The SNMPv1Trap to be filled.
     * @param value Results from Specific trap type.
     * @return The ending offset. Throw exception when error occurred.
     */
    private int getSTrapType( SNMPv1Trap trap, Object[] value ) {
		int offset;
		int field;
		String s;
	
		// Specific Trap
		field = ((Integer) value[2]).intValue();
		// Bit 7 selects assertion type 1. Bits 16-23, 8-15 and 0-7 become the sensor type, event
		// type and event offset; for example, 0x00010181 gives 0x01, 0x01 and 0x81.
		if ((field & 0x80) == 0x80) {
		    trap.setAssertionType(1);
		} else {
		    trap.setAssertionType(0);
		}
	
		trap.setEventSensorType((byte) (field >> 16));
		trap.setEventType((byte) (field >> 8));
		trap.setEventOffset((byte) field);
	
		s = new String( "Specific Trap Type: " + field );
		offset = ((Integer) value[0]).intValue();
		return offset;
    }
    
    /**
     * Get timestamp.
     * This is a helper function for getPDUHeader().
     * @param trap The SNMPv1Trap to be filled.
     * @param value Results from timestamp.
     * @return The ending offset. Throw exception when error occurred.
     */
    private int getTimeStamp( SNMPv1Trap trap, Object[] value ) {
		int offset;
		long field;
		String s;
		
		// TimeStamp
		field = ((BigInteger) value[2]).longValue();
		s = new String( "Timeticks : " + field );
		offset = ((Integer) value[0]).intValue();
		return offset;
    }
    
    /**
     * Get length of variable bind.
     * This is a helper function for getPDUBody().
     * @param trap The SNMPv1Trap to be filled.
     * @param value Results from length of variable bind.
     * @return The ending offset. Throw exception when error occurred.
     */
    private int getLengthBind( SNMPv1Trap trap, Object[] value ) {
		int offset;
		int field;
		String s;
		
		// Length of variable bindings
		field = ((Integer) value[2]).intValue();
		s = new String( "Total Length of Variable Binding: " + field );
		offset = ((Integer) value[0]).intValue();
		return offset;
    }
    
    /**
     * Get length for each binding.
     * This is a helper function for getPDUBody().
     * @param trap The SNMPv1Trap to be filled.
     * @param value Results from length of binding.
     * @return The ending offset. Throw exception when error occurred.
     */
    private int getBindLength( SNMPv1Trap trap, Object[] value ) {
		int offset;
		int field;
		String s;
		
		field = ((Integer) value[2]).intValue();
		s = new String( "Length of Binding: " + field );
		offset = ((Integer) value[0]).intValue();
		return offset;
    }
    
    /**
     * Get binding value.
     * This is a helper function for getPDUBody().
     * @param trap The SNMPv1Trap to be filled.
     * @param databuff The trap data to be decoded.
     * @param offset The starting offset.
     * @return The ending offset. Throw exception when error occurred.
     */
    private int getBind( SNMPv1Trap trap, byte[] databuff, int offset ) throws AsnDecodingException {
		Object[] value = new Object[3];
	
		// Binding ObjectId
	
		String s = new String( "" );
		try {
		    value = berDecoder.parseObjectId( databuff, offset );
		    int[] oid = (int[]) value[2];
		    int elements = oid.length;
		    s = "" + oid[0];
		    for (int i = 1; i < elements; i++) {
				s = s + "." + oid[i];
		    }
		    trap.setOid(s);
		    s = new String( "OID: " + s );
		    offset = ((Integer) value[0]).intValue();
		    
		    // Binding value
		    value = berDecoder.parseString( databuff, offset );
	
		    // The match includes the "OID: " prefix added above. Only this exact OID is parsed as
		    // PET data; with several bindings, later ones overwrite the OID and the description.
		    if(s.compareTo("OID: 1.3.6.1.4.1.3183.1.1.1") == 0){
		    	parsePET(trap, (byte[])value[2]);
		    }
		    else{
				ByteArrayOutputStream strout;
				strout = new ByteArrayOutputStream();
				try {
				    strout.write( (byte[]) value[2] );
				} catch (IOException e) {				    	
				}
				String text = new String( strout.toString() );
				s = new String( "Value: " + text );
				trap.setDescription(s);
		    }
		    offset = ((Integer) value[0]).intValue();
		    
		    
		} catch (AsnDecodingException ae) {
		    throw ae;
		}
	
		return offset;
    }
    
    /**
     * Parse PET trap.
     * @param databuff the binding value.
     */
    private void parsePET( SNMPv1Trap trap, byte[] databuff){
	byte[] b;
	
	ByteArrayOutputStream strout;
	strout = new ByteArrayOutputStream();
	PETAcknowledge petAck = new PETAcknowledge();
	
	// 34 octets is the least that covers the reads up to event data at octets 31-33.
	if (databuff.length < 34) {
	    return;
	}
	
	System.arraycopy(databuff, 16, petAck.sequenceNumber, 0, 2);
	System.arraycopy(databuff, 18, petAck.timestamp, 0, 4);
	petAck.sequenceNumber = this.reverse(petAck.sequenceNumber);
	petAck.timestamp = this.reverse(petAck.timestamp);
	petAck.eventSourceType = databuff[25];
	petAck.sensorDevice = databuff[27];
	petAck.sensorNumber = databuff[28];
	System.arraycopy(databuff, 31, petAck.eventData, 0, 3);
	
	trap.setPETAck(petAck);
	
	b = new byte[4];
	System.arraycopy(databuff, 18, b, 0, 4);
	// Read from the unreversed octets 18-21.
	long localTimeStamp = ByteUtility.fourBytesToLong(b);
	
	// A raw offset of 0 means the time is formatted in UTC, whatever the ID string says.
	SimpleTimeZone stz = new SimpleTimeZone(0, "PST");
	SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss EEE");
	Calendar c = Calendar.getInstance();
	c.setTimeInMillis(0);
	c.add(Calendar.YEAR, 28); // timestamp counts seconds from 1998 (1970 + 28)
	c.add(Calendar.SECOND, (int)localTimeStamp);
	Date d = c.getTime();
	f.setTimeZone(stz);
	trap.setTime(f.format(d));
	
	byte[] eventData = null;
	byte genericOffset = 0, sensorNumber = 0;
	int length=0;
	byte recordType=0, sensorType = 0;
	long timeStamp = 0;
	byte[] sensorName = null;
	String description = null;
	
	// Scans from octet 46 for the first 0x80 that has three more octets after it, so j + 1 to j +
	// 3 are always readable. Only the first match is used.
	for (int j = 46; j < databuff.length; j++){
	    if( (databuff[j] & 0xFF) == 0x80 && j + 3 < databuff.length ) {
			eventData = new byte[3];
			System.arraycopy(databuff, 31, eventData, 0, 3);
			genericOffset = (byte)(eventData[0] & 0xF);
			sensorNumber = databuff[28];
			// The low six bits give the name length, clamped to the octets left after the four at
			// j; for example, 0xC5 gives 5 when at least five remain.
			length = Math.min((int)(databuff[j + 1] & 0x3F), databuff.length - j - 4);
			recordType = databuff[j+2];
			sensorType = databuff[j + 3];
			
			sensorName = new byte[length];
			
			// For sensor type 0xDC from the specific trap, the sensor and description come from
			// the ME lookups, and the name octets are ignored.
			if(trap.getEventSensorType() == (byte)0xDC){
			    description = GlobalDefine.LookupMEEventType(sensorNumber, trap.getEventType(), trap.getEventOffset(), eventData[0], eventData[1], eventData[2]);
			    trap.setSensor(GlobalDefine.LookupMESensor(sensorNumber));
			}
			else if(sensorType == 0x01 || sensorType == 0x02 || sensorType == 0x03 || sensorType == 0x04){
			    description = GlobalDefine.LookupEventType((byte)1, genericOffset);
			    
			    System.arraycopy(databuff, j + 4, sensorName, 0, length);
			    trap.setSensor(new String(sensorName));
			}
			else{
			    description = GlobalDefine.LookupSensorType(sensorType, eventData[0], eventData[1], eventData[2]);
			    System.arraycopy(databuff, j + 4, sensorName, 0, length);
			    trap.setSensor(new String(sensorName));
			}
			
			// With no name octets, types 193-197 take a name from the sensor type unless the event
			// type is 0x70. Otherwise the SDR map is looked up by the unsigned sensor number as a
			// decimal string, and the sensor stays unchanged when it is absent.
			if(length == 0){
			    if((sensorType & 0xFF) >= 193 && (sensorType & 0xFF) <= 197 && trap.getEventType() != 0x70){
				    trap.setSensor(GlobalDefine.getSensorType((sensorType & 0xFF), eventData[0]));
				}
			    else{
					Object sensorNameObj = SDRRecord.sensorNumberToSensorName.get(""+(sensorNumber & 0xFF));
					
					if(sensorNameObj != null){
					    trap.setSensor((String)sensorNameObj);
					}
			    }
			}
			
			trap.setDescription(description);
			
			break;
		    }
	}
	
	String s = new String("");
	boolean quota = false;
	boolean square = false;
	for(int i = 0; i < databuff.length; i++){
	    if(databuff[i] >= 0x20 && databuff[i] <= 0x7e){
			if(!quota){
			    if(square){
			    	s = s + "]";
			    	square = false;
			    }
			    s = s + "\"";
			    quota = true;
			}
			strout.write(databuff, i, 1);
			String text = new String( strout.toString() );
			s = s + text; 
	    }
	    else{
			if(!square){
			    if(quota){
			    	s = s + "\"";
			    	quota = false;
			    }
			    s = s + "[";
			    square = true;
			}
			s = s + "x" + new String(Integer.toHexString(byteToInt(databuff[i]))).toUpperCase();
		}
	}
	
	if(square){
		s = s + "]";
    }
	if(quota){
		s = s + "\"";
    }
	
    }
    
    
    /**
     * Reverses the sequence of bytes in {@code array}
     * @param array an array to be reversed
     * @return an array containing the same bytes, but in opposite order
     */
    private byte[] reverse(byte[] array) {
        // Returns a new array and leaves the argument unchanged.
        int arraySize = array.length;
        byte[] reverseArray = new byte[arraySize];
        for (int i = 0; i < arraySize; i++) {
        	reverseArray[i] = array[arraySize - i - 1];
        }
        return reverseArray;
    }
    
    /**
    * Transform a byte to an integer.
    * @param b the byte to be transformed 
    * @return the integer transformed.
    */
    private int byteToInt(byte b){
    	// Same as b & 0xFF; for example, -1 gives 255.
    	if(b < 0){
    		return 256 + b;
    	}
    	else{
    		return b;
    	}
    }

}
