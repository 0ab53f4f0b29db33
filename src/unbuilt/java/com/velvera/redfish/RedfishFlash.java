/*
 * Flashes BMC or BIOS firmware over Redfish and reports progress as console text. flash first
 * identifies the BMC type from its system GUID over IPMI, runs the matching checker to find a
 * tagged header in the image and read its version, then reads the running version over an IPMI
 * session before calling flashWorker; flashBIOS goes straight to flashWorker. flashWorker uploads
 * the file, follows the Location header to a task resource and polls it. Progress is reported
 * through the Progress callbacks that this class implements itself, and each run uses a fresh
 * instance as its own sink.
 */
package com.velvera.redfish;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.text.MOut;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;

import org.apache.http.Header;

/**
 * Acts both as the flashing driver and as its own Progress sink, so one instance drives the upload
 * and draws its own progress bar.
 */
public class RedfishFlash implements IPMIDCMOEMCommand.Progress {
	/**
	 * Used without a null check by flashWorker, so it must be set before that method runs.
	 */
	IPMIDCMOEMCommand.Progress progress;
	
	/**
	 * Receives the summary lines printed by flash, flashBIOS and printTimeString; setValue and
	 * message print to MOut.G() directly instead.
	 */
	MOut mout = MOut.G();

	/**
	 * Returns true only when the file check, the version read and flashWorker all succeed; any
	 * exception along the way is printed and turned into false. The file version and the running
	 * version are only printed, so neither decides whether the upload happens.
	 */
	public boolean flash(IPMIInterfaceConfig config, String filename, String bodyString) {
		long start = System.currentTimeMillis();
		// A fresh instance starts with valueBak at -1, so each run's bar begins empty; it shares
		// this instance's output stream and is its own progress sink.
		RedfishFlash redfishFlash = new RedfishFlash();
		redfishFlash.setProgress(redfishFlash);
		redfishFlash.setMOut(mout);
		String ip = config.getIp();
		String id = config.getUserName();
		String pw = config.getPassword();
		// The GUID picks which checker runs; the branches are tested in order and the first match
		// wins, so a GUID matching none stops before any upload.
		byte [] uuid = IPMIMessagingCommand.getSystemGUIDByIP(ip);
		String checkFWVersion = null;
		mout.print("Check firmware file...");
		try {
			if(IPMIMessagingCommand.isX12GUID(uuid)){
				checkFWVersion = redfishFlash.checkFirmwareVersionX12(filename);
			}else if(IPMIMessagingCommand.isX12RoTGUID(uuid)){
				checkFWVersion = redfishFlash.checkFirmwareVersionX12RoT(filename);				
			}else if(IPMIMessagingCommand.isX12RoTHW1GUID(uuid)){
				checkFWVersion = redfishFlash.checkFirmwareVersionX12RoTHW1(filename);		
			}else if(IPMIMessagingCommand.isH12RoTGUID(uuid)){
				checkFWVersion = redfishFlash.checkFirmwareVersionH12RoT(filename);		
			}else if(IPMIMessagingCommand.isAST2600GUID(uuid)){
				checkFWVersion = redfishFlash.checkFirmwareVersionAST2600(filename);				
			}else if(IPMIMessagingCommand.isAST2600HW1GUID(uuid)){
				checkFWVersion = redfishFlash.checkFirmwareVersionAST2600HW1(filename);						
			}else if(IPMIMessagingCommand.isB12RoTHW1GUID(uuid)){
				checkFWVersion = redfishFlash.checkFirmwareVersionB12RoTHW1(filename);	
			}else if(IPMIMessagingCommand.isBH12RoTHW1GUID(uuid)){
				checkFWVersion = redfishFlash.checkFirmwareVersionBH12RoTHW1(filename);							
			}
			else if(IPMIMessagingCommand.isB12AST2600GUID(uuid)){
				checkFWVersion = redfishFlash.checkFirmwareVersionB12AST2600RoTHW1(filename);							
			}
			else{
				mout.println("Target BMC type error");
				return false;
			}
		} catch (Exception ex) {
			mout.println(ex.getMessage());
			return false;
		}
		// Reached only when a checker returned, since every checker throws when no tagged header
		// is found.
		mout.println(" Done (ver:" + checkFWVersion +")");
		mout.print("Check BMC status...");
		String currentFWVersion = null;
		try {
			// Opens an IPMI session with the same credentials; a failure here aborts before the
			// upload starts.
			currentFWVersion = redfishFlash.getCurrentFWVersion(ip, id, pw);
		} catch (Exception ex) {
			mout.println(ex.getMessage());
			return false;
		}
		mout.print(" Done (ver:" + currentFWVersion +")");
		try{
			// Passing true makes flashWorker wait for the BMC to come back on the network after
			// the task ends.
			redfishFlash.flashWorker(config, filename, bodyString, true);
		}catch(Exception ex){
			mout.println(ex.getMessage());
			return false;
		}
		printTimeString("\nTotal Elapsed Time", System.currentTimeMillis() - start);
		return true;
		
	}

