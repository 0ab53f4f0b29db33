/*
 * Reads HGX2 FRU data for baseboards 1 and 2 and prints one table per board. The constructor wraps
 * the messaging command in a single receiver, builds fourteen concrete commands on that receiver
 * and queues them on an invoker in a fixed order. exec sets the receiver's index, has the invoker
 * send the queue and then hands the gathered results to the listener. The listener reads results
 * purely by position, so its row labels depend on the queue order set in the constructor.
 */
package com.velvera.ipmi.smbpbi;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.smbpbi.pattern.OnHandleDisplayEventListenser;
import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2BaseboardManufacturer;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2BaseboardPartName;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2BaseboardProductName;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2BaseboardSerialName;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2BoardManufacturingDate;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2ChassisPartNumber;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2ChassisSerialNumber;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2ChassisType;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2ProductManufacturer;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2ProductName;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2ProductPartName;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2ProductSerialNumber;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.HGX2ProductVersion;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.OEMHGX2BoardDetect;
import com.velvera.ipmi.smbpbi.pattern.invoker.SMBPBIInfoInvoker;
import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.util.Vector;

public class HGX2FruCommand {
	/**
	 * Shared by all fourteen commands built in the constructor; exec changes its index number
	 * before each send.
	 */
	private SMBPBIInfoReceiver receiver;
	/**
	 * Filled once by the constructor; exec calls sendCommand and then display on it once per
	 * baseboard index.
	 */
	private SMBPBIInfoInvoker invoker;

	//HGX2 FRU CMD
	private SMBPBIInfoCommand oemHGX2BoardDetectCommand;
	private SMBPBIInfoCommand hgx2ChassisTypeCommand;
	private SMBPBIInfoCommand hgx2ChassisPartNumberCommand;
	private SMBPBIInfoCommand hgx2ChassisSerialNumberCommand;
	private SMBPBIInfoCommand hgx2BoardManufacturingDateCommand;
	private SMBPBIInfoCommand hgx2BaseboardManufacturerCommand;
	private SMBPBIInfoCommand hgx2BaseboardProductNameCommand;
	private SMBPBIInfoCommand hgx2BaseboardSerialNameCommand;
	private SMBPBIInfoCommand hgx2BaseboardPartNameCommand;
	private SMBPBIInfoCommand hgx2ProductManufacturerCommand;
	private SMBPBIInfoCommand hgx2ProductNameCommand;
	private SMBPBIInfoCommand hgx2ProductPartNameCommand;
	private SMBPBIInfoCommand hgx2ProductVersionCommand;
	private SMBPBIInfoCommand hgx2ProductSerialNumberCommand;

	
	//After processing, get the result in here
	private final OnHandleDisplayEventListenser listenser = new OnHandleDisplayEventListenser() {
		@Override
		public boolean onDisplayHandleEvent(Vector<String> resultVec, Vector<Integer> args) {
			// Any non-empty vector is read at positions 0 to 12, so a vector with only 1 to 12
			// entries makes get throw ArrayIndexOutOfBoundsException.
			if (resultVec.size() > 0) {
				int subItemIdx = 0;
				// Label column left-aligned in 25 characters, value column right-aligned in 45,
				// e.g. "Chassis Type:" is padded to 25 characters before the bar.
				String formatTemplate = " %-25s | %45s \n";
				StringBuffer content = new StringBuffer();
				content.append(String.format(formatTemplate, "Item", "Value"));
				content.append(String.format(formatTemplate, "----", "-----"));
				content.append("Chassis Info\n");
				// subItemIdx advances once per row, so each row's position is fixed by the rows
				// before it: chassis type is 0, chassis serial 2, manufacturing date 3, board part
				// 7, product serial 12.
				content.append(String.format(formatTemplate, "Chassis Type:", resultVec.get(subItemIdx++)));
				content.append(String.format(formatTemplate, "Chassis Part Number:", resultVec.get(subItemIdx++)));
				content.append(String.format(formatTemplate, "Chassis Serial Number:", resultVec.get(subItemIdx++)));
				content.append("Board Info:\n");
				// Fixed text not taken from resultVec, so it does not advance subItemIdx.
				content.append(String.format(formatTemplate, "Language:", "English"));
				content.append(String.format(formatTemplate, "MfgDateTime:", resultVec.get(subItemIdx++)));
				content.append(String.format(formatTemplate, "Board Manufacturer:", resultVec.get(subItemIdx++)));
				content.append(String.format(formatTemplate, "Board Product Name:", resultVec.get(subItemIdx++)));
				content.append(String.format(formatTemplate, "Board Serial Name:", resultVec.get(subItemIdx++)));
				content.append(String.format(formatTemplate, "Board Part Name:", resultVec.get(subItemIdx++)));
				content.append("Product Info:\n");
				content.append(String.format(formatTemplate, "Language:", "English"));
				content.append(String.format(formatTemplate, "Manufacturer Name:", resultVec.get(subItemIdx++)));
				content.append(String.format(formatTemplate, "Product Name:", resultVec.get(subItemIdx++)));
				content.append(String.format(formatTemplate, "Product PartNum:", resultVec.get(subItemIdx++)));
				content.append(String.format(formatTemplate, "Product Version:", resultVec.get(subItemIdx++)));
				content.append(String.format(formatTemplate, "Product SerialNum:", resultVec.get(subItemIdx++)));
				content.append("AssetTag: \n"); //No information available
				System.out.println("");
				System.out.println(content.toString());
				return true;
			}
			return false;
		}
	};

