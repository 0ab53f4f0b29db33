/*
 * Reads HGX2 baseboard details, including FPGA, switch EEPROM, board IDs and nine PCIe retimers,
 * for baseboards 1 and 2. It prints one table per board. The constructor builds one shared
 * receiver, five single commands and four lists of nine indexed retimer commands. It queues them
 * as blocks behind a board-detect command. exec sets the receiver index, sends the queue and
 * passes results to the listener, which reads them strictly by position. Queue order,
 * SUB_COMMAND_COUNT and the listener's reads must therefore change together.
 */
package com.velvera.ipmi.smbpbi;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.smbpbi.pattern.OnHandleDisplayEventListenser;
import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2BaseboardID;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2BaseboardRevision;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2FPGAImageVersion;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2FPGALoadIndex;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2PCIeRetimerEEPROMVersion;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2PCIeRetimerSourceVersion;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2PCIeRetimerSystemIdentifier;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2PCIeRetimerVendorDeviceIDs;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2PEX8725EEPROMVersion;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.OEMHGX2BoardDetect;
import com.velvera.ipmi.smbpbi.pattern.invoker.SMBPBIInfoInvoker;
import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HGX2InfoCommand {
	/**
	 * Sets both how many commands each retimer list gets (byte indexes 0 to 8) and how many rows
	 * each retimer section of the listener reads.
	 */
	private final int SUB_COMMAND_COUNT = 9;
	private SMBPBIInfoReceiver receiver;
	private SMBPBIInfoInvoker invoker;

	//HGX2 baseboard info CMD
	private SMBPBIInfoCommand oemHGX2BoardDetectCommand;
	private SMBPBIInfoCommand hgx2FPGAImageVersionCommand;
	private SMBPBIInfoCommand hgx2FPGALoadIndexCommand;
	private SMBPBIInfoCommand hgx2PEX8725EEPROMVersionCommand;
	private SMBPBIInfoCommand hgx2BaseboardRevisionCommand;
	private SMBPBIInfoCommand hgx2BaseboardIDCommand;
	
	//Indexed command list
	private List<SMBPBIInfoCommand> hgx2PCIeRetimerEEPROMVersionList;
	private List<SMBPBIInfoCommand> hgx2PCIeRetimerVendorDeviceIDList;
	private List<SMBPBIInfoCommand> hgx2PCIeRetimerSystemIdentifierList;
	private List<SMBPBIInfoCommand> hgx2PCIeRetimerSourceVersionList;
	
	//After processing, get the result in here
	private final OnHandleDisplayEventListenser listenser = new OnHandleDisplayEventListenser() {
		@Override
		public boolean onDisplayHandleEvent(Vector<String> resultVec, Vector<Integer> args) {
			// Any non-empty vector is read at positions 0 to 40: five single values, then nine
			// each for EEPROM versions (5 to 13), vendor/device IDs (14 to 22), system identifiers
			// (23 to 31) and source versions (32 to 40).
			if (resultVec.size() > 0) {
				int subItemIdx = 0;
				String INDENT = "  ";
				// The 40-character label column fits the longest indented label, "  PCIe Retimer
				// #9 System Identifier:".
				String formatTemplate = " %-40s | %15s \n";
				StringBuffer content = new StringBuffer();
				content.append(String.format(formatTemplate, "Item", "Value"));
				content.append(String.format(formatTemplate, "----", "-----"));
				content.append(String.format(formatTemplate, "FPGA Image Version:", resultVec.get(subItemIdx++)));
				content.append(String.format(formatTemplate, "FPGA Load Index:", resultVec.get(subItemIdx++)));
				content.append(String.format(formatTemplate, "PEX8725 EEPROM Version:", resultVec.get(subItemIdx++)));
				content.append(String.format(formatTemplate, "Baseboard Revision:", resultVec.get(subItemIdx++)));
				content.append(String.format(formatTemplate, "Baseboard ID:", resultVec.get(subItemIdx++)));
				// Section header row with an empty value column.
				content.append(String.format(formatTemplate, "PCIe Retimer EEPROM Versions", ""));
				// Retimer #n shows the result of the command built with index n-1, e.g. #1 is
				// index 0.
				for (int idx = 0; idx < SUB_COMMAND_COUNT; idx++){
					content.append(String.format(formatTemplate, INDENT + "PCIe Retimer #" + (idx + 1) + " EEPROM Version:", resultVec.get(subItemIdx++)));
				}
				content.append(String.format(formatTemplate, "PCIe Retimer VendorIDs", ""));

				// Vendor and device IDs share one result; the index advances in the device ID loop
				for (int idx = 0; idx < SUB_COMMAND_COUNT; idx++){
					// Reads ahead without moving subItemIdx, so the next loop revisits entries 14
					// to 22. Each must be at least 8 characters, e.g. "ABCD1234" gives "ABCD" here
					// and "1234" below; a shorter entry throws StringIndexOutOfBoundsException.
					content.append(String.format(formatTemplate,
							INDENT + "PCIe Retimer #" + (idx + 1) + ": ",
							resultVec.get(subItemIdx + idx).substring(0, 4)));
				}
				
				content.append(String.format(formatTemplate, "PCIe Retimer DeviceIDs", ""));
				
				// Advances past the nine shared entries, leaving subItemIdx at 23 for the system
				// identifiers.
				for (int idx = 0; idx < SUB_COMMAND_COUNT; idx++){
					content.append(String.format(formatTemplate,
							INDENT + "PCIe Retimer #" + (idx + 1) + ": ",
							resultVec.get(subItemIdx++).substring(4, 8)));
				}
				content.append(String.format(formatTemplate, "PCIe Retimer System Identifiers", ""));
				for (int idx = 0; idx < SUB_COMMAND_COUNT; idx++){
					content.append(String.format(formatTemplate, INDENT + "PCIe Retimer #" + (idx + 1) + " System Identifier:", resultVec.get(subItemIdx++)));
				}
				content.append(String.format(formatTemplate, "PCIe Retimer Source Versions", ""));

				for (int idx = 0; idx < SUB_COMMAND_COUNT; idx++){
					content.append(String.format(formatTemplate, INDENT + "PCIe Retimer #" + (idx + 1) + " Source Version:", resultVec.get(subItemIdx++)));
				}

				System.out.println("");
				// args.get(0) is the baseboard index exec set for this pass, 1 or 2.
				System.out.println("HGX2_Baseboard #" + args.get(0));
				System.out.println(content.toString());
				return true;
			}
			return false;
		}
	};

	public HGX2InfoCommand(IPMIMessagingCommand mCommand){
		// Init the receiver
		receiver = new SMBPBIInfoReceiver(mCommand);
		
		// Create the invoker
		invoker = new SMBPBIInfoInvoker();
		
		// Create the concreteCommand
		oemHGX2BoardDetectCommand = new OEMHGX2BoardDetect(receiver);
		hgx2FPGAImageVersionCommand = new HGX2FPGAImageVersion(receiver);
		hgx2FPGALoadIndexCommand = new HGX2FPGALoadIndex(receiver);
		hgx2PEX8725EEPROMVersionCommand = new HGX2PEX8725EEPROMVersion(receiver);
		hgx2BaseboardRevisionCommand = new HGX2BaseboardRevision(receiver);
		hgx2BaseboardIDCommand = new HGX2BaseboardID(receiver);
		
		//Indexed command
		hgx2PCIeRetimerEEPROMVersionList = new ArrayList<SMBPBIInfoCommand>();
		hgx2PCIeRetimerVendorDeviceIDList = new ArrayList<SMBPBIInfoCommand>();
		hgx2PCIeRetimerSystemIdentifierList = new ArrayList<SMBPBIInfoCommand>();
		hgx2PCIeRetimerSourceVersionList = new ArrayList<SMBPBIInfoCommand>();
		
		// The four lists are filled side by side but queued whole, so all nine EEPROM commands run
		// before any vendor/device command.
		for (int idx = 0; idx < SUB_COMMAND_COUNT; idx++){
			hgx2PCIeRetimerEEPROMVersionList.add(new HGX2PCIeRetimerEEPROMVersion(receiver,(byte)idx));
			hgx2PCIeRetimerVendorDeviceIDList.add(new HGX2PCIeRetimerVendorDeviceIDs(receiver,(byte)idx));
			hgx2PCIeRetimerSystemIdentifierList.add(new HGX2PCIeRetimerSystemIdentifier(receiver,(byte)idx));
			hgx2PCIeRetimerSourceVersionList.add(new HGX2PCIeRetimerSourceVersion(receiver,(byte)idx));
		}
		
		
		/* Important: The order is important */
		invoker.addCommand(oemHGX2BoardDetectCommand);
		// Board detect comes first; after it the single commands must precede the four lists in
		// this order to match the listener's positions.
		invoker.addCommand(hgx2FPGAImageVersionCommand);
		invoker.addCommand(hgx2FPGALoadIndexCommand);
		invoker.addCommand(hgx2PEX8725EEPROMVersionCommand);
		invoker.addCommand(hgx2BaseboardRevisionCommand);
		invoker.addCommand(hgx2BaseboardIDCommand);
		invoker.addCommands(hgx2PCIeRetimerEEPROMVersionList);
		invoker.addCommands(hgx2PCIeRetimerVendorDeviceIDList);
		invoker.addCommands(hgx2PCIeRetimerSystemIdentifierList);
		invoker.addCommands(hgx2PCIeRetimerSourceVersionList);
	}
	
	
	/**
	 * Sends the commands for each baseboard and displays the results
	 */
	public void exec(){
		Vector<Integer> args = new Vector<Integer>();
		int starIdx = 1;
		int endIdx = 2;

		// Two passes, baseboards 1 and 2; the receiver index is set before sendCommand so each
		// pass uses it.
		for(int idx = starIdx; idx <= endIdx; idx++){
			args.clear();
			args.add(idx);
			receiver.setIndexNumber(idx, 1);
			invoker.sendCommand();
			invoker.display(listenser, args);
		}

	}
	
	/**
	 * Affects every queued command through the shared receiver; it must be called before exec to
	 * apply.
	 */
	public void setDebugMode(boolean inDebug){
		receiver.setDebugMode(inDebug);
	}
}