	/**
	 * Skips GUID detection, the file check and the version read, and passes false so flashWorker
	 * returns as soon as the task ends, with no reset wait.
	 */
	public boolean flashBIOS(IPMIInterfaceConfig config, String filename, String bodyString) {
		long start = System.currentTimeMillis();
		RedfishFlash redfishFlash = new RedfishFlash();
		redfishFlash.setProgress(redfishFlash);
		redfishFlash.setMOut(mout);
		try{
			redfishFlash.flashWorker(config, filename, bodyString, false);
		}catch(Exception ex){
			mout.println(ex.getMessage());
			return false;
		}
		printTimeString("\nUpdate Time", System.currentTimeMillis() - start);
		return true;
	}
	
	/**
	 * Runs three stages: a multipart POST to the upload endpoint, a GET of the returned Location
	 * to find the task path, and a loop polling that task. It returns normally on success and
	 * reports every failure by throwing, which flash and flashBIOS turn into false.
	 */
	@SuppressWarnings("static-access")
	public void flashWorker(IPMIInterfaceConfig config, String filename, String bodyString, boolean isBMCUpdate) throws Exception{
		BasicAuthClient bc= null;
		ObjectMapper mapper = null;
		JsonNode node = null;
		// With this class as the sink, 0 prints nothing and valueBak stays at -1.
		progress.setValue(0);
		progress.message("Uploading file......");
		String url= "https://" + config.getIp() + "/redfish/v1/UpdateService/" + "upload";
		bc = new BasicAuthClient(config);
		int returncode = bc.post_https_Update_multipart(url, filename, bodyString);
		// 9999 lies outside the 0 to 100 range; setValue prints "Done" for it instead of arrows,
		// closing the upload line.
		progress.setValue(9999);
		progress.message("Updating ");
		// Any code from 200 through 210 counts as accepted; without a Location header url keeps
		// the upload address and the next GET goes there.
		if(returncode >=200 && returncode <= 210){
			for(Header header: bc.getResponseHeader()){
				String key = header.getName().trim();
				if(key.equalsIgnoreCase("Location")){
					url = "https://" + config.getIp() + header.getValue().trim();
					break;
				}
			}
		}else if(returncode >= 400 && returncode < 500){
			mapper = new ObjectMapper();
			node = mapper.readTree(bc.getResponseString());
			JsonNode error= node.path("error");
			JsonNode extendInfo = error.path("@Message.ExtendedInfo");
			if(extendInfo.isArray()){
					for (JsonNode l : extendInfo) {
					    JsonNode MessageArgs = l.path("MessageArgs");
					    if(MessageArgs.isArray()){
					    	for (JsonNode m : MessageArgs) {
							    throw new Exception("Error: " + m.asText());							    
							}
					    }					    
					}
			}
			throw new Exception("...Failed upload file, completion code " + returncode);
		}else if(returncode == 500){
			throw new Exception("Error: 500 Internal Server Error. \nBMC is busy, please try again later");
		}else{
			throw new Exception("...Failed upload file, completion code " + returncode);
		}

		// The Location resource is read for its Task field, a server-relative path; path() returns
		// a missing node rather than throwing when the field is absent.
		bc.send_https_get(url);
		mapper = new ObjectMapper();
		node = mapper.readTree(bc.getResponseString());
		JsonNode taskUrl= node.path("Task");
		// The task path is joined to the host to form the polling URL.
		url = "https://" + config.getIp() + taskUrl.asText();
	
		// i holds the last PercentComplete read, and progressRetry counts consecutive failed
		// polls.
		int i = 0;
		int missPercentCount = 0;
		int progressRetry = 0;
		String taskState = "";
		// The loop ends when PercentComplete reads exactly 100, when TaskState reports that the
		// task has ended, or after repeated poll failures. A missing field reads as 0.
		while(i != 100){
			try{
				bc.send_https_get(url);
				node = mapper.readTree(bc.getResponseString());
				JsonNode percent= node.path("PercentComplete");
				i = percent.asInt();
				// Each percent goes straight to setValue; a lower or repeated value prints nothing
				// there.
				progress.setValue(i);
				taskState = node.path("TaskState").asText();
				if(taskState.equals("Completed") || taskState.equals("Exception") || taskState.equals("Killed") || taskState.equals("Cancelled")){
					break;
				}
				Thread.currentThread().sleep(1000);
				// Cleared only after a full successful poll, so progressRetry counts consecutive
				// failures.
				progressRetry = 0;
			}catch(Exception ex){
				/* once the task has started, tolerate a few failed progress polls */
				if(i == 0){
					// A failure before any nonzero percent has been read aborts the update with
					// the original exception.
					throw ex;
				}
				else{
					// Retries skip the one-second sleep and run back to back. The sixth
					// consecutive failure (count 0 to 5) ends polling with the bar forced to 100
					// while i keeps its last value, so the BMC branch below still waits for the
					// remainder.
					if(progressRetry == 5){
						progress.setValue(100);
						break;
					}
					else{
						progressRetry++;
						continue;
					}
				}
			}
		}
		
		// Only a Completed state forces i to 100; if the loop ended because PercentComplete
		// reached 100 or polls failed, taskState may hold other text and neither branch runs.
		if(taskState.equals("Completed")){
			i = 100;
			progress.setValue(100);
		}else if(taskState.equals("Exception") || taskState.equals("Killed") || taskState.equals("Cancelled")){
			// The three failed end states become an exception, so flash and flashBIOS return
			// false.
			throw new Exception("...Update task ended, state " + taskState);
		}
		
		if(isBMCUpdate)
		{
			// Twenty reachability probes of at most 3000 ms each follow the sleeps below.
			int retry = 20;
			if(i == 100){
				progress.message("Resetting BMC");
			}else{
				progress.message("Wait for BMC reset[" + i + "] ...");
				try {
					// The wait scales with the unfinished share: i of 40 sleeps (100-40)*3*1000 =
					// 180,000 ms, three minutes; an interrupt only cuts it short.
					Thread.currentThread().sleep((100-i) * 3 * 1000);
				} catch (InterruptedException ex) {}
			}
			try {
				// This fixed ten-second pause runs in both cases before the first probe.
				Thread.currentThread().sleep(10 * 1000);
			} catch (InterruptedException ex) {}

			while(retry > 0){
				// The name is resolved again on each probe, and isReachable waits at most 3000 ms.
				InetAddress address = InetAddress.getByName(config.getIp());
				boolean result = address.isReachable(3000);
				if(result){
					break;
				}else{
					retry--;
				}
			}
			// retry reaches 0 only when all twenty probes failed; the update task has already
			// ended, so this path prints advice instead of throwing.
			if(retry == 0){
				progress.message("BMC IP is unavailable currently. Please check after 2 minutes later");
				progress.message("RoT devices will perform system backup, may need up to 8 minutes to recover.");
			} else{
				progress.message("Done");
			}
		}
		else
		{
			// BIOS updates end here without any reset wait.
			progress.message("Done");
		}
		return;
	}
	
