/*
 * Writes register values from two text files to the devices at slave addresses 0x48 and 0x68 on
 * bus 1, through an IPMI I2C command, and then reads every listed register back to compare it.
 * runCommand takes the two paths from parameters and turns sensor polling off. It sends a fixed
 * opening sequence to 0x48, streams the parsed lines of file 1 to it and sends a fixed closing
 * sequence. It then switches to 0x68 and does the same with file 2. get_Adress and get_data turn
 * each line into a register byte and a two-byte value, and the check loops reuse them to compare
 * read-backs; main runs only the parser over a fixed local file.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIHDDOEMCommand;
import com.velvera.ipmi.IPMII2CPMBusCommand;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

/**
 * Relies on parameters, statusCode and ipmiCMMOEMCommand, which are inherited from
 * SuperBladeCommand and not declared here.
 */
public class VRMUpdate3746Command extends SuperBladeCommand{
	
	public VRMUpdate3746Command(){
		super();
	}
	
	public void runCommand() throws Exception 
	{
			// Both helper commands are given the interface of the inherited CMM command, so every
			// frame and the polling flag go out over the same IPMI interface.
			IPMIHDDOEMCommand ipmiHDDOEMCommand = new IPMIHDDOEMCommand(null);
		    ipmiHDDOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
			IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);
			ipmiI2CPMBusCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
			// Bus 1 and slave 0x48 serve file 1; the slave address is switched to 0x68 later for
			// file 2, while the bus ID set once stays in effect.
			byte _busID = (byte)0x01;
			byte _slaveAddr = (byte) 0x48;
			
			// Two paths are required: parameters[0] is written to slave 0x48 and parameters[1] to
			// slave 0x68. With fewer, nothing is opened, nothing is sent and statusCode is left as
			// it was.
			if((parameters == null) || (parameters.length < 2))
			{
				MOut.G(this).println("Please specify the psf file path.");
				return ;
			}
			
			// Both files are opened before any frame is sent, so a missing second file throws
			// FileNotFoundException before the device or the polling flag is touched.
			FileReader fr1 = new FileReader(parameters[0]);
			FileReader fr2 = new FileReader(parameters[1]);
			
