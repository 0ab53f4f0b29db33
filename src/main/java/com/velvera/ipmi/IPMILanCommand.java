/*
 * Builds LAN configuration requests for an IPMI management controller, sends them, and turns the
 * replies into strings, numbers and flags. Two primitives, setLanConfigurationParameterCommand and
 * getLanConfigurationParameterCommand, put a channel byte and a parameter selector in front of the
 * payload and pass it to the inherited ipmiInterface. Every other instance method goes through
 * them with channel 1. Getters read values from the reply data starting at index 1, and setters
 * parse text into bytes before sending. Methods without the Ex suffix post failures to
 * MessageCenter and return null, false or 0, while the Ex methods, the VLAN methods and the IPv6
 * router methods throw IPMIException.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.stunnel.StunnelUtility;

import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * For IPMI LAN configuration command, include set and get command.
 */
public class IPMILanCommand extends IPMICommand{
	/**
	 * Values for the address source parameter, selector 4. setLanSettingType sends one of them,
	 * and isDHCPEnabled tests getLanSettingType's result against 2.
	 */
	public static final byte DHCP = 0x02;
	public static final byte STATIC_IP = 0x01;
	
	/**
	 * Protocol choices that setIPProtocol and setIPv4IPv6Support send as the single byte of
	 * selector 51. They match the 0, 1, 2 list in setIPProtocol's javadoc.
	 */
	public static final byte IPV4 = 0;
	public static final byte IPV6 = 0x01;
	public static final byte DUAL = 0x02;
    /**
     * Constructor of class IPMILanCommand
     * @param ipmiInterface object of IPMIInterface
     */
	public IPMILanCommand( IPMIInterface ipmiInterface ) {
		// Every request in this class is sent through the interface given here. The main methods
		// pass null and call setIPMIInterface once a session is up, so the interface must be set
		// before any command method runs.
		super( ipmiInterface );
	}
    /**
     * Set Lan configuration parameter
     * @param channelNumber Lan channel
     * @param selector configuration parameter selector, e.g.
     * 					0x03 IP address,
	 *					0x04 IP address source,
	 *					0x05 MAC address,
	 *					0x06 subnet mask,
	 *					0x0c default gateway address
     * @param pData a byte array to set parameter value
     * @return IPMIMessage
     */
    public IPMIMessage setLanConfigurationParameterCommand(byte channelNumber, byte selector,  byte[] pData) {        
        // The request layout is channel, then selector, then the payload bytes unchanged, so a
        // 4-byte IPv4 payload becomes 6 bytes. A null pData throws at pData.length before anything
        // is sent.
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2+pData.length];

        data[0] = channelNumber;
        data[1] = selector;
        System.arraycopy(pData, 0, data, 2, pData.length);

