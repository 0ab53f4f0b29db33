/*
 * Restores a FRU device from a raw image file. The file is read into memory, turned into an
 * FRUInfo by fromRaw, and written to the device chosen at construction between unlockFRU and
 * lockFRU. preValidate only confirms that the first parameter names an existing regular file; the
 * outcome is status 0 or 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMIFRUCommand;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class IPMIFRURestoreCommand extends SuperBladeCommand {
	/**
	 * Selects the device writeFRU targets; it is fixed at construction.
	 */
	private final int fruID;

	/**
	 * The no-argument form targets FRU ID 0.
	 */
	public IPMIFRURestoreCommand() {
		this(0);
	}

	/** fru1restore restores FRU device 1 */
	public IPMIFRURestoreCommand(int fruID) {
		this.fruID = fruID;
	}

	@Override
	public boolean preValidate() {
		if(this.parameters == null) {
			MOut.G(this).println("Filename is needed");
			return false;
		}
		File file = new File(this.parameters[0]);
		if(!file.isFile()) {
			MOut.G(this).println("File("+this.parameters[0]+") not found");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		if (this.checkIfSystemLockdown())
		    return;
		IPMIFRUCommand fruCommand = new IPMIFRUCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		File file = new File(this.parameters[0]);
		InputStream in = new FileInputStream(file);
        byte[] raw = new byte[(int) file.length()];
        int readlength = in.read(raw);
        boolean result = false;
        // read returns -1 only at end of stream; then nothing is written and failure is reported.
        if(readlength >= 0) {
        		FRUInfo fruInfo = FRUInfo.fromRaw(raw);
        		// unlock FRU Data to write
        		fruCommand.unlockFRU();
        		// lockFRU sits in finally, so the FRU is locked again even when writeFRU throws.
        		try {
        			result = fruCommand.writeFRU((byte) fruID, fruInfo.fru);
        		} finally {
        			fruCommand.lockFRU();
        		}
        }
        
        in.close();
        if(result) {
			MOut.G(this).println("Restore FRU raw data successfully");
			this.statusCode = 0;
		} else {
			MOut.G(this).println("Restore FRU raw data failed");
			this.statusCode = 149;
		}
	}

}