	/**
	 * Scans the image for a 32-byte header: the eight ASCII bytes tested below, then at offsets 30
	 * and 31 the two marker bytes that set each checker apart. The search probes 4096-byte
	 * boundaries in the second half of the file first, then halves the step down to 64, and the
	 * first hit wins.
	 */
	public String checkFirmwareVersionX12RoT(String filename) throws Exception{
		String checkFWVersion = null;		
		File firmware = new File(filename);
		byte [] byte32 = new byte[32];
		RandomAccessFile raf = new RandomAccessFile(filename, "r");
		int block = 4096;
		while(true){
			// For a 32 MiB file at step 4096, i runs from 4096 to 8190, so probes fall at offsets
			// 16,781,312 through 33,550,336, the start of the last full block. A file shorter than
			// two blocks gives no probes at that step, and an empty file ends in the invalid-file
			// exception.
			for (int i = (int) (firmware.length() / block / 2); i < (firmware.length() / block - 1); i++) {
				raf.seek((i + 1) * block);
				int leng = raf.read(byte32);
				// Each probe starts at least one block before the end, so a full 32 bytes is
				// expected; anything less closes the file and aborts.
				if (leng != byte32.length) {
					raf.close();
					throw new Exception("File error");
				}
				if(byte32[0] == 'S' && byte32[1] == 'M' && byte32[2] == 'C' && byte32[3] == 'I' && byte32[4] == 's' && byte32[5] == '_' && byte32[6] == 'F' && byte32[7] == 'W'
					&& byte32[30] == (byte)0xF1 && byte32[31] == (byte)0x01
				){
					// Byte 8 is concatenated as a signed decimal and byte 9 goes through
					// ByteUtility.byteToHex; the break leaves byte32 holding the matched header,
					// which the byte-29 step relies on.
					checkFWVersion = byte32[8] + "." + ByteUtility.byteToHex(byte32[9]) ;
					break;
				}
			}
			if(checkFWVersion != null){
				// A byte 29 of 0xFF leaves a two-part version; any other value is appended as a
				// third part.
				if(byte32[29] != (byte)0xFF)
					checkFWVersion = checkFWVersion + "." + ByteUtility.byteToHex(byte32[29]);
				break;
			}
			else{
				// Steps tried are 4096, 2048, 1024, 512, 256, 128 and 64; halving to 32 ends the
				// search.
				block = block/2;
				if(block >= 64){
					continue;
				}else{
					break;
				}
			}
		}
		raf.close();
		if(checkFWVersion == null){
			throw new Exception("Invalid file (X12 RoT BMC *.bin required)");
		}
		return checkFWVersion;

	}


