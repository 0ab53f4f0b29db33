/*
 * Builds StunnelParameters for a BMC. Ports come from the IPMI OEM port service, with fixed
 * fallbacks. Commands come either from the stunnel version or from functions the caller names. The
 * run and runByFunction paths share getKVMPort, getVMPort, getKVMUser and getCAMode. Each path
 * finishes by setting the CA mode and version on the built object and, from version 11 up, a
 * logged-in KVM user.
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
	
	@Deprecated
	public static StunnelParameters run(int stunnelVer, String IP,
			IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand, byte[] guid,
			String id, String password, boolean isShowDialog) throws Exception {

		StunnelParameters parameters = null;

		return parameters;
	}
	
	public static StunnelParameters run(int stunnelVer, String IP,
			IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand, byte[] guid,
			String id, String password) throws Exception {

		StunnelParameters parameters = null;
		// Both ports are queried for every version, even those that use only the KVM port or the
		// fixed port 3520.
		String kvmPort = getKVMPort(ipmiOEMPortServiceCommand);
		String vmPort = getVMPort(ipmiOEMPortServiceCommand, guid);
		
		// Versions 9, 11, 13, 15 and 17 tunnel both KVM and virtual media. Version 1 uses the
		// fixed port 3520. Versions 3, 5, 7 and any other value tunnel only the KVM port.
		switch (stunnelVer) {
		case 1:
			parameters = new StunnelParameters.Builder(IP, "3520").command("iKVM")
					.build();
			break;
		case 3:
			parameters = new StunnelParameters.Builder(IP, kvmPort).command("iKVM")
					.build();
			break;
		case 5:
			parameters = new StunnelParameters.Builder(IP, kvmPort).command("iKVM")
					.build();
			break;
		case 7:
			parameters = new StunnelParameters.Builder(IP, kvmPort).command("iKVM")
					.build();
			break;
		case 9:
			parameters = new StunnelParameters
					.Builder(IP, Arrays.asList(kvmPort, vmPort))
					.commands(Arrays.asList("iKVM", "VirtualMedia")).build();

			break;
		case 11:
		case 13:
		case 17:
			parameters = new StunnelParameters
					.Builder(IP, Arrays.asList(kvmPort, vmPort))
					.commands(Arrays.asList("iKVM", "VirtualMedia")).build();
			break;
		case 15:
			parameters = new StunnelParameters
					.Builder(IP, Arrays.asList(kvmPort, vmPort))
					.commands(Arrays.asList("iKVM", "VirtualMedia"))
					.stunnelVer(stunnelVer).build();
			break;

		default:
			parameters = new StunnelParameters.Builder(IP, kvmPort).command("iKVM")
					.build();
		}

		// From version 11 up, a login is made to fetch the KVM user; a null result is stored as
		// is.
		if (stunnelVer >= 11) {
			KVMUser user = getKVMUser(IP, id, password,
					ipmiOEMPortServiceCommand, guid);
			parameters.setUser(user);
		}

		// These are set after build, so they override any CA mode or version given to the builder;
		// e.g. version 17 gives CA mode 4.
		int CAMode = getCAMode(stunnelVer);
		parameters.setCAMode(CAMode);
		parameters.setStunnelVer(stunnelVer);
		return parameters;
	}

	public static StunnelParameters run(int stunnelVer, String IP,
			IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand, byte[] guid)
			throws Exception {
		// Passes null credentials; for versions 11 and up, getKVMUser still runs with them.
		return run(stunnelVer, IP, ipmiOEMPortServiceCommand, guid, null, null);
	}

	public static KVMUser getKVMUser(String IP, String id, String password,
			IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand, byte[] guid)
			throws Exception {

		// Port index 0 feeds the HTTP port and index 1 the HTTPS port; if a lookup throws, fixed
		// strings are used instead.
		String httpPort = "80";
		try {
			httpPort = String
					.valueOf(ipmiOEMPortServiceCommand.getPort((byte) 0));
		} catch (Exception e) {
			httpPort = "5900";
		}
		String httpsPort = "443";
		try {
			httpsPort = String.valueOf(ipmiOEMPortServiceCommand
					.getPort((byte) 1));
		} catch (Exception e) {
			httpsPort = "443";
		}

		KVMSessionConnection connection = new KVMSessionConnection(IP, id,
				password, httpPort, httpsPort, guid);
		KVMUser user = connection.getLoginUser();
		if (user != null) {
			return user;
		}
		return null;
	}
	
	enum DefaultPort{
		 KVM(5900),
		 SC(5900),
		 KO(5900),
		 VM(623);

		   private int value;
		   /**
		    * Keyed by port value, so the duplicate 5900 entries overwrite each other: the static
		    * block leaves 5900 mapped to KO and 623 to VM.
		    */
		   private static final Map<Integer,DefaultPort> portMap = new HashMap<Integer, DefaultPort>();
		   static {
		        for (DefaultPort myEnum : DefaultPort.values()) {
		        	portMap.put(myEnum.getValue(), myEnum);
		        }
		    }

		DefaultPort(int value) {this.value = value;}
		public int getValue() {
		    return value;
		}
		
		public static DefaultPort getMCUNameBytValue(int value){
			return portMap.get(value);
		}
	};
	

	public static StunnelParameters runByFunction(int stunnelVer, String IP,
			IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand, byte[] guid,
			String... args) throws Exception {

		
		return runByFunction(stunnelVer, IP, null, null, ipmiOEMPortServiceCommand, guid, args);
	}
	
	
	public static StunnelParameters runByFunction(int stunnelVer, String IP, String id, String password,
			IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand, byte[] guid,
			String... args) throws Exception {

		// A null varargs array returns null; an empty one builds parameters with no ports.
		if (args == null) {
			System.out.println("Unknow method");
			return null;
		}

		List<String> portList = new ArrayList<String>();
		List<String> commandList = new ArrayList<String>();

		// Each accepted argument adds one port and one command, keeping the two lists
		// index-aligned; the command keeps the caller's spelling.
		for (int i = 0; i < args.length; i++) {

			if ("iKVM".equalsIgnoreCase(args[i])
					|| "ko".equalsIgnoreCase(args[i])
					|| "sc".equalsIgnoreCase(args[i])) {

				portList.add(getKVMPort(ipmiOEMPortServiceCommand));
				commandList.add(args[i]);

			} else if ("VirtualMedia".equalsIgnoreCase(args[i])) {
				portList.add(getVMPort(ipmiOEMPortServiceCommand, guid));
				commandList.add(args[i]);
			} else {
				// any other argument is treated as a raw port number
				try {

					// For args ("iKVM", "8080", "-1", "abc"), the ports are [KVM port, "8080"] and
					// the commands ["iKVM", "Unknow"]; "-1" and "abc" are only reported on the
					// console.
					int value = Integer.parseInt(args[i]);
					if (value < 0)
						System.out.println("Port should be a positve number");
					else {
						portList.add(args[i]);
						commandList.add("Unknow");
					}
				} catch (Exception e) {
					System.out.println("Not defiend type or valid Port");
				}
			}
		}

		// create a instance
		StunnelParameters parameters = new StunnelParameters
				.Builder(IP, portList).commands(commandList)
				.build();

		if (stunnelVer >= 11) {
			KVMUser user = getKVMUser(IP, id, password,ipmiOEMPortServiceCommand, guid);
			parameters.setUser(user);
		}
				
		int CAMode = getCAMode(stunnelVer);
		parameters.setCAMode(CAMode);
		parameters.setStunnelVer(stunnelVer);
		return parameters;
	}

	
	/**
	 * Maps version to CA mode: 1 and 3 give 0, 7 and 9 give 2, 15 gives 3, 17 gives 4, and 5, 11,
	 * 13 and every other value give 1. CAFactory turns this number into a CA object.
	 */
	public static int getCAMode(int stunnelVer){
		int CAMode = 1;

		switch (stunnelVer) {
		case 1:
			CAMode = 0;
			break;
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
		case 17:
			CAMode = 4;			
			break;
		default:
			CAMode = 1;	
			break;
		}
		return CAMode;
	}
	

	private static String getKVMPort(
			IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand) {
		// Reads index 2 of the OEM port service; on any exception the value stays "5900".
		String kvmPort = "5900";
		try {
			kvmPort = String.valueOf(ipmiOEMPortServiceCommand
					.getPort((byte) 2));
		} catch (Exception e) {
			kvmPort = "5900";
		}

		return kvmPort;
	}

	private static String getVMPort(
			IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand, byte[] guid) {

		// Index 3 is the default. GUIDs matched by either IPMIMessagingCommand check use index 18,
		// and any lookup failure leaves "623".
		int vmPortIndex = 3;
		String vmPort = "623";
		if (IPMIMessagingCommand.isP8DTUGUID(guid)
				|| IPMIMessagingCommand.isPOWER9GUID(guid)) {
			vmPortIndex = 18;
		}

		try {
			vmPort = String.valueOf(ipmiOEMPortServiceCommand
					.getPort((byte) vmPortIndex));
		} catch (Exception e) {
			vmPort = "623";
		}
		return vmPort;
	}
	

}
