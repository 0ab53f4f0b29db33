/*
 * Writes register values from one text file to slave 0x48 on bus 1 through an IPMI I2C command,
 * then reads each register back to compare it. runCommand sends a fixed opening sequence, streams
 * each parsed line as a [register, low, high] frame and sends a fixed closing sequence. It then
 * reopens the file to read back and print every listed register. get_Adress and get_data parse a
 * hex register at characters 2..3 and 16 binary digits at 5..20, and main only parses a fixed
 * local file and prints the results.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMII2CPMBusCommand;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

/**
 * Uses parameters, statusCode and ipmiCMMOEMCommand inherited from SuperBladeCommand; unlike a
 * polling-aware update, it never changes the sensor polling flag.
 */
public class VRMUpdate3897Command extends SuperBladeCommand{

	public VRMUpdate3897Command(){
		super();
	}	

	public void runCommand() throws Exception {
		IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);
		ipmiI2CPMBusCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		byte _busID = (byte)0x01;
		byte _slaveAddr = (byte) 0x48;
		
		// Only parameters[0] is used, as the single file path. With no parameters the method
		// returns before any frame is sent, and statusCode stays as it was.
		if(parameters == null)
		{
			MOut.G(this).println("Please specify the psf file path.");
			return ;
		}
		
		// The file is opened before the first frame, so a wrong path throws FileNotFoundException
		// before the device receives anything.
		FileReader fr = new FileReader(parameters[0]);
		ipmiI2CPMBusCommand.setBusID(_busID);
		ipmiI2CPMBusCommand.setSlaveAddr(_slaveAddr);
		
		byte[] coverted_data = new byte[2];
		coverted_data[0] = (byte) (0x00);
		coverted_data[1] = (byte) (0x20);
		ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
		Thread.sleep(1000);
		
		coverted_data = new byte[4];
		coverted_data[0] = (byte) (0xfe);
		coverted_data[1] = (byte) (0xd1);
		coverted_data[2] = (byte) (0x7c);
		coverted_data[3] = (byte) (0xb3);
		ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
		
		String s;
		int note_position;
		boolean extend = false;
		BufferedReader br = new BufferedReader(fr);
		// Lines are cut at the first "/", and lines flagged with "1" at index 1 or shorter than 21
		// characters are skipped. No register value gets special handling, so 8E, 8F and FC lines
		// are written like any other.
		while(br.ready()){
			s = br.readLine();
			if(s==null){
				break;
			}
			byte[] data_ = new byte[2];
			coverted_data = new byte[3];
			byte _adress;
			note_position = s.indexOf("/");            
			if (note_position == 0){
				continue;
			}
			if(note_position >0){
				s = s.substring(0, note_position);	
			}
			if(s.length() > 1 && s.substring(1,2).contains("1")){
				extend = true;
				continue;
			}else if(s.length() < 21){
				continue;
			}
			_adress = get_Adress(s);
			data_ = get_data(s);
			// The frame is [register, low, high]: "0021 0000001011110000" sends [0x21, 0xF0,
			// 0x02].
			coverted_data[0] = _adress;
		    System.arraycopy(data_, 0, coverted_data, 1, data_.length);
			ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
			
		}
		fr.close();
		coverted_data = new byte[2];
		coverted_data[0] = (byte) (0x00);
		coverted_data[1] = (byte) (0x20);
		ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
		
		Thread.sleep(1000);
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
		
		coverted_data = new byte[2];
		coverted_data[0] = (byte) (0xfe);
		coverted_data[1] = (byte) (0xa4);
		ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
		
		coverted_data = new byte[4];
		coverted_data[0] = (byte) (0xfe);
		coverted_data[1] = (byte) (0xd0);
		coverted_data[2] = (byte) (0x00);
		coverted_data[3] = (byte) (0x00);
		ipmiI2CPMBusCommand.updateVRMdataCommand(coverted_data);
		
		MOut.G(this).println("Upload data success");
		
		MOut.G(this).println("Start Checking data...");
		Thread.sleep(500);
		byte _adress;
		// The file is read again from the start with a new reader, because fr was closed after the
		// upload.
		FileReader frc = new FileReader(parameters[0]);
		BufferedReader brc = new BufferedReader(frc);
		extend = false;
		boolean mismatch = false;
		while(brc.ready()){
			s = brc.readLine();
			if(s==null){
				continue;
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
			if(s.length() > 1 && s.substring(1,2).contains("1")){
				extend = true;
				continue;
			}else if(s.length() < 21){
				continue;
			}
			_adress = get_Adress(s);
			byte[] value_b = ipmiI2CPMBusCommand.checkVRMdata(_adress);
			data_ = get_data(s);
            // Each read-back is printed before the comparison, with the register as two hex digits
            // after a fixed "40" and both returned bytes, index 0 first. value_b therefore needs
            // at least two bytes.
            MOut.G(this).println("adress: 40" + ByteUtility.byteToHex(_adress) + " value: " + ByteUtility.byteToHex(value_b[0])+ " " + ByteUtility.byteToHex(value_b[1]));		
			if(!Arrays.equals(data_, value_b))
			{
				MOut.G(this).println("Waning: Data of adress " + Integer.toHexString(_adress) + " does not match the file");
				mismatch = true;
			}
		
		}
		frc.close();
		
		
		Thread.sleep(1000);
		MOut.G(this).println("Check VRM data finished....");
		MOut.G(this).println("Please wait for 30s then do the power cycle.");
		
		// statusCode is 149 when some registers did not match, as in the memory VRM check.
		statusCode = mismatch ? 149 : 0;
	}
	
	
	/**
	 * Parses characters 2..3 as a hex byte. Values above 0x7F wrap to negative bytes with the same
	 * bits, and non-hex text throws NumberFormatException.
	 */
	public byte get_Adress(String s){
		byte _adress;
		_adress = (byte) Integer.parseInt(s.substring(2, 4), 16);
		return _adress;
	}
	
	// characters 5..21 hold 16 binary digits, high byte first
	public byte[] get_data(String s){
		// The result is low byte first: "1111111100000001" gives [0x01, 0xFF], the order compared
		// with checkVRMdata's reply.
		byte[] data = new byte[2];
		String str_value = s.substring(5, 21);
		data[1] = (byte) Integer.parseInt(str_value.substring(0, 8), 2);
		data[0] = (byte) Integer.parseInt(str_value.substring(8, 16), 2);
		return data;
	}
	
	/**
	 * Parses a fixed local file and prints each register in signed decimal and its two data bytes
	 * in hex, without touching any device.
	 */
	public static void main(String args[]) throws IOException{
		VRMUpdate3897Command vrm = new VRMUpdate3897Command();
		FileReader fr = new FileReader("D:/Program Files/project/MasterWriteRead/CPUs.psf");
		String s;
		int note_position;
		boolean extend = false;
		BufferedReader br = new BufferedReader(fr);
		while(br.ready()){
			s = br.readLine();
			if(s==null){
				continue;
			}
			note_position = s.indexOf("/");            
			if (note_position == 0){
				continue;
			}
			if(note_position >0){
				s = s.substring(0, note_position);	
			}
			if(s.length() > 1 && s.substring(1,2).contains("1")){
				extend = true;
				continue;
			}else if(s.length() < 21){
				continue;
			}
			byte _adress = vrm.get_Adress(s);
			byte[] data = vrm.get_data(s);
			System.out.println(_adress);
			System.out.println(Integer.toHexString(data[0]) + " " + Integer.toHexString(data[1]));
		}
		fr.close();
		
	}
	

}
