/*
 * Queries every GPU slot and core over SMBPBI and prints one table of card details per responding
 * core. The constructor builds thirteen query commands that all share one receiver bound to the
 * given IPMI messaging command, and registers them with an invoker. exec sweeps slots 1 to 16 and
 * cores 0 to 3. For each pair it points the receiver at that slot and core, has the invoker send
 * its commands, and passes the results to the listener for printing. After the sweep, the
 * invoker's display count sets execResult, which callers read through getExecResult once exec has
 * run.
 */
package com.velvera.ipmi.smbpbi;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.smbpbi.pattern.OnHandleDisplayEventListenser;
import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.GPUBoardPartNumber;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.GPUBuildDate;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.GPUFirmwareVersion;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.GPUGPUGUID;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.GPUGPUPartNumber;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.GPUGetPower;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.GPUInfoROMVersion;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.GPUMarketingName;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.GPUMemoryPartNumber;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.GPUMemoryVendor;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.GPUSerialNumber;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.OEMGPUCardDetect;
import com.velvera.ipmi.smbpbi.pattern.concreteCommand.OEMGPULocationSlot;
import com.velvera.ipmi.smbpbi.pattern.invoker.SMBPBIInfoInvoker;
import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.util.Vector;

public class GPUInfoCommand {

	/**
	 * Set only by exec from the invoker's display count; it reads false if exec has not run yet.
	 */
	private boolean execResult;
	/**
	 * All thirteen commands are built with this one receiver, so setting its core and index in
	 * exec redirects every query at once.
	 */
	private SMBPBIInfoReceiver receiver;
	
	private SMBPBIInfoInvoker invoker;
	private SMBPBIInfoCommand oemGPUCardDetectCommand;
	private SMBPBIInfoCommand oemGPULocationSlotCommand;
	private SMBPBIInfoCommand gpuGetPowerCommand;
	private SMBPBIInfoCommand gpuBoardPartNumberCommand;
	private SMBPBIInfoCommand gpuSerialNumberCommand;
	private SMBPBIInfoCommand gpuMarketingNameCommand;
	private SMBPBIInfoCommand gpuGPUPartNumberCommand;
	private SMBPBIInfoCommand gpuMemoryVendorCommand;
	private SMBPBIInfoCommand gpuMemoryPartNumberCommand;
	private SMBPBIInfoCommand gpuBuildDateCommand;
	private SMBPBIInfoCommand gpuFirmwareVerionCommand;
	private SMBPBIInfoCommand gpuGPUGUIDCommand;
	private SMBPBIInfoCommand gpuInfoROMVersionCommand;
	
	/**
	 * Renders one core's results as an aligned two-column table. A non-empty result must hold at
	 * least 13 entries, because positions 0 to 12 are read unconditionally and Vector.get throws
	 * on a shorter vector.
	 */
	private final OnHandleDisplayEventListenser listenser = new OnHandleDisplayEventListenser() {
		
		@Override
		public boolean onDisplayHandleEvent(Vector<String> resultVec, Vector<Integer> args) {
			// An empty result prints nothing and returns false to the caller; only a non-empty one
			// produces a table and returns true.
			if(resultVec.size()>0) {
				// Labels are left-justified in 25 columns and values right-justified in 45, so
				// "Slot:" is padded to 25 characters and its value sits flush right in a
				// 45-character field.
				String formatTemplate = " %-25s | %45s \n";
				StringBuffer content = new StringBuffer();
				content.append(String.format(formatTemplate, "Item", "Value"));
				content.append(String.format(formatTemplate, "----", "-----"));
				content.append(String.format(formatTemplate, "Location:", resultVec.get(0)));
				content.append(String.format(formatTemplate, "Slot:", resultVec.get(1)));
				content.append(String.format(formatTemplate, "Power(mW):", resultVec.get(2)));
				content.append(String.format(formatTemplate, "Board part number:", resultVec.get(3)));
				content.append(String.format(formatTemplate, "Serial number:", resultVec.get(4)));
				content.append(String.format(formatTemplate, "Marketing name:", resultVec.get(5)));
				content.append(String.format(formatTemplate, "GPU part number:", resultVec.get(6)));
				content.append(String.format(formatTemplate, "Memory vendor:", resultVec.get(7)));
				content.append(String.format(formatTemplate, "Memory part number:", resultVec.get(8)));
				content.append(String.format(formatTemplate, "Build date:", resultVec.get(9)));
				content.append(String.format(formatTemplate, "Firmware version:", resultVec.get(10)));
				content.append(String.format(formatTemplate, "GPU GUID:", resultVec.get(11)));
				content.append(String.format(formatTemplate, "InfoROM version:", resultVec.get(12)));
				System.out.println("");
				// args is filled by exec, so index 0 is the slot number (1 to 16) and index 1 the
				// core (0 to 3).
				System.out.println("GPU " + args.get(0) + " Core " + args.get(1));
				System.out.println(content.toString());
				return true;
			}
			return false;
		}
	};
	
