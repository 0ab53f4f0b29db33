/*
 * Lists the NVMe devices reported through TAS with name, vendor, capacity, temperature, locate
 * state and slot. For each device it rebuilds the SMART text from chunked replies, turns it into a
 * SmartInfo and attaches the VPD from the NVMe AOC inventory whose serial number matches. The list
 * is then sorted and printed as fixed-width rows, with the slot column chosen by board model or by
 * the drop-group status.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMINVMECommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMITASCommand;

import java.util.ArrayList;
import java.util.Collections;

public class NVMEIBListCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		
		IPMITASCommand ipmiTasCommand = new IPMITASCommand(null);
		IPMINVMECommand ipmiNVMECommand = new IPMINVMECommand(null);
		ipmiNVMECommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		ipmiTasCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		// When the TAS check fails, the command ends quietly with status 0 and prints nothing.
		if (!ipmiTasCommand.checkTASAlive()) {
			this.statusCode  = 0;
		    return;
		}

		int deviceCount = ipmiTasCommand.getNVMEDeviceCount();
		if (deviceCount == 0) {
			MOut.G().println("No NVME devices.");
			this.statusCode  = 0;
			return;
		}
		
		ArrayList<IPMITASCommand.SmartInfo> list = new ArrayList<IPMITASCommand.SmartInfo>();
		String result = new String();

		ArrayList<IPMINVMECommand.NVMEAOCInfo> nvmeAOCInfos = ipmiNVMECommand.getAll();   //may be null

		// read the SMART info of each device
		for (int i = 0; i < deviceCount; i++) {
			int offset = 0, lengthCount = 0, currentLength = 0;
			int TotalLength = ipmiTasCommand.getSmartTotalDataLength(i);
			// Each reply holds its chunk length at byte 6 and the text from byte 7, and the offset
			// steps by 32 per request whatever that length is. For a total of 70 with chunks of
			// 25, 25 and 20, three requests go out at offsets 0, 32 and 64.
			do {
				byte[] data = ipmiTasCommand.getSmartRetunInfo(i, offset);
				currentLength = data[6];
				byte[] smartInfo = new byte[currentLength];
				System.arraycopy(data, 7, smartInfo, 0, currentLength);
				lengthCount = lengthCount + currentLength;
				offset = offset + 32;
				result = result + new String(smartInfo);
			} while (lengthCount < TotalLength);

			
			// Text without the ";18:" field stops the whole listing, as the printed message
			// attributes it to a TAS update.
			if(result.indexOf(";18:")==-1){
				MOut.G().println("Command abort due to TAS update, please try again");
				this.statusCode=0;
				return;
			}

			list.add(ipmiTasCommand.createSmartStructure(result));
			result="";
			//-------- vpd part
			//match serial number in smart info
			IPMINVMECommand.VPD VPD = null;
			// The search stops at the first group with a VPD matching the serial number.
			// list.get(i) is this device because each iteration adds exactly one entry and sorting
			// happens only after the loop.
			for (int j = 0; nvmeAOCInfos != null && j < nvmeAOCInfos.size(); j++) {
				for (int k = 0; k < nvmeAOCInfos.get(j).aocGroups.size(); k++) {
					VPD = nvmeAOCInfos.get(j).aocGroups.get(k).getMatchVPD(list.get(i).serialNumber);
					if (VPD != null)
						break;
				}
				if (VPD != null) {
					break;
				}
			}

			list.get(i).vpd = VPD;
		}




		//print out
		boolean nongroup = false;
		byte[] dropGroupStatus = null;
		try {
			// A failure reading the drop-group status is ignored and leaves nongroup false; a
			// first byte of 1 makes the rows use getSlot.
			dropGroupStatus = ipmiNVMECommand.getDropGroupStatus();
			if (dropGroupStatus[0] == 1) {
                nongroup = true; 
            }
		} catch (Exception e) {
		 
		}
		
		MOut.G(this).print(toFormatedHeader());

		//sort
		Collections.sort(list);

		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
		ipmiOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		byte[] productID  = ipmiOEMCommand.getProductID();
		boolean isOP = String.valueOf(IPMIOEMCommand.getBoardModel(productID)).contains("X11OP");
		if (nongroup)
			isOP = true;
		for (int i = 0; i < list.size(); i++) {
			MOut.G(this).print(toFormatedString(list.get(i),isOP));
		}
		this.statusCode = 0;
		
	}

	public String toFormatedHeader(){
		String formatTemplate = " %-10s | %20s | %15s | %10s | %8s | %7s\n";
		StringBuffer header = new StringBuffer();
		header.append(String.format(formatTemplate,"Name","Vendor","Capacity","IB Temp.", "Locate", "slot"));
		header.append(String.format(formatTemplate,"----","------", "--------", "--------", "------", "----"));
		return header.toString();
	}
	
	/**
	 * isOP selects getSlot and otherwise getRealSlot; capacity times 1024L is computed as a long
	 * before formatting, and the template matches the header so the columns line up.
	 */
	public String toFormatedString(IPMITASCommand.SmartInfo smartInfo,boolean isOP){
		String formatTemplate = " %-10s | %20s | %15s | %10s | %8s | %7s\n";
		StringBuffer fStr = new StringBuffer();
		String isLocate = new String();

		if(smartInfo.vpd==null){
			isLocate="unknown";
		}else if (smartInfo.vpd.isLocated()){
			isLocate="Yes";
		}else{
			isLocate="No";
		}
		
		if (isOP) {
			fStr.append(String.format(formatTemplate,
				smartInfo.name,
				parseVendor(smartInfo.vendor),
				ByteUtility.readableFileSize(smartInfo.capacity * 1024L),
				smartInfo.temperature,
				isLocate,
				(smartInfo.vpd == null) ? "unknown" : smartInfo.vpd.getSlot()));
		} else {
		
			fStr.append(String.format(formatTemplate,
				smartInfo.name,
				parseVendor(smartInfo.vendor),
				ByteUtility.readableFileSize(smartInfo.capacity * 1024L),
				smartInfo.temperature,
				isLocate,
				(smartInfo.vpd == null) ? "unknown" : smartInfo.vpd.getRealSlot()));
		}
		return fStr.toString();
	}

	//INTEL_SSDP2MD400G4 ---> INTEL
	//SAMSUNG MZPEV40HBLCQ-00000 ->SAMSUNG
	public String parseVendor(String modelName) {

		if (modelName.contains("INTEL")) 
			return "INTEL";

		if (modelName.contains("SAMSUNG"))
			return "SAMSUNG";

		return modelName;
		

	}
}
