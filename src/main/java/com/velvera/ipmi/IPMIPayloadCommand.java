package com.velvera.ipmi;

import com.velvera.ipmi.stunnel.StunnelUtility;

/***************************************************************
 * 
 * <p>Title: IPMIPayloadCommand.java
 * <p>Description: IPMI payload commands (activate/deactivate payload,
 *                 set/get user payload access) used for Serial Over LAN.
 * 
 * <p> PayloadType:
 *             0 = IPMI (IPMB / KCS)
 *             1 = SOL
 * 
 **************************************************************/
public class IPMIPayloadCommand extends IPMICommand {
	
	public IPMIPayloadCommand(IPMIInterface impiInf) {
		super(impiInf);
	}

	/**
	 * Activate Payload Command
	 * 
	 * <p> requestData:
	 * <p> ByteOne: Payload Type
	 * <p> ByteTwo: Payload instance
	 * <p> ByteThree..ByteSix: auxiliary request data; for SOL, bits 7:6 of the
	 *                         first byte request encryption and authentication.
	 *            
	 * @param payloadType            
	 * @param payloadInstance     
	 * @param auxiliaryPayloadInfo 4 bytes of auxiliary request data
	 * @return response message
	 */
	public IPMIMessage activatePayloadCommand(byte payloadType, byte payloadInstance, byte[] auxiliaryPayloadInfo) {
		
		// Create Request Message
		IPMIMessage reqMessage = new IPMIMessage();
		byte[] requestData = new byte[6];
		requestData[0] = payloadType;
		requestData[1] = payloadInstance;
		// Exactly four bytes are copied, so auxiliaryPayloadInfo must hold at least four bytes or
		// arraycopy throws; extra bytes are ignored.
		System.arraycopy(auxiliaryPayloadInfo, 0, requestData, 2, 4);

		// NetFn 0x18 is the application request function; 0x48 is the Activate Payload command.
		reqMessage.setCommandAndData((byte)0x18, (byte)0x48,
				requestData);

		// Send to client and get response message
		IPMIMessage resMessage = ipmiInterface.send(reqMessage);

		return resMessage;
	}
	/** 
	 * Deactivate Payload Command.
	 * <p> requestData:
	 * <p> ByteOne:PayloadType
	 * <p> ByteTwo:PayloadInstance
	 * <p> ByteThree..ByteSix: 4 bytes of auxiliary data
	 *  
	 * @param payloadType
	 * @param payloadInstance
	 * @param authData
	 * @return response message
	 */
	public IPMIMessage deactivatePayloadCommand(byte payloadType, byte payloadInstance, byte[] authData) {
		
		// Create Request Message
		IPMIMessage reqMessage = new IPMIMessage();
		byte[] requestData = new byte[6];
		requestData[0] = payloadType;
		requestData[1] = payloadInstance;
		// Same four-byte rule as activation: a shorter authData array throws instead of being
		// padded.
		System.arraycopy(authData, 0, requestData, 2, 4);

		// 0x49 is the Deactivate Payload command under the same network function.
		reqMessage.setCommandAndData((byte)0x18, (byte)0x49,
				requestData);

		// Send to client and get response message
		IPMIMessage resMessage = ipmiInterface.send(reqMessage);

		return resMessage;
	}
    /**
     * Set User Payload Access Command
     * 
     * @param channel
     * @param operationAndUserID
     * @param payloadEnable1 standard payload enables 1
     * @param payloadEnable2 standard payload enables 2
     * @param payloadEnable3 OEM payload enables 1
     * @param payloadEnable4 OEM payload enables 2
     * @return response message
     */
	public IPMIMessage setUserPayloadAccessCommand(byte channel, byte operationAndUserID,
			byte payloadEnable1, byte payloadEnable2, byte payloadEnable3,
			byte payloadEnable4){
		IPMIMessage reqMessage = new IPMIMessage();
		byte[] requestData = new byte[6];
		requestData[0] = channel;
		requestData[1] = operationAndUserID;
		requestData[2] = payloadEnable1;
		requestData[3] = payloadEnable2;
		requestData[4] = payloadEnable3;
		requestData[5] = payloadEnable4;

		// 0x4C is Set User Payload Access; the six data bytes must stay in this order of channel,
		// operation and user, then four enable bytes.
		reqMessage.setCommandAndData((byte)0x18, (byte)0x4C,
				requestData);

		// Send to client and get response message
		IPMIMessage resMessage = ipmiInterface.send(reqMessage);

		return resMessage;		
	}
    /**
     * Get User Payload Access Command
     * @param channel
     * @param userID
     * @return response message
     */
	public IPMIMessage getUserPayloadAccessCommand(byte channel,
			byte userID){
		IPMIMessage reqMessage = new IPMIMessage();
		byte[] requestData = new byte[2];
		requestData[0] = channel;
		requestData[1] = userID;

		// 0x4D is Get User Payload Access; the response data holds the enable bytes read by
		// isSOLEnabled.
		reqMessage.setCommandAndData((byte)0x18, (byte)0x4D,
				requestData);

		// Send to client and get response message
		IPMIMessage resMessage = ipmiInterface.send(reqMessage);

		return resMessage;		
	}
    /**
     * Activate SOL Payload
     * 
     * @param encryption
     * @return true if the payload was activated
     */
    public boolean activateSOLPayload(boolean encryption){
    	byte[] auxiliaryPayloadInfo = {0x00, 0x00, 0x00, 0x00};
    	// Setting bits 7:6 of the first auxiliary byte asks the BMC to encrypt and authenticate
    	// the SOL payload; with false all four bytes stay zero, so the payload is requested
    	// unencrypted and may then fail with 0x84.
    	if(encryption == true)
    		auxiliaryPayloadInfo[0] |= 0xc0;
    	// Payload type 1 is SOL (see the class header) and instance 1 is always used, so only that
    	// SOL instance can be activated here.
    	IPMIMessage resMessage = activatePayloadCommand((byte)0x01,  (byte)0x01,  auxiliaryPayloadInfo
    			);
    	// A null response means the send failed; it returns false without posting a message,
    	// unlike isSOLEnabled.
    	if (resMessage!= null){
    		if (resMessage.completionCode == 0)
    			return true;
    		else {
    			// Completion codes 0x80 to 0x84 have meanings specific to Activate Payload, so
    			// they get their own text; any other code falls back to the shared completion code
    			// table.
    			switch (resMessage.completionCode){
    			case (byte)0x80:
    				MessageCenter.getInstance().put(this,"Payload already active on another session (required).This will be returned any time an attempt is made to activate a payloadtype when that type is already activated for another session, and whenthe BMC only supports one instance of that payload type running at a time."	) ;		
    				break;
    			case (byte)0x81:
    				MessageCenter.getInstance().put(this,"Payload type is disabled (optional). Given payload type is not configured to be enabled for activation.");		
    				break;
    			case (byte)0x82:
    				MessageCenter.getInstance().put(this,"Payload activation limit reached. Cannot activate given payload type because the maximum number of simultaneous instances of that payload type are already running.");		
    				break;
    			case (byte)0x83:
    				MessageCenter.getInstance().put(this,"Cannot activate payload with encryption.");		
    				break;
    			case (byte)0x84:
    				MessageCenter.getInstance().put(this,"Cannot activate payload without encryption. BMC requires encryption for all payloads for given privilege level."	) ;		
    				break;
    				default:
    					MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode)	) ;				
    			}
    		}		
    	}
    	return false;	
    }
    /**
     * Deactivate SOL Payload
     * @return true if the payload was deactivated
     */
    public boolean deactivateSOLPayload(){
    	byte[] auxiliaryPayloadInfo = {0x00, 0x00, 0x00, 0x00};
    	// Deactivation must name the same type and instance that activateSOLPayload used, or a
    	// different payload would be targeted.
    	IPMIMessage resMessage = deactivatePayloadCommand((byte)0x01,  (byte)0x01,  auxiliaryPayloadInfo
    			);
    	if (resMessage!= null){
    		if (resMessage.completionCode == 0)
    			return true;
    		else {
    			switch (resMessage.completionCode){
    			// For Deactivate Payload, 0x80 means the payload was already inactive, which this
    			// method still reports as failure.
    			case (byte)0x80:
    				MessageCenter.getInstance().put(this,"Payload already deactivated."	) ;		
    				break;
    			case (byte)0x81:
    				MessageCenter.getInstance().put(this,"Payload type is disabled (optional). Given payload type is not"+
    						"configured to be enabled for activation.");		
    				break;
    				default:
    					MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode)	) ;				
    			}
    		}		
    	}
    	return false;	

    }
    /**
     * Set enable/disable User Payload
     * @param userID USER ID
     * @param enable true: enable; false:disable
     * @return
     */
    public boolean setEnableUserPayloadForSOL(byte userID, boolean enable){
    	byte operationAndUserID = userID;
    	if(enable == false)
    		operationAndUserID |= 0x40;
    	// Channel 1 is fixed here as in isSOLEnabled, so both always address the same channel's
    	// access settings.
    	IPMIMessage resMessage = setUserPayloadAccessCommand((byte)0x01, 
    			operationAndUserID,
    			(byte)0x02, // standard payload enables 1 (SOL)
    			(byte)0x00, // standard payload enables 2
    			(byte)0x00, // OEM payload enables 1
    			(byte)0x00 // OEM payload enables 2
    			);
    	if (resMessage!= null){
    		if (resMessage.completionCode == 0)
    			return true;
    		else {
    			MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode)	) ;				
    		}			
    	}
    	return false;
    }
    
    /**
     * Only enables SOL; use setEnableUserPayloadForSOL with false to disable.
     */
    public boolean setUserPayloadForSOL(byte userID){
    	return setEnableUserPayloadForSOL(userID, true);
    }

    /**
     * Check if user id had sol enabled
     * @param userID USER ID
     * @return true: sol enabled; false: sol disabled
     */
    public boolean isSOLEnabled(byte userID){
    	IPMIMessage resMessage = getUserPayloadAccessCommand((byte)0x01, userID	
    			);
    	if (resMessage!= null){
    		// Any non-zero completion code is reported as disabled, so a false result does not
    		// separate "disabled" from "query failed".
    		if (resMessage.completionCode == 0){    			
    			// Bit 1 of the first response byte is the SOL enable in standard payload enables
    			// 1, the same bit set by 0x02 in setEnableUserPayloadForSOL; other payload bits
    			// are ignored.
    			if((resMessage.data[0]&0x02) == 0x02)
    				return true;
    			else 
    				return false;  			 			
    		}
    		else {
    			MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode)	) ;
    			return false;
    		}	
    	}
    	else {
			MessageCenter.getInstance().put(this,"Can't execute Get User access"	) ;
			return false;
		}
    	
    }
   

    

	public static void main_org(String[] args){
    	IPMIInterfaceConfig ic = new IPMIInterfaceConfig();
        ic.setIp("203.0.113.10");
        ic.setUserName(StunnelUtility.testADMIN());
        ic.setPassword(StunnelUtility.testADMIN());
        ic.setPrivilege((byte)0x04);
        ISessionController sc = IPMIVersion.getSessionController(ic);
        // The command object is built without an interface and only gets one after the session
        // starts; calling it before setIPMIInterface would send through a null interface.
        IPMIPayloadCommand payloadCmd = new IPMIPayloadCommand(null);
        IPMIInterface inf = sc.startup(ic);
        if(inf != null){
        	MessageCenter.getInstance().put("RMCP Login successfully");
        	payloadCmd.setIPMIInterface(inf);
        	boolean result = payloadCmd.activateSOLPayload(true);
        	MessageCenter.getInstance().put("activate payload result : " + result	) ;		
            // Deactivation is tried only after a successful activation, so a failed activation
            // never sends a deactivate for a payload this session does not own.
            if (result) {
            	result = payloadCmd.deactivateSOLPayload();
            if(result){
            	MessageCenter.getInstance().put("sol payload has been deactivated"); 
            }}
            sc.closeSession();
        }
        else
        	MessageCenter.getInstance().put("Network error");

    }
    public static void main_(String[] args){
    	IPMIInterfaceConfig ic = new IPMIInterfaceConfig();
        ic.setIp("203.0.113.10");
        ic.setUserName(StunnelUtility.testADMIN());
        ic.setPassword(StunnelUtility.testADMIN());
        ic.setPrivilege((byte)0x04);
        ISessionController sc = IPMIVersion.getSessionController(ic);
        IPMIPayloadCommand payloadCmd = new IPMIPayloadCommand(null);
        IPMIInterface inf = sc.startup(ic);
        if(inf != null){
        	MessageCenter.getInstance().put("RMCP Login successfully");
        	payloadCmd.setIPMIInterface(inf);
        	IPMIMessage msg = null;
        	// User IDs 1 through 9 are queried; msg is used without a null check, so a failed send
        	// throws here.
        	for (byte i=1; i<10; i++){
        		msg = payloadCmd.getUserPayloadAccessCommand(
            			(byte)0x01, i);
        		System.out.println("user id =" + i + " : " + ByteUtility.bytesToHex(msg.data));
        	}
        	sc.closeSession();
        }
        else
        	MessageCenter.getInstance().put("Network error");
    }
    public static void main(String[] args){
    	IPMIInterfaceConfig ic = new IPMIInterfaceConfig();
        ic.setIp("203.0.113.20");
        ic.setUserName(StunnelUtility.testADMIN());
        ic.setPassword(StunnelUtility.testADMIN());
        ic.setPrivilege((byte)0x04);
        ISessionController sc = IPMIVersion.getSessionController(ic);
        IPMIPayloadCommand payloadCmd = new IPMIPayloadCommand(null);
        IPMIMessagingCommand msgCmd = new IPMIMessagingCommand(null);
        IPMIInterface inf = sc.startup(ic);
        if(inf != null){
        	MessageCenter.getInstance().put("RMCP Login successfully");
        	payloadCmd.setIPMIInterface(inf);
        	msgCmd.setIPMIInterface(inf);
        	// The cast assumes the session controller returned an RMCPPlus interface; the current
        	// session ID is used to find which user is logged in so that user's SOL access can be
        	// checked.
        	SessionInfo session = msgCmd.getCurrentlySessionInfo(((RMCPPlus)inf).rmcpPlusSession.sessionID);
        	boolean result = payloadCmd.isSOLEnabled(session.getUserID());
        	System.out.println("isSOLEnabled =" + result);
        	sc.closeSession();
        }
        else
        	MessageCenter.getInstance().put("Network error");
        
    	
    }
}
