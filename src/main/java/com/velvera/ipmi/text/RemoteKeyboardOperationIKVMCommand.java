/*
 * Runs a remote keyboard-operation job by launching ko.jar as a child Java process aimed at a BMC.
 * runCommand checks lockdown, device type, KVM support and product-key state, and gathers the
 * user's parameters. It then asks the BMC through an OEM port-service query whether stunnel is in
 * use. If so, it builds stunnel parameters, starts the tunnel and hands the tunnel address, port,
 * folder and version to the child; if not, it hands over the BMC IP and KVM port. The
 * startKeyboardOperation overloads choose a java executable, build the argument array through
 * buildCommand and store the child's exit value in statusCode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMPortServiceCommand;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.stunnel.StunnelParameterBuilder;
import com.velvera.ipmi.stunnel.StunnelParameters;
import com.velvera.ipmi.stunnel.StunnelUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.vstorage.VirtualStorage;

public class RemoteKeyboardOperationIKVMCommand extends SuperBladeCommand {
	public boolean preValidate() {
		// Only a null parameter array is rejected here, with help text and status 147; an empty
		// array passes and reaches runCommand.
		if (this.parameters == null) {
			MOut.G(this).println("No keyboard operation file path");
			// show help string
			MOut.G(this).println("");
			MOut.G(this).println(help().toString());
			statusCode = 147;
			return false;
		}
		return true;
	}

	public void runCommand() throws Exception {
		
		// When lockdown is reported, nothing else in this command runs.
		if(super.checkIfSystemLockdown()){
			return;
		}
		
		// Block OpenBMC devices
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(this.config.getIp());
		// OpenBMC devices end with status 153 before any KVM or port query is made.
		if (IPMIMessagingCommand.isOpenBMC(guid)) {
			MOut.G(this).println("This device does not support this command.");
			statusCode = 153;		
			return;
		}
		
		if (!isATENKVMSupported()) {
			printUnavailableMessage();
			return;
		}
		if(checkIfSWProductKeyNotActivated()){
			return;
		}
		
		// ko.jar is looked up in the folder of the jar holding this class; if it is missing, the
		// command ends with status 149.
		String jarDir = getJarPath(this.getClass()) + java.io.File.separator;

		java.io.File f = new java.io.File(jarDir + "ko.jar");
		if (!f.exists()) {
			MOut.G(this).println("Cannot find ko.jar");
			statusCode = 149;
			return;
		}
		String params = "";
		boolean isForceStunnelVer11 = false;
		



	    // Parameters are joined in order, each with a leading space. A case-insensitive "ssl"
	    // entry sets the force flag and stops the scan, so it and every later entry are left out
	    // of params. For example, {"keys.txt","SSL","x"} gives params " keys.txt" with the flag
	    // set.
	    if ( getParameters() != null) {
	      for (int i = 0; i < getParameters().length; i++)
	      {
	    	  if("ssl".equalsIgnoreCase(getParameters()[i])){
	    		  isForceStunnelVer11 = true;
	    		  break;
	    	  }
              params += " " + getParameters()[i];
	      }
	    }    
		IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand = new IPMIOEMPortServiceCommand(null);
		ipmiOEMPortServiceCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
		int stunnelVer = 0;
		try{
			// Port selector 15 is read as the stunnel version; any exception leaves 0, which sends
			// control to the plain KVM branch below.
			stunnelVer = ipmiOEMPortServiceCommand.getPort((byte) 15);
		}catch(Exception e){}
		boolean isIPv6 = false;
		String ip = this.config.getIp();
		if(stunnelVer > 0){
			IPMISELCommand ipmiSELCommand = new IPMISELCommand(null);
			ipmiSELCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
			String selTime = ipmiSELCommand.getSELTimeWithFormat();
			@SuppressWarnings("unused")
			boolean isSELCertificateTimeMatch = StunnelUtility
					.validateSELwithCertifcateTime(selTime,stunnelVer);
			// With the ssl flag, any reported version becomes 11; without it, only 13 is mapped to
			// 11. For example, 5 stays 5 and 13 becomes 11.
			if(isForceStunnelVer11)
				stunnelVer = 11;
			else{
				if(stunnelVer == 13)
					stunnelVer = 11;
			}
				
			StunnelParameters parameters = null;
			MOut.G(this).println("This device support stunnel.");
			try {
				// The GUID is read again for the builder. A null result, or a returned user whose
				// KVM session is already connected, ends with 149; any exception prints its
				// message and also ends with 149.
				guid = IPMIMessagingCommand.getSystemGUIDByIP(this.config.getIp());
				parameters = StunnelParameterBuilder.runByFunction(stunnelVer,
						ip, this.config.getUserName(),
						this.config.getPassword(),ipmiOEMPortServiceCommand, guid,"ko");
				if(parameters == null){
					statusCode = 149;
					return;
				}else{
					if(parameters.getUser()!=null && parameters.getUser().isKVMSessionConnected()){
						statusCode = 149;
						return;
					}
				}
			} catch (Exception e) {
				MOut.G(this).println(e.getMessage());
				statusCode = 149;
				return;
			}

			try {
				// For version 5, the tunnel is started and the user is validated through the
				// virtual-storage library over the first tunnel port. If validation fails, that
				// tunnel is stopped and rebuilt as version 11 with a null GUID, and 11 is then the
				// version passed to the child.
				if (stunnelVer == 5) {
					StunnelUtility.configAndStartStunnel(parameters, this.ipmiCMMOEMCommand.getIPMIInterface(),
									parameters.getCAMode());

					InfoRepository infoRepository = InfoRepository.createInfoRepository(parameters.getStunnelIP(),
							this.config.getUserName(),this.config.getPassword(),
							parameters.getSturnnlPortList().get(0), InfoRepository.DEFAULT_VM_PORT);
					if (!VirtualStorage.loadLibraryAndValidateUser(stunnelVer, infoRepository)) {
						StunnelUtility.stopStunnel(parameters.getStunnelFolder());
						stunnelVer=  11;
						parameters = StunnelParameterBuilder
								.runByFunction(stunnelVer,ip
										, this.config.getUserName(),this.config
										.getPassword(),ipmiOEMPortServiceCommand, null,"ko");
						
						StunnelUtility.configAndStartStunnel(parameters, this.ipmiCMMOEMCommand.getIPMIInterface(),
								parameters.getCAMode());
						
					}
				} else {
					StunnelUtility.configAndStartStunnel(parameters, this.ipmiCMMOEMCommand.getIPMIInterface(),
							parameters.getCAMode());
				}
				// When the stunnel setup returns a user, its credentials replace the configured
				// ones, so the child logs in with those.
				String userName = this.config.getUserName();
				String password = this.config.getPassword();
				if(parameters.getUser()!=null){
					userName = parameters.getUser().getUsername();
					password =parameters.getUser().getPassword();
				}
				startKeyboardOperation(jarDir, parameters.getStunnelIP(), parameters.getSturnnlPort(), 
						userName, password, params,
						parameters.getStunnelFolder(),ip,stunnelVer);
			} catch (Exception e) {
				// Any failure here ends the command with 149.
				MOut.G(this).println("Config stunnel or start stunnel fail");
				statusCode = 149;
				return;
			}
		}else{
			// Without stunnel, port selector 2 gives the KVM port. Only an IPMIException falls
			// back to 5900; other exceptions propagate out of runCommand.
			int port = 5900;
			
			try{
				port = ipmiOEMPortServiceCommand.getPort((byte) 2);
			}catch(IPMIException e){
	    		port = 5900;
			}
			startKeyboardOperation(jarDir, ip, this.config.getUserName(),
					this.config.getPassword(), params,port);
		}	    

	}

	/**
	 * Delegates to the port-based overload with port 5900; the token argument is not passed on.
	 */
	public void startKeyboardOperation(String jarDir, String ip, String id,
			String pw, String params, String token) {
		startKeyboardOperation(jarDir, ip, id, pw, params,5900);
	}
	
	

	public void startKeyboardOperation(String jarDir, String ip,String port, String id,
			String pw, String params,String stunnleFolder,String BMCIP,int stunnelVer) {

		String[] execString;

		// A "jre" directory in the working directory selects its bundled java, using a backslash
		// path on Windows; otherwise plain "java" is resolved by the system. Options are
		// concatenated with no separator, so port "5901" becomes "--port5901" and folder "/tmp/s"
		// becomes "--stunnelFolder-/tmp/s".
		File jre = new File("jre");
		if (jre.isDirectory()) {
			if (System.getProperty("os.name").indexOf("Windows") >= 0) { 
				execString = buildCommand(".\\jre\\bin\\java", ip, id, pw, params,
						"--port" + port, "--stunnelFolder-" + stunnleFolder, "--stunnelVer-" + stunnelVer);
			} else {
				execString = buildCommand("./jre/bin/java", ip, id, pw, params,
						"--port" + port, "--stunnelFolder-" + stunnleFolder, "--stunnelVer-" + stunnelVer);
			}
		} else {

			execString = buildCommand("java", ip, id, pw, params,
					"--port" + port, "--stunnelFolder-" + stunnleFolder, "--stunnelVer-" + stunnelVer);
		}

		BufferedReader br = null;
		InputStreamReader isr = null;
		InputStream stdin = null;

		try {

			Process p = Runtime.getRuntime().exec(execString);
			stdin = p.getInputStream();
			isr = new InputStreamReader(stdin);
			br = new BufferedReader(isr);
			String line = null;
			String OS = StunnelUtility.checkOS();

			// On Windows, the first output line from the child is printed and the method returns
			// without waiting, leaving statusCode unchanged. On other systems, output is read and
			// discarded until end of stream, and then the exit value becomes statusCode.
			while ((line = br.readLine()) != null) {
				if (OS.indexOf("Windows") > -1) {
					MOut.G(this).println(line);
					return;
				}
			}
			p.waitFor();
			statusCode =  p.exitValue();
			MOut.G(this).println("Done");
		} catch (IOException ex) {
			MOut.G(this).println(" Failed");
			statusCode = 149;
		} catch (Exception e) {
			MOut.G(this).println(" Failed " + e);
			statusCode = 149;
		} finally {
			// The finally block closes the reader on every path, including the Windows early
			// return.
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
			}
		}
	}
	/**
	 * This plain-KVM overload does not read the child's output. It blocks until the child exits
	 * and passes the port as "--kvmport" plus the number, for example "--kvmport5900".
	 */
	public void startKeyboardOperation(String jarDir, String ip, String id,
			String pw, String params,int port) {

		String[] execString;

		File jre = new File("jre");
		if (jre.isDirectory()) {
			if (System.getProperty("os.name").indexOf("Windows") >= 0) {
				execString = buildCommand(".\\jre\\bin\\java", ip, id, pw, params, "--kvmport" + port);
			} else {
				execString = buildCommand("./jre/bin/java", ip, id, pw, params, "--kvmport" + port);
			}
		} else {

			execString = buildCommand("java", ip, id, pw, params, "--kvmport" + port);
		}

		try {

			Process p = Runtime.getRuntime().exec(execString);
			p.waitFor();
			statusCode = p.exitValue();
			
			MOut.G(this).println("Done");
		} catch (IOException ex) {
			MOut.G(this).println(" Failed");
			statusCode = 149;
		} catch (Exception e) {
			MOut.G(this).println(" Failed " + e);
			statusCode = 149;
		}
	}

	/**
	 * The resulting array is java, -Djava.library.path=., -jar, ko.jar, ip, id, pw, then the
	 * whitespace-split params, then the options in order. For example, params " a.txt b" adds
	 * "a.txt" and "b", and null params adds nothing. Because exec receives separate array elements
	 * and no shell, an id or password containing spaces stays one argument.
	 */
	private static String[] buildCommand(String java, String ip, String id, String pw,
			String params, String... options) {
		List<String> cmd = new ArrayList<String>();
		cmd.add(java);
		cmd.add("-Djava.library.path=.");
		cmd.add("-jar");
		cmd.add("ko.jar");
		cmd.add(ip);
		cmd.add(id);
		cmd.add(pw);
		if (params != null) {
			StringTokenizer st = new StringTokenizer(params);
			while (st.hasMoreTokens()) {
				cmd.add(st.nextToken());
			}
		}
		for (String option : options) {
			cmd.add(option);
		}
		return cmd.toArray(new String[cmd.size()]);
	}

	/**
	 * Usage text describing key names, macro and delay syntax and a sample operation file;
	 * preValidate prints it when parameters are missing.
	 */
	private static StringBuffer help() {
		StringBuffer sb = new StringBuffer();

		sb.append(" ============================================================================\n");
		sb.append(" |                     Remote Keyboard Operation Help                       |\n");
		sb.append(" ============================================================================\n");
		sb.append(" Keyboard Operation Parameters List\n");
		sb.append(" ----------------------------------\n");
		sb.append(" Alphanumeric Keys : A-Z, a-z, 0-9, Symbols Keys (example: ,./!#%& ... etc)\n");
		sb.append(" Modifier Keys     : [Shift], [Ctrl], [Alt], [Win]\n");
		sb.append(" Navigation Keys   : [Up], [Down], [Left], [Right], [PageUp], [PageDown],\n");
		sb.append("                     [Home], [End]\n");
		sb.append(" Editing Keys      : [Enter], [Backspace], [Insert], [Delete], [Tab], [Space]\n");
		sb.append(" Miscellaneous Keys: [PrtSc], [Pause], [Esc], [F1]-[F12]\n");
		sb.append(" Macro Key example : [Ctrl+Alt+Delete], [Alt+F4], [Ctrl+v] ... etc\n");
		sb.append(" Delay Parameter   : [Delay=?h?m?s], [Delay=?m?s], [Delay=?s]\n");
		sb.append("\n");
		sb.append("\n");

		sb.append(" Keyboard Operation File Sample\n");
		sb.append(" ------------------------------\n");
		sb.append(" [Ctrl+Alt+Delete][Delay=5s]\n");
		sb.append(" password[Enter][Delay=10s]\n");
		sb.append(" cmd[Enter][Delay=1s]\n");
		sb.append(" ipconfig[Enter]\n");
		return sb;
	}
	
	public void printUnavailableMessage() {
		MOut.G(this).println("This function is unavailable for this device.");
	}

	public boolean isATENKVMSupported() {
		// Returns false when the GUID cannot be read or matches any listed device family, and true
		// otherwise.
		boolean result = true;

		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(this.config.getIp());
		if (guid == null) {
			result = false;
			return result;
		} else { 
			/*
			 * These device types do not support ATEN KVM.
			 */
			if (IPMIMessagingCommand.isCMMGUID(guid)
					|| IPMIMessagingCommand.isOfficeBladeCMMGUID(guid)
					|| IPMIMessagingCommand.isTwinBladeCMMGUID(guid)
					|| IPMIMessagingCommand.isNormalBladeCMMGUID(guid)
					|| IPMIMessagingCommand.isSIMBL(guid)
					|| IPMIMessagingCommand.isPepperconGUID(guid)
					|| IPMIMessagingCommand.isPepperconNoneKVMGUID(guid)
					|| IPMIMessagingCommand.isOSAGUID(guid)
					|| IPMIMessagingCommand.isAMIGUID(guid)
					|| IPMIMessagingCommand.isAMISIMBLGUID(guid)
					|| IPMIMessagingCommand.isAMIX9GUID(guid)
					|| IPMIMessagingCommand.isAMIAspeedGUID(guid)
					|| IPMIMessagingCommand.isMicroBladeCMMGUID(guid)
					|| IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)
					|| IPMIMessagingCommand.isCB3GUID(guid)
					|| IPMIMessagingCommand.isAMIOnBoardGUID(guid)
					|| IPMIMessagingCommand.isAMIAddOnGUID(guid)
					|| IPMIMessagingCommand.isRenesasATENGUID(guid)
					|| IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)) {
				result = false;
				return result;
			}
		}
		return result;
	}
		
    // HMAC-MD5 of the IP, keyed with the current date (yyyyMMdd), as a hex string
    public static String getT(String ip)
    {
        byte[] result = null;
        // The key uses the default time zone and charset, so the result for the same IP changes at
        // local midnight. A null ip throws at getBytes before the MAC is attempted.
        Date date =  Calendar.getInstance().getTime();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        String dateShortString = f.format(date);
        byte[] key = dateShortString.getBytes();
        
        byte[] plainText = ip.getBytes();
        
        try
        {
            Mac hmacMD5 = Mac.getInstance("HmacMD5");
            SecretKey sks = new SecretKeySpec(key, "HmacMD5");
            hmacMD5.init(sks);
            result =  hmacMD5.doFinal(plainText);
        }
        catch (IllegalStateException | InvalidKeyException | NoSuchAlgorithmException e)
        {
        	
        }
        // A MAC setup failure leaves result null, so callers get an empty string rather than an
        // exception.
        if (result != null)
        {
        	return ByteUtility.bytesToHexNoSpace(result);
        }else{
        	return  "";
        }
        
    }

}