        // The second byte chooses the operation under the same first byte: 1 here for set, 2 in
        // the get method and 4 for the statistics request.
        ipmiMessage.setCommandAndData((byte)48, (byte)1, data);
        // Every caller treats a null return from send as a transport failure, separate from a
        // returned message whose completionCode is non-zero.
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    /**
     * Get Lan configuration parameter
     * @param channelNumber Lan channel
     * @param selector configuration parameter selector
     * @param setSelector Set Selector
     * @param blockSelector Block Selector
     * @return IPMIMessage
     */
    public IPMIMessage getLanConfigurationParameterCommand(byte channelNumber, byte selector, byte setSelector, byte blockSelector) {        
        // Always four bytes. setSelector picks the entry in list parameters such as destinations
        // (18, 19) and IPv6 addresses (56, 59), and callers pass 0 for single-valued parameters.
        // blockSelector is 0 in every call in this class.
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[4];

        data[0] = channelNumber;
        data[1] = selector;
        data[2] = setSelector;
        data[3] = blockSelector;
        ipmiMessage.setCommandAndData((byte)48, (byte)2, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

	/**
	 * The channel is fixed at 1 like every other request here, and clear=true sets bit 0 of the
	 * second byte. The reply is returned without a completion-code check, so the caller must
	 * inspect it.
	 */
	public IPMIMessage getIP_UDP_RMCP_StatisticsCommand(boolean clear) {
        IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[2];
		data[0] = (byte) 0x01;// channel number
        data[1] = clear ? (byte) 0x01 : (byte) 0x00;

		// data[0]: [7:4] reserved, [3:0] channel number
		// data[1]: [7:1] reserved, [0] clear statistics (1 = clear, 0 = no clear)
        ipmiMessage.setCommandAndData((byte)48, (byte)4, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
	
    /**
     * Get client IP address
     * @return String
     */
    public String getIP(){
        // Selector 3 holds the IPv4 address, and reply bytes 1 to 4 are its four octets. Byte 0 is
        // skipped by every getter in this class.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)3, (byte)0, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){
	        		String ip = "";
	        		// The & 0xff undoes Java's signed bytes. An octet stored as (byte)200 reads
	        		// back as -56 and prints as 200 only after masking.
	        		ip = (resMessage.data[1]&0xff)+"."+(resMessage.data[2]&0xff)+"."+(resMessage.data[3]&0xff)+"."+(resMessage.data[4]&0xff);
	        		return ip;
	        }
	        else{
	        	// On a device error the text for the completion code is posted to MessageCenter
	        	// with this object as the source, and null tells the caller that no value was
	        	// read.
	        	MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
	        	return null;
	        }
        }        
        else{
        	MessageCenter.getInstance().put( this, "Can't execute get LAN configuration" );
        	return null;
        }    	
    }
    
    public String getIPEx() throws IPMIException {
        // Same request and formatting as getIP. Failures come back as IPMIException, carrying
        // either the completion-code text or a fixed message, instead of a MessageCenter post.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)3, (byte)0, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){
	        		String ip = "";
	        		ip = (resMessage.data[1]&0xff)+"."+(resMessage.data[2]&0xff)+"."+(resMessage.data[3]&0xff)+"."+(resMessage.data[4]&0xff);
	        		return ip;
	        }
	        else{
	        	throw new IPMIException( GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
	        }
        }        
        else{
        	throw new IPMIException("call getLanConfigurationParameterCommand failed");
        }
    }    

    /**
     * Set client IP address
     * @param ip string format of IP
     * @return boolean
     */
    public boolean setIP(String ip){    	
    	IPMIMessage resMessage;
    	// Four octets in the order they are written, sent as the selector 3 payload.
    	byte data []=new byte[4];
    	
		if(ip==null){
			MessageCenter.getInstance().put( this, "IP is null!" );
			return false;
		}
		// isIPAddress has already required four dot-separated numbers from 0 to 255. The tokenizer
		// loop below therefore finds four tokens, and parseInt only receives digit strings.
		if(!isIPAddress(ip)){
			MessageCenter.getInstance().put( this, "IP format error!" );
			return false;
		}
		StringTokenizer st = new StringTokenizer(ip, "."); 
		for(int i=0; i<4; i++){
			if(!st.hasMoreTokens()){
				MessageCenter.getInstance().put( this, "IP format error!" );
				return false;
			}
			// Values above 127 wrap when cast: 200 becomes -56, which keeps the bit pattern the
			// device receives.
			data[i] = (byte)Integer.parseInt(st.nextToken()); 
		}
    	// Only a completion code of 0 counts as success. Any other code, or a null reply, gives
    	// false after a MessageCenter post.
    	resMessage = setLanConfigurationParameterCommand((byte)1, (byte)3, data);
    	if(resMessage!=null){
    		if(resMessage.completionCode==0)
    			return true;
    		else{
    			MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
    			return false;
    		}    		
    	}
    	else {
    		MessageCenter.getInstance().put( this, "Can't execute set LAN configuration" );
        	return false;
    	}    	    	
    }
    
    
    /**
     * Same parsing and request as setIP. A null ip is posted to MessageCenter and returns false
     * without throwing. Format errors, device errors and a null reply throw IPMIException.
     */
    public boolean setIPEx(String ip) throws IPMIException{    	
    	IPMIMessage resMessage;
    	byte data []=new byte[4];
    	
		if(ip==null){
			MessageCenter.getInstance().put( this, "IP is null!" );
			return false;
		}
		if(!isIPAddress(ip)){			
			throw new IPMIException("IP format error!"); 
		}
		StringTokenizer st = new StringTokenizer(ip, "."); 
		for(int i=0; i<4; i++){
			if(!st.hasMoreTokens()){
				throw new IPMIException("IP format error!"); 
			}
			data[i] = (byte)Integer.parseInt(st.nextToken()); 
		}
    	resMessage = setLanConfigurationParameterCommand((byte)1, (byte)3, data);
    	if(resMessage!=null){
    		if(resMessage.completionCode==0)
    			return true;
    		else{
    			throw new IPMIException(GlobalDefine.getCompletionCodeString( resMessage.completionCode ));     			
    		}    		
    	}
    	else {    			
    		throw new IPMIException("call getLanConfigurationParameterCommand failed");
    	}    	    	
    }
    
    
    
    /**
     * Get client MAC address
     * @return String
     */
    public String getMAC(){    	    	
        // Selector 5 holds the MAC address. Reply bytes 1 to 6 are each rendered by
        // ByteUtility.byteToHex and joined with colons.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)5, (byte)0, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){
	        		String mac = "";
	        		mac = ByteUtility.byteToHex(resMessage.data[1]) + ":"+ByteUtility.byteToHex(resMessage.data[2])+":"+
	        				ByteUtility.byteToHex(resMessage.data[3])+":"+ByteUtility.byteToHex(resMessage.data[4])+":"+
	        				ByteUtility.byteToHex(resMessage.data[5])+":"+ByteUtility.byteToHex(resMessage.data[6]);
	        		return mac;
	        }
	        else{
	        	MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
	        	return null;
	        }
        }        
        else{
        	MessageCenter.getInstance().put( this, "Can't execute get LAN configuration" );
        	return null;
        }    	    	
    }
    
    
    public String getMACEx() throws IPMIException{    	    	
        // Throwing form of getMAC, with the same selector and the same colon-separated output.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)5, (byte)0, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){
	        		String mac = "";
	        		mac = ByteUtility.byteToHex(resMessage.data[1]) + ":"+ByteUtility.byteToHex(resMessage.data[2])+":"+
	        				ByteUtility.byteToHex(resMessage.data[3])+":"+ByteUtility.byteToHex(resMessage.data[4])+":"+
	        				ByteUtility.byteToHex(resMessage.data[5])+":"+ByteUtility.byteToHex(resMessage.data[6]);
	        		return mac;
	        }
	        else{	        			        	
	        	throw new IPMIException(GlobalDefine.getCompletionCodeString( resMessage.completionCode ));	        	
	        }
        }        
        else{
        	throw new IPMIException("call getLanConfigurationParameterCommand failed");
        }    	    	
    }
    
    /**
     * Reads the same six reply bytes as getMACEx but joins them with no separators, the shape
     * isMacAddressNoColon accepts.
     */
    public String getMAC2Ex() throws IPMIException{    	    	
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)5, (byte)0, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){
	        		String mac = "";	        		
	        		mac = ByteUtility.byteToHex(resMessage.data[1])+
	        				ByteUtility.byteToHex(resMessage.data[2])+
	        				ByteUtility.byteToHex(resMessage.data[3])+
	        				ByteUtility.byteToHex(resMessage.data[4])+
	        				ByteUtility.byteToHex(resMessage.data[5])+
	        				ByteUtility.byteToHex(resMessage.data[6]);
	        		return mac;
	        }
	        else{	        			        	
	        	throw new IPMIException(GlobalDefine.getCompletionCodeString( resMessage.completionCode ));	        	
	        }
        }        
        else{
        	throw new IPMIException("call getLanConfigurationParameterCommand failed");
        }    	    	
    }
    
    /**
     * Set client MAC address
     * @param mac string format of MAC
     * @return boolean
     */
    public boolean setMAC(String mac){    	    	
    	IPMIMessage resMessage;
    	// Six bytes, one per colon-separated hex pair, sent as the selector 5 payload.
    	byte[] data=new byte[6];
    	
    	if(mac==null){
			MessageCenter.getInstance().put( this, "MAC is null!" );
			return false;
		}
		// isMacAddress requires exactly six two-digit hex groups, so the loop below finds six
		// tokens.
		if(!isMacAddress(mac)){
			MessageCenter.getInstance().put( this, "MAC format error!" );
			return false;
		}
		StringTokenizer st = new StringTokenizer(mac, ":"); 
		for(int i=0; i<6; i++){
			if(!st.hasMoreTokens()){
				MessageCenter.getInstance().put( this, "MAC format error!" );
				return false;
			}
			// Parsed in base 16 and masked: "A0" gives 160, which is stored as the byte 0xA0.
			data[i] = (byte)(Integer.parseInt(st.nextToken(), 16)&0xff); 
		}
    	resMessage = setLanConfigurationParameterCommand((byte)1, (byte)5, data);
    	if(resMessage!=null){
    		if(resMessage.completionCode==0)
    			return true;
    		else{
    			MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
    			return false;
    		}    		
    	}
    	else {
    		MessageCenter.getInstance().put( this, "Can't execute set LAN configuration" );
        	return false;
    	}    	    	
    }
    
    /**
     * Throwing form of setMAC. A null mac is posted and returns false, and every other failure
     * throws IPMIException.
     */
    public boolean setMACEx(String mac) throws IPMIException{    	    	
    	IPMIMessage resMessage;
    	byte[] data=new byte[6];
    	
    	if(mac==null){
			MessageCenter.getInstance().put( this, "MAC is null!" );
			return false;
		}
		if(!isMacAddress(mac)){			
			throw new IPMIException("MAC format error!");			
		}
		StringTokenizer st = new StringTokenizer(mac, ":"); 
		for(int i=0; i<6; i++){
			if(!st.hasMoreTokens()){				
				throw new IPMIException("MAC format error!");				
			}
			data[i] = (byte)(Integer.parseInt(st.nextToken(), 16)&0xff); 
		}
    	resMessage = setLanConfigurationParameterCommand((byte)1, (byte)5, data);
    	if(resMessage!=null){
    		if(resMessage.completionCode==0)
    			return true;
    		else{
    			throw new IPMIException(GlobalDefine.getCompletionCodeString( resMessage.completionCode ));    			
    		}    		
    	}
    	else {    		
    		throw new IPMIException("call setLanConfigurationParameterCommand failed");    		
    	}    	    	
    }
    
    /**
     * Get client Subnet Mask
     * @return String
     */
    public String getSubnetMask(){    	    	
        // Selector 6 holds the subnet mask, which is read and masked the same way as the address
        // in getIP.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)6, (byte)0, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){
	        		String mask = "";
	        		mask = (resMessage.data[1]&0xff)+"."+(resMessage.data[2]&0xff)+"."+(resMessage.data[3]&0xff)+"."+(resMessage.data[4]&0xff);
	        		return mask;
	        }
	        else{
	        	MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
	        	return null;
	        }
        }        
        else{
        	MessageCenter.getInstance().put( this, "Can't execute get LAN configuration" );
        	return null;
        }    	    	
    }
    
    public String getSubnetMaskEx() throws IPMIException{    	    	
        // Throwing form of getSubnetMask, with the same request and formatting.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)6, (byte)0, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){
	        		String mask = "";
	        		mask = (resMessage.data[1]&0xff)+"."+(resMessage.data[2]&0xff)+"."+(resMessage.data[3]&0xff)+"."+(resMessage.data[4]&0xff);
	        		return mask;
	        }
	        else{	        	        			    
	        	throw new IPMIException(GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );	        	
	        }
        }        
        else{	        			    
        	throw new IPMIException("call getLanConfigurationParameterCommand failed");
        }    	    	
    }
    
    /**
     * Set client Subnet Mask
     * @param mask string format of subnet mask
     * @return boolean
     */
    public boolean setSubnetMask(String mask){    	    	
    	IPMIMessage resMessage;
    	// The mask goes through isIPAddress, which checks only that each of the four octets is in
    	// the range 0 to 255.
    	byte[] data=new byte[4];
    	
    	if(mask==null){
			MessageCenter.getInstance().put( this, "Subnet Mask is null!" );
			return false;
		}
		if(!isIPAddress(mask)){
			MessageCenter.getInstance().put( this, "Subnet Mask format error!" );
			return false;
		}
		StringTokenizer st = new StringTokenizer(mask, "."); 
		for(int i=0; i<4; i++){
			if(!st.hasMoreTokens()){
				MessageCenter.getInstance().put( this, "MASK format error!" );
				return false;
			}
			data[i] = (byte)Integer.parseInt(st.nextToken()); 
		} 		
    	// Sent under selector 6, in the same four-byte layout as the IPv4 address.
    	resMessage = setLanConfigurationParameterCommand((byte)1, (byte)6, data);
    	if(resMessage!=null){
    		if(resMessage.completionCode==0)
    			return true;
    		else{
    			MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
    			return false;
    		}    		
    	}
    	else {
    		MessageCenter.getInstance().put( this, "Can't execute set LAN configuration" );
        	return false;
    	}    	    	
    }
    
    /**
     * Throwing form of setSubnetMask. A null mask is posted and returns false.
     */
    public boolean setSubnetMaskEx(String mask) throws IPMIException{    	    	
    	IPMIMessage resMessage;
    	byte[] data=new byte[4];
    	
    	if(mask==null){
			MessageCenter.getInstance().put( this, "Subnet Mask is null!" );
			return false;
		}
		if(!isIPAddress(mask)){			
			throw new IPMIException("Subnet Mask format error!");			
		}
		StringTokenizer st = new StringTokenizer(mask, "."); 
		for(int i=0; i<4; i++){
			if(!st.hasMoreTokens()){				
				throw new IPMIException("Subnet Mask format error!");
			}
			data[i] = (byte)Integer.parseInt(st.nextToken()); 
		} 		
    	resMessage = setLanConfigurationParameterCommand((byte)1, (byte)6, data);
    	if(resMessage!=null){
    		if(resMessage.completionCode==0)
    			return true;
    		else{
    			throw new IPMIException(GlobalDefine.getCompletionCodeString( resMessage.completionCode ));    			
    		}    		
    	}
    	else {    		
    		throw new IPMIException("call getLanConfigurationParameterCommand failed");    		
    	}    	    	
    }
    
    /**
     * Get client Gateway IP
     * @return String
     */
    public String getGatewayIP(){    	    	
        // Selector 12 holds the default gateway address, formatted like getIP.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)12, (byte)0, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){
	        		String gatewayIP = "";
	        		gatewayIP = (resMessage.data[1]&0xff)+"."+(resMessage.data[2]&0xff)+"."+(resMessage.data[3]&0xff)+"."+(resMessage.data[4]&0xff);
	        		return gatewayIP;
	        }
	        else{
	        	MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
	        	return null;
	        }
        }        
        else{
        	MessageCenter.getInstance().put( this, "Can't execute get LAN configuration" );
        	return null;
        }    	    	
    }
    
    public String getGatewayIPEx() throws IPMIException{    	    	
        // Throwing form of getGatewayIP, with the same selector and formatting.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)12, (byte)0, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){
	        		String gatewayIP = "";
	        		gatewayIP = (resMessage.data[1]&0xff)+"."+(resMessage.data[2]&0xff)+"."+(resMessage.data[3]&0xff)+"."+(resMessage.data[4]&0xff);
	        		return gatewayIP;
	        }
	        else{
	        	throw new IPMIException(GlobalDefine.getCompletionCodeString( resMessage.completionCode ));
	        }
        }        
        else{
        	throw new IPMIException("call getLanConfigurationParameterCommand failed");
        }    	    	
    }
    
    /**
     * Set client Gateway IP
     * @param gatewayIP string format of server IP
     * @return boolean
     */
    public boolean setGatewayIP(String gatewayIP ){    	    	
    	IPMIMessage resMessage;
    	// Parsed exactly as in setIP and sent under selector 12.
    	byte[] data=new byte[4];
    	
    	if(gatewayIP==null){
			MessageCenter.getInstance().put( this, "Gateway IP is null!" );
			return false;
		}
		if(!isIPAddress(gatewayIP)){
			MessageCenter.getInstance().put( this, "Gateway IP format error!" );
			return false;
		}
		StringTokenizer st = new StringTokenizer(gatewayIP, "."); 
		for(int i=0; i<4; i++){
			if(!st.hasMoreTokens()){
				MessageCenter.getInstance().put( this, "gatewayIP format error!" );
				return false;
			}
			data[i] = (byte)Integer.parseInt(st.nextToken()); 
		}
    	resMessage = setLanConfigurationParameterCommand((byte)1, (byte)12, data);
    	if(resMessage!=null){
    		if(resMessage.completionCode==0)
    			return true;
    		else{
    			MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
    			return false;
    		}    		
    	}
    	else {
    		MessageCenter.getInstance().put( this, "Can't execute set LAN configuration" );
        	return false;
    	}    	    	
    }
    
    /**
     * Throwing form of setGatewayIP. A null address is posted and returns false.
     */
    public boolean setGatewayIPEx(String gatewayIP ) throws IPMIException{    	    	
    	IPMIMessage resMessage;
    	byte[] data=new byte[4];
    	
    	if(gatewayIP==null){
			MessageCenter.getInstance().put( this, "Gateway IP is null!" );
			return false;
		}
		if(!isIPAddress(gatewayIP)){			
			throw new IPMIException("Gateway IP format error!");			
		}
		StringTokenizer st = new StringTokenizer(gatewayIP, "."); 
		for(int i=0; i<4; i++){
			if(!st.hasMoreTokens()){				
				throw new IPMIException("Gateway IP format error!");				
			}
			data[i] = (byte)Integer.parseInt(st.nextToken()); 
		}
    	resMessage = setLanConfigurationParameterCommand((byte)1, (byte)12, data);
    	if(resMessage!=null){
    		if(resMessage.completionCode==0)
    			return true;
    		else{
    			throw new IPMIException(GlobalDefine.getCompletionCodeString( resMessage.completionCode ));    			
    		}    		
    	}
    	else {    		
    		throw new IPMIException("call setLanConfigurationParameterCommand failed");    		
    	}    	    	
    }
    
    /**
     * Get client Gateway MAC
     * @return String
     */
    public String getGatewayMAC(){    	    	
        // Selector 13 holds the gateway MAC. Reply bytes 1 to 6 are formatted as in getMAC.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)13, (byte)0, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){
	        		String gatewayMAC = "";
	        		gatewayMAC = ByteUtility.byteToHex(resMessage.data[1]) + ":"+ByteUtility.byteToHex(resMessage.data[2])+":"+
	        				ByteUtility.byteToHex(resMessage.data[3])+":"+ByteUtility.byteToHex(resMessage.data[4])+":"+
	        				ByteUtility.byteToHex(resMessage.data[5])+":"+ByteUtility.byteToHex(resMessage.data[6]);
	        		return gatewayMAC;
	        }
	        else{
	        	MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
	        	return null;
	        }
        }        
        else{
        	MessageCenter.getInstance().put( this, "Can't execute get LAN configuration" );
        	return null;
        }    	    	
    }
    
    /**
     * Set client Gateway MAC
     * @param gatewayMAC string format of server MAC
     * @return boolean
     */
    public boolean setGatewayMAC(String gatewayMAC){    	    	
    	IPMIMessage resMessage;
    	// Parsed as in setMAC and sent under selector 13.
    	byte[] data=new byte[6];
    	
    	if(gatewayMAC==null){
			MessageCenter.getInstance().put( this, "setGateway MAC is null!" );
			return false;
		}
		if(!isMacAddress(gatewayMAC)){
			MessageCenter.getInstance().put( this, "setGateway MAC format error!" );
			return false;
		}
		StringTokenizer st = new StringTokenizer(gatewayMAC, ":"); 
		for(int i=0; i<6; i++){
			if(!st.hasMoreTokens()){
				MessageCenter.getInstance().put( this, "gateway MAC format error!" );
				return false;
			}
			data[i] = (byte)(Integer.parseInt(st.nextToken(), 16)&0xff); 
		}
    	resMessage = setLanConfigurationParameterCommand((byte)1, (byte)13, data);
    	if(resMessage!=null){
    		if(resMessage.completionCode==0)
    			return true;
    		else{
    			MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
    			return false;
    		}    		
    	}
    	else {
    		MessageCenter.getInstance().put( this, "Can't execute set LAN configuration" );
        	return false;
    	}    	    	
    }
    
    /**
     * Get community string
     * @return String
     */
    public String getCommunityString(){    	    	
        // Selector 16 is an 18-byte text field that starts at reply byte 1. The bytes are decoded
        // with the platform default charset. trim() then removes the zero padding that
        // setCommunityString adds, because trim strips every char at or below a space.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)16, (byte)0, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){	        		
	        		byte[] data= new byte[18];
	        		System.arraycopy(resMessage.data , 1, data, 0, data.length);
	        		return new String(data).trim();	        		
	        }
	        else{
	        	MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
	        	return null;
	        }
        }        
        else{
        	MessageCenter.getInstance().put( this, "Can't execute get LAN configuration" );
        	return null;
        }    	    	
    }

    /**
     * Set community string
     * @param communityString community string, copied into an 18 byte field
     * @return boolean
     */
    public boolean setCommunityString(String communityString){    	    	
    	IPMIMessage resMessage; 
    	
		// A null string is refused before any request is built.
		if(communityString==null){
			MessageCenter.getInstance().put( this, "Can't set null Community" );			
			return false;
		}			
		// The field is always sent as 18 bytes, and shorter strings are zero-padded. A string
		// whose default-charset encoding is longer than 18 bytes is rejected.
		if(communityString.getBytes().length > 18){
			MessageCenter.getInstance().put( this, "Community string is too long" );
			return false;
		}
		// The array starts zeroed, so a 6-byte string leaves bytes 6 to 17 as zero padding.
		byte[] data= new byte[18];
		System.arraycopy(communityString.getBytes(), 0, data, 0, communityString.getBytes().length);		
		// Sent under selector 16. Result handling matches the other non-Ex setters: true only for
		// completion code 0.
		resMessage = setLanConfigurationParameterCommand((byte)1, (byte)16, data);
		if(resMessage!=null){
			if(resMessage.completionCode==0){
	    			return true;
			}
	    	else{
	    		MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
	    		return false;
	    	}    		
		}
		else {
			MessageCenter.getInstance().put( this, "Can't execute set LAN configuration" );
			return false;
		}    	    	
    }    
    /**
     * Get number of destination
     * @return int
     */
    public int getNumberOfDestination(){    	    	
        // Selector 17, with the count taken from reply byte 1. Any failure returns 0, which a
        // caller cannot tell apart from a reported count of zero.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)17, (byte)0, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){	        		
	        		return (int)resMessage.data[1];	        		
	        }
	        else{
	        	MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
	        	return 0;
	        }
        }        
        else{
        	MessageCenter.getInstance().put( this, "Can't execute get LAN configuration" );
        	return 0;
        }    	    	
    }
    
    /**
     * Get Destination type
     * @return byte[]
     * @param index specifies which entry in the list for a destination selector to get information about.
     */
    public byte[] getDestinationType( byte index ){
        // Selector 18 with index as the set selector reads one destination's type entry. Four
        // reply bytes are copied from index 1, the same four-byte shape that
        // setDefaultPEFDestinationType and setPEFSendingAlertTrap write.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)18, index, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){
	        	byte [] result = new byte[4];
	        	System.arraycopy(resMessage.data , 1, result, 0, 4);
	        	return result;        		            	
	        }
	        else{
	        	MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
	        	return null;
	        }
        }        
        else{
        	MessageCenter.getInstance().put( this, "Can't execute get LAN configuration" );
        	return null;
        }    	    	    	    	
    }
    
    
    /**
     * Get Destination IP address
     * @return String
     * @param index specifies which entry in the list for a destination selector to get information about.
     */
    public String getDestinationIP( byte index ){
        // Selector 19 with index as the set selector. The reply holds the layout
        // setDesitnationIPandMAC sends, shifted by one: request bytes 3 to 6 carry the IPv4
        // octets, so the octets are read from reply bytes 4 to 7.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)19, index, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){	        		
	        		String ip = "";
	        		ip = (resMessage.data[4]&0xff)+"."+(resMessage.data[5]&0xff)+"."+(resMessage.data[6]&0xff)+"."+(resMessage.data[7]&0xff);
	        		return ip;
	        }
	        else{
	        	MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
	        	return null;
	        }
        }        
        else{
        	MessageCenter.getInstance().put( this, "Can't execute get LAN configuration" );
        	return null;
        }    	    	    	
    }
    
    /**
     * Get Destination MAC address
     * @return String
     * @param index specifies which entry in the list for a destination selector to get information about.
     */
    public String getDestinationMAC( byte index  ){
        // Same request as getDestinationIP, so a caller that wants both values sends two identical
        // requests. The MAC is in reply bytes 8 to 13, one past request offsets 7 to 12.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)19, index, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){	        		
	        	String gatewayMAC = "";
	        	gatewayMAC = ByteUtility.byteToHex(resMessage.data[8]) + ":"+ByteUtility.byteToHex(resMessage.data[9])+":"+
	        			ByteUtility.byteToHex(resMessage.data[10])+":"+ByteUtility.byteToHex(resMessage.data[11])+":"+
	        			ByteUtility.byteToHex(resMessage.data[12])+":"+ByteUtility.byteToHex(resMessage.data[13]);
	        	return gatewayMAC;
	        }
	        else{
	        	MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
	        	return null;
	        }
        }        
        else{
        	MessageCenter.getInstance().put( this, "Can't execute get LAN configuration" );
        	return null;
        }    	    	    	
    }
    
    /**
     * Check whether the string is in MAC format or not, return true if the string is MAC address format
     * @param macAddressCandidate String MacAddress
     * @return boolean
     */
    public static boolean isMacAddress(String macAddressCandidate) {
    	// The pattern is compiled on every call. It needs exactly six colon-separated pairs of hex
    	// digits of either case, and matches() requires the whole string to fit, so any extra text
    	// fails. A null argument throws from matcher.
    	Pattern macPattern = Pattern.compile("[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}");        

        Matcher m = macPattern.matcher(macAddressCandidate);
        return m.matches();
    }
    
    /**
     * Accepts twelve hex digits with no separators, the form getMAC2Ex returns.
     */
    public static boolean isMacAddressNoColon(String macAddressCandidate) {
    	Pattern macPattern = Pattern.compile("[0-9a-fA-F]{2}[0-9a-fA-F]{2}[0-9a-fA-F]{2}[0-9a-fA-F]{2}[0-9a-fA-F]{2}[0-9a-fA-F]{2}");        

        Matcher m = macPattern.matcher(macAddressCandidate);
        return m.matches();
    }
    
    /**
     * Check whether the string is in IP format or not, return true if the string is IPv4 format
     * @param ipAddressCandidate String IPv4Address 
     * @return boolean
     */
    public static boolean isIPAddress(String ipAddressCandidate) {
    	// Works in two stages. The regex allows only four dot-separated runs of one to three
    	// digits, which already rules out signs and letters. Each run is then parsed and checked
    	// against 0 to 255. An octet of 256 passes the regex but fails the range check, while an
    	// octet of -1 fails the regex.
    	boolean isPass = true;    	
    	Pattern macPattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");        

        Matcher m = macPattern.matcher(ipAddressCandidate);
        if(m.matches()){
        	StringTokenizer st = new StringTokenizer(ipAddressCandidate, "."); 
    		while(st.hasMoreTokens()){
    			// Every token is parsed even after a failure. isPass only ever moves from true to
    			// false, so one bad octet decides the result.
    			int value = Integer.parseInt(st.nextToken()); 
    			if(value>=0&&value<=255)
					continue;
    			isPass=false;    			
    		}
        }
        else isPass = false;
    	
    	return isPass;
        
    }
    
    public static boolean isValidateDomain(String isDomain){
        // Each label is 1 to 63 characters, starts and ends with a letter or digit, and is
        // followed by a dot. A final part of 2 to 24 letters ends the name. Because the pattern
        // has ^ and $, find() acts as a whole-string match: "a.bc" passes, and a single label such
        // as "localhost" fails.
        String pattern = "^([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,24}$";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(isDomain);
        if(m.find()){
            return true; 
        }else{
            return false;
        }
    }
    
    public static boolean isStandardIPv6Address(String ipAddressCandidate){    
    	// Only the fully expanded form with eight groups of exactly four hex digits passes.
    	// Compressed forms with "::" and short groups fail, so text must go through
    	// StandardIPv6Converter first.
    	Pattern v6Pattern = Pattern.compile("^([0-9a-fA-F]{4}:){7}[0-9a-fA-F]{4}$");    	
    	Matcher m = v6Pattern.matcher(ipAddressCandidate);
    	return m.matches();
    }

    /**
     * Set client destination IP and MAC address
     * @param index specifies which entry in the list for a destination selector to provide alert information for.
     * @param ip string format of  destinationIP
     * @param mac string format of destinationMAC     
     * @return boolean
     */
    public boolean setDesitnationIPandMAC( byte index, String ip, String mac){
    	// Beyond this null check, the tokenizer loops below reject strings that have fewer than
    	// four or six parts.
    	if(ip==null||mac==null){
    		MessageCenter.getInstance().put( this, "Can't set LAN configuration with null ip or mac" );
        	return false;
    	}
    	// Thirteen-byte payload for selector 19: byte 0 is the index, bytes 1 and 2 are zero,
    	// bytes 3 to 6 are the IPv4 octets and bytes 7 to 12 are the MAC. getDestinationIP and
    	// getDestinationMAC read these back one position later.
    	byte []data = new byte[13];
    	byte []ipBytes  = new byte[4];
    	StringTokenizer st = new StringTokenizer(ip, ".");     	
    	for(int i=0; i<4; i++){
    		if(!st.hasMoreTokens()){
    			MessageCenter.getInstance().put( this, "IP format error!" );
    			return false;
    		}
       		// Cast as in setIP, so octets above 127 keep their bit pattern as negative bytes.
       		ipBytes[i] = (byte)Integer.parseInt(st.nextToken()); 
       	}    
    	byte[] macBytes = new byte[6];
    	st = new StringTokenizer(mac, ":");
    	for(int i=0; i<6; i++){
    		if(!st.hasMoreTokens()){
    			MessageCenter.getInstance().put( this, "MAC format error!" );
    			return false;
    		}
    		// Parsed in base 16 and masked to one byte, as in setMAC.
    		macBytes[i] = (byte)(Integer.parseInt(st.nextToken(), 16)&0xff); 
    	}     	    	
    	data[0] = index;
		data[1] = (byte) (0x00);
		data[2] = (byte) (0x00);
    	System.arraycopy(ipBytes, 0, data, 3, 4);
    	System.arraycopy(macBytes, 0, data, 7, 6);    	    	    	    	
    	// Only completion code 0 is success. Device errors and a null reply are posted to
    	// MessageCenter and return false.
    	IPMIMessage resMessage = setLanConfigurationParameterCommand((byte)1, (byte)19, data);    	            
    	if(resMessage!=null){
    		if(resMessage.completionCode==0)
    			return true;
    		else{
    			MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
    			return false;
    		}    		
    	}
    	else {
    		MessageCenter.getInstance().put( this, "Can't execute set LAN configuration" );
        	return false;
    	}
    }        

    /**
     * Set client default PEF destination type 
     * @param destinationSelector specifies which entry in the list for a destination selector to provide alert information for.     
     * @return boolean
     */
    public boolean setDefaultPEFDestinationType( byte destinationSelector ){           	    	
    	// Writes an all-zero type entry for the chosen destination under selector 18. These are
    	// the same bytes setPEFSendingAlertTrap sends when flag is false.
    	byte[] data = new byte[4];
    	
    	data[0] = destinationSelector;
    	data[1] = (byte) (0x00);
    	data[2] = (byte) (0x00);
    	data[3] = (byte) (0x00);
    	IPMIMessage resMessage = setLanConfigurationParameterCommand((byte)1, (byte)18, data);    	            
    	if(resMessage!=null){
    		if(resMessage.completionCode==0)
    			return true;
    		else{
    			MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
    			return false;
    		}    		
    	}
    	else {
    		MessageCenter.getInstance().put( this, "Can't execute set LAN configuration" );
        	return false;
    	}
    }
    
    
    /**
     * Enable or disable sending alert traps for a PEF destination
     * @param destinationSelector specifies which entry in the list for a destination selector to provide alert information for.     
     * @param flag true to enable alert trap sending
     * @return boolean
     */
    public boolean setPEFSendingAlertTrap( byte destinationSelector, boolean flag ){           	    	
    	// Selector 18 payload: byte 0 picks the destination, and bytes 1 to 3 are filled according
    	// to the comments below.
    	byte[] data = new byte[4];
    	
    	data[0] = destinationSelector;
    	if (flag)
    	{
    		//Alert Acknowledgment and PET Acknowledgment support
    		data[1] = (byte) (0x80);
    		//Acknowledgment Timeout
        	data[2] = (byte) (0x03);
        	//# of Alert Retries
        	data[3] = (byte) (0x03);
    	} 	
    	else
    	{
    		data[1] = (byte) (0x00);
        	data[2] = (byte) (0x00);
        	data[3] = (byte) (0x00);
    	}
    	// Any device error or null reply returns false after a MessageCenter post.
    	IPMIMessage resMessage = setLanConfigurationParameterCommand((byte)1, (byte)18, data);    	            
    	if(resMessage!=null){
    		if(resMessage.completionCode==0)
    			return true;
    		else{
    			MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
    			return false;
    		}    		
    	}
    	else {
    		MessageCenter.getInstance().put( this, "Can't execute set LAN configuration" );
        	return false;
    	}
    }
    
    /**
     * Get client LanSettingType
     * @return byte
     */
    public byte getLanSettingType(){
        // Selector 4 holds the address source, and reply byte 1 is returned unchanged, normally
        // STATIC_IP or DHCP. A failed or null reply gives 0, which matches neither constant and
        // posts nothing.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)4, (byte)0, (byte)0);
        if( resMessage!=null&&resMessage.completionCode==0){
        	return resMessage.data[1];
        }
        else
        	return 0;    	
    }
    
    /**
     * Set LanSettingType
     * @param type 1: static IP, 2: DHCP
     * @return boolean
     */
    public boolean setLanSettingType( byte type ){
    	// One-byte payload with no range check, so any byte value reaches the device. Unlike most
    	// setters here, failures return false without a MessageCenter post.
    	byte[] data = new byte[1];
    	data[0] = type;
    	IPMIMessage resMessage = setLanConfigurationParameterCommand((byte)1, (byte)4, data);
    	if(resMessage!=null&&resMessage.completionCode==0)
    		return true;
    	else
    		return false;
    }
    
    /**
     * Get bmc generated arp
     * @return byte current setting, 0 on failure
     */
    public byte getBMCGeneratedARP(){
    	byte [] data= new byte[0];
		// Selector 10's current setting is reply byte 1. Any failure returns 0 with no
		// MessageCenter post.
		IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)10, (byte)0, (byte)0);
		if(resMessage!=null&&resMessage.completionCode==0){				
			return resMessage.data[1];
		}
		return 0;
    }
    
    /**
     * Set Bmc generated arp enabled
     * @param isEnable boolean
     * @return boolean
     */
    public boolean setBMCGeneratedARP(boolean isEnable){
    	// Read-modify-write: the current selector 10 byte is fetched first so that only bit 0
    	// changes. If the read fails it yields 0, and every other bit is then sent as zero. For
    	// example, a current value of 0x03 with isEnable false becomes 0x02.
    	byte [] data= new byte[1];
    	data[0] = this.getBMCGeneratedARP();    	
    	if(isEnable){
    		data[0] =(byte)(data[0]|0x01);
    	}
    	else{    		
    		data[0] =(byte)(data[0]&0xfe);
    	}
    			    			    		    		
		IPMIMessage resMessage = setLanConfigurationParameterCommand((byte)1, (byte)10, data);
		if(resMessage!=null&&resMessage.completionCode==0)	
			return true;
		return false;		
    }
    
    /**
     * Check vlan is enabled
     * @return boolean
     */
    public boolean isVLANEnabled()throws IPMIException{
    	byte data1;
    	byte data2;
    	boolean result=false;
    	
    	// Reads selector 20. Bit 7 of reply byte 2 is the enable flag that setVLANEnabled sets. A
    	// null reply or a non-zero completion code throws.
    	IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)20, (byte)0, (byte)0);
		if(resMessage==null)
			throw new IPMIException("call getLanConfigurationParameterCommand failed");
	    if(resMessage.completionCode==0){	        		
			data1 = resMessage.data[1];
			data2 = resMessage.data[2];
			// Both sides of the comparison are masked and cast to byte, so they hold the same
			// signed value. The test is true exactly when the top bit is set.
			if((byte)(data2&0x80)==(byte)0x80){
				result = true;
			}
			return result;
	    }
	    else{
	    	throw new IPMIException(GlobalDefine.getCompletionCodeString( resMessage.completionCode )); 	
	    }
    }
    
    /**
     * Get Vlan tag
     * @return int
     */
    public int getVLANTag()throws IPMIException{
    	byte data1;
    	byte data2;
    	int tag = 0;
    	
    	IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)20, (byte)0, (byte)0);
		if(resMessage==null)
			throw new IPMIException("call getLanConfigurationParameterCommand failed");
	    if(resMessage.completionCode==0){	        		
			data1 = resMessage.data[1];
			data2 = resMessage.data[2];
			// The tag is 12 bits. The low nibble of reply byte 2 forms bits 8 to 11 and reply byte
			// 1 forms bits 0 to 7, so the enable bit is left out. For example, bytes 0x64 and 0x81
			// give (1 << 8) + 100 = 356.
			tag = ((data2&0xf)<<8)+(data1&0xff);			 
			return tag;
	    }
	    else{
	    	throw new IPMIException(GlobalDefine.getCompletionCodeString( resMessage.completionCode )); 	
	    }    	
    }
    
    /**
     * Set Vlan enabled and tag
     * @param isEnable boolean 
     * @param vlanTag integer
     * @return boolean
     */
    public boolean setVLANEnabled(boolean isEnable, int vlanTag ) throws IPMIException{    	    	
    	// Tags outside 0 to 4095 are refused before sending, because only 12 bits fit the layout
    	// below.
    	if(vlanTag>4095||vlanTag<0)
    		throw new IPMIException("VLAN Tag invalid");
    	byte []data = new byte[2];    	    	
    	// The low eight bits go in byte 0, bits 8 to 11 go in byte 1, and bit 7 of byte 1 carries
    	// the enable flag. For example, 356 with isEnable true gives 0x64 and 0x81, the pair
    	// getVLANTag decodes back to 356.
    	data[0] = (byte)vlanTag;
    	data[1] = (byte)(vlanTag>>8);    	
    	if(isEnable)
    		data[1] = (byte)(data[1]|0x80);
    	IPMIMessage resMessage = setLanConfigurationParameterCommand((byte)1, (byte)20, data);        	
    	// A null reply throws, but a non-zero completion code only returns false.
    	if(resMessage==null){    		    			
    		throw new IPMIException("call setLanConfigurationParameterCommand failed");
    	}
    	if(resMessage.completionCode==0)
			return true;    		
    	else
    		return false;    		
    }
    
    
    /**
     * Get IPv6 supported status
     * @return byte 
     */
    public byte IPv6SupportedStatus() throws IPMIException{
    	
    	// Selector 50, with reply byte 1 returned as is. A null reply or a device error throws.
    	IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)50, (byte)0, (byte)0);
        if(resMessage==null){
        	throw new IPMIException("call getLanConfigurationParameterCommand failed");        	
        }
        if(resMessage.completionCode==0){
        	return resMessage.data[1] ;
        }
        else{
        	throw new IPMIException(GlobalDefine.getCompletionCodeString( resMessage.completionCode ));        	        	        	
        }
    }
    
    /**
     * Writes the same selector 51 as setIPProtocol but returns true on success instead of void.
     * option is sent unchecked; the values this class defines are IPV4, IPV6 and DUAL.
     */
    public boolean setIPv4IPv6Support(byte option) throws IPMIException{    	
    	byte [] data = new byte[1];
    	data[0] = option;
    	IPMIMessage resMessage = setLanConfigurationParameterCommand((byte)1, (byte)51, data);
    	if(resMessage!=null){
    		if(resMessage.completionCode==0)
    			return true;
    		else
    			throw new IPMIException(GlobalDefine.getCompletionCodeString( resMessage.completionCode )); 
    	}
    	else{    	
    		throw new IPMIException("call setLanConfigurationParameterCommand failed");
    	}
    }
    
    /**
     * Get maximum static IP address number     
     * @return int
     */
    public int getMaxStaticIPv6Number()throws IPMIException{    	
        // Selector 55 carries both limits: reply byte 1 is read here and byte 2 by
        // getMaxDynamicIPv6Number. Each call sends its own request for the same parameter.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)55, (byte)0, (byte)0);
		if(resMessage!=null){
			if(resMessage.completionCode==0)
				return resMessage.data[1];
			else
				throw new IPMIException(GlobalDefine.getCompletionCodeString( resMessage.completionCode )); 
		}
		else{
			throw new IPMIException("call setLanConfigurationParameterCommand failed"); 
		}
    }
    
    /**
     * Get maximum dynamic IP address number     
     * @return int
     */
    public int getMaxDynamicIPv6Number()throws IPMIException{    	
        // Same selector 55 request as getMaxStaticIPv6Number, but this one returns reply byte 2.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)55, (byte)0, (byte)0);
		if(resMessage!=null){
			if(resMessage.completionCode==0)
				return resMessage.data[2];
			else
				throw new IPMIException(GlobalDefine.getCompletionCodeString( resMessage.completionCode )); 
		}
		else{
			throw new IPMIException("call setLanConfigurationParameterCommand failed"); 
		}
    }
    
    /**
     * Add IPv6 address     
     * @param index address set selector
     * @param ip xxxx:xxxx:xxxx:xxxx:xxxx:xxxx:xxxx:xxxx
     * @param prefix prefix length
     * @return boolean 
     */
    public boolean addIPv6Address(byte index, String ip, byte prefix){
    	// Colons are removed and the remaining hex text is converted by ByteUtility.hexToBytes.
    	// The address is expected in the xxxx:xxxx form the javadoc shows.
    	String s = ip.replaceAll(":", "");
    	byte [] IP = ByteUtility.hexToBytes(s);    	    	
    	
    	// Nineteen-byte selector 56 payload: byte 0 is the set selector, byte 1 the status byte,
    	// bytes 2 to 17 the address and byte 18 the prefix length. Any bytes left uncopied stay
    	// zero.
    	byte [] data = new byte[19];    	    	    	
    	data[0] = index;    	//Selector		 	    	    	
    	// 128 is 0x80, bit 7 of the status byte, which the comment in removeIPv6Address lists as
    	// Address enabled.
    	data[1] = (byte) (128);   
    	// IP.length bytes are copied starting at position 2. A 16-byte address fills bytes 2 to 17
    	// and leaves byte 18 for the prefix.
    	System.arraycopy(IP, 0, data, 2, IP.length);
		
		data[18] = prefix;
		
		IPMIMessage resMessage = setLanConfigurationParameterCommand((byte)1, (byte)56, data);  
		if(resMessage!=null){                
			if(resMessage.completionCode==0){
				return true;	    	
			}
			else{
				MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ));
				return false;
			}
		}
		else {
			MessageCenter.getInstance().put( this, "Can't execute set LAN configuration" );
			return false;
		}
    }
           
    /**
     * remove IPv6 address     
     * @param index address set selector
     * @return boolean 
     */
    public boolean removeIPv6Address(byte index){
    	// Uses the same 19-byte selector 56 layout as addIPv6Address, with status byte 0 to mark
    	// the entry disabled.
    	byte []data = new byte[19];    	
		
		data[0] = index;		
		/*
		  Status Byte:
		[7] - 1b = Address enabled
		0b = Address disabled
		[6:0] - Status code
		00h = Success
		80h = Address disabled because of duplicate (Note: This may be
		displayed asynchronously after no IPv6 address is displayed).
		81h = Address disabled because of invalid address (including
		duplicate IPv6 address).
		82h = Invalid Index.
		83h = Invalid parameter data.
		84h = ACK (if Enabled prior to Netfn setting)
		All others = Reserved for Status.*/
		data[1] = (byte)0;
		// The current entry is read first so the existing address and prefix are resent with the
		// status byte cleared. If the read fails, this returns null and the method returns false.
		byte[] oldData = getStaticIPv6Array(index);
		if(oldData==null)
			return false;
		// Reply bytes 3 to 19 land in request bytes 2 to 18, the address and prefix positions that
		// addIPv6Address fills. Those values carry over, while bytes 0 and 1 keep the index and
		// the cleared status.
		System.arraycopy(oldData, 3, data, 2, 17);        	        
		
		IPMIMessage resMessage = setLanConfigurationParameterCommand((byte)1, (byte)56, data);  
		if(resMessage!=null){                
			if(resMessage.completionCode==0){
				return true;	    	
			}
			else{
				MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ));
				return false;
			}
		}
		else {
			MessageCenter.getInstance().put( this, "Can't execute set LAN configuration" );
			return false;
		}
    }
    
    /**
     * get Static IPv6 address array
     * @param index address set selector
     * @return byte[] 
     */
    public byte[] getStaticIPv6Array(byte index){
    	    	
        // Selector 56 with index as the set selector. The whole reply data array is returned,
        // including byte 0, so callers use reply offsets as removeIPv6Address does.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)56, index, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode == 0){
	        	return resMessage.data;	        	        		            	
	        }
	        else{
	        	MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
	        	return null;
	        }
        }        
        else{
        	MessageCenter.getInstance().put( this, "Can't execute get LAN configuration" );
        	return null;
        }    	    	    	        
    }
    
    /**
     * get Dynamic IPv6 address array
     * @param index address set selector
     * @return byte[] 
     */
    public byte[] getDynamicIPv6Array(byte index){
    	    	
        // Like getStaticIPv6Array but for selector 59. Returns the full reply data array, or null
        // after a MessageCenter post.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)59, index, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode == 0){
	        	return resMessage.data;	        	        		            	
	        }
	        else{
	        	MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
	        	return null;
	        }
        }        
        else{
        	MessageCenter.getInstance().put( this, "Can't execute get LAN configuration" );
        	return null;
        }    	    	    	        
    }
    
    
    /**
     * Set static IPv6 address     
     * @param ip xxxx:xxxx:xxxx:xxxx:xxxx:xxxx:xxxx:xxxx
     * @param prefixLength prefix length
     * @return boolean 
     */
    public boolean setStaticIPv6IP(String ip, byte prefixLength){
    	byte []data = new byte[19];
    	byte []ipArray  = new byte[16];    	
    	byte []subData = new byte[2];
    	// Only the expanded eight-group form passes isStandardIPv6Address, so the loop below finds
    	// eight four-digit groups. A null ip throws from the matcher.
    	if(!isStandardIPv6Address(ip)){
			MessageCenter.getInstance().put( this, "IP format error!" );
			return false;
		}
    	StringTokenizer st = new StringTokenizer(ip, ":");     	
    	// i steps 0, 2, ..., 14, so there are eight passes. Each pass writes one group's two bytes
    	// into ipArray at positions i and i+1.
    	for(int i=0; i<15; i+=2){
    		if(!st.hasMoreTokens()){
    			MessageCenter.getInstance().put( this, "IP format error!" );
    			return false;
    		}
    		subData = ByteUtility.hexToBytes(st.nextToken());
    		System.arraycopy(subData, 0, ipArray, i, 2);        		
       	}        	
    	// Always set selector 0, so this targets the first static IPv6 entry. addIPv6Address lets
    	// the caller choose the entry instead.
    	data[0] = (byte) 0;   	//Selector		 	    	    	
    	data[1] = (byte) (128);  //Status Byte: 80h = IPv6 Address Enabled     
    	
    	System.arraycopy(ipArray, 0, data, 2, 16);        	        
    	// The prefix length is the last of the 19 bytes, after the 16 address bytes at positions 2
    	// to 17.
    	data[18] = prefixLength;
    	    	
    	IPMIMessage resMessage = setLanConfigurationParameterCommand((byte)1, (byte)56, data);  
    	if(resMessage!=null){                
    		if(resMessage.completionCode==0){
    			return true;	    	
    		}
    		else{
    			MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ));
    			return false;
    		}
    	}
    	else {
    		MessageCenter.getInstance().put( this, "Can't execute set LAN configuration" );
        	return false;
    	}             
    }
    
    
    /**
     * check whether route static is enabled
     * @throws IPMIException 
     * @return boolean 
     */
    public boolean isRouteStaticEnabled() throws IPMIException{
    	
        // Reads selector 64, and bit 0 of reply byte 1 decides the result. setRouteStatus(true)
        // writes 0x03 and setRouteStatus(false) writes 0x02, so this reports true after the first
        // and false after the second.
        IPMIMessage resMessage = this.getLanConfigurationParameterCommand((byte)1, (byte)64, (byte)0, (byte)0);
		if(resMessage!=null){
			if(resMessage.completionCode==0){
				if((resMessage.data[1]&0x1)==0x1)
					return true;
				else{
					return false;
				}
			}
			else {
				throw new IPMIException(GlobalDefine.getCompletionCodeString( resMessage.completionCode ));
			}							
		}
		else{
			throw new IPMIException("call setLanConfigurationParameterCommand failed");
		}                
    }
    
    /**
     * get IPv6 Static Router 1 ip
     * @return String ip 
     */
    public String getStaticRouterIP1(){    	    	
        // Selector 65 is router 1's address, the one setStaticRouterAddress writes for ID 1. Reply
        // bytes 1 to 16 are rendered in pairs, each pair forming one colon-separated group.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)65, (byte)0, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){	        		
	        		String ip = "";	        		
	        		ip = ByteUtility.byteToHex(resMessage.data[1]) + ByteUtility.byteToHex(resMessage.data[2]) + ":" + ByteUtility.byteToHex(resMessage.data[3]) + ByteUtility.byteToHex(resMessage.data[4])+ ":" + ByteUtility.byteToHex(resMessage.data[5]) + ByteUtility.byteToHex(resMessage.data[6])+ ":" + ByteUtility.byteToHex(resMessage.data[7]) + ByteUtility.byteToHex(resMessage.data[8])+ ":" + 
	   					  ByteUtility.byteToHex(resMessage.data[9]) + ByteUtility.byteToHex(resMessage.data[10])+ ":" + ByteUtility.byteToHex(resMessage.data[11]) + ByteUtility.byteToHex(resMessage.data[12])+ ":" + ByteUtility.byteToHex(resMessage.data[13]) + ByteUtility.byteToHex(resMessage.data[14])+ ":" + ByteUtility.byteToHex(resMessage.data[15]) + ByteUtility.byteToHex(resMessage.data[16]);
	        		return ip;
	        }
	        else{
	        	MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
	        	return null;
	        }
        }        
        else{
        	MessageCenter.getInstance().put( this, "Can't execute get LAN configuration" );
        	return null;
        }    	    	    	    	
    }
    
    /**
     * get IPv6 Static Router 2 ip
     * @return String ip 
     */
    public String getStaticRouterIP2(){    	    	
        // Router 2's address under selector 69, formatted like getStaticRouterIP1.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)69, (byte)0, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){	        		
	        		String ip = "";	        		
	        		ip = ByteUtility.byteToHex(resMessage.data[1]) + ByteUtility.byteToHex(resMessage.data[2]) + ":" + ByteUtility.byteToHex(resMessage.data[3]) + ByteUtility.byteToHex(resMessage.data[4])+ ":" + ByteUtility.byteToHex(resMessage.data[5]) + ByteUtility.byteToHex(resMessage.data[6])+ ":" + ByteUtility.byteToHex(resMessage.data[7]) + ByteUtility.byteToHex(resMessage.data[8])+ ":" + 
	   					  ByteUtility.byteToHex(resMessage.data[9]) + ByteUtility.byteToHex(resMessage.data[10])+ ":" + ByteUtility.byteToHex(resMessage.data[11]) + ByteUtility.byteToHex(resMessage.data[12])+ ":" + ByteUtility.byteToHex(resMessage.data[13]) + ByteUtility.byteToHex(resMessage.data[14])+ ":" + ByteUtility.byteToHex(resMessage.data[15]) + ByteUtility.byteToHex(resMessage.data[16]);
	        		return ip;
	        }
	        else{
	        	MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
	        	return null;
	        }
        }        
        else{
        	MessageCenter.getInstance().put( this, "Can't execute get LAN configuration" );
        	return null;
        }    	    	    	    	
    }
    
    
    /**
     * get IPv6 Static Router 1 prefix length
     * @throws IPMIException 
     * @return int 
     */
    public int getStaticRouterPrefixLength1()throws IPMIException{    	    	
        // Selector 67 is router 1's prefix length. Masking with 0xff keeps the result in 0 to 255,
        // so a stored 0x80 reads as 128.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)67, (byte)0, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){	        		
	        		return ((int)resMessage.data[1])&0xff;	        		
	        }
	        else{
	        	throw new IPMIException(GlobalDefine.getCompletionCodeString( resMessage.completionCode ));
	        }
        }        
        else{
        	throw new IPMIException("call setLanConfigurationParameterCommand failed");
        }    	    	    	    	
    }
    
    
    /**
     * get IPv6 Static Router 2 prefix length
     * @throws IPMIException 
     * @return int 
     */
    public int getStaticRouterPrefixLength2()throws IPMIException{    	    	
        // Router 2's prefix length under selector 71, masked the same way.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)71, (byte)0, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){	        		
	        		return ((int)resMessage.data[1])&0xff;	        		
	        }
	        else{
	        	throw new IPMIException(GlobalDefine.getCompletionCodeString( resMessage.completionCode ));
	        }
        }        
        else{
        	throw new IPMIException("call setLanConfigurationParameterCommand failed");
        }    	    	    	    	
    }
    
    /**
     * get IPv6 Static Router 1 prefix value
     * @return String 
     */
    public String getStaticRouterPrefixValue1(){    	    	
        // Selector 68 holds router 1's prefix value, rendered from reply bytes 1 to 16 with the
        // same grouping as getStaticRouterIP1.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)68, (byte)0, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){	        		
	        		String prefix = "";	        		
	        		prefix = ByteUtility.byteToHex(resMessage.data[1]) + ByteUtility.byteToHex(resMessage.data[2]) + ":" + ByteUtility.byteToHex(resMessage.data[3]) + ByteUtility.byteToHex(resMessage.data[4])+ ":" + ByteUtility.byteToHex(resMessage.data[5]) + ByteUtility.byteToHex(resMessage.data[6])+ ":" + ByteUtility.byteToHex(resMessage.data[7]) + ByteUtility.byteToHex(resMessage.data[8])+ ":" + 
	        			ByteUtility.byteToHex(resMessage.data[9]) + ByteUtility.byteToHex(resMessage.data[10])+ ":" + ByteUtility.byteToHex(resMessage.data[11]) + ByteUtility.byteToHex(resMessage.data[12])+ ":" + ByteUtility.byteToHex(resMessage.data[13]) + ByteUtility.byteToHex(resMessage.data[14])+ ":" + ByteUtility.byteToHex(resMessage.data[15]) + ByteUtility.byteToHex(resMessage.data[16]);
	        		return prefix;
	        }
	        else{
	        	MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
	        	return null;
	        }
        }        
        else{
        	MessageCenter.getInstance().put( this, "Can't execute get LAN configuration" );
        	return null;
        }    	    	    	    	
    }
    
    /**
     * get IPv6 Static Router 2 prefix value
     * @return String 
     */
    public String getStaticRouterPrefixValue2(){    	    	
        // Router 2's prefix value under selector 72, formatted like getStaticRouterPrefixValue1.
        IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)72, (byte)0, (byte)0);
        if(resMessage!=null){
	        if(resMessage.completionCode==0){	        		
	        		String prefix = "";	        		
	        		prefix = ByteUtility.byteToHex(resMessage.data[1]) + ByteUtility.byteToHex(resMessage.data[2]) + ":" + ByteUtility.byteToHex(resMessage.data[3]) + ByteUtility.byteToHex(resMessage.data[4])+ ":" + ByteUtility.byteToHex(resMessage.data[5]) + ByteUtility.byteToHex(resMessage.data[6])+ ":" + ByteUtility.byteToHex(resMessage.data[7]) + ByteUtility.byteToHex(resMessage.data[8])+ ":" + 
	        			ByteUtility.byteToHex(resMessage.data[9]) + ByteUtility.byteToHex(resMessage.data[10])+ ":" + ByteUtility.byteToHex(resMessage.data[11]) + ByteUtility.byteToHex(resMessage.data[12])+ ":" + ByteUtility.byteToHex(resMessage.data[13]) + ByteUtility.byteToHex(resMessage.data[14])+ ":" + ByteUtility.byteToHex(resMessage.data[15]) + ByteUtility.byteToHex(resMessage.data[16]);
	        		return prefix;
	        }
	        else{
	        	MessageCenter.getInstance().put( this, GlobalDefine.getCompletionCodeString( resMessage.completionCode ) );
	        	return null;
	        }
        }        
        else{
        	MessageCenter.getInstance().put( this, "Can't execute get LAN configuration" );
        	return null;
        }    	    	    	    	
    }
    
    /**
     * Writes selector 64, the parameter isRouteStaticEnabled reads. Both choices set bit 1; only
     * bit 0 differs, and that is the bit isRouteStaticEnabled tests.
     */
    public void setRouteStatus(boolean enable)throws IPMIException{
    	IPMIMessage resMessage;
    	byte[] data = new byte[1];
    	if(enable)
    		data[0] = 0x03; //[1:0] = b11:  Enable IPv6 Static (Only Routers)
    	else
    		data[0] = 0x02; //[1:0]= b10:  Enable only IPv6 in SLAAC (Not Routers)                                                                        		
    		
    	resMessage = setLanConfigurationParameterCommand((byte)1, (byte)64, data);
		if(resMessage!=null){
			if(resMessage.completionCode==0)		
				return;
			else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		else{
			throw new IPMIException("call setLanConfigurationParameterCommand failed");
		}                
    }
    
    /**
     * Sends any status byte under selector 64 without checking it. setRouteStatus(boolean) is the
     * form limited to 0x03 and 0x02.
     */
    public void setRouteStatus(byte status)throws IPMIException{
    	byte[] data = new byte[1];
    	data[0] = status;                                                                                			
    		
    	IPMIMessage resMessage = setLanConfigurationParameterCommand((byte)1, (byte)64, data);
		if(resMessage!=null){
			if(resMessage.completionCode==0)		
				return;
			else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		else{
			throw new IPMIException("call setLanConfigurationParameterCommand failed");
		}     
    }

    
    /**
     * set IPv6 Static Router prefix length
     * @param ID 1 for static router 1, 2 for static router 2
     * @param length prefix length
     * @throws IPMIException 
     * @return void 
     */
    public void setStaticRouterPrefixLength(int ID, int length)throws IPMIException{    	    	        
    	// Any ID other than 2 selects router 1, so 0 or 3 act like 1. Selectors 67 and 71 match
    	// getStaticRouterPrefixLength1 and getStaticRouterPrefixLength2.
    	byte parameterSelector = 67;
    	byte [] data = new byte[1];
    	if(ID==2)
    		parameterSelector = 71;
    	
    	// Only the low eight bits are sent: 64 goes as 0x40, and 300 goes as 44.
    	data[0]= (byte)(length&0xff);
    	
        IPMIMessage resMessage = setLanConfigurationParameterCommand((byte)1, parameterSelector, data);
        if(resMessage!=null){
        	if(resMessage.completionCode==0)		
        		return;
        	else{
        		throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        	}
        }
        else{
        	throw new IPMIException("call setLanConfigurationParameterCommand failed");
        }                        
    }
    
    /**
     * set IPv6 Static Router ipv6 prefix value
     * @param ID 1 for static router 1, 2 for static router 2
     * @param prefix formatted IPv6 address
     * @throws IPMIException 
     * @return void 
     */
    public void setStaticRouterPrefixValue(int ID, String prefix)throws IPMIException{    	    	        
    	// Any ID other than 2 means router 1. Router 1 uses selector 68 and router 2 uses 72, the
    	// selectors the prefix value getters read.
    	byte parameterSelector = 68;    	
    	
    	if(ID==2)
    		parameterSelector = 72;
    		
    	if(prefix==null)
    		throw new IPMIException("prefix cannot be null");
    		
    	// The payload is the hex text with colons removed, converted by ByteUtility.hexToBytes.
    	// Whatever length that returns is sent as is.
    	String s = prefix.replaceAll(":", "");
    	byte[] data = ByteUtility.hexToBytes(s);
    			    	
        IPMIMessage resMessage = setLanConfigurationParameterCommand((byte)1, parameterSelector, data);
        if(resMessage!=null){
        	if(resMessage.completionCode==0)		
        		return;
        	else{
        		throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        	}
        }
        else{
        	throw new IPMIException("call setLanConfigurationParameterCommand failed");
        }                        
    }
    
    /**
     * set IPv6 Static Router ipv6 address
     * @param ID 1 for static router 1, 2 for static router 2
     * @param address formatted IPv6 address xxxx:xxxx:xxxx:xxxx:xxxx:xxxx:xxxx:xxxx
     * @throws IPMIException 
     * @return void 
     */
    public void setStaticRouterAddress(int ID, String address)throws IPMIException{    	    	        
    	// Selector 65 for router 1 and 69 for router 2, as read by getStaticRouterIP1 and
    	// getStaticRouterIP2. Any ID other than 2 means router 1.
    	byte parameterSelector = 65;    	
    	
    	if(ID==2)
    		parameterSelector = 69;
    		
    	if(address==null)
    		throw new IPMIException("address cannot be null");
    		
    	// Colons are stripped and the hex text is converted, so the expanded form in the javadoc
    	// gives the address bytes in order.
    	String s = address.replaceAll(":", "");
    	byte[] data = ByteUtility.hexToBytes(s);
    			    	
        IPMIMessage resMessage = setLanConfigurationParameterCommand((byte)1, parameterSelector, data);
        if(resMessage!=null){
        	if(resMessage.completionCode==0)		
        		return;
        	else{
        		throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        	}
        }
        else{
        	throw new IPMIException("call setLanConfigurationParameterCommand failed");
        }                        
    }

    
    /**
     * set IP Protocol
     * @param protocol 0: IPv4, 1:IPv6, 2: Dual
     * @throws IPMIException 
     * @return void 
     */
    public void setIPProtocol(byte protocol)throws IPMIException{    	    	        
    	// Selector 51, the same one setIPv4IPv6Support writes and getIPProtocol reads. Pass IPV4,
    	// IPV6 or DUAL.
    	byte parameterSelector = 51;    	
    	byte data[] = new byte[1];
    	
    	data[0] = protocol;
    	    	
        IPMIMessage resMessage = setLanConfigurationParameterCommand((byte)1, parameterSelector, data);
        if(resMessage!=null){
        	if(resMessage.completionCode==0)		
        		return;
        	else{
        		throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        	}
        }
        else{
        	throw new IPMIException("call setLanConfigurationParameterCommand failed");
        }                        
    } 
    
    /**
     * Get IP Protocol
     * @throws IPMIException 
     * @return byte 
     */
    public byte getIPProtocol()throws IPMIException{    	    	    	    	
    	// Reads reply byte 1 of selector 51, the value setIPProtocol writes.
    	IPMIMessage resMessage = getLanConfigurationParameterCommand((byte)1, (byte)51, (byte)0, (byte)0);
    	if(resMessage!=null){
    		if(resMessage.completionCode==0)		
    			return resMessage.data[1];
    		else{
    			throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
    		}
    	}
    	else{
    		throw new IPMIException("call setLanConfigurationParameterCommand failed");
    	}      
    } 
    
    /**
     * call getLanSettingType(), if data is 2, then return true
     * @return boolean  true if DHCP is enabled    
     */
    public boolean isDHCPEnabled(){
    	// getLanSettingType already turns failures into 0, so a failed read reports DHCP as off
    	// rather than throwing.
    	byte data = getLanSettingType();
    	switch (data)
		{
		// 0x02 is the DHCP constant. STATIC_IP, 0 and every other value fall through to false.
		case 0x02:
			return true;
		default:
			return false;
		}    	
    }
    
    /*
     * Convert any IP address to the format of xxxx:xxxx:xxxx:xxxx:xxxx:xxxx:xxxx:xxxx
     * @param address IPv6 address
     * @return IPv6 address with standard format
     */
    public static String StandardIPv6Converter(String address) {
        // Null gives an empty string rather than an exception.
        if(address == null) {
            return "";
        }
        // For a compressed address, the number of groups before "::" marks where the zero groups
        // go. For "a::b" the prefix "a" gives 1, and "::" becomes ":" to leave "a:b". For "::b"
        // the prefix is empty, but "".split(":") has length 1. That still places the zeros
        // correctly, because the split below yields a leading empty group.
        int tempCompressLocation = address.indexOf("::");
        int componentNumberPrePart = 0;
        if(tempCompressLocation != -1) {
            String prePart = address.substring(0, tempCompressLocation);
            componentNumberPrePart = prePart.split(":").length;
            address = address.replace("::", ":");
        }
        String[] addressComponents = address.toString().split(":");
        // Each group is left-padded with zeros to four digits: "b" becomes "000b", and an empty
        // group becomes "0000".
        for(int i = 0; i < addressComponents.length; i++) {
            StringBuilder uncompressedComponent = new StringBuilder("");
            for(int j = 0; j < (4 - addressComponents[i].length()); j++) {
                uncompressedComponent.append("0");
            }
            uncompressedComponent.append(addressComponents[i]);
            addressComponents[i] = uncompressedComponent.toString();
        }
        LinkedList<String> uncompressedAddressComponents = new LinkedList<>();
        for(int i = 0; i < addressComponents.length; i++) {
            // The missing groups, eight minus the groups present, are inserted just before the
            // group that followed "::". For "a:b" that is six "0000" groups before "000b", giving
            // eight groups. Without "::" the index is 0, so a short input gets its zero groups in
            // front.
            if(i == componentNumberPrePart) {
                for(int j = 0; j < (8 - addressComponents.length); j++) {
                    uncompressedAddressComponents.add("0000");
                }
            }
            uncompressedAddressComponents.add(addressComponents[i]);
        }
        // Handles a trailing "::" such as "a::". The split drops the trailing empty part, so the
        // insertion index is never reached, and zero groups are appended here until there are
        // eight.
        if(uncompressedAddressComponents.size() < 8) {
            for(int i = uncompressedAddressComponents.size(); i < 8; i++) {
                uncompressedAddressComponents.add("0000");
            }
        }
        StringBuilder uncompressedAddress = new StringBuilder("");
        for(int i = 0; i < uncompressedAddressComponents.size(); i++) {
            uncompressedAddress.append(uncompressedAddressComponents.get(i));
            uncompressedAddress.append(":");
        }
        // Removes the colon appended after the last group.
        uncompressedAddress.replace(uncompressedAddress.length() - 1, uncompressedAddress.length(), "");
        return uncompressedAddress.toString();
    }
    	
    /**
     * Test loop that builds a config, opens a session, reads the community string, closes the
     * session, and repeats every 100 ms with a running count until the process is stopped. The
     * command object starts with a null interface and gets the live one from each session.
     */
    public static void main_old( String[] args ) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp( "203.0.113.155" );
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		config.setPrivilege((byte)4);
		
		ISessionController sessionController = IPMIVersion.getSessionController( config );		
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		
		int count=0;
		while(true){
			// Each pass opens a fresh session. A null return means login failed, and that pass
			// skips the commands.
			IPMIInterface rmcp = sessionController.startup( config );
			if(rmcp!=null){
				LogUtil.printLog("("+(count++)+") Login:OK" );								
								
				// Must come before any command call, because every request goes through the
				// interface set here.
				ipmiLanCommand.setIPMIInterface(rmcp);
				
				System.out.println(ipmiLanCommand.getCommunityString());
				
				boolean result = sessionController.closeSession();
				if(result)
					LogUtil.printLog("Logout:OK");
				else
					LogUtil.printLog("Logout:Fail");
			}								
			else{
				LogUtil.printLog("Login:Fail");				
			}
			try {
				// An interrupt is swallowed and the loop continues.
				Thread.sleep( 100 );
			} catch ( InterruptedException e ) {				
			}
		}
	}		
	
	/**
	 * One-shot check that logs in once and reads the IPv4 settings, community string, destination
	 * entries, address source and VLAN state. Results are posted to MessageCenter or printed to
	 * standard output.
	 */
	public static void main___( String[] args ) {		
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp( "203.0.113.158" );
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		config.setPrivilege((byte)4);
		
		ISessionController sessionController = IPMIVersion.getSessionController( config );		
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		
		IPMIInterface rmcp = sessionController.startup( config );
		if(rmcp!=null){
			MessageCenter.getInstance().put( "RMCP Login successfully" );								
			
						
			ipmiLanCommand.setIPMIInterface(rmcp);
			
			String ip = ipmiLanCommand.getIP();
			if (ip != null) {
				MessageCenter.getInstance().put( "IP = " + ip );	
			}
			
			String mac = ipmiLanCommand.getMAC();
			if (mac != null) {
				MessageCenter.getInstance().put( "MAC = " + mac );
			}
			
			String subnetMask = ipmiLanCommand.getSubnetMask();
			if (subnetMask != null) {
				MessageCenter.getInstance().put( "Subnet Mask = " + subnetMask );
			}
			
			String getwayIP = ipmiLanCommand.getGatewayIP();
			if (getwayIP != null) {
				MessageCenter.getInstance().put( "Getway IP = " + getwayIP );
			}
			
			String getwayMAC = ipmiLanCommand.getGatewayMAC();
			if (getwayMAC != null) {
				MessageCenter.getInstance().put( "Getway MAC = " + getwayMAC );
			}
			
			String communityString = ipmiLanCommand.getCommunityString();
			if (communityString != null) {
				MessageCenter.getInstance().put( "Community String = " + communityString );
			}
			
			int numberOfDestination = ipmiLanCommand.getNumberOfDestination();
			MessageCenter.getInstance().put( "Number of Destination = " + numberOfDestination );
			// Queries five entries beyond the reported count. Entries the device rejects come back
			// as null after a MessageCenter post.
			for(int j=0;j<numberOfDestination+5;j++){
				String dIP = ipmiLanCommand.getDestinationIP((byte)j);
				String dMAC = ipmiLanCommand.getDestinationMAC((byte)j);
				if(ip!=null)
					System.out.println(j+": Destination IP address : "+dIP+", MAC : "+dMAC);	
			}
			
			System.out.println(ipmiLanCommand.getLanSettingType());
			
			// The VLAN getters throw, so their IPMIException is caught here and ignored.
			try {
				System.out.println(ipmiLanCommand.isVLANEnabled());
				System.out.println(ipmiLanCommand.getVLANTag());
			} catch ( IPMIException e ) {				
			}						
						
			// The session is closed only in the branch where login succeeded.
			sessionController.closeSession();			
		}								
		else{			
			MessageCenter.getInstance().put( "Network error" );
		}
	}
	/**
	 * Prints isIPAddress results for a fixed set of strings with negative, oversized, non-numeric
	 * and valid octets, then prints the operating system name, version and architecture.
	 */
	public static void main( String[] args ) {
		String ip = "2.168.1.1";
		System.out.println(ip+":"+isIPAddress(ip));
		ip = "2.168.-1.1";
		System.out.println(ip+":"+isIPAddress(ip));
		ip = "2.168.256.1";
		System.out.println(ip+":"+isIPAddress(ip));
		ip = "2.168.1aa.1";
		System.out.println(ip+":"+isIPAddress(ip));
		ip = "444.168.1.1";
		System.out.println(ip+":"+isIPAddress(ip));
		ip = "2.168.112.1";
		System.out.println(ip+":"+isIPAddress(ip));
		ip = "2.168.1.-23";
		System.out.println(ip+":"+isIPAddress(ip));
		ip = "2.168.1.600";
		System.out.println(ip+":"+isIPAddress(ip));
		ip = "2.168.1555.1";
		System.out.println(ip+":"+isIPAddress(ip));
		ip = "2.1685.1.1";
		System.out.println(ip+":"+isIPAddress(ip));
		ip = "255.168.1.1";
		System.out.println(ip+":"+isIPAddress(ip));
		ip = "2.168.112.1";
		System.out.println(ip+":"+isIPAddress(ip));
		ip = "2.168.1221.1";
		System.out.println(ip+":"+isIPAddress(ip));
		ip = "2.168.121.1";
		System.out.println(ip+":"+isIPAddress(ip));
		ip = "2.168.1.12222";
		System.out.println(ip+":"+isIPAddress(ip));


		System.out.println("\nName of the OS: " + System.getProperty("os.name"));
		System.out.println("Version of the OS: " + System.getProperty("os.version"));
		System.out.println("Architecture of the OS: " + System.getProperty("os.arch"));
	}
	
	/**
	 * Stress check that repeats the set of IPv4 reads 10000 times in a single session before
	 * closing it.
	 */
	public static void main_( String[] args ) {				
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp( "203.0.113.16" );
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		config.setPrivilege((byte)4);		
		ISessionController sessionController = IPMIVersion.getSessionController( config );		
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		
		IPMIInterface rmcp = sessionController.startup( config );
		if(rmcp!=null){
			MessageCenter.getInstance().put( "RMCP Login successfully" );														
						
			ipmiLanCommand.setIPMIInterface(rmcp);
			
			// Each pass sends seven requests. The getters post their own failures to
			// MessageCenter, and the loop keeps going.
			for(int i = 0; i < 10000; i ++){		
				System.out.println("i =" + i);
				String ip = ipmiLanCommand.getIP();
				if (ip != null) {
					MessageCenter.getInstance().put( "IP = " + ip );	
				}
				
				String mac = ipmiLanCommand.getMAC();
				if (mac != null) {
					MessageCenter.getInstance().put( "MAC = " + mac );
				}
				
				String subnetMask = ipmiLanCommand.getSubnetMask();
				if (subnetMask != null) {
					MessageCenter.getInstance().put( "Subnet Mask = " + subnetMask );
				}
				
				String getwayIP = ipmiLanCommand.getGatewayIP();
				if (getwayIP != null) {
					MessageCenter.getInstance().put( "Getway IP = " + getwayIP );
				}
				
				String getwayMAC = ipmiLanCommand.getGatewayMAC();
				if (getwayMAC != null) {
					MessageCenter.getInstance().put( "Getway MAC = " + getwayMAC );
				}
				
				String communityString = ipmiLanCommand.getCommunityString();
				if (communityString != null) {
					MessageCenter.getInstance().put( "Community String = " + communityString );
				}
				
				int numberOfDestination = ipmiLanCommand.getNumberOfDestination();
				MessageCenter.getInstance().put( "Number of Destination = " + numberOfDestination );
			}
			sessionController.closeSession();
		}								
		else{			
			MessageCenter.getInstance().put( "Network error" );
		}
	}	
}