	/**
	 * Same scan and version layout as checkFirmwareVersionX12RoT; only the marker bytes at offsets
	 * 30 and 31 and the error text differ.
	 */
	public String checkFirmwareVersionX12RoTHW1(String filename) throws Exception{
		String checkFWVersion = null;
		File firmware = new File(filename);
		byte [] byte32 = new byte[32];
		RandomAccessFile raf = new RandomAccessFile(filename, "r");
		int block = 4096;
		while(true){
			for (int i = (int) (firmware.length() / block / 2); i < (firmware.length() / block - 1); i++) {
				raf.seek((i + 1) * block);
				int leng = raf.read(byte32);
				if (leng != byte32.length) {
					raf.close();
					throw new Exception("File error");
				}
				if(byte32[0] == 'S' && byte32[1] == 'M' && byte32[2] == 'C' && byte32[3] == 'I' && byte32[4] == 's' && byte32[5] == '_' && byte32[6] == 'F' && byte32[7] == 'W'
					&& byte32[30] == (byte)0x02 && byte32[31] == (byte)0x01
				){
					checkFWVersion = byte32[8] + "." + ByteUtility.byteToHex(byte32[9]) ;
					break;
				}
			}
			if(checkFWVersion != null){
				if(byte32[29] != (byte)0xFF)
					checkFWVersion = checkFWVersion + "." + ByteUtility.byteToHex(byte32[29]);
				break;
			}
			else{
				block = block/2;
				if(block >= 64){
					continue;
				}else{
					break;
				}
			}
		}
		raf.close();
		if(checkFWVersion == null){
			throw new Exception("Invalid file (X12 RoT HW1 BMC *.bin required)");
		}
		return checkFWVersion;
	}
	
