package com.velvera.ipmi;

import java.io.FileReader;
import java.io.IOException;
import java.util.Scanner;
import java.util.regex.Pattern;

public class IPMITASCommand extends IPMICommand{

	public IPMITASCommand(IPMIInterface ipmiInterface){
		super(ipmiInterface);
	}

	public void CMD_______________________() {}

	public IPMIMessage getSystemInfoParametersCommand(byte selector){
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[4];
		data[0] = 0;
		data[1] = selector;
		data[2] = 0;
		data[3] = 0;
		// NetFn 0x18 with command 0x59 and command 0x58 form the get and set pair for system info
		// parameters; the selector goes in data[1] for a get and in data[0] for a set.
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x59, data);
		IPMIMessage resMessage =  ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	public IPMIMessage setSystemInfoParametersCommand(byte selector, byte[] dataToWrite){
		IPMIMessage ipmiMessage = new IPMIMessage();
		// The selector byte is placed ahead of the caller's data, so the wire payload is one byte
		// longer than dataToWrite.
		byte[] data= new byte[1 + dataToWrite.length];
		data[0] = selector;
		System.arraycopy(dataToWrite, 0, data, 1, dataToWrite.length);
		ipmiMessage.setCommandAndData((byte)0x18, (byte)0x58, data);
		IPMIMessage resMessage =  ipmiInterface.send(ipmiMessage);
		return resMessage;
	}

	public void API_______________________() {}

	public boolean setTasPause() throws IPMIException{
		byte[] data = new byte[4];
		data[0] = 0;
		data[1] = 0x2;
		data[2] = 0;
		data[3] = 0;
		// All TAS requests use selector 0xcb. In the payload, byte 1 is the count of bytes that
		// follow it and byte 2 is the sub-operation. Pause and resume differ only in the last
		// byte, 0 versus 1.
		IPMIMessage resMessage = setSystemInfoParametersCommand((byte)0xcb, data);
		if(resMessage != null){
			if(resMessage.completionCode == 0){
				return true;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}	
		}else{
			throw new IPMIException("TAS Pause failed");
		}
	}

	public boolean setTasResume() throws IPMIException{
		byte[] data = new byte[4];
		data[0] = 0;
		data[1] = 0x2;
		data[2] = 0;
		data[3] = 1;
		IPMIMessage resMessage = setSystemInfoParametersCommand((byte)0xcb, data);
		if(resMessage != null){
			if(resMessage.completionCode == 0){
				return true;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}	
		}else{
			throw new IPMIException("TAS Resume failed");
		}
	}

	public boolean setTasRefresh() throws IPMIException{
		byte[] data = new byte[3];
		data[0] = 0;
		data[1] = 0x1;		
		data[2] = 0x4;		
		IPMIMessage resMessage = setSystemInfoParametersCommand((byte)0xcb, data);
		if(resMessage != null){
			if(resMessage.completionCode == 0){
				return true;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}	
		}else{
			throw new IPMIException("TAS Refresh failed");
		}
	}

	public boolean setTasClear() throws IPMIException{
		byte[] data = new byte[3];
		data[0] = 0;
		data[1] = 1;		
		data[2] = 2;		
		IPMIMessage resMessage = setSystemInfoParametersCommand((byte)0xcb, data);
		if(resMessage != null){
			if(resMessage.completionCode == 0){
				return true;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}	
		}else{
			throw new IPMIException("TAS Clear failed");
		}
	}

	public boolean setTasPeriod(int period) throws IPMIException{
		byte[] data = new byte[4];
		data[0] = 0;
		data[1] = 2;
		data[2] = 1;
		// The hex round trip means that only periods from 0 to 127 fit; 128 becomes "80", which
		// Byte.parseByte rejects with NumberFormatException. A negative period fails the same way.
		String hex=Integer.toHexString(period);
		data[3] = Byte.parseByte(hex, 16);
		IPMIMessage resMessage = setSystemInfoParametersCommand((byte)0xcb, data);
		if(resMessage != null){
			if(resMessage.completionCode == 0){
				return true;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}	
		}else{
			throw new IPMIException("TAS set period failed");
		}
	}

	public boolean TasEXEC(byte[] bytes) throws IPMIException{
		int dataLength = bytes.length;
		
		byte[] data = new byte[dataLength+3];
		data[0] = 0;
		// The length byte counts the opcode plus the payload, so up to 126 payload bytes fit. At
		// 127 bytes the count reaches 128 and parsing throws.
		String hex=Integer.toHexString(dataLength+1);
		data[1] = Byte.parseByte(hex, 16);		
		data[2] = 3;
		System.arraycopy(bytes, 0, data, 3, bytes.length);
		IPMIMessage resMessage = setSystemInfoParametersCommand((byte)0xcb, data);
		if(resMessage != null){
			if(resMessage.completionCode == 0){
				return true;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}	
		}else{
			throw new IPMIException("execute command failed");
		}
	}//TasEXEC

	public byte[] getTasInfo()throws IPMIException{
		byte[] data = new byte[4];
		data[0] = 0;
		data[1] = 2;
		data[2] = 0;
		data[3] = 0;
		// This goes through the set command with the same bytes that setTasPause sends, and
		// returns the response data.
		IPMIMessage resMessage = setSystemInfoParametersCommand((byte)0xcb, data);
		if(resMessage != null){
			if(resMessage.completionCode == 0){
				return resMessage.data;
			}else{
				throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}	
		}else{
			throw new IPMIException("Get TAS info failed");
		}		
	}

	public static void main(String[] args) throws IPMIException, IOException {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("10.133.176.50");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		config.setPrivilege((byte)0x04);
		ISessionController sessionController =  IPMIVersion.getSessionController(config);
		
		IPMITASCommand ipmiTASCommand = new IPMITASCommand(null);
		
		IPMIInterface rmcp = sessionController.startup(config);
		if(rmcp!= null)
		{
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiTASCommand.setIPMIInterface(rmcp);
		}else{
			MessageCenter.getInstance().put("Network error");
		}
	}//main
	
	public void testFile(String filename) throws IOException{

		FileReader fin = new FileReader(filename);
		Scanner scanner = new Scanner(fin);
		// Each token must be one or two hex digits; scanning stops at the first token that does
		// not match.
		Pattern pattern = Pattern.compile("[a-fA-F0-9]{1,2}?");
		
        while (scanner.hasNext(pattern))
        {
        	
            System.out.println(scanner.next());
        }
        
        fin.close();
	}


}//class
