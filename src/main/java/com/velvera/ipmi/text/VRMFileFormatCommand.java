/*
 * Parses a file with the same line rules as VRMCompare3746Command and prints each data line's
 * address and two value bytes in hex, without any bus access.
 */
package com.velvera.ipmi.text;

import java.io.BufferedReader;
import java.io.FileReader;

import nn.pp.drvredir.ByteUtility;

public class VRMFileFormatCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		
		if (parameters != null) {
			
			FileReader fr = new FileReader(parameters[0]);
			BufferedReader br = new BufferedReader(fr);
			
			while(br.ready())
			{
				String s = br.readLine();
				if(s == null)
					continue;
				byte adress ;
				byte value[] = new byte[2];
				int note_position = s.indexOf("/");
				
				if(note_position == 0) //line is description
					continue;
				else if(note_position > 0)
					s = s.substring(0, note_position);
				
				if(s.length() < 21)  //info is not enough 
					continue;
				
				if(s.substring(1, 2).contains("1")) //line is config set
					continue;
				
				adress = get_Adress(s);
				value = get_data(s);
				
				// Prints the literal "40" before the address, then value[0], the low byte, and
				// value[1], the high byte, to System.out rather than MOut.
				System.out.println("adress: 40"+ByteUtility.byteToHex(adress) + " value: "+  ByteUtility.byteToHex(value[0] ) + " " +ByteUtility.byteToHex(value[1]));
			}
			fr.close();

		} else {
			MOut.G(this).println("Please specify the psf file path.");
		}
	}
	
	/**
	 * Same hex parsing of characters 2 and 3 as in VRMCompare3746Command.
	 */
	public byte get_Adress(String s)
	{
		return (byte)Integer.parseInt((s.substring(2, 4)), 16);
	}
	
	
	/**
	 * Same bit parsing as in VRMCompare3746Command: positions 5 to 12 give data[1], 13 to 20
	 * data[0].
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