	/**
	 * Same scan and version layout as checkFirmwareVersionX12RoT, with its own marker bytes and
	 * error text.
	 */
	public String checkFirmwareVersionX12(String filename) throws Exception{
		String checkFWVersion = null;
		File firmware = new File(filename);
		byte [] byte32 = new byte[32];
		RandomAccessFile raf = new RandomAccessFile(filename, "r");
		int block = 4096;
		while(true){
			for (int i = (int) (firmware.length() / block / 2); i < (firmware.length() / block - 1); i++) {
				raf.seek((i + 1) * block);
				int leng = raf.read(byte32);
				if (leng != byte32.length) {
					raf.close();
					throw new Exception("File error");
				}
				if(byte32[0] == 'S' && byte32[1] == 'M' && byte32[2] == 'C' && byte32[3] == 'I' && byte32[4] == 's' && byte32[5] == '_' && byte32[6] == 'F' && byte32[7] == 'W'
					&& byte32[30] == (byte)0x32 && byte32[31] == (byte)0x01
				){
					checkFWVersion = byte32[8] + "." + ByteUtility.byteToHex(byte32[9]) ;
					break;
				}
			}
			if(checkFWVersion != null){
				if(byte32[29] != (byte)0xFF)
					checkFWVersion = checkFWVersion + "." + ByteUtility.byteToHex(byte32[29]);
				break;
			}
			else{
				block = block/2;
				if(block >= 64){
					continue;
				}else{
					break;
				}
			}
		}
		raf.close();
		if(checkFWVersion == null){
			throw new Exception("Invalid file (X12 BMC *.bin required)");
		}
		return checkFWVersion;
	}
	
	public String checkFirmwareVersionH12RoT(String filename) throws Exception{
		String checkFWVersion = null;
		File firmware = new File(filename);
		byte [] byte32 = new byte[32];
		RandomAccessFile raf = new RandomAccessFile(filename, "r");
		int block = 4096;
		while(true){
			for (int i = (int) (firmware.length() / block / 2); i < (firmware.length() / block - 1); i++) {
				raf.seek((i + 1) * block);
				int leng = raf.read(byte32);
				if (leng != byte32.length) {
					raf.close();
					throw new Exception("File error");
				}
				// Masking byte 30 to an unsigned int matches the same byte values as the (byte)
				// casts the other checkers use.
				if(byte32[0] == 'S' && byte32[1] == 'M' && byte32[2] == 'C' && byte32[3] == 'I' && byte32[4] == 's' && byte32[5] == '_' && byte32[6] == 'F' && byte32[7] == 'W'
					&& ((int)(byte32[30]) & 0xff)  == 0x22 && byte32[31] == (byte)0x01
				){
					checkFWVersion = byte32[8] + "." + ByteUtility.byteToHex(byte32[9]) ;
					break;
				}
			}
			if(checkFWVersion != null){
				if(byte32[29] != (byte)0xFF)
					checkFWVersion = checkFWVersion + "." + ByteUtility.byteToHex(byte32[29]);
				break;
			}
			else{
				block = block/2;
				if(block >= 64){
					continue;
				}else{
					break;
				}
			}
		}
		raf.close();
		if(checkFWVersion == null){
			throw new Exception("Invalid file (H12RoT BMC *.bin required)");
		}
		return checkFWVersion;
	}
	
	/**
	 * Same scan and version layout as checkFirmwareVersionX12RoT, with its own marker bytes and
	 * error text.
	 */
	public String checkFirmwareVersionAST2600(String filename) throws Exception{
		String checkFWVersion = null;
		File firmware = new File(filename);
		byte [] byte32 = new byte[32];
		RandomAccessFile raf = new RandomAccessFile(filename, "r");
		int block = 4096;
		while(true){
			for (int i = (int) (firmware.length() / block / 2); i < (firmware.length() / block - 1); i++) {
				raf.seek((i + 1) * block);
				int leng = raf.read(byte32);
				if (leng != byte32.length) {
					raf.close();
					throw new Exception("File error");
				}
				if(byte32[0] == 'S' && byte32[1] == 'M' && byte32[2] == 'C' && byte32[3] == 'I' && byte32[4] == 's' && byte32[5] == '_' && byte32[6] == 'F' && byte32[7] == 'W'
					&& byte32[30] == (byte)0x52 && byte32[31] == (byte)0x01
				){
					checkFWVersion = byte32[8] + "." + ByteUtility.byteToHex(byte32[9]) ;
					break;
				}
			}
			if(checkFWVersion != null){
				if(byte32[29] != (byte)0xFF)
					checkFWVersion = checkFWVersion + "." + ByteUtility.byteToHex(byte32[29]);
				break;
			}
			else{
				block = block/2;
				if(block >= 64){
					continue;
				}else{
					break;
				}
			}
		}
		raf.close();
		if(checkFWVersion == null){
			throw new Exception("Invalid file (X12 AST2600RoT BMC *.bin required)");
		}
		return checkFWVersion;
	}
	