			// Sensor polling is turned off for the whole update and back on only at the end. An
			// exception on the way still turns it back on.
			ipmiHDDOEMCommand.setSensorPollingFlag(false);
			try {
			ipmiI2CPMBusCommand.setBusID(_busID);
			ipmiI2CPMBusCommand.setSlaveAddr(_slaveAddr);
			MOut.G(this).println("Uploading file 1......");
			// The fixed frames and Thread.sleep pauses, in milliseconds, are sent in this order
			// before any file data; none of their bytes come from a file.
			byte[] coverted_data = new byte[2];
			coverted_data[0] = (byte) (0x00);
			coverted_data[1] = (byte) (0x20);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			Thread.sleep(1000);
			coverted_data = new byte[3];
			coverted_data[0] = (byte) (0xfd);
			coverted_data[1] = (byte) (0x7c);
			coverted_data[2] = (byte) (0xb3);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			String s;
			int note_position;
			boolean extend = false;
			// Each line is cut at its first "/", and a line starting with "/" is skipped as a
			// comment. A line that is kept must hold at least 21 characters: a flag at index 1,
			// the register as two hex digits at 2..3 and 16 binary digits at 5..20.
			BufferedReader br = new BufferedReader(fr1);
			while(br.ready()){
				s = br.readLine();
				if(s==null){
					break;
				}
				byte[] data_ = new byte[2];
				byte[] coverted_data_spe;
				coverted_data = new byte[3];
				byte _adress;
				note_position = s.indexOf("/");            
				if (note_position == 0){
					continue;
				}
				if(note_position >0){
					s = s.substring(0, note_position);	
				}
				// A "1" as the second character marks the line as extended, and it is never sent.
				// A line shorter than 2 characters is skipped by the length check.
				if(s.length() >= 2 && s.substring(1,2).contains("1")){
					extend = true;
				}else if(s.length() < 21){
					continue;
				}else{
					// substring(2,4) is exactly two characters, so contains works as an exact,
					// case-sensitive match. "8E" or "8F" first sends the fixed four-byte frame and
					// then the line itself, while "FC" lines are never written.
					if(s.substring(2,4).contains("8E") || s.substring(2,4).contains("8F")){
						coverted_data_spe = new byte[4];
						coverted_data_spe[0] = (byte) (0xfe);
						coverted_data_spe[1] = (byte) (0xcf);
						coverted_data_spe[2] = (byte) (0xb2);
						coverted_data_spe[3] = (byte) (0x8a);
						ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data_spe);
					}else if(s.substring(2,4).contains("FC")){
						continue;
					}
					// For the line "0021 0000001011110000", the register is 0x21 and get_data
					// gives [0xF0, 0x02], so the frame sent is [0x21, 0xF0, 0x02].
					_adress = get_Adress(s);
					data_ = get_data(s);
					coverted_data[0] = _adress;
				    System.arraycopy(data_, 0, coverted_data, 1, data_.length);
				    ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
				}
				
			}
			// fr1 is closed here, so the check phase later opens parameters[0] again with a new
			// reader.
			fr1.close();
			// After file 1 a fixed closing sequence follows, with 500 ms pauses between some of
			// its parts; no file content goes into it.
			coverted_data = new byte[2];
			coverted_data[0] = (byte) (0x00);
			coverted_data[1] = (byte) (0x21);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			Thread.sleep(500);
			coverted_data = new byte[2];
			coverted_data[0] = (byte) (0x00);
			coverted_data[1] = (byte) (0x20);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);	
			
			Thread.sleep(500);
			coverted_data = new byte[2];
			coverted_data[0] = (byte) (0x00);
			coverted_data[1] = (byte) (0x20);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			Thread.sleep(500);
			
			coverted_data = new byte[4];
			coverted_data[0] = (byte) (0xfe);
			coverted_data[1] = (byte) (0xd0);
			coverted_data[2] = (byte) (0xd7);
			coverted_data[3] = (byte) (0xef);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			coverted_data = new byte[4];
			coverted_data[0] = (byte) (0xfe);
			coverted_data[1] = (byte) (0xa1);
			coverted_data[2] = (byte) (0x00);
			coverted_data[3] = (byte) (0x00);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			coverted_data = new byte[4];
			coverted_data[0] = (byte) (0xfe);
			coverted_data[1] = (byte) (0xa4);
			coverted_data[2] = (byte) (0x00);
			coverted_data[3] = (byte) (0x00);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			coverted_data = new byte[2];
			coverted_data[0] = (byte) (0x00);
			coverted_data[1] = (byte) (0x21);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			coverted_data = new byte[2];
			coverted_data[0] = (byte) (0x00);
			coverted_data[1] = (byte) (0x20);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			Thread.sleep(500);
			coverted_data = new byte[4];
			coverted_data[0] = (byte) (0xfe);
			coverted_data[1] = (byte) (0xd0);
			coverted_data[2] = (byte) (0x00);
			coverted_data[3] = (byte) (0x00);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			coverted_data = new byte[2];
			coverted_data[0] = (byte) (0x00);
			coverted_data[1] = (byte) (0x20);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			Thread.sleep(500);
			coverted_data = new byte[4];
			coverted_data[0] = (byte) (0xfe);
			coverted_data[1] = (byte) (0xa3);
			coverted_data[2] = (byte) (0x00);
			coverted_data[3] = (byte) (0x00);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			// From here on, frames go to slave 0x68.
			_slaveAddr = (byte) 0x68;
			ipmiI2CPMBusCommand.setSlaveAddr(_slaveAddr);
			coverted_data = new byte[2];
			coverted_data[0] = (byte) (0x00);
			coverted_data[1] = (byte) (0x20);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			Thread.sleep(1000);
			
			coverted_data = new byte[2];
			coverted_data[0] = (byte) (0x00);
			coverted_data[1] = (byte) (0x20);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			Thread.sleep(1000);
			
			// The three-byte frame that opened file 1 is repeated on slave 0x68 before file 2 is
			// streamed.
			coverted_data = new byte[3];
			coverted_data[0] = (byte) (0xfd);
			coverted_data[1] = (byte) (0x7c);
			coverted_data[2] = (byte) (0xb3);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			MOut.G(this).println("Upload file 1 success");
			// statusCode is set to 0 before file 2 and the read-back checks run. A failure after
			// this point ends with an exception, and a register that reads back different with 149.
			statusCode = 0;
			
			// File 2 is parsed by the same rules as file 1, including the 8E/8F extra frame and
			// the FC skip, and is written to slave 0x68.
			BufferedReader br2 = new BufferedReader(fr2);
			extend = false;
			MOut.G(this).println("Uploading file 2......");
			while(br2.ready()){
				s = br2.readLine();
				if(s == null){
					continue;
				}
				byte[] data_ = new byte[2];
				byte[] coverted_data_spe;
				coverted_data = new byte[3];
				byte _adress;
				note_position = s.indexOf("/");            
				if (note_position == 0){
					continue;
				}
				if(note_position >0){
					s = s.substring(0, note_position);	
				}
				if(s.length() >= 2 && s.substring(1,2).contains("1")){
					extend = true;
				}else if(s.length() < 21){
					continue;
				}else{
					if(s.substring(2,4).contains("8E") || s.substring(2,4).contains("8F")){
						coverted_data_spe = new byte[4];
						coverted_data_spe[0] = (byte) (0xfe);
						coverted_data_spe[1] = (byte) (0xcf);
						coverted_data_spe[2] = (byte) (0xb2);
						coverted_data_spe[3] = (byte) (0x8a);
						ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data_spe);
					}else if(s.substring(2,4).contains("FC")){
						continue;
					}
					_adress = get_Adress(s);
					data_ = get_data(s);
					coverted_data[0] = _adress;
				    System.arraycopy(data_, 0, coverted_data, 1, data_.length);
				    ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
				}
				
			}
			fr2.close();
			
			// The closing sequence after file 2 repeats the one after file 1, without the slave
			// switch and the frames that followed it.
			coverted_data = new byte[2];
			coverted_data[0] = (byte) (0x00);
			coverted_data[1] = (byte) (0x21);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			Thread.sleep(500);
			coverted_data = new byte[2];
			coverted_data[0] = (byte) (0x00);
			coverted_data[1] = (byte) (0x20);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);	
			
			Thread.sleep(500);
			
			coverted_data = new byte[2];
			coverted_data[0] = (byte) (0x00);
			coverted_data[1] = (byte) (0x20);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			Thread.sleep(500);
			
			coverted_data = new byte[4];
			coverted_data[0] = (byte) (0xfe);
			coverted_data[1] = (byte) (0xd0);
			coverted_data[2] = (byte) (0xd7);
			coverted_data[3] = (byte) (0xef);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			coverted_data = new byte[4];
			coverted_data[0] = (byte) (0xfe);
			coverted_data[1] = (byte) (0xa1);
			coverted_data[2] = (byte) (0x00);
			coverted_data[3] = (byte) (0x00);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			coverted_data = new byte[4];
			coverted_data[0] = (byte) (0xfe);
			coverted_data[1] = (byte) (0xa4);
			coverted_data[2] = (byte) (0x00);
			coverted_data[3] = (byte) (0x00);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			coverted_data = new byte[2];
			coverted_data[0] = (byte) (0x00);
			coverted_data[1] = (byte) (0x21);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			coverted_data = new byte[2];
			coverted_data[0] = (byte) (0x00);
			coverted_data[1] = (byte) (0x20);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			Thread.sleep(500);
			coverted_data = new byte[4];
			coverted_data[0] = (byte) (0xfe);
			coverted_data[1] = (byte) (0xd0);
			coverted_data[2] = (byte) (0x00);
			coverted_data[3] = (byte) (0x00);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			coverted_data = new byte[2];
			coverted_data[0] = (byte) (0x00);
			coverted_data[1] = (byte) (0x20);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
			Thread.sleep(500);
			coverted_data = new byte[4];
			coverted_data[0] = (byte) (0xfe);
			coverted_data[1] = (byte) (0xa3);
			coverted_data[2] = (byte) (0x00);
			coverted_data[3] = (byte) (0x00);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			MOut.G(this).println("Upload file 2 success");
			
			
			
			
			MOut.G(this).println("Start Checking data...");
			Thread.sleep(500);
			byte _adress;
			// The slave address goes back to 0x48, the one file 1 was written to, before file 1's
			// registers are read.
			_slaveAddr = (byte) 0x48;
			ipmiI2CPMBusCommand.setSlaveAddr(_slaveAddr);
			FileReader frc1 = new FileReader(parameters[0]);
			BufferedReader brc1 = new BufferedReader(frc1);
			extend = false;
			while(brc1.ready()){
				s = brc1.readLine();
				if(s==null){
					break;
				}
				byte[] data_ = new byte[2];
				coverted_data = new byte[3];
				note_position = s.indexOf("/");            
				if (note_position == 0){
					continue;
				}
				if(note_position >0){
					s = s.substring(0, note_position);	
				}
				// Flagged and short lines are skipped as in the upload. Lines whose register is
				// "FC" are not skipped here, so those registers are read and compared too, and
				// 8E/8F lines get no extra frame.
				if(s.length() >= 2 && s.substring(1,2).contains("1")){
					extend = true;
					continue;
				}else if(s.length() < 21){
					continue;
				}
				_adress = get_Adress(s);
				// The read value is compared in the same [low, high] order that get_data returns.
				// A mismatch prints a warning and sets statusCode 149 but does not stop the check.
				byte[] value_b = ipmiI2CPMBusCommand.checkVRMdata(_adress);
				data_ = get_data(s);
				if(!Arrays.equals(data_, value_b))
				{
					MOut.G(this).println("Waning: Data of adress " + Integer.toHexString(_adress) + " does not match the file1");
					statusCode = 149;
				}
			
			}
			frc1.close();
			// File 2's registers are checked on slave 0x68 by the same loop. statusCode is never
			// reset in either check loop, so one mismatch in either file leaves it at 149.
			_slaveAddr = (byte) 0x68;
			ipmiI2CPMBusCommand.setSlaveAddr(_slaveAddr);
			FileReader frc2 = new FileReader(parameters[1]);
			BufferedReader brc2 = new BufferedReader(frc2);
			extend = false;
			while(brc2.ready()){
				s = brc2.readLine();
				if(s==null){
					break;
				}
				byte[] data_ = new byte[2];
				coverted_data = new byte[3];
				note_position = s.indexOf("/");            
				if (note_position == 0){
					continue;
				}
				if(note_position >0){
					s = s.substring(0, note_position);	
				}
				if(s.length() >= 2 && s.substring(1,2).contains("1")){
					extend = true;
					continue;
				}else if(s.length() < 21){
					continue;
				}
				_adress = get_Adress(s);
				byte[] value_b = ipmiI2CPMBusCommand.checkVRMdata(_adress);
				data_ = get_data(s);
				if(!Arrays.equals(data_, value_b))
				{
					MOut.G(this).println("Waning: Data of adress " + Integer.toHexString(_adress) + " does not match the file2");
					statusCode = 149;
				}
			
			}
			frc2.close();
			Thread.sleep(500);
			} finally {
				ipmiHDDOEMCommand.setSensorPollingFlag(true);
			}
			// These lines run only when no exception left the try block. The completion message
			// needs statusCode 0, so a single mismatched register suppresses it.
			MOut.G(this).println("Please wait for 30s then do the power cycle.");
			
			if(statusCode == 0)
				MOut.G(this).println("0=update completed with no errors");
	}
	
	/**
	 * Parses characters 2..3 as hex, in upper or lower case. "A5" gives 165, which the cast turns
	 * into -91, the same bits as 0xA5. Non-hex text throws NumberFormatException, which in
	 * runCommand ends the run after polling is turned back on.
	 */
	public byte get_Adress(String s){
		byte _adress;
		_adress = (byte) Integer.parseInt(s.substring(2, 4), 16);
		return _adress;
	}
	
	// characters 5..21 hold 16 binary digits, high byte first
	public byte[] get_data(String s){
		// Each 8-digit group parses to 0..255 and is cast to a byte. The result is stored low byte
		// first at index 0, the order sent after the register and compared with checkVRMdata's
		// reply. For example, "1111111100000001" gives [0x01, 0xFF], and a non-binary digit throws
		// NumberFormatException.
		byte[] data = new byte[2];
		String str_value = s.substring(5, 21);
		data[1] = (byte) Integer.parseInt(str_value.substring(0, 8), 2);
		data[0] = (byte) Integer.parseInt(str_value.substring(8, 16), 2);
		return data;
	}
	
	
	/**
	 * Runs the parser alone on a fixed local path and talks to no device. It prints "here1" or
	 * "here2" for 8E and 8F lines, the register as a signed decimal, and the two data bytes in
	 * hex, index 0 first. Integer.toHexString sign-extends a byte at or above 0x80, so 0xF0 prints
	 * as fffffff0.
	 */
	public static void main(String args[]) throws IOException{
		VRMUpdate3746Command vrm = new VRMUpdate3746Command();
		FileReader fr = new FileReader("D:/Program Files/project/vrmForX10/Dayton_CPU VRM/Dayton_CPU VRM/SG00701.psf");
		String s;
		int note_position;
		boolean extend = false;
		BufferedReader br = new BufferedReader(fr);
		while(br.ready()){
			s = br.readLine();
			if(s == null){
				continue;
			}
			note_position = s.indexOf("/");            
			if (note_position == 0){
				continue;
			}
			if(note_position >0){
				s = s.substring(0, note_position);	
			}
			if(s.length() >= 2 && s.substring(1,2).contains("1")){
				extend = true;
			}else if(s.length() < 21){
				continue;
			}else{
				if(s.substring(2,4).contains("8E")){
					System.out.println("here1");
				}else if(s.substring(2,4).contains("8F")){
					System.out.println("here2");
				}else if(s.substring(2,4).contains("FC")){
					continue;
				}
				byte _adress = vrm.get_Adress(s);
				byte[] data = vrm.get_data(s);
				System.out.println(_adress);
				System.out.println(Integer.toHexString(data[0]) + " " + Integer.toHexString(data[1]));
				
			}
		}
		fr.close();
	
	}
	
}
