/*
 * Holds single OID arcs as decimal strings and full dotted OIDs concatenated from them when the
 * class loads. PREFIX_ constants end with a dot so an arc can be appended directly, while composed
 * constants insert "." between arcs themselves. The results use the same dotted form SNMPv1Parser
 * builds by joining decoded OID integers with ".".
 */
package com.velvera.ipmi.trap.parser;

/**
* This class provides the symbols for defining SMI.
*/
public class SMIDefine{

    /**
     * Arc values repeat (ISO, _INTERNET, _MIB_2 and others are all "1"), so only the constant name
     * tells where an arc belongs.
     */
    public static final String ISO = "1";
    
    public static final String _ID_ORG = "3";

    public static final String _DOD = "6";    

    public static final String _INTERNET = "1"; 

    public static final String _PRIVATE = "4"; 

    public static final String _MGMT = "2"; 
    
    public static final String _MIB_2 = "1";

    public static final String _SYSTEM = "1";

    public static final String _SYSUPTIME = "3";	    
    
    public static final String _SNMP_V2 = "6";

    public static final String _SNMP_MODULES = "3";

    public static final String _SNMP_MIB = "1";
    
    public static final String _SNMP_MIB_OBJECTS = "1";
 
    public static final String _SNMP_TRAP = "4";    
   
    public static final String _SNMP_TRAP_OID = "1";  
  
    public static final String _ENTERPRISE = "1"; 
 
    public static final String _WIREDFORMGMT = "3183"; 
                                                                  	
    public static final String _ATEN = "21317"; 
                                                                    
    public static final String _VELVERA = "10876";   
                                                        
    public static final String _HW1_PET = "1";   
                                                       
    public static final String _HW1_PET_EVTS = "1";   
                                                       
    public static final String _HW1_SENSOR_NAME = "1";	
    
    public static final String _HW1_SENSOR_NUMBER = "2"; 
    
    public static final String _HW1_RAW_DATA = "3"; 
    
    public static final String _HW1_SENSOR_TYPE = "4"; 
    
    public static final String _HW1_DESCRIPTION = "5"; 
    
    public static final String _IPMI = "1";
    
    public static final String _SENSOR_TABLE = "3";

    public static final String _SENSOR_ENTRY = "1";

    public static final String _SENSOR_NUMBER = "1";
    
    public static final String _SEL_TABLE = "18";
    
    public static final String _SEL_ENTRY = "1";
    
    public static final String _SEL_EID = "1";
    
    public static final String _SEL_TIMESTAMP = "2";
    
    public static final String _SEL_SENSOR_NAME = "3";
    
    public static final String _SEL_SENSOR_TYPE = "4";
    
    public static final String _SEL_DESCRIPTION = "5";
    
    public static final String _SEL_RAW_DATA = "6";
    
    public static final String _LEAF = "0";

    /**
     * Prefixes already end in ".", so appending another "." before the next arc would yield an
     * empty arc.
     */
    public static final String PREFIX_INTERNET = "1.3.6.1.";  

    public static final String PREFIX_MIB = "1.3.6.1.6.3.1.";
    
    public static final String PREFIX_ATEN = "1.3.6.1.4.1.21317.";

    public static final String PREFIX_WIREDFORMGMT = "1.3.6.1.4.1.3183.";    

    public static final String PREFIX_VELVERA = "1.3.6.1.4.1.10876.";  
    
    /**
     * Written as a literal rather than concatenated from the _SYSTEM and _SYSUPTIME arcs.
     */
    public static final String OIDS_SYSTEMUP = "1.3.6.1.2.1.1.3.0";  
    
    /**
     * Evaluates to "1.3.6.1.6.3.1.1.4.1.0".
     */
    public static final String OIDS_SNMP_TRAP =    
    		PREFIX_MIB + _SNMP_MIB_OBJECTS + "." + _SNMP_TRAP + "." + _SNMP_TRAP_OID +
    		"." + _LEAF;
    
    /**
     * Evaluates to "1.3.6.1.4.1.21317.1.0".
     */
    public static final String OIDS_ATEN_IPMI = PREFIX_ATEN + _IPMI + "." + _LEAF;

    /**
     * Uses the sensor table arcs, giving "1.3.6.1.4.1.21317.1.3.1.1"; the next four use the SEL
     * table arcs instead, e.g. sensor name "1.3.6.1.4.1.21317.1.18.1.3".
     */
    public static final String OIDS_ATEN_SENSOR_NUMBER = PREFIX_ATEN + _IPMI + "." + _SENSOR_TABLE +
    	    "." + _SENSOR_ENTRY + "." + _SENSOR_NUMBER;
    
    public static final String OIDS_ATEN_SENSOR_NAME = PREFIX_ATEN + _IPMI + "." + _SEL_TABLE +
		    "." + _SEL_ENTRY + "." + _SEL_SENSOR_NAME;
    
    public static final String OIDS_ATEN_SENSOR_TYPE = PREFIX_ATEN + _IPMI + "." + _SEL_TABLE +
		    "." + _SEL_ENTRY + "." + _SEL_SENSOR_TYPE;
    
    public static final String OIDS_ATEN_DESCRIPTION = PREFIX_ATEN + _IPMI + "." + _SEL_TABLE +
		    "." + _SEL_ENTRY + "." + _SEL_DESCRIPTION;
    
    /**
     * Evaluates to "1.3.6.1.4.1.21317.1.18.1.6".
     */
    public static final String OIDS_ATEN_RAW_DATA = PREFIX_ATEN + _IPMI + "." + _SEL_TABLE +
		    "." + _SEL_ENTRY + "." + _SEL_RAW_DATA;
    
    /**
     * Evaluates to "1.3.6.1.4.1.3183.1.1"; the literal SNMPv1Parser compares binding OIDs with has
     * one more arc, "1.3.6.1.4.1.3183.1.1.1".
     */
    public static final String OIDS_WIREDFORMGMT = PREFIX_WIREDFORMGMT + _ENTERPRISE +
    		"." + _HW1_PET; 
    
    /**
     * This group appends literal "1.30.n" suffixes (n from 2 to 8) instead of arc constants, e.g.
     * "1.3.6.1.4.1.21317.1.30.2".
     */
    public static final String OIDS_ATEN_X11_IPMI = PREFIX_ATEN + "1.30.2";
    public static final String OIDS_ATEN_X11_SENSOR_TYPE = PREFIX_ATEN + "1.30.3";
    public static final String OIDS_ATEN_X11_SENSOR_NUMBER = PREFIX_ATEN + "1.30.4";
    public static final String OIDS_ATEN_X11_RAW_DATA = PREFIX_ATEN + "1.30.5";
    public static final String OIDS_ATEN_X11_SENSOR_NAME = PREFIX_ATEN + "1.30.6";
    public static final String OIDS_ATEN_X11_DESCRIPTION = PREFIX_ATEN + "1.30.7";
    public static final String OIDS_ATEN_X11_UNDEFINED = PREFIX_ATEN + "1.30.8";
}