	/**
	 * Same scan as the other checkers; this one alone expects 0x02 rather than 0x01 at offset 31.
	 */
	public String checkFirmwareVersionAST2600HW1(String filename) throws Exception{
		String checkFWVersion = null;
		File firmware = new File(filename);
		byte [] byte32 = new byte[32];
		RandomAccessFile raf = new RandomAccessFile(filename, "r");
		int block = 4096;
		while(true){
			for (int i = (int) (firmware.length() / block / 2); i < (firmware.length() / block - 1); i++) {
				raf.seek((i + 1) * block);
				int leng = raf.read(byte32);
				if (leng != byte32.length) {
					raf.close();
					throw new Exception("File error");
				}
				if(byte32[0] == 'S' && byte32[1] == 'M' && byte32[2] == 'C' && byte32[3] == 'I' && byte32[4] == 's' && byte32[5] == '_' && byte32[6] == 'F' && byte32[7] == 'W'
					&& byte32[30] == (byte)0x62 && byte32[31] == (byte)0x02
				){
					checkFWVersion = byte32[8] + "." + ByteUtility.byteToHex(byte32[9]) ;
					break;
				}
			}
			if(checkFWVersion != null){
				if(byte32[29] != (byte)0xFF)
					checkFWVersion = checkFWVersion + "." + ByteUtility.byteToHex(byte32[29]);
				break;
			}
			else{
				block = block/2;
				if(block >= 64){
					continue;
				}else{
					break;
				}
			}
		}
		raf.close();
		if(checkFWVersion == null){
			throw new Exception("Invalid file (X12 AST2600RoT HW1 BMC *.bin required)");
		}
		return checkFWVersion;
	}
	
	/**
	 * Same scan and version layout as checkFirmwareVersionX12RoT, with its own marker bytes and
	 * error text.
	 */
	public String checkFirmwareVersionB12RoTHW1(String filename) throws Exception{
		String checkFWVersion = null;
		File firmware = new File(filename);
		byte [] byte32 = new byte[32];
		RandomAccessFile raf = new RandomAccessFile(filename, "r");
		int block = 4096;
		while(true){
			for (int i = (int) (firmware.length() / block / 2); i < (firmware.length() / block - 1); i++) {
				raf.seek((i + 1) * block);
				int leng = raf.read(byte32);
				if (leng != byte32.length) {
					raf.close();
					throw new Exception("File error");
				}
				if(byte32[0] == 'S' && byte32[1] == 'M' && byte32[2] == 'C' && byte32[3] == 'I' && byte32[4] == 's' && byte32[5] == '_' && byte32[6] == 'F' && byte32[7] == 'W'
					&& byte32[30] == (byte)0x12 && byte32[31] == (byte)0x01
				){
					checkFWVersion = byte32[8] + "." + ByteUtility.byteToHex(byte32[9]) ;
					break;
				}
			}
			if(checkFWVersion != null){
				if(byte32[29] != (byte)0xFF)
					checkFWVersion = checkFWVersion + "." + ByteUtility.byteToHex(byte32[29]);
				break;
			}
			else{
				block = block/2;
				if(block >= 64){
					continue;
				}else{
					break;
				}
			}
		}
		raf.close();
		if(checkFWVersion == null){
			throw new Exception("Invalid file (B12 RoT BMC *.bin required)");
		}
		return checkFWVersion;
	}

