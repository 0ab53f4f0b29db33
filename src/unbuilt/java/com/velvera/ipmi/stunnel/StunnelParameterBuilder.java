/*
 * Assembles StunnelParameters that say which target ports to tunnel for a stunnel version. Ports
 * come from the OEM port service, with fixed fallbacks. run picks ports and command names by
 * version, while runByFunction takes them from a caller-supplied list. For versions 11 and up,
 * both then log in through KVMSessionConnection to attach a KVMUser, and upgrade the version to 15
 * when that user carries a non-empty server certificate. Only after that is the final version
 * mapped to a CA mode, and the parameters store the possibly upgraded version.
 */
package com.velvera.ipmi.stunnel;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMPortServiceCommand;
import com.velvera.ipmi.kvm.authentication.KVMSessionConnection;
import com.velvera.ipmi.kvm.authentication.KVMUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StunnelParameterBuilder {

	public static void main(String[] args) {
		
	}
	
	/**
	 * Same steps as the six-argument run, except that isShowDialog is handed on to the
	 * four-argument getKVMUser.
	 */
	public static StunnelParameters run(int stunnelVer, String IP, IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand, byte[] GUID, String Id, String Password, boolean isShowDialog) throws Exception {
		StunnelParameters stunnelParameters = null;
		
		
        // Both ports are queried before the switch, even for version 1, which uses the fixed port
        // 3520 instead.
        String kvmPort = getKVMPort(ipmiOEMPortServiceCommand);
        String vmPort = getVMPort(ipmiOEMPortServiceCommand, GUID);    
        
		// Versions 3, 5, 7 and unlisted ones tunnel only the KVM port; 9, 11 and 13 add the
		// virtual media port; 15 also passes the version to the builder.
		switch(stunnelVer) {
		case 1:
			stunnelParameters = new StunnelParameters.Builder(IP, "3520").command("iKVM").build();
			break;
		case 3:
			stunnelParameters = new StunnelParameters.Builder(IP, kvmPort).command("iKVM").build();
			break;
		case 5:
			stunnelParameters = new StunnelParameters.Builder(IP, kvmPort).command("iKVM").build();
			break;
		case 7:
			stunnelParameters = new StunnelParameters.Builder(IP, kvmPort).command("iKVM").build();
			break;
		case 9:
			stunnelParameters = new StunnelParameters.Builder(IP, Arrays.asList(kvmPort, vmPort))
					.commands(Arrays.asList("iKVM", "VirtualMedia")).build();
			break;
		case 11:
		case 13:
			stunnelParameters = new StunnelParameters.Builder(IP, Arrays.asList(kvmPort, vmPort))
					.commands(Arrays.asList("iKVM", "VirtualMedia")).build();
			break;
		case 15:
			stunnelParameters = new StunnelParameters.Builder(IP, Arrays.asList(kvmPort, vmPort))
					.commands(Arrays.asList("iKVM", "VirtualMedia")).stunnelVer(stunnelVer).build();
			break;
		default:
			stunnelParameters = new StunnelParameters.Builder(IP, kvmPort).command("iKVM").build();
            break;
		}
		
		//Login user information
		if(stunnelVer >= 11) {
			KVMUser loginUser = getKVMUser(IP, Id, Password, isShowDialog); 
			stunnelParameters.setUser(loginUser);
			// Any certificate string that is not empty counts as present. The version then becomes
			// 15 and the CA mode becomes 3.
			if(loginUser != null && !"".equals(loginUser.getServerCertificate())) { 
				stunnelVer = 15;
			}
		}
		
		//CAmode
		int CAMode = getCAMode(stunnelVer);
		stunnelParameters.setCAMode(CAMode);
		stunnelParameters.setStunnelVer(stunnelVer);
		
		return stunnelParameters;
	}
	
	/**
	 * Same as the seven-argument run, except that the login goes through the three-argument
	 * getKVMUser.
	 */
	public static StunnelParameters run(int stunnelVer, String IP, IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand, byte[] GUID, String Id, String Password) throws Exception {
		StunnelParameters stunnelParameters = null;
		
		
        String kvmPort = getKVMPort(ipmiOEMPortServiceCommand);
        String vmPort = getVMPort(ipmiOEMPortServiceCommand, GUID);
        
		switch(stunnelVer) {
		case 1:
			stunnelParameters = new StunnelParameters.Builder(IP, "3520").command("iKVM").build();
			break;
		case 3:
			stunnelParameters = new StunnelParameters.Builder(IP, kvmPort).command("iKVM").build();
			break;
		case 5:
			stunnelParameters = new StunnelParameters.Builder(IP, kvmPort).command("iKVM").build();
			break;
		case 7:
			stunnelParameters = new StunnelParameters.Builder(IP, kvmPort).command("iKVM").build();
			break;
		case 9:
			stunnelParameters = new StunnelParameters.Builder(IP, Arrays.asList(kvmPort, vmPort))
					.commands(Arrays.asList("iKVM", "VirtualMedia")).build();
			break;
		case 11:
		case 13:
			stunnelParameters = new StunnelParameters.Builder(IP, Arrays.asList(kvmPort, vmPort))
					.commands(Arrays.asList("iKVM", "VirtualMedia")).build();
			break;
		case 15:
			stunnelParameters = new StunnelParameters.Builder(IP, Arrays.asList(kvmPort, vmPort))
					.commands(Arrays.asList("iKVM", "VirtualMedia")).stunnelVer(stunnelVer).build();
			break;
		default:
			stunnelParameters = new StunnelParameters.Builder(IP, kvmPort).command("iKVM").build();
            break;
		}
		
		//Login user information
		if(stunnelVer >= 11) {
			KVMUser loginUser = getKVMUser(IP, Id, Password); 
			stunnelParameters.setUser(loginUser);
			if(loginUser != null && !"".equals(loginUser.getServerCertificate())) { 
				stunnelVer = 15;
			}
		}
		
		//CAmode
		int CAMode = getCAMode(stunnelVer);
		stunnelParameters.setCAMode(CAMode);
		stunnelParameters.setStunnelVer(stunnelVer);
		
		return stunnelParameters;
	}
	
	/**
	 * Passes null credentials, so for versions 11 and up the login is attempted with a null Id and
	 * Password.
	 */
	public static StunnelParameters run(int stunnelVer, String IP, IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand, byte[] GUID) throws Exception {
		
		
		return run(stunnelVer, IP, ipmiOEMPortServiceCommand, GUID, null, null);
		
	}
	
	/**
	 * Opens a session for the given address and credentials and returns its login user, which may
	 * be null; any exception from the session propagates to the caller.
	 */
	public static KVMUser getKVMUser(String IP, String Id, String Password, boolean isShowDialog) throws Exception{
		KVMSessionConnection Session =null;
		Session = new KVMSessionConnection(IP, Id, Password);
		KVMUser user = Session.getLoginUser();
		if(user != null) {
			return user;
		}else {
			return null;
		}
	}
	
	/**
	 * Same session login as the four-argument overload, returning the user or null.
	 */
	public static KVMUser getKVMUser(String IP, String Id, String Password) throws Exception{
		KVMSessionConnection Session =null;
		Session = new KVMSessionConnection(IP, Id, Password);
		KVMUser user = Session.getLoginUser();
		if(user != null) {
			return user;
		}else {
			return null;
		}
	}
	
	/**
	 * Builds ports and commands from methods as pairs aligned by index. iKVM, ko and sc (in any
	 * case) map to the KVM port and VirtualMedia to the virtual media port, keeping the caller's
	 * spelling as the command; any other entry is parsed as a port number. For example, ("iKVM",
	 * "8080", "abc") gives ports [kvm, 8080] and commands [iKVM, Unknow].
	 */
	public static StunnelParameters runByFunction(int stunnelVer, String IP, String Id, String Password, IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand, byte[] GUID, String ... methods) throws Exception{
		StunnelParameters stunnelParameters = null;
		
		// A null methods array returns null at once and skips the login; an empty array builds
		// parameters with no ports.
		if(methods == null) {
			System.out.println("Unknow method");
			return null;
		}else {
			List<String> ports = new ArrayList<String>();
			List<String> commands = new ArrayList<String>();
			for(int i = 0; i < methods.length; i++) {
				if("iKVM".equalsIgnoreCase(methods[i]) || "ko".equalsIgnoreCase(methods[i]) || "sc".equalsIgnoreCase(methods[i])) {
					ports.add(getKVMPort(ipmiOEMPortServiceCommand));
					commands.add(methods[i]);
				}else if("VirtualMedia".equalsIgnoreCase(methods[i])) {
					ports.add(getVMPort(ipmiOEMPortServiceCommand, GUID));
					commands.add(methods[i]);
				}else {
					try {
						int temp = Integer.parseInt(methods[i]);
						// Zero is accepted. Negative or non-numeric entries are reported and
						// skipped, adding neither a port nor a command, so the two lists keep the
						// same length.
						if(temp < 0) {
							System.out.println("Port should be a positve number");
						}else {
							ports.add(methods[i]);
							commands.add("Unknow");
						}

					}catch (Exception e) {
						System.out.println("Not defiend type or valid Port");
					}					
				}
			}
			
			stunnelParameters = new StunnelParameters.Builder(IP, ports).commands(commands).build();
		}
		
		//Login user information
		if(stunnelVer >= 11) {
			KVMUser loginUser = getKVMUser(IP, Id, Password); 
			stunnelParameters.setUser(loginUser);
			if(loginUser != null && !"".equals(loginUser.getServerCertificate())) { 
				stunnelVer = 15;
			}
		}
		
		
		//CAmode
		int CAMode = getCAMode(stunnelVer);
		stunnelParameters.setCAMode(CAMode);
		stunnelParameters.setStunnelVer(stunnelVer);
		
		return stunnelParameters;
	}
	
	/**
	 * Delegates with a null Id and Password.
	 */
	public static StunnelParameters runByFunction(int stunnelVer, String IP, IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand, byte[] GUID, String ... methods) throws Exception{
		
		return runByFunction(stunnelVer, IP, null, null, ipmiOEMPortServiceCommand, GUID, methods);
		
	}
	
	/**
	 * Maps version to CA mode: 1 and 3 give 0, 7 and 9 give 2, 15 gives 3, and 5, 11, 13 and every
	 * other value give 1.
	 */
	public static int getCAMode(int stunnelVer){
		int CAMode = 1;
		switch(stunnelVer) {
			case 1:
			case 3:
				CAMode = 0;
				break;
			case 5:
				CAMode = 1;
				break;
			case 7:
				CAMode = 2;
				break;
			case 9:
				CAMode = 2;
				break;
			case 11:
			case 13:
				CAMode = 1;
				break;
			case 15:
				CAMode = 3;
				break;
			default:
				CAMode = 1;
				break;
		}
		
		return CAMode;
	}
	
	/**
	 * Asks the port service for port index 2; any exception, including one from a null service,
	 * falls back to 5900.
	 */
	private static String getKVMPort(IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand) {
		String kvmPort = "5900";
        try {
        	kvmPort = String.valueOf(ipmiOEMPortServiceCommand.getPort((byte)2));
        } catch (Exception e) {
            kvmPort = "5900";
        }
        
        return kvmPort;
	}
	
	/**
	 * Uses port index 3, or 18 when the GUID passes either check; any exception from the port
	 * service falls back to 623.
	 */
	private static String getVMPort(IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand, byte[] GUID) {
		String vmPort = "623";
		int vmPortIndex = 3;
        
        if(IPMIMessagingCommand.isP8DTUGUID(GUID) || IPMIMessagingCommand.isPOWER9GUID(GUID)) {
			vmPortIndex = 18;
		}
		try {
			vmPort = String.valueOf(ipmiOEMPortServiceCommand.getPort((byte)vmPortIndex));
        } catch (Exception e) {
            vmPort = "623";
        }
		
		return vmPort;
	}
	
	/**
	 * Default port numbers, with a reverse map from number to constant. Because KVM, SC and KO all
	 * use 5900, each put overwrites the one before, so a lookup of 5900 returns KO, 623 returns
	 * VM, and any other number returns null.
	 */
	enum DefaultPort {
		KVM(5900),
		SC(5900),
		KO(5900),
		VM(623);

	    private int value;
	    private static final Map<Integer, DefaultPort> portMap = new HashMap<Integer, DefaultPort>();
		
		DefaultPort(int value) {
	        this.value = value;
	    }

	    public int getValue() {
	        return value;
	    }

	    static {
	        // Runs after all four constants exist; values() yields them in declaration order,
	        // which is why KO wins for 5900.
	        for (DefaultPort myEnum : DefaultPort.values()) {
	            portMap.put(myEnum.getValue(), myEnum);
	        }
	    }

	    public static DefaultPort getMCUNameBytValue (int value) {
	        return portMap.get(value);
	    }
	}
}