	/**
	 * Thirteen commands are registered here, matching the thirteen result positions the listener
	 * reads; keep both counts in step when adding or removing a command.
	 */
	public GPUInfoCommand(IPMIMessagingCommand mCommand) {
		this.receiver = new SMBPBIInfoReceiver(mCommand);
		this.invoker = new SMBPBIInfoInvoker();
		this.oemGPUCardDetectCommand = new OEMGPUCardDetect(this.receiver);
		this.oemGPULocationSlotCommand = new OEMGPULocationSlot(this.receiver);
		this.gpuGetPowerCommand = new GPUGetPower(this.receiver);
		this.gpuBoardPartNumberCommand = new GPUBoardPartNumber(this.receiver);
		this.gpuSerialNumberCommand = new GPUSerialNumber(this.receiver);
		this.gpuMarketingNameCommand = new GPUMarketingName(this.receiver);
		this.gpuGPUPartNumberCommand = new GPUGPUPartNumber(this.receiver);
		this.gpuMemoryVendorCommand = new GPUMemoryVendor(this.receiver);
		this.gpuMemoryPartNumberCommand = new GPUMemoryPartNumber(this.receiver);
		this.gpuBuildDateCommand = new GPUBuildDate(this.receiver);
		this.gpuFirmwareVerionCommand = new GPUFirmwareVersion(this.receiver);
		this.gpuGPUGUIDCommand = new GPUGPUGUID(this.receiver);
		this.gpuInfoROMVersionCommand = new GPUInfoROMVersion(this.receiver);
		
		this.invoker.addCommand(oemGPUCardDetectCommand);
		this.invoker.addCommand(oemGPULocationSlotCommand);
		this.invoker.addCommand(gpuGetPowerCommand);
		this.invoker.addCommand(gpuBoardPartNumberCommand);
		this.invoker.addCommand(gpuSerialNumberCommand);
		this.invoker.addCommand(gpuMarketingNameCommand);
		this.invoker.addCommand(gpuGPUPartNumberCommand);
		this.invoker.addCommand(gpuMemoryVendorCommand);
		this.invoker.addCommand(gpuMemoryPartNumberCommand);
		this.invoker.addCommand(gpuBuildDateCommand);
		this.invoker.addCommand(gpuFirmwareVerionCommand);
		this.invoker.addCommand(gpuGPUGUIDCommand);
		this.invoker.addCommand(gpuInfoROMVersionCommand);
	}

	public void exec() {
		
		// One vector is reused across iterations and cleared each round, so the listener only sees
		// the current slot and core.
		Vector<Integer> args = new Vector<Integer>();
		
		// Slots run 1 to 16 inclusive, while endCoreIx is exclusive, giving cores 0 to 3: 16 × 4 =
		// 64 rounds of queries.
		int startGpuIdx = 0x01;
		int endGpuIdx = 0x10;
		
		int startCoreIdx = 0x00;
		int endCoreIx = 0x04;
		
		for(int gIdx = startGpuIdx; gIdx <= endGpuIdx; gIdx++) {
			for(int cIdx=startCoreIdx; cIdx<endCoreIx; cIdx++) {
				args.clear();
				args.add(gIdx);
				args.add(cIdx);
				// The receiver's target must be set before sendCommand, because every registered
				// command queries through this receiver.
				this.receiver.setGPUCore(cIdx);
				
				/* GPU slot starting from 0x01 */
				this.receiver.setIndexNumber(gIdx, 0x00);
				this.invoker.sendCommand();
				this.invoker.display(this.listenser, args);
			}
		}
		// A zero count after all 64 rounds is reported as no SMBPBI card found and makes
		// execResult false.
		if(this.invoker.getDisplayCount() == 0) {
			System.out.println("No GPU card with SMBus Post-Box Interface (SMBPBI) detected");
			this.execResult = false;
		} else {
			this.execResult = true;
		}
	}
	
	/**
	 * Forwards the flag to the shared receiver, so it must be called before exec to affect the
	 * queries.
	 */
	public void setDebugMode(boolean inDebug) {
		this.receiver.setDebugMode(inDebug);
	}
	
	public boolean getExecResult() {
		return this.execResult;
	}
}