	/**
	 * Uses the same marker bytes as checkFirmwareVersionB12RoTHW1, so a file one accepts the other
	 * accepts too; only the error text differs.
	 */
	public String checkFirmwareVersionBH12RoTHW1(String filename) throws Exception{
		String checkFWVersion = null;
		File firmware = new File(filename);
		byte [] byte32 = new byte[32];
		RandomAccessFile raf = new RandomAccessFile(filename, "r");
		int block = 4096;
		while(true){
			for (int i = (int) (firmware.length() / block / 2); i < (firmware.length() / block - 1); i++) {
				raf.seek((i + 1) * block);
				int leng = raf.read(byte32);
				if (leng != byte32.length) {
					raf.close();
					throw new Exception("File error");
				}
				if(byte32[0] == 'S' && byte32[1] == 'M' && byte32[2] == 'C' && byte32[3] == 'I' && byte32[4] == 's' && byte32[5] == '_' && byte32[6] == 'F' && byte32[7] == 'W'
					&& byte32[30] == (byte)0x12 && byte32[31] == (byte)0x01
				){
					checkFWVersion = byte32[8] + "." + ByteUtility.byteToHex(byte32[9]) ;
					break;
				}
			}
			if(checkFWVersion != null){
				if(byte32[29] != (byte)0xFF)
					checkFWVersion = checkFWVersion + "." + ByteUtility.byteToHex(byte32[29]);
				break;
			}
			else{
				block = block/2;
				if(block >= 64){
					continue;
				}else{
					break;
				}
			}
		}
		raf.close();
		if(checkFWVersion == null){
			throw new Exception("Invalid file (BH12 RoT BMC *.bin required)");
		}
		return checkFWVersion;
	}

	/**
	 * Same scan and version layout as checkFirmwareVersionX12RoT, with its own marker bytes and
	 * error text.
	 */
	public String checkFirmwareVersionB12AST2600RoTHW1(String filename) throws Exception{
		String checkFWVersion = null;		
		File firmware = new File(filename);
		byte [] byte32 = new byte[32];
		RandomAccessFile raf = new RandomAccessFile(filename, "r");
		int block = 4096;
		while(true){
			for (int i = (int) (firmware.length() / block / 2); i < (firmware.length() / block - 1); i++) {
				raf.seek((i + 1) * block);
				int leng = raf.read(byte32);
				if (leng != byte32.length) {
					raf.close();
					throw new Exception("File error");
				}
				if(byte32[0] == 'S' && byte32[1] == 'M' && byte32[2] == 'C' && byte32[3] == 'I' && byte32[4] == 's' && byte32[5] == '_' && byte32[6] == 'F' && byte32[7] == 'W'
					&& byte32[30] == (byte)0x72 && byte32[31] == (byte)0x01
				){
					checkFWVersion = byte32[8] + "." + ByteUtility.byteToHex(byte32[9]) ;
					break;
				}
			}
			if(checkFWVersion != null){
				if(byte32[29] != (byte)0xFF)
					checkFWVersion = checkFWVersion + "." + ByteUtility.byteToHex(byte32[29]);
				break;
			}
			else{
				block = block/2;
				if(block >= 64){
					continue;
				}else{
					break;
				}
			}
		}
		raf.close();
		if(checkFWVersion == null){
			throw new Exception("Invalid file (B12 AST2600RoT BMC *.bin required)");
		}
		return checkFWVersion;

	}
	
	/**
	 * Highest percent drawn so far; starting at -1 lets the first real value draw its full width.
	 */
	int valueBak = -1;
	/**
	 * Draws a text bar: 9999 prints "Done", 0 is ignored, and a value above valueBak prints ">"
	 * for each i in 0..value-valueBak-1 where i+value is even, about one per two percent. From -1
	 * to 10 that is i = 0,2,...,10, six arrows; from 10 to 20 it is five. Reaching 100 also prints
	 * "100%".
	 */
	@Override
	public void setValue(int value) {
		if(value == 9999){
			MOut.G().print("Done");
			return;
		}else if(value == 0){
			return;
		}
		if (value > valueBak) {
			for (int i = 0; i < (value - valueBak); i++) {
				if ((i + value) % 2 == 0)
					MOut.G().print(">");
			}
			if(value == 100){
				MOut.G().print("100%");
			}
			valueBak = value;
		}
		
	}
	