	/**
	 * Only builds and queues the commands; nothing is sent to the BMC until exec runs.
	 */
	public HGX2FruCommand(IPMIMessagingCommand mCommand){
		// Init the receiver
		receiver = new SMBPBIInfoReceiver(mCommand);
		
		// Create the invoker
		invoker = new SMBPBIInfoInvoker();
		
		// Create the concreteCommand
		oemHGX2BoardDetectCommand = new OEMHGX2BoardDetect(receiver);
		hgx2ChassisTypeCommand = new HGX2ChassisType(receiver);
		hgx2ChassisPartNumberCommand = new HGX2ChassisPartNumber(receiver);
		hgx2ChassisSerialNumberCommand = new HGX2ChassisSerialNumber(receiver);
		hgx2BoardManufacturingDateCommand = new HGX2BoardManufacturingDate(receiver);
		hgx2BaseboardManufacturerCommand = new HGX2BaseboardManufacturer(receiver);
		hgx2BaseboardProductNameCommand = new HGX2BaseboardProductName(receiver);
		hgx2BaseboardSerialNameCommand = new HGX2BaseboardSerialName(receiver);
		hgx2BaseboardPartNameCommand = new HGX2BaseboardPartName(receiver);
		hgx2ProductManufacturerCommand = new HGX2ProductManufacturer(receiver);
		hgx2ProductNameCommand = new HGX2ProductName(receiver);
		hgx2ProductPartNameCommand = new HGX2ProductPartName(receiver);
		hgx2ProductVersionCommand = new HGX2ProductVersion(receiver);
		hgx2ProductSerialNumberCommand = new HGX2ProductSerialNumber(receiver);

		/* Important: The order is important */
		invoker.addCommand(oemHGX2BoardDetectCommand);
		// The thirteen commands after board detect are queued in the same order the listener reads
		// its rows, so moving one relabels every later row.
		invoker.addCommand(hgx2ChassisTypeCommand);
		invoker.addCommand(hgx2ChassisPartNumberCommand);
		invoker.addCommand(hgx2ChassisSerialNumberCommand);
		invoker.addCommand(hgx2BoardManufacturingDateCommand);
		invoker.addCommand(hgx2BaseboardManufacturerCommand);
		invoker.addCommand(hgx2BaseboardProductNameCommand);
		invoker.addCommand(hgx2BaseboardSerialNameCommand);
		invoker.addCommand(hgx2BaseboardPartNameCommand);
		invoker.addCommand(hgx2ProductManufacturerCommand);
		invoker.addCommand(hgx2ProductNameCommand);
		invoker.addCommand(hgx2ProductPartNameCommand);
		invoker.addCommand(hgx2ProductVersionCommand);
		invoker.addCommand(hgx2ProductSerialNumberCommand);
	}
	
	
	/**
	 * Sends the commands for each baseboard and displays the results
	 */
	public void exec(){
		// Carries only the current baseboard index; this listener never reads it.
		Vector<Integer> args = new Vector<Integer>();
		// Two passes, for indexes 1 and 2 inclusive.
		int starIdx = 1;
		int endIdx = 2;

		for(int idx = starIdx; idx <= endIdx; idx++){
			args.clear();
			args.add(idx);
			// Set before sendCommand so the pass runs with this index; the second argument is
			// always 1 here.
			receiver.setIndexNumber(idx, 1);
			invoker.sendCommand();
			// Each pass prints its own table; nothing is kept across passes.
			invoker.display(listenser, args);
		}

	}
	
	/**
	 * Forwards to the one shared receiver, so it reaches every queued command; it must be called
	 * before exec to affect those passes.
	 */
	public void setDebugMode(boolean inDebug){
		receiver.setDebugMode(inDebug);
	}
}
