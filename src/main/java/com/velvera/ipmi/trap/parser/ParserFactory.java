package com.velvera.ipmi.trap.parser;

import com.velvera.ipmi.trap.AsnDecodingException;
import com.velvera.ipmi.trap.BerDecoder;

public class ParserFactory{

    /**
    * Get the parser by parsing the header of the message
    * @param dataBuffer The trap data to be decoded
    * @return Concrete parser which is qualified for the dataBuffer. If unable to parse the dataBuffer, this function will return null
    */
    static public BaseParser getTrapParser( byte[] dataBuffer ){
		// Types 2 and 3 (recognised but unsupported) and unknown types print a message and return
		// null.
		int trapType = identifyTrap(dataBuffer);
		BaseParser concreteParser = null;
		switch(trapType){
		// The cases are identifyTrap's codes, not raw version numbers. Code 1 stands for version
		// field 3.
		case 0:
			concreteParser = new SNMPv1Parser();
			break;
		case 1:
			concreteParser = new SNMPv3Parser();
			break;
		case 2:
			//Redfish is not supported.
			System.out.println("Redfish is not supported yet.");
			break;
		case 3:
			//SMTP is not supported.
			System.out.println("SMTP is not supported yet.");
			break;
		default:
			System.out.println("Trap is unknonwn. Parser cannot identify it.");
			break;
		}
		return concreteParser;
    }
    
    /**
    * Identify the trap type of the dataBuffer.
    * @param dataBuffer the trap data to be decoded.
    * @return the trap type. -1 means unknown.
    */
    static private int identifyTrap(byte[] dataBuffer){
    	BerDecoder berDecoder = new BerDecoder();
    	Object[] value = null;
    	try{
    		// value[0] gives the offset where the version integer starts, and value[2] holds its
    		// decoded value.
    		value = berDecoder.parseHeader( dataBuffer, 0 );
    		value = berDecoder.parseInteger32( dataBuffer, (Integer)value[0] );
    	}
    	catch(AsnDecodingException e){
    		e.printStackTrace();
    	}
    	// If parseHeader throws, value stays null and the result is -1.
    	if (value != null) {
		int type = (Integer) value[2];
		// version field: 0 is SNMPv1, 3 is SNMPv3
		if (type == 0) {
			return 0;
		} else if (type == 3) {
			return 1;
		}
	}
    	return -1;
    }
}