	/**
	 * Reads the running version over an IPMI session opened with the given credentials and closes
	 * it once the device info is fetched. The string has the same shape as the checkers' result:
	 * revision 1, revision 2 through byteToHex, and a third part from the first auxiliary byte
	 * when the device flags one.
	 */
	public String getCurrentFWVersion(String ip, String username, String password) throws Exception{
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(ip);
		config.setUserName(username);
		config.setPassword(password);
		// administrator privilege level
		config.setPrivilege((byte) 4);
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiGlobalCommand);
		// A null controller means no session was set up, so no device query is attempted.
		if (sessionController == null)
			throw new Exception("Connect failed");
		DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
		sessionController.closeSession();
		if(deviceInfo.usingAuxiliaryFWVesion){
			return "" + deviceInfo.firmwareRevision1 + "."+ ByteUtility.byteToHex(deviceInfo.firmwareRevision2) + "."+ ByteUtility.byteToHex(deviceInfo.auxiliaryFirmwareRevisionInfo[0]);			
		}
		else{
			return "" + deviceInfo.firmwareRevision1 + "."+ ByteUtility.byteToHex(deviceInfo.firmwareRevision2);
		}
	}	
	
	/**
	 * Zero elapsed time prints nothing. The line holds only the minute and second parts of the
	 * remainder after whole hours, so 3,725,000 ms (1 h 2 min 5 s) prints "2 min 5 sec(s)".
	 */
	public void printTimeString(String label, long diffMillis){
		if(diffMillis == 0){
			return;
		}
		long diffDays = diffMillis / (86400000);
		long leftHours = ((diffMillis % 86400000) / 3600000);
		long leftMins = (((diffMillis % 86400000) % 3600000) / 60000);
		long leftSecs = ((((diffMillis % 86400000) % 3600000) % 60000) / 1000);
		mout.println(label + ": " + leftMins + " min " + leftSecs + " sec(s)");

	}

	/**
	 * Each status starts on a new line, and the arrows setValue prints afterwards continue on that
	 * line.
	 */
	@Override
	public void message(String message) {
		MOut.G().print("\n" + message);
	}

	/**
	 * Remaining-time reports are ignored.
	 */
	@Override
	public void left(long value) {}

	public IPMIDCMOEMCommand.Progress getProgress() {
		return progress;
	}

	/**
	 * flash and flashBIOS point a new instance at itself here before calling flashWorker.
	 */
	public void setProgress(IPMIDCMOEMCommand.Progress progress) {
		this.progress = progress;
	}

	public void setMOut(MOut mout){
		this.mout = mout;
	}
	
	/**
	 * Walks a sample Accepted response along the same ExtendedInfo and MessageArgs path
	 * flashWorker uses for 4xx errors, but under the Accepted key, and prints the one task path
	 * found in its MessageArgs.
	 */
	public static void main(String[] args) throws Exception{
		String s = ""
				+ "{\r\n"
				+ "    \"Accepted\": {\r\n"
				+ "        \"code\": \"Base.v1_4_0.Accepted\",\r\n"
				+ "        \"Message\": \"Successfully Accepted Request. Please see the location header and ExtendedInfo for more information.\",\r\n"
				+ "        \"@Message.ExtendedInfo\": [\r\n"
				+ "            {\r\n"
				+ "                \"MessageId\": \"SMC.v1.0.OemSimpleupdateAcceptedMessage\",\r\n"
				+ "                \"Severity\": \"Ok\",\r\n"
				+ "                \"Resolution\": \"No resolution was required.\",\r\n"
				+ "                \"Message\": \"Please also check Task Resource /redfish/v1/TaskService/Tasks/1 to see more information.\",\r\n"
				+ "                \"MessageArgs\": [\r\n"
				+ "                    \"/redfish/v1/TaskService/Tasks/1\"\r\n"
				+ "                ],\r\n"
				+ "                \"RelatedProperties\": [\r\n"
				+ "                    \"BmcUpdateAccepted\"\r\n"
				+ "                ]\r\n"
				+ "            }\r\n"
				+ "        ]\r\n"
				+ "    }\r\n"
				+ "}";		
		
		ObjectMapper mapper = new ObjectMapper();
		JsonNode node = mapper.readTree(s);
		JsonNode error= node.path("Accepted");
		JsonNode extendInfo = error.path("@Message.ExtendedInfo");
		if(extendInfo.isArray()){
			for (JsonNode l : extendInfo) {
			    JsonNode MessageArgs = l.path("MessageArgs");
			    if(MessageArgs.isArray()){
			    	for (JsonNode m : MessageArgs) {
					    System.out.println(m.asText());					    
					}
			    }
			}
		}
	}
}
