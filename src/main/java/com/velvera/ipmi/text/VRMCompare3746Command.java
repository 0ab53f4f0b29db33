/*
 * Compares two text files, parameters[0] and [1], against data read over I2C/PMBus bus 1 from
 * slave addresses 72 and 104 respectively, using command objects that share the CMM command's IPMI
 * interface. Sensor polling is switched off for the comparison and back on at the first mismatch
 * and in a finally block. Each data line yields an address and two expected bytes, and the first
 * mismatch in a file stops reading that file. One result line then names which file, if any,
 * mismatched.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIHDDOEMCommand;
import com.velvera.ipmi.IPMII2CPMBusCommand;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;

public class VRMCompare3746Command extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {

		IPMIHDDOEMCommand ipmiHDDOEMCommand = new IPMIHDDOEMCommand(null);
		ipmiHDDOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);
		ipmiI2CPMBusCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		byte busID = (byte) 1;
		byte slaveAddr = (byte) 72;
		byte[] data = new byte[2];
		boolean isFile1Update = true;
		boolean isFile2Update = true;

		
		// Both paths are required; fewer than two parameters only prints a hint.
		if (parameters != null && parameters.length >= 2) {
			
			ipmiHDDOEMCommand.setSensorPollingFlag(false);
			try {
			// Polling is off and the thread waits one second before the first bus access.
			Thread.sleep(1000);
			ipmiI2CPMBusCommand.setBusID(busID);
			ipmiI2CPMBusCommand.setSlaveAddr(slaveAddr );
					
			MOut.G(this).println("Open file1 and compare to VRM adress......");
			
			FileReader frc1 = new FileReader(parameters[0]);
			BufferedReader brc1 = new BufferedReader(frc1);
			
			
			data=new byte[2];
			data[0]=(byte)(0x00);
			data[1]=(byte)(0x20);
			// Writes the bytes 0x00, 0x20 through updateVRMdataCommand before any line of file 1
			// is compared; file 2 gets the same write after the address switch.
			ipmiI2CPMBusCommand.updateVRMdataCommand(data);
					
			while(brc1.ready())
			{
				String s = brc1.readLine();
				
				if(s == null)
					continue;
				
				byte adress ;
				byte value[] = new byte[2];
				data = new byte[3];
				// Text from the first '/' on is dropped, and a line starting with '/' is skipped
				// entirely.
				int note_position = s.indexOf("/");
				
				if(note_position == 0) //line is description
					continue;
				else if(note_position > 0)
					s = s.substring(0, note_position);
				
				if(s.length() < 21)  //info is not enough 
					continue;
				
				// A '1' at index 1 marks a line that is skipped rather than compared.
				if(s.substring(1, 2).contains("1")) //line is config set
					continue;
				
				adress = get_Adress(s);
				
				byte[] read_result =ipmiI2CPMBusCommand.checkVRMdata(adress);	
			
				value = get_data(s);
				
				// A mismatch turns polling back on and marks image 1 failed; remaining lines are
				// not compared.
				if (!Arrays.equals(value,read_result))
				{
					ipmiHDDOEMCommand.setSensorPollingFlag(true);
					isFile1Update =false;
					break;
				}	
			}
			frc1.close();
			Thread.sleep(500);

			// The second file is checked against slave address 104 instead of 72.
			slaveAddr = (byte) 104;
			ipmiI2CPMBusCommand.setSlaveAddr(slaveAddr );
			
			MOut.G(this).println("Open file2 and compare to VRM adress......");
			
			FileReader frc2 = new FileReader(parameters[1]);
			BufferedReader brc2 = new BufferedReader(frc2);
			
			
			data = new byte[2];
			data[0] = (byte) (0x00);
			data[1] = (byte) (0x20);
			ipmiI2CPMBusCommand.updateVRMdataCommand(data);
	
			while(brc2.ready())
			{
				String s = brc2.readLine();
				
				byte adress ;
				byte value[] = new byte[2];
				data = new byte[3];
				
				if(s == null)
					break;
				
				int note_position = s.indexOf("/");
				
				if(note_position == 0)  //this is Description
					continue;
				else if(note_position > 0)
					s = s.substring(0, note_position);
				
				if(s.length() < 21)  //info is not enough
					continue;
				
				if(s.substring(1, 2).contains("1")) //this is config set
					continue;
				
				adress = get_Adress(s);
			
				byte[] read_result =ipmiI2CPMBusCommand.checkVRMdata(adress);
				
				value = get_data(s);
				if (!Arrays.equals(value,read_result))
				{
					ipmiHDDOEMCommand.setSensorPollingFlag(true);
					isFile2Update =false;
					break;
				}	
			}
			
			frc2.close();
			Thread.sleep(500);
			} finally {
			// Runs even when a file open or bus read throws, so polling is restored on every exit.
			ipmiHDDOEMCommand.setSensorPollingFlag(true);
			}
			Thread.sleep(500);
			// Both flags false prints the combined 48 message; otherwise the first failed image is
			// reported, and 0 means both files matched to the end.
			if (!isFile1Update && !isFile2Update)
			{
				MOut.G(this).println("48=verify mismatch on both images (optional,hex code 0x30: 'or' of image 1 and image 2 failure)");
			}
			else if (!isFile1Update)
			{
				MOut.G(this).println("16=verify mismatch on image 1 (hex code 0x10)");
			}
			else if (!isFile2Update )
			{
				MOut.G(this).println("32=verify mismatch on image 2 (hex code 0x20)");
			}
			else
				MOut.G(this).println("0=verify completed with no mismatches");
			
		} else {
			MOut.G(this).println("Please specify the psf file path.");
		}
	
	}
	
	/**
	 * Parses characters 2 and 3 as hex, so "3A" gives 58; values above 0x7F wrap negative in the
	 * byte cast.
	 */
	public byte get_Adress(String s)
	{
		return (byte)Integer.parseInt((s.substring(2, 4)), 16);
	}
	
	
	/**
	 * Reads 16 binary digits at positions 5 through 20: the first eight become data[1] and the
	 * last eight data[0], so "0000000100000010" gives data[1]=1 and data[0]=2, the order compared
	 * with checkVRMdata's result.
	 */
	public byte[] get_data(String s)
	{
		byte[] data = new byte[2];
		
		String str_value = s.substring((5), 21);
		
		//extract high byte
		data[1] = (byte) Integer.parseInt(str_value.substring(0, 8), 2); 
		//extract low byte
		data[0] = (byte) Integer.parseInt(str_value.substring(8, 16), 2);
		
		return data;
	}

}
