/*
 * Lists or sets the SNMP alert destinations, slots 1 to 15, of the management controller over
 * IPMI. runCommand prints the destination table when there are not 2 to 4 arguments. Otherwise it
 * parses a slot, an IP, an optional MAC and an optional on/off acknowledge switch, turns PEF on,
 * and picks one of three setup helpers from the controller's system GUID family. Each helper
 * writes event filter and alert policy entries, the destination IP and MAC, and the destination
 * type, and reads the ackFlag and ackAction fields that runCommand sets before calling it. After a
 * write attempt the table is printed again.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIPEFCommand;
import com.velvera.ipmi.MessageCenter;

public class IPMILanSNMPCommand extends SuperBladeCommand {

	/**
	 * ackFlag is true only when an on/off word was given, and ackAction then records whether it
	 * was on. runCommand writes both before any helper reads them.
	 */
	boolean ackFlag;
	boolean ackAction;

	/**
	 * Inclusive slot range walked by printSNMPList; the write path checks the same 1 to 15 bounds
	 * with literals.
	 */
	final int destMinIndex = 1;
	final int destMaxIndex = 15;
	
	@Override
	public void runCommand() throws Exception {
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(ipmiCMMOEMCommand.getIPMIInterface());
		IPMIPEFCommand ipmiPEFCommand = new IPMIPEFCommand(ipmiCMMOEMCommand.getIPMIInterface());
		// Any other argument count, including none, only lists the table. Status is 0 when every
		// slot could be read, else 148 with the message center's last message.
		if (parameters == null || (parameters.length != 2 && parameters.length != 3 && parameters.length != 4)) {
			if( printSNMPList( ipmiLanCommand) ){
				statusCode = 0; 
			}else{
				MOut.G(this).println(MessageCenter.getInstance().getMessage());
				statusCode = 148;
			}
			return;
		}
		if(checkIfSystemLockdown()){
			return;
		}
		byte seq = 0;
		String seqStr = parameters[0];
		String ip   = parameters[1];
		String mac  = "00:00:00:00:00:00";
		// Reset on every run so a reused instance does not keep the previous acknowledge choice.
		ackFlag = false;
		ackAction = false;
		
		if( parameters.length == 3 ){
			if( IPMILanCommand.isMacAddress(parameters[2]) ){
				mac = parameters[2];
			}else if( parameters[2].equalsIgnoreCase("on") || parameters[2].equalsIgnoreCase("off") ){
				ackFlag = true;
				if( parameters[2].equalsIgnoreCase("on") ){
					ackAction = true;
				}
			}else{
				MOut.G(this).println("Parameters format error!");
				statusCode = 147;
				return;
			}
		}else if(parameters.length == 4){
			// With four arguments the third is taken as the MAC with no format check in this
			// branch, and the fourth must be on or off.
			mac = parameters[2];
			if( parameters[3].equalsIgnoreCase("on") || parameters[3].equalsIgnoreCase("off") ){
				ackFlag = true;
				if( parameters[3].equalsIgnoreCase("on") ){
					ackAction = true;
				}
			}else{
				MOut.G(this).println("Parameters format error!");
				statusCode = 147;
				return;
			}
		}
		try{
			seq = (byte)Integer.parseInt(seqStr);
		}catch(NumberFormatException ex){
			MOut.G(this).println("destination number format error!");
			statusCode = 147;
			return;
		}
		if( seq < 1 || seq > 15 ){
			MOut.G(this).println("destination number is out of range(1 to 15)");
			statusCode = 147;
			return;
		}
		if( !IPMILanCommand.isIPAddress(ip) ){
			MOut.G(this).println("IP format error!");
			statusCode = 147;
			return;
		}

		if( parameters.length == 3 && !IPMILanCommand.isMacAddress(mac) ){
			MOut.G(this).println("MAC format error!");
			statusCode = 147;
			return;
		}

		byte [] guid = IPMIMessagingCommand.getSystemGUIDByIP( config.getIp() );
		if( guid == null ){
			MOut.G(this).println("Unknown GUID");
			statusCode = 149;
		}
		
		// PEF and its global actions are switched on for every accepted request, before the branch
		// below is chosen.
		ipmiPEFCommand.setPEFControl((byte)0x01);
		ipmiPEFCommand.setPEFActionGlobalControl((byte)0x01);
		byte policyNumber = 0;
		boolean b = false;
		// The GUID family decides the table layout. The first group uses one filter entry and
		// policy number 0, the second writes four policy entries per slot, and all others use
		// entry seq+1 with policy number 4.
		if( IPMIMessagingCommand.isPepperconGUID(guid) ||
		    IPMIMessagingCommand.isPepperconNoneKVMGUID(guid) ||
		    IPMIMessagingCommand.isCMMGUID(guid) ||
		    IPMIMessagingCommand.isNormalBladeCMMGUID(guid) ||
		    IPMIMessagingCommand.isSIMBL(guid) ||
		    IPMIMessagingCommand.isOSAGUID(guid)){ //<<<<< Peppercon SNMP setting for OSA
			  b = this.setPEFforPeppercon(ipmiLanCommand, ipmiPEFCommand, seq, ip, mac, policyNumber);
		}else if (IPMIMessagingCommand.isAMIGUID(guid) ||
				  IPMIMessagingCommand.isAMISIMBLGUID(guid) ||
				  IPMIMessagingCommand.isAMIX9GUID(guid) ||
				  IPMIMessagingCommand.isAMIAspeedGUID(guid)) {
			b = this.setPEFForAMI(ipmiLanCommand, ipmiPEFCommand, seq, ip, mac, policyNumber);
		}else{
			b = this.setPEFforATEN(ipmiLanCommand, ipmiPEFCommand, seq, ip, mac, policyNumber);
		}
		
		// Done and status 0 only when every step of the chosen helper reported success; otherwise
		// status 149.
		if( b ){
			MOut.G(this).println("Done");
			statusCode = 0; 
		}else {
			MOut.G(this).println("Failed");
			statusCode = 149;
			
		}
		// The table is printed after either outcome. Its return value is ignored here, so a read
		// failure does not change statusCode.
		printSNMPList( ipmiLanCommand );
	}

	private boolean setPEFforPeppercon( IPMILanCommand ipmiLanCommand,
										IPMIPEFCommand ipmiPEFCommand, 
										byte seq, 
										String ip,
										String mac,
										byte policyNumber) {
		// All four results are stored before they are combined, so each IPMI write is attempted
		// even when an earlier one failed.
		boolean b1 = ipmiPEFCommand.setDefaultEventFilterTableEntry((byte)0x01, policyNumber);
		// The slot number serves both as the alert policy entry number and as the destination
		// selector.
		boolean b2 = ipmiPEFCommand.setDefaultAlertPolicyTableEntry(seq, policyNumber, seq);
		boolean b3 = ipmiLanCommand.setDesitnationIPandMAC( seq, ip, mac);
		boolean b4 = true;
		if( ackFlag ){
			b4 = ipmiLanCommand.setPEFSendingAlertTrap(seq, ackAction);
		}else{
			b4 = ipmiLanCommand.setDefaultPEFDestinationType(seq); 
		}
		return b1 && b2 && b3 && b4;
	}

	private boolean setPEFForAMI( IPMILanCommand ipmiLanCommand,
							IPMIPEFCommand ipmiPEFCommand, 
							byte seq, 
							String ip,
							String mac,
							byte policyNumber) {
		boolean isEnable = true;
		byte channel = 1;
		boolean b1 = true;
		boolean b2 = true;
		// Each slot owns four consecutive policy entries numbered (seq-1)*4+i, with policy numbers
		// 1 to 4; e.g. seq 2 writes entries 5, 6, 7 and 8.
		for (int i = 1; i <= 4; i++) {
			if (!ip.equals("0.0.0.0")) {
				isEnable = true;
				channel = 1;
				b2 &= ipmiPEFCommand.setAlertPolicyTableEntry((byte) ((seq-1)*4+i), (byte) i, isEnable, channel, seq);
			}
			else {
				b2 &= ipmiPEFCommand.setAlertPolicyTableEntry((byte) ((seq-1)*4+i), (byte) i, false, (byte) 0X00, seq);
			}
		}
		boolean b3 = ipmiLanCommand.setDesitnationIPandMAC( seq, ip, mac);
		boolean b4 = true;
		if( ackFlag ){
			b4 = ipmiLanCommand.setPEFSendingAlertTrap(seq, ackAction);
		}else{
			b4 = ipmiLanCommand.setDefaultPEFDestinationType(seq); 
		}
		return b1 && b2 && b3 && b4;
	}
	private boolean setPEFforATEN( IPMILanCommand ipmiLanCommand,
			IPMIPEFCommand ipmiPEFCommand, 
			byte seq, 
			String ip,
			String mac,
			byte policyNumber) {
		boolean b1;
		if( ip.equals("0.0.0.0")){
			b1 = ipmiPEFCommand.setDefaultDisableEventFilterTableEntryForATEN((byte)(seq+1)); 
		}else{
			b1 = ipmiPEFCommand.setDefaultEventFilterTableEntryForATEN((byte)(seq+1), (byte)4);
		}
		boolean b2 = ipmiPEFCommand.setDefaultAlertPolicyTableEntry((byte)(seq+1), (byte)4, seq);
		boolean b3 = ipmiLanCommand.setDesitnationIPandMAC( seq, ip, mac);
		boolean b4 = true;
		if( ackFlag ){
			b4 = ipmiLanCommand.setPEFSendingAlertTrap(seq, ackAction);
		}else{
			b4 = ipmiLanCommand.setDefaultPEFDestinationType(seq); 
		}
		return b1 && b2 && b3 && b4;
	}

	/**
	 * Reads slots 1 to 15 in order and returns false at the first slot whose destination type is
	 * null, possibly after some rows are already printed. The header is printed once the first
	 * slot has been read.
	 */
	private boolean printSNMPList( IPMILanCommand ipmiLanCommand ) {
		byte [] destinationType;
		String format = "%3s %20s %20s %20s\n";
		for(byte i = destMinIndex; i<=destMaxIndex; i++){
			destinationType  = ipmiLanCommand.getDestinationType(i);
			if( destinationType == null ){
				return false;
			}else{
				if( i == destMinIndex){
					MOut.G(this).printf( format, "Seq", "IP", "MAC", "Acknowledge" );		
					MOut.G(this).printf( format, "---", "--", "---", "-----------" );					
				}
				String ip = ipmiLanCommand.getDestinationIP(i);
				String mac = ipmiLanCommand.getDestinationMAC(i);
				String ack = "Off";
				// Acknowledge is On only when bytes 2 and 3 of the destination type are both
				// positive; as signed bytes, values of 0x80 and above count as not positive.
				// Replies of three bytes or fewer show Off.
				if( destinationType.length  > 3 ){
					if( destinationType[2] > 0 && destinationType[3] > 0 ){
						ack = "On";
					}
					else
						ack = "Off";
				}
				
				// A missing IP or MAC marks the whole row N/A, overriding the acknowledge value.
				if( null == ip || null == mac  ) {
					ip = "N/A"; mac = "N/A"; ack = "N/A";
							
				}
				MOut.G(this).printf( format, i, ip, mac, ack );
			}
		}
		return true;
	}
}
