/*
 * Turns one IPMI sensor data record into a single formatted text row on MOut. print picks a branch
 * from the record's event/reading type code and sensor type, then reads the live value through
 * ipmiSDRCommand. It converts raw bytes into units and threshold columns, and sets a status either
 * from per-type rules or from checkSensorValue. It then hands the row to one of the
 * addRaw/addRawValueOnly overloads, whose column layout is set by the format template fields.
 * getSDR wraps print to capture that row as a string. print can permanently widen the templates
 * and sets hasSensorData, and both persist across calls on the same instance.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ipmi.util.StringUtil;

import java.io.IOException;

public class IPMISensorDisplay extends IPMICommand {

	public IPMISensorDisplay(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/**
	 * These field initializers run after the superclass constructor returns, so they are built on
	 * whatever interface that constructor stored. Every reading in this class goes through
	 * ipmiSDRCommand.
	 */
	IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(getIPMIInterface());
	IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(getIPMIInterface());
	private IPMIInterfaceConfig config;

	/**
	 * Status codes shared by print, checkSensorValue and the row writers, which render 0 as "OK",
	 * 1 as "Fail" and 2 as a blank cell; any other int renders as "Unknown".
	 */
	public static final int READING_SAFE = 0;
	public static final int READING_UNSAFE = 1;
	public static final int READING_UNKNOWN = 2;
	/**
	 * Used by the five-argument addRaw: status, "(id) name", reading, low limit and high limit.
	 */
	String formatTemplate = "  %-6s | %-24s | %12s | %9s | %10s |\n";
	/**
	 * Three columns, where the 37-wide value column matches the StringUtil.center(value,37) call
	 * in addRawValueOnly.
	 */
	String formatTemplateValueOnly = "  %-6s | %-24s | %37s |\n";
	/**
	 * Nine columns: status, record ID, sensor number in hex, name, reading, then the lower
	 * non-recoverable, lower critical, upper critical and upper non-recoverable thresholds, in the
	 * order addRaw passes lnr, lct, hct, hnr.
	 */
	String formatTemplateThreshold = "  %-6s | %6s | %8s | %-24s | %12s | %8s | %8s | %9s | %9s |\n";
	String formatTemplateNonThreshold = "  %-6s | %6s | %8s | %-24s | %58s |\n";

	boolean threshold;

	/**
	 * Nothing in this class resets this flag to false, so once any call sets it, print returns
	 * true for every later call on this instance. That includes calls whose branch never sets it.
	 */
	boolean hasSensorData = false;

    /**
     * Returns the row print would have written, prefixed by the sensor type and " | ", for example
     * "1 | " followed by the row for a type 1 record. Both exception types are caught here, which
     * matters because the discrete branch of print always throws after writing its row. Without
     * the catch, those rows could not be returned.
     */
    public String getSDR(SDRRecord item, boolean showThreshold,boolean ispowerOn, byte[] guid) throws IOException, IPMIException {


    	// Buffering is switched on and the buffer is cleared before print runs, so the returned
    	// content holds only this record's row and nothing goes to the screen.
    	MOut.G().enableBufferOutput();
    	MOut.G().resetBuffer();
    	MOut.G().isPrintToScreen=false;
        try{
        	print(item,showThreshold,ispowerOn,guid);
        } catch (IPMIException ipmie) { 
        } catch (IOException ioe) {
        } 
        // Screen printing and direct output are restored only after the buffer content is safe to
        // read, and getBufferContent is read after buffering is disabled.
        MOut.G().isPrintToScreen=true;
        MOut.G().disableBufferOutput();
    	
        return "" + item.getSensorType() + " | " + MOut.G().getBufferContent();
    }

    /**
     * Print the reading and status of the given sensor record.
     * Discrete sensors throw an IPMIException after their line is printed.
     * @return if sensor data was printed
     * @throws IOException
     */
    public boolean print(SDRRecord item, boolean showThreshold,boolean ispowerOn, byte[] guid) throws IOException, IPMIException {

    	// These assignments overwrite the instance's template fields and are never reverted. The
    	// threshold template gains a fourth column for the duty cycle byte that the seven-argument
    	// addRaw prints. The if has no braces, so only the threshold template depends on
    	// showThreshold. The non-threshold template is always widened to 35/46 columns, which
    	// matches the center widths used under the same flag.
    	if(GlobalDefine.THERMAL_TEAM_SCRIPT){    		
    		if(showThreshold)
    			formatTemplateThreshold  = "  %-6s | %6s | %8s | %8s | %-24s | %12s | %8s | %8s | %9s | %9s |\n";
    		formatTemplateNonThreshold = "  %-6s | %6s | %8s | %-35s | %46s |\n";
    	}

    	threshold = showThreshold;
    	// isAten ends up false when the GUID matches any of the listed families. It is read only
    	// by the failNa check further down.
    	boolean isAten = true;

    	if(IPMIMessagingCommand.isCMMGUID(guid) || IPMIMessagingCommand.isOfficeBladeCMMGUID(guid) || IPMIMessagingCommand.isTwinBladeCMMGUID(guid)|| IPMIMessagingCommand.isNormalBladeCMMGUID(guid) || IPMIMessagingCommand.isSIMBL(guid) 
    		|| IPMIMessagingCommand.isPepperconGUID(guid)  
    	 	|| IPMIMessagingCommand.isPepperconNoneKVMGUID(guid)
    		|| IPMIMessagingCommand.isOSAGUID(guid)
    		|| IPMIMessagingCommand.isAMIGUID(guid)
    		|| IPMIMessagingCommand.isAMISIMBLGUID(guid)
    		|| IPMIMessagingCommand.isAMIX9GUID(guid)
    		|| IPMIMessagingCommand.isAMIAspeedGUID(guid)
            || IPMIMessagingCommand.isCB3GUID(guid)
    		|| IPMIMessagingCommand.isAMIOnBoardGUID(guid)
    		|| IPMIMessagingCommand.isAMIAddOnGUID(guid)
    		|| IPMIMessagingCommand.isRenesasATENGUID(guid)
    		)
    	{	
    		isAten = false;
    	}
    	
    	// Used only to blank the upper limits of VBAT voltage sensors.
    	boolean isMicroNode = IPMIMessagingCommand.isMicroBladeNodeGUID(guid);
    	
        // These event/reading type codes take the discrete path whatever the sensor type, so a
        // type 0x05, 0x07, 0x08 or 0x0D record with code 0x6F is handled here and never reaches
        // the state branches below. This path always ends by throwing.
        if (item.getEventReadingTypeCode() == 0x03 ||
        	item.getEventReadingTypeCode() == 0x06 ||
        	item.getEventReadingTypeCode() == 0x09 || 
    		item.getEventReadingTypeCode() == 0x6F)  {
            int status = READING_UNKNOWN;
            // getDiscreteOffset returns -1 when the read fails. Because the marker is -1, a
            // returned state byte of 0xFF is also treated as no reading.
            byte discreteReading = getDiscreteOffset(item.getSensorNumber());	            
            int offset = -1;
            if (discreteReading != -1) {            
	            // Keeps the highest set bit, so a state byte of 0x05 (bits 0 and 2) gives offset
	            // 2, and 0x00 leaves offset at -1.
	            for (int i = 0; i < 8; i++) {
	                if (((discreteReading >> i) & 0x01) == 0x01) {
	                    offset = i;
	                }
	            }
            }
            
            String value;
            
            if (offset == -1) {
            	value = "N/A";
            } else {
            	// The text comes from GlobalDefine's table, keyed by type code, sensor type and
            	// offset. Some sensor types below overwrite it.
            	value = GlobalDefine.getDiscreteSensorReading(item.getEventReadingTypeCode(), item.getSensorType(), (byte) offset);
            }
            if(item.getEventReadingTypeCode() == 0x6F){
            	// For this sensor type no asserted bit counts as healthy: offset -1 shows "OK" and
            	// is safe, and any asserted bit is unsafe.
            	if(item.getSensorType() == 0x05){
        			if (offset == -1) {
        				value = "OK";
        				status = READING_SAFE;
        			} else {
            			status = READING_UNSAFE;
            		}
            	}else if (item.getSensorType() == (byte) 0x07) {
	            	  // Only offset 7 counts as healthy here. No asserted bit stays unknown, and
	            	  // any other bit is unsafe.
	            	  if(offset == 0x07) {
	            		  status = READING_SAFE;
	            	  }else if(offset == -1){
	            		  status = READING_UNKNOWN;
	            	  }else {
	            		  
	            	      status = READING_UNSAFE;
	            	  }
        		}else if (item.getSensorType() == (byte) 0x08) {
        			// Offset 0 alone is safe. Unlike the neighbouring types, offset -1 falls into
        			// the else and becomes unsafe.
        			if (offset == 0x00) {
        				status = READING_SAFE;	
        			} else {
        				status = READING_UNSAFE;
        			}
        		}else if (item.getSensorType() == (byte) 0x0C) {
        			if (offset == 0x06) {
        				status = READING_SAFE;
        			}else if (offset == -1){
            			status = READING_UNKNOWN;
        			} else {
            			status = READING_UNSAFE;
            		}
        		}else if (item.getSensorType() == (byte) 0x0D) {
        			// Offsets 0 and 4 both count as healthy. For example, a state byte of 0x11
        			// gives offset 4 and is safe.
        			if (offset == 0x00 || offset == 0x04) {
        				status = READING_SAFE;
        			}else if (offset == -1){
            			status = READING_UNKNOWN;
        			} else {
            			status = READING_UNSAFE;
            		}
        			
        		}else if (item.getSensorType() == (byte) 0x29) {
        			// Offset 2 is healthy and offset 1 is unsafe. Anything else, including -1, is
        			// unknown.
        			if (offset == 0x02) {
        				status = READING_SAFE;
        			}else if (offset == 0x01){
            			status = READING_UNSAFE;
        			} else {
        				status = READING_UNKNOWN;
            		}
        		} else if (item.getSensorType() == (byte) 0xC3) {
        			// Shows the raw state byte as a signed decimal, for example 0x83 shows as
        			// "-125". Status stays unknown.
        			value = Byte.toString(discreteReading);
        		}else if(item.getSensorType() == (byte) 0xC4){
        			// This type and the next two compare the whole state byte, not the offset, so
        			// combined bits match no case. For this type, unmatched values such as 3 keep
        			// the table text and unknown status.
        			if (discreteReading == 0){
        				value= "Normal";
        				status = READING_SAFE;
        			}else if(discreteReading == 1){
        				value= "Warning";
                        status = READING_UNSAFE;
        			}else if(discreteReading == 2){
        				value= "Critical";
        				status = READING_UNSAFE;
        			} else if(discreteReading == 4){
        				value= "Flashing";
        				status = READING_UNKNOWN;
        			} else if(discreteReading == 5){
        				value= "Initializing";
        				status = READING_UNKNOWN;
            		} 
        			
        		}else if(item.getSensorType() == (byte) 0xEB) {
        			// Each leak location is a single bit. A byte with several bits set, such as
        			// 0x03, matches no case and shows "Unknown".
        			if (discreteReading == 0){
        				value= "Does not have leakage";
        				status = READING_SAFE;
        			}else if(discreteReading == 1){
        				value= "CPU Cold Plate leakage";
        				status = READING_UNSAFE;
        			}else if(discreteReading == 2){
        				value= "PCIe Switch Cold Plate leakage";
        				status = READING_UNSAFE;
        			} else if(discreteReading == 4){
        				value= "GPU Cold Plate leakage";
        				status = READING_UNSAFE;
        			} else if(discreteReading == 8){
        				value= "MEM Cold Plate leakage";
        				status = READING_UNSAFE;
        			} else if(discreteReading == 0x10){
        				value= "PLX Cold Plate leakage";
        				status = READING_UNSAFE;
        			} else{
        				value = "Unknown";
        				status = READING_UNKNOWN;
            		} 
        		    
        		}else if(item.getSensorType() == (byte) 0xED) {
        			   // A raw state of 0 or 1 is healthy. The value column shows the raw byte in
        			   // decimal.
        			   if (discreteReading == 0 || discreteReading == 1){
        				   status = READING_SAFE;
        			   }else {
        				   status = READING_UNSAFE;
        			   }
        			   
        			   value = Byte.toString(discreteReading);
        		
            	}
            } else if (item.getEventReadingTypeCode() == 0x03) {
            	// For the generic codes only the listed offsets get a status. For 0x03, offsets 0
            	// and 1 are both safe and every other offset stays unknown.
            	if (offset == 0) {
            		status = READING_SAFE;
            	} else if (offset == 1) {
            		status = READING_SAFE;
            	} 
            } else if (item.getEventReadingTypeCode() == 0x06) {
            	if (offset == 0) {
            		status = READING_SAFE;
            	} else if (offset == 1) {
            		status = READING_UNSAFE;
            	} 
            } else if (item.getEventReadingTypeCode() == 0x09) {
            	
            	// For 0x09, offset 5 is unsafe and offset 1 is safe. For example, a state byte of
            	// 0x22 has highest bit 5 and is reported as a failure.
            	if (offset == 5) {
            		status = READING_UNSAFE;
            	} else if (offset == 1) {
            		status = READING_SAFE;
            	} 
            }
            
            // Powered-off hosts show "N/A" for every discrete sensor, and the check below then
            // forces the status to unknown.
            if (!ispowerOn) {
            	value = "N/A";
            }
            if(value == "N/A"){
            	status = READING_UNKNOWN;
            }

            // With thresholds, the row carries record ID and sensor number columns. Without them,
            // the name is prefixed with "(recordID)" in the narrower value-only layout.
            if (showThreshold) {
            	addRawValueOnly(status, item, value);
            } else {
            	addRawValueOnly(status, getSensornameAndNumber(item), value);
            }
	        // Every discrete record ends here after its row is written. hasSensorData is not set,
	        // and callers must handle this exception to keep the row.
	        throw new IPMIException();

        } else if (item.getSensorType() == (byte) 0x01 ||
	  		 	   item.getSensorType() == (byte) 0x02 || 	  		 	  		
	  		 	   item.getSensorType() == (byte) 0x03 || 
	  		 	   item.getSensorType() == (byte) 0x04 || 
	  		 	   (item.getSensorType() == (byte) 0x08 && item.getUnit().equals("Watts")) ||
	  		 	   item.getSensorType() == (byte) 0x09 || 
	  		 	   item.getSensorType() == (byte) 0x0A || 
	  		 	   item.getSensorType() == (byte) 0x0B || 
	  		 	   item.getSensorType() == (byte) 0xC0 ||  
  		            item.getSensorType() == (byte) 0xC2 ||  
  		            item.getSensorType() == (byte) 0xC1  ) {

        	// A single raw reading byte. The cases below decide per type whether it is signed or
        	// masked and which raw values mean no reading.
        	byte value = ipmiSDRCommand.getSensorReading(item.getSensorNumber(),item.getSensorType());

            // Every column starts empty, so a type reaching the default case prints blank columns.
            String reading = "";
            String hi = "";
            String low = "";
            String lnr = "";
            String lct = "";
            String hct = "";
            String hnr = "";
            switch (item.getSensorType()) {
            	case 0x01:
            		// A raw 0x80 is treated as no reading, and every column shows N/A.
            		if (value == (byte)0x80)
            		{
            			reading = "N/A";
            			hi = "N/A";
            			low = "N/A";
            			lnr = "N/A";
            			lct = "N/A";
            			hct = "N/A";
            			hnr = "N/A";
            		} 
            		else
            		{
                        // When bit 0 of sensor units 1 is set, the raw signed byte is shown as a
                        // percentage, so 0x3C prints "60%", and limits get the same suffix.
                        // Otherwise the converted value goes through showCandF, so 45 becomes
                        // "45C/113F".
                        if((item.getSensorUnits1() & 0x01) == 0x01){
                            reading = value + "%";
                            hi = item.getHiLimit() + "%";
                            low = item.getLowLimit() + "%";
                            lnr = item.getLowNR() + "%";
                            lct = item.getLowCT() + "%";
                            hct = item.getHighCT() + "%";
                            hnr = item.getHighNR() + "%";
                        }else{
                        	reading = showCandF((int) item.calSensorReading(value));
                        	hi = showCandF((int) item.getHiLimit());
                        	low = showCandF((int) item.getLowLimit());
                            lnr = showCandF((int) item.getLowNR());
                            lct = showCandF((int) item.getLowCT());
                            hct = showCandF((int) item.getHighCT());
                            hnr = showCandF((int) item.getHighNR());
                        }           			
            		}

	                // Each cleared bit in the first mask byte hides the thresholds it covers. Bit
	                // 0x02 hides both the lower critical and low columns, 0x04 the lower
	                // non-recoverable, 0x10 the upper critical and high, and 0x20 the upper
	                // non-recoverable. The same block repeats in each threshold case.
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x02) != 0x02){
	        			lct = "N/A";
	        			low = "N/A";	                	
	                }
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x04) != 0x04){
	        			lnr = "N/A";
	                }
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x10) != 0x10){
	        			hct = "N/A";
	        			hi = "N/A";
	                }
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x20) != 0x20){
	        			hnr = "N/A";
	                }
            		break;
            		
            	case (byte) 0xC0:
            		// A null response aborts print with an IPMIException before any row is
            		// written.
            		byte[] values = ipmiSDRCommand.getFullSensorValue(item.getSensorNumber());
            		reading = "N/A";
            		if (values == null) {
            			throw new IPMIException();
            		}
            		if (values != null) {
            			
            			// The reading byte is replaced with the state byte, and checkSensorValue
            			// later classifies it: 0 to 2 safe, 4 unsafe, anything else unknown.
            			value = values[2];
            			// bit 5 of byte 1 set means the reading is not usable
            			if ((values[1]&0x20)>0) value=0x07;
            			switch (value) {
		            	case 0x00: reading = "Low"; break;
		            	case 0x01: reading = "Medium"; break;
		            	case 0x02: reading = "High"; break;
		            	case 0x04: reading = "Overheat"; break;
		            	default: reading = "N/A";
            			}
            			
            			
            		}
            		
            		// A limit of zero is shown as "N/A". Limits here carry no unit, unlike the
            		// other numeric types.
            		hi = (item.getHiLimit() == 0x0000) ? "N/A" : "" + item.getHiLimit();
            		low = (item.getLowLimit() == 0x0000) ? "N/A" : "" + item.getLowLimit();
            		lnr = (item.getLowNR() == 0x0000) ? "N/A" : "" + item.getLowNR();
            		lct = (item.getLowCT() == 0x0000) ? "N/A" : "" + item.getLowCT();
            		hct = (item.getHighCT() == 0x0000) ? "N/A" : "" + item.getHighCT();
            		hnr = (item.getHighNR() == 0x0000) ? "N/A" : "" + item.getHighNR();

	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x02) != 0x02){
	        			lct = "N/A";
	        			low = "N/A";	                	
	                }
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x04) != 0x04){
	        			lnr = "N/A";
	                }
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x10) != 0x10){
	        			hct = "N/A";
	        			hi = "N/A";
	                }
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x20) != 0x20){
	        			hnr = "N/A";
	                }            			            		
            		break;
	           	case (byte) 0xC1:
	           		// Both 0x00 and 0xFF mean no reading for this type. The byte is masked to
	           		// 0..255 before conversion, so 0x96 converts from 150 rather than -106.
	           		if (value == (byte) 0xFF || value == (byte) 0x00)
	           		{
	           			reading = "N/A";	
	           		}
	           		else
	           		{
	           			int value2 = value&0xff;
	           			reading = "" + (int) item.calSensorReading(value2)+ " " + item.getUnit();
	           		}
	    			// This type never shows limits, and checkSensorValue does not compare it
	    			// against them.
	    			hi = "N/A";
	    			low = "N/A";
	    			lnr = "N/A";
	    			lct = "N/A";
	    			hct = "N/A";
	    			hnr = "N/A";
	    			break;
	           	case (byte) 0xC2:
	           	case 0x08:
	           	case 0x09:
        		case 0x0A:
        		case 0x0B:
        			// Only 0xFF means no reading here, so a raw 0 is converted and shown. For
        			// example, raw 0xC8 converts from 200, and the result is truncated to an int
        			// before the unit is appended.
        			if (value == (byte) 0xFF)
	           		{
	           			reading = "N/A";
	           			hi = "N/A";
	        			low = "N/A";
	        			lnr = "N/A";
	        			lct = "N/A";
	        			hct = "N/A";
	        			hnr = "N/A";           			
	        			
	           		}
	           		else
	           		{
	           			reading = "" + (int) item.calSensorReading(value&0xff)+ " " + item.getUnit();
	    				hi = (item.getHiLimit() == 0x0000) ? "N/A" : ""  + item.getHiLimit()+ " " + item.getUnit();
	    				low = (item.getLowLimit() == 0x0000) ? "N/A" : ""  + item.getLowLimit()+ " " + item.getUnit();
	    				lnr = (item.getLowNR() == 0x0000) ? "N/A" : ""  + item.getLowNR()+ " " + item.getUnit();
	    				lct = (item.getLowCT() == 0x0000) ? "N/A" : ""  + item.getLowCT()+ " " + item.getUnit();
	    				hct = (item.getHighCT() == 0x0000) ? "N/A" : "" + item.getHighCT()+ " " + item.getUnit();
	    				hnr = (item.getHighNR() == 0x0000) ? "N/A" : "" + item.getHighNR()+ " " + item.getUnit();
	           		}
	    			
	
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x02) != 0x02){
	        			lct = "N/A";
	        			low = "N/A";	                	
	                }
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x04) != 0x04){
	        			lnr = "N/A";
	                }
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x10) != 0x10){
	        			hct = "N/A";
	        			hi = "N/A";
	                }
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x20) != 0x20){
	        			hnr = "N/A";
	                }	    					    			
 
        			break;
        			
        		case 0x02: 
        			// A raw 0 counts as no reading unless the sensor name contains "VCCGT".
        			// checkSensorValue applies the same exception when it sets the status.
        			if (value == (byte) 0xFF  || (value == (byte) 0x00 && !item.getSensorName().contains("VCCGT")))
        			{
        				reading = "N/A";
	           			hi = "N/A";
	        			low = "N/A";
	        			lnr = "N/A";
	        			lct = "N/A";
	        			hct = "N/A";
	        			hnr = "N/A";  
        			}
        			else
        			{
        			// Voltages keep fractions through doubleToString, and all limits are shown
        			// even when zero, unlike the types above.
        			reading = item.doubleToString(item.calSensorReading(value&0xff)) + " V";
        			hi = item.doubleToString(item.getHiLimit())+ " V";
        			low = item.doubleToString(item.getLowLimit())+ " V"; 
        			lnr = item.doubleToString(item.getLowNR())+ " V"; 
        			lct = item.doubleToString(item.getLowCT())+ " V";
        			hct = item.doubleToString(item.getHighCT())+ " V";
        			hnr = item.doubleToString(item.getHighNR())+ " V";  
    				
        			}

	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x02) != 0x02){
	        			lct = "N/A";
	        			low = "N/A";	                	
	                }
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x04) != 0x04){
	        			lnr = "N/A";
	                }
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x10) != 0x10){
	        			hct = "N/A";
	        			hi = "N/A";
	                }
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x20) != 0x20){
	        			hnr = "N/A";
	                }
	                // Runs after the mask checks, so VBAT on a micro blade node always hides its
	                // upper limits whatever the mask says.
	                if(isMicroNode && item.getSensorName().contains("VBAT")) {
	                	hi = "N/A";
	        			hct = "N/A";	                	
	        			hnr = "N/A";
	                }
        			break;
        		case 0x03:
        			// Current sensors treat only 0xFF as no reading.
        			if (value == (byte) 0xFF)
	           		{
	           			reading = "N/A";
	           			hi = "N/A";
	        			low = "N/A";
	        			lnr = "N/A";
	        			lct = "N/A";
	        			hct = "N/A";
	        			hnr = "N/A";           			
	        			
	           		}
	           		else
	           		{
	        			reading = item.doubleToString(item.calSensorReading(value&0xff))+ " A";
	        			hi = item.doubleToString(item.getHiLimit()) + " A";
	        			low = item.doubleToString(item.getLowLimit()) + " A";
	        			lnr = item.doubleToString(item.getLowNR()) + " A";
	        			lct = item.doubleToString(item.getLowCT()) + " A";
	        			hct = item.doubleToString(item.getHighCT()) + " A";
	        			hnr = item.doubleToString(item.getHighNR()) + " A";
	           		}
	           			
	    			
	
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x02) != 0x02){
	        			lct = "N/A";
	        			low = "N/A";	                	
	                }
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x04) != 0x04){
	        			lnr = "N/A";
	                }
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x10) != 0x10){
	        			hct = "N/A";
	        			hi = "N/A";
	                }
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x20) != 0x20){
	        			hnr = "N/A";
	                }
        			
        			
        			break;
        		case 0x04:
        			// Fan sensors treat both 0 and 0xFF as no reading. Readings and limits are
        			// truncated to whole RPM.
        			if (value == (byte) 0xFF || value == (byte) 0x00)
	           		{
	           			reading = "N/A";
	           			hi = "N/A";
	        			low = "N/A";
	        			lnr = "N/A";
	        			lct = "N/A";
	        			hct = "N/A";
	        			hnr = "N/A";           			
	        			
	           		}
	           		else
	           		{
	        			reading = "" + (int) item.calSensorReading(value&0xff) + " RPM";
	        			hi = "" + (int) item.getHiLimit() + " RPM";
	        			low = "" + (int) item.getLowLimit() + " RPM";
	        			lnr = "" + (int) item.getLowNR() + " RPM";
	        			lct = "" + (int) item.getLowCT() + " RPM";
	        			hct = "" + (int) item.getHighCT() + " RPM";
	        			hnr = "" + (int) item.getHighNR() + " RPM";
	           		}        			
        			
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x02) != 0x02){
	        			lct = "N/A";
	        			low = "N/A";	                	
	                }
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x04) != 0x04){
	        			lnr = "N/A";
	                }
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x10) != 0x10){
	        			hct = "N/A";
	        			hi = "N/A";
	                }
	                if((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x20) != 0x20){
	        			hnr = "N/A";
	                }			            			
	    		   break;
	    		   
	    		   default:
	            	   break;
            	}

            	// A powered-off host blanks every column even when a valid reading was converted
            	// above.
            	if (!ispowerOn) {
            		reading = "N/A";
            		hi = "N/A";
        			low = "N/A";
        			lnr = "N/A";
        			lct = "N/A";
        			hct = "N/A";
        			hnr = "N/A";
            	}
           
            // avoid the case  that the Reading field should not be a NA but showing NA.
			boolean failNa = false;
			// When every condition holds, the row is printed with reading "0" and status Fail
			// instead of a blank N/A. The condition requires a GUID that matched none of the
			// families excluded above, power on, a record that says a value is available, and at
			// least one non-zero limit. Type 0xC1 is excluded because its N/A is an expected
			// state.
			if( reading.equalsIgnoreCase("N/A")  
				&& isAten 
				&& ispowerOn 
				&& item.isIsValueAvailable() 
				&& ( item.getHiLimit() !=0 || item.getLowLimit() != 0 )
				&& item.getSensorType() != (byte) 0xC1 
			){
				failNa = true;
			}
			
            if (showThreshold) {
            	if(failNa){
            		addRaw(READING_UNSAFE , item, "0", lnr, lct, hct, hnr);
            	}else{
            		// checkSensorValue gets the raw byte, which for 0xC0 is the state byte
            		// substituted above.
            		addRaw(checkSensorValue(value, item), item, reading, lnr, lct, hct, hnr);
            	}
            } else {
            	if(failNa){
            		addRaw(READING_UNSAFE , getSensornameAndNumber(item), "0" , low, hi);
            	}else{
            		addRaw(checkSensorValue(value, item), getSensornameAndNumber(item), reading, low, hi);
            	}
            }
            hasSensorData = true;
	    		   	
        } else if (item.getSensorType() == (byte) 0x05 || item.getSensorType() == (byte) 0x07 || item.getSensorType() == (byte) 0x08 || item.getSensorType() == (byte) 0x15) {
        		
            // The whole response is shown in hex as the reading. The status is taken from its
            // third byte, which must therefore be present.
            byte[] value = ipmiSDRCommand.getFullSensorValue(item.getSensorNumber());
            if (value != null && ispowerOn) {
                int status = READING_UNKNOWN;
                // Any non-zero state byte is unsafe by default. For type 0x08, a state of 1 is
                // also accepted.
                if (value[2] == 0x00) {
                    status = READING_SAFE;
                } else {
                	status = READING_UNSAFE;
                }
                if (item.getSensorType() == (byte) 0x08) {
                	if (value[2] == 0x01) {
                        status = READING_SAFE;
                    }
                }
                // OSA GUIDs use a different state mapping for this sensor type
                if (item.getSensorType() == (byte) 0x08 && guid != null) {
                    // For OSA GUIDs this mapping replaces the one above completely: 2 is safe, 0
                    // is unsafe and anything else is unknown.
                    if (IPMIMessagingCommand.isOSAGUID(guid)) {
                    	if (value[2] == 0x02) {
                            status = READING_SAFE;
                        } else if (value[2] == 0x00) {
                        	status = READING_UNSAFE;
                        } else {
                        	status = READING_UNKNOWN;
                        }
                    }
                }
                if (showThreshold) {
                    addRaw(status, item, ByteUtility.bytesToHex(value), "N/A", "N/A", "N/A", "N/A");
                } else {
                    addRaw(status, getSensornameAndNumber(item), ByteUtility.bytesToHex(value), "N/A", "N/A");
                } 
            }else {
                // A missing response or a powered-off host gives an unknown row with every column
                // N/A.
                if (showThreshold) {
                    addRaw(IPMISensorDisplay.READING_UNKNOWN, item, "N/A", "N/A", "N/A", "N/A", "N/A");
                } else {
                    addRaw(IPMISensorDisplay.READING_UNKNOWN, getSensornameAndNumber(item), "N/A", "N/A", "N/A");
                }
            }
            hasSensorData = true;
        } else if (item.getSensorType() == (byte) 0xF0 || item.getSensorType() == (byte) 0xF1
        		|| item.getSensorType() == (byte) 0xF2 || item.getSensorType() == (byte) 0xF3) {
        	
        	byte value = 0x00;
        	// This overload takes only the sensor number, unlike the analog path, and the switches
        	// below compare the signed byte.
        	value = ipmiSDRCommand.getSensorReading(item.getSensorNumber());
        	
            int status = READING_SAFE;
            // Each inner case writes its own row. The break after each inner switch keeps control
            // from falling into the next sensor type's case, which would print a second row for
            // the same record.
            switch (item.getSensorType()) {
            	case (byte) 0xF3: 
            		// 0 is healthy and 1 is reported as unknown. Any other value is shown in hex
            		// as unknown.
            		switch (value) {
                	case 0:  
                		status = READING_SAFE; 
                		if (showThreshold) {
                			addRaw(status, item, "OK", "N/A", "N/A", "N/A", "N/A");
                		} else {
                			addRaw(status, getSensornameAndNumber(item), "OK", "N/A", "N/A");
                		}
                		break;		        	
		        	case 1:
		        		status = READING_UNKNOWN; 
                		if (showThreshold) {
                			addRaw(status, item, "Warp around", "N/A", "N/A", "N/A", "N/A");
                		} else {
                			addRaw(status, getSensornameAndNumber(item), "Warp around", "N/A", "N/A");
                		}
		        		break;                		
		        	default:
		        		status = READING_UNKNOWN; 
                		if (showThreshold) {
                			addRaw(status, item, ByteUtility.byteToHex(value), "N/A", "N/A", "N/A", "N/A");
                		} else {
                			addRaw(status, getSensornameAndNumber(item), ByteUtility.byteToHex(value), "N/A", "N/A");
                		}
            			break;    
                }
            		break;
            	case (byte) 0xF1: 
            		// 1 means present and is healthy. 0 is unknown rather than a failure.
            		switch (value) {
            	case 1: 
            		status = READING_SAFE; 
            		if (showThreshold) {
            			addRaw(status, item, "Presence", "N/A", "N/A", "N/A", "N/A");
            		} else {
            			addRaw(status, getSensornameAndNumber(item), "Presence", "N/A", "N/A");
            		}
            		break;
        		case 0:
        			status = READING_UNKNOWN;
            		if (showThreshold) {
            			addRaw(status, item, "Not Presence", "N/A", "N/A", "N/A", "N/A");
            		} else {
            			addRaw(status, getSensornameAndNumber(item), "Not Presence", "N/A", "N/A");
            		}
        			break;
        		default:
        			status = READING_UNKNOWN;
            		if (showThreshold) {
            			addRaw(status, item, ByteUtility.byteToHex(value), "N/A", "N/A", "N/A", "N/A");
            		} else {
            			addRaw(status, getSensornameAndNumber(item), ByteUtility.byteToHex(value), "N/A", "N/A");
            		}
        	        break;
    	   }
            		break;
            	case (byte) 0xF2:
                	// 0 is healthy and 1 is an over-temperature failure. Other values are shown in
                	// hex as unknown.
                	switch (value){
                	case 0:  
                		status = READING_SAFE; 
                		if (showThreshold) {
                			addRaw(status, item, "OK", "N/A", "N/A", "N/A", "N/A");
                		} else {
                			addRaw(status, getSensornameAndNumber(item), "OK", "N/A", "N/A");
                		}
                		break;
                	case 1:
                		status = READING_UNSAFE; 
                		if (showThreshold) {
                			addRaw(status, item, "Over Temp", "N/A", "N/A", "N/A", "N/A");
                		} else {
                			addRaw(status, getSensornameAndNumber(item), "Over Temp", "N/A", "N/A");
                		}
                		break;
                	default:
                		status = READING_UNKNOWN; 
                		if (showThreshold) {
                			addRaw(status, item, ByteUtility.byteToHex(value), "N/A", "N/A", "N/A", "N/A");
                		} else {
                			addRaw(status, getSensornameAndNumber(item), ByteUtility.byteToHex(value), "N/A", "N/A");
                		}
                		break;
                	}
                	break;
            	case (byte) 0xF0:
                	// 0 is healthy and 1 is an error. Other values are shown in hex as unknown.
                	switch (value){
                	case 0: 
                		status = READING_SAFE; 
                		if (showThreshold) {
                			addRaw(status, item, "OK", "N/A", "N/A", "N/A", "N/A");
                		} else {
                			addRaw(status, getSensornameAndNumber(item), "OK", "N/A", "N/A");
                		}
                		break;
                	case 1:
                		status = READING_UNSAFE; 
                		if (showThreshold) {
                			addRaw(status, item, "Error", "N/A", "N/A", "N/A", "N/A");
                		} else {
                			addRaw(status, getSensornameAndNumber(item), "Error", "N/A", "N/A");
                		}
                		break;
                	default:
                		status = READING_UNKNOWN; 
                		if (showThreshold) {
                			addRaw(status, item, ByteUtility.byteToHex(value), "N/A", "N/A", "N/A", "N/A");
                		} else {
                			addRaw(status, getSensornameAndNumber(item), ByteUtility.byteToHex(value), "N/A", "N/A");
                		}
            			break;
                	}
                	break;
            	default:
            		if (showThreshold) {
            			addRaw(status, item, ByteUtility.byteToHex(value), "N/A", "N/A", "N/A", "N/A");
            		} else {
            			addRaw(status, getSensornameAndNumber(item), ByteUtility.byteToHex(value), "N/A", "N/A");
            		}
            		break;
            }
   	     hasSensorData = true;

      } else if (item.getSensorType() == (byte) 0x0d) {
            byte[] value = ipmiSDRCommand.getFullSensorValue(item.getSensorNumber());
            int status = READING_UNSAFE;
            String reading = "";
            // At least four response bytes are needed because the rebuild-aborted check reads the
            // fourth one.
            if ((value == null) || (value.length < 4)) {
                status = READING_UNKNOWN;
                reading = "No reading";
            } else {
                // The first set bit in this order wins. For example, a state byte of 0x03 shows
                // "Drive Presence" and is safe even though the fault bit is also set. Rebuild,
                // abort and unrecognized states keep the default unsafe status.
                if ((byte) (value[2] & 0x01) == 0x01) {
                    reading = "Drive Presence";
                    status = READING_SAFE;
                } else if ((byte) (value[2] & 0x02) == 0x02) {
                    status = READING_UNSAFE;
                    reading = "Drive Fault";
                } else if ((byte) (value[2] & 0x04) == 0x04) {
                    status = READING_UNSAFE;
                    reading = "Predictive Failure";
                } else if ((byte) (value[2] & 0x08) == 0x08) {
                    status = READING_UNSAFE;
                    reading = "Hot Spare";
                } else if ((byte) (value[2] & 0x10) == 0x10) {
                    reading = "Consistency Check/Parity Check in progress";
                    status = READING_SAFE;
                } else if ((byte) (value[2] & 0x20) == 0x20) {
                    status = READING_UNSAFE;
                    reading = "In Critical Array";
                } else if ((byte) (value[2] & 0x40) == 0x40) {
                    status = READING_UNSAFE;
                    reading = "In Failed Array";
                } else if ((byte) (value[2] & 0x80) == (byte) 0x80) {
                    reading = "Rebuild/Remap in progress";
                } else if ((byte) (value[3] & 0x01) == 0x01) {
                    reading = "Rebuild/Remap Aborted (was not completed normally)";
                } else if (value[2] == 0 && value[3] == 0) {
                    reading = "Not Present";
                    status = READING_UNKNOWN;
                } else {
                    reading = "Unknown";
                }
            }
            
            // With thresholds, this uses the three-argument addRaw, which leaves the record ID and
            // sensor number columns blank and shows the plain name.
            if (showThreshold) {
                addRaw(status, item.getSensorName(), reading);
            } else {
                addRawValueOnly(status, getSensornameAndNumber(item), reading);
            }
            
        } else if (item.getSensorType() == (byte) 0x23) {
            byte value = 0x00;
            value = ipmiSDRCommand.getSensorReading(item.getSensorNumber());
            String reading = "";
            // Only the single-bit values 1, 2 and 4 have labels. Anything else shows N/A, and only
            // N/A makes the status unknown.
            switch (value) {
            	case 0x01: reading = "Tr. to Idle"; break;
            	case 0x02: reading = "Tr. to Active"; break;
            	case 0x04: reading = "Tr. to Busy"; break;
            	default: reading = "N/A"; break;
            }
            int status = reading.equalsIgnoreCase("N/A") ? READING_UNKNOWN : READING_SAFE;
            if (showThreshold) {
                addRaw(status, item, reading, "N/A", "N/A", "N/A", "N/A");
            } else {
                addRaw(status, getSensornameAndNumber(item), reading, "N/A", "N/A");
            }
        }
        return hasSensorData;
    }

    /**
     * Sends Get Sensor Reading and returns the third data byte of a successful response. A failed
     * command or non-zero completion code posts a message to MessageCenter and returns -1, which
     * print treats as no asserted state.
     */
    public byte getDiscreteOffset(byte sensorNumber) {
        /* get event data bytes */
        IPMIMessage resMessage = ipmiSDRCommand.getSensorReadingCommand(sensorNumber);
        if (resMessage != null) {
            if (resMessage.completionCode == 0x00) {
                return resMessage.data[2];
            } else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            MessageCenter.getInstance().put(this, "Cannot execute Get Sensor Reading.");
        }
        return -1;
    }

    private String getSensornameAndNumber(SDRRecord item) {
        // Produces labels such as "(12) FAN1" for the rows that have no separate ID column.
        return "(" + item.getRecordID() + ") " + item.getSensorName();
    }

    public int checkSensorValue(byte reading, SDRRecord item) {
        // Types 0xC0 and 0xC1 are judged by their raw codes alone and never reach the limit
        // comparison.
        if (item.getSensorType() == (byte) 0xC0) {
            if ((reading == (byte) 0x00) || (reading == (byte) 0x01) || (reading == (byte) 0x02))
            	return READING_SAFE;
            else if(reading == 4){
            	return READING_UNSAFE;
            }
            else
            	return READING_UNKNOWN;
        } else if (item.getSensorType() == (byte) 0xC1) {
            if ((reading == (byte) 0x00) || (reading == (byte) 0xFF))
            	return READING_UNKNOWN;
            else
            	return READING_SAFE;
        }

        double value;

        // Temperature uses the signed byte, with 0x80 as no reading. The other types mask to
        // 0..255 before conversion. Only the last group treats 0 as missing, with the VCCGT
        // exception.
        if (item.getSensorType() == (byte) 0x01) {
            if (reading == (byte) 0x80)
                return READING_UNKNOWN;
            else
            	value = item.calSensorReading(reading);

        } else if (item.getSensorType() == (byte) 0x03) {
    		if (reading == (byte) 0xFF)
                return READING_UNKNOWN;
            else
            	value = item.calSensorReading(reading & 0xFF);
        } else {
            if (reading == (byte) 0xFF || (reading == (byte) 0x00 && !item.getSensorName().contains("VCCGT")))
                return READING_UNKNOWN;
            else
            	value = item.calSensorReading(reading & 0xFF);
        }

        double hi = item.getHiLimit();
        double low = item.getLowLimit();

        // When both limits are zero, the sensor counts as having no limits and is always reported
        // safe.
        if (hi == 0.0 && low == 0.0) {
            return READING_SAFE;
        }

        boolean isLowLimitActive = true;
        boolean isHighLimitActive = true;
        

        // get threshold mask
        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x02) != 0x02) {
        	isLowLimitActive = false;
        }

        if ((item.getDiscreteReadingMask_SettableThresholdMask_ReadableThreasholdMask()[0] & 0x10) != 0x10) {
        	isHighLimitActive = false;
        }


        // The bounds are strict, so a value equal to a limit is safe. For example, with low 10,
        // high 90 and both bits set, 95 is unsafe. With bit 0x10 cleared, 95 is safe.
        if ((isLowLimitActive && value < low) || (isHighLimitActive && value > hi)) {
        	return READING_UNSAFE;
        } else {
        	return READING_SAFE;
        }
    }

        //Protected methods
    protected void addRaw(int checkedResult, String name, String value) {
    	String result = null;
    	switch (checkedResult) {
    	case READING_SAFE: result = "OK"; break;
    	case READING_UNSAFE: result = "Fail"; break;
    	case READING_UNKNOWN: result = ""; break;
		default: result = "Unknown"; break;
    	}
    	if(GlobalDefine.THERMAL_TEAM_SCRIPT){
            MOut.G().print( String.format( formatTemplateNonThreshold, result, "" , "", StringUtil.center(name,35), StringUtil.center(value,46)) );
    	}else{
            MOut.G().print( String.format( formatTemplateNonThreshold, result, "" , "", name, StringUtil.center(value,58)) );
    	}
    }

    /**
     * Used for every row printed without thresholds. It fills formatTemplate with the "(id) name"
     * label and the low and high limits.
     */
    protected void addRaw(int checkedResult, String name, String value, String low, String high) {
    	String result = null;
    	switch (checkedResult) {
    	case READING_SAFE: result = "OK"; break;
    	case READING_UNSAFE: result = "Fail"; break;
    	case READING_UNKNOWN: result = ""; break;
		default: result = "Unknown";
    	}
        MOut.G().print( String.format( formatTemplate, result, name, value, low, high) );
    }

   /**
    * Writes a threshold row. It is called only when showThreshold is true, the same condition
    * under which print installs the ten-column template when THERMAL_TEAM_SCRIPT is set.
    */
   protected void addRaw(int checkedResult,  SDRRecord item, String value, String lnr, String lct, String hct, String hnr ) {
    	String result = null;
    	switch (checkedResult) {
    	case READING_SAFE: result = "OK"; break;
    	case READING_UNSAFE: result = "Fail"; break;
    	case READING_UNKNOWN: result = ""; break;
		default: result = "Unknown";
    	}
		if(GlobalDefine.THERMAL_TEAM_SCRIPT){
			// Any failure reading the duty cycle leaves duty null, and the column then shows
			// "N/A". Otherwise the second byte prints as a signed decimal.
			byte[] duty = null;
			try{
				duty = ipmiSDRCommand.getDutyCycle(item.getSensorNumber());
			}catch(Exception e){
				
			}
            MOut.G().print( String.format(  formatTemplateThreshold, result, item.getRecordID(), ByteUtility.byteToHex(item.getSensorNumber()), duty==null?"N/A":duty[1], item.getSensorName(), value, lnr, lct, hct, hnr) );
		}else{
            MOut.G().print( String.format(  formatTemplateThreshold, result, item.getRecordID(), ByteUtility.byteToHex(item.getSensorNumber()), item.getSensorName(), value, lnr, lct, hct, hnr) );
		}
    }


    protected void addRawValueOnly(int checkedResult, String name, String value) {
      	String result = null;
    	switch (checkedResult) {
    	case READING_SAFE: result = "OK"; break;
    	case READING_UNSAFE: result = "Fail"; break;
    	case READING_UNKNOWN: result = ""; break;
		default: result = "Unknown";
    	}

        // The value is centered to 37 characters to fill the template's value column.
        MOut.G().print( String.format(formatTemplateValueOnly, result, name, StringUtil.center(value,37)) );

   }

   /**
    * Writes a discrete row carrying record ID and sensor number in hex. It centers values to the
    * widths the non-threshold template has in each mode.
    */
   protected void addRawValueOnly(int checkedResult, SDRRecord item, String value) {
	    	String result = null;
	    	switch (checkedResult) {
	    	case READING_SAFE: result = "OK"; break;
	    	case READING_UNSAFE: result = "Fail"; break;
	    	case READING_UNKNOWN: result = ""; break;
			default: result = "Unknown";
	    	}
			if(GlobalDefine.THERMAL_TEAM_SCRIPT){
                MOut.G().print( String.format(formatTemplateNonThreshold, result, item.getRecordID(), ByteUtility.byteToHex(item.getSensorNumber()), StringUtil.center(item.getSensorName(),35), StringUtil.center(value,46)) );
			}else{
                MOut.G().print( String.format(  formatTemplateNonThreshold, result, item.getRecordID(), ByteUtility.byteToHex(item.getSensorNumber()), item.getSensorName(), StringUtil.center(value,58)) );
			}
   }
    
   protected String showCandF(int c) {
	   // Fahrenheit is rounded from 1.8 * c + 32, so 25 gives "25C/77F" and -40 gives "-40C/-40F".
	   // With THERMAL_TEAM_SCRIPT set, only the Celsius number is returned.
	   long f = Math.round(1.8*c + 32);
	   if(GlobalDefine.THERMAL_TEAM_SCRIPT){
		   return "" + c;
	   }
	   return c + "C/" + f + "F";
   }

}
