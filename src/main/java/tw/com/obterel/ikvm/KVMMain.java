package tw.com.obterel.ikvm;

import com.velvera.ipmi.microblade.NodeRemoteInfo;
import com.velvera.ipmi.stunnel.StunnelParameterBuilder;
import com.velvera.ipmi.stunnel.StunnelParameters;
import com.velvera.ipmi.stunnel.StunnelUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.ikvm.bean.KVMInfoRepository;
import tw.com.obterel.ikvm.jni.RMConnection;
import tw.com.obterel.ikvm.ui.Viewer;
import tw.com.obterel.ikvm.util.Converter;
import tw.com.obterel.vstorage.KVMNativeLibLoader;

/**
 * Start of the KVM viewer (iKVM.jar). Arguments as the kvm commands pass them:
 * <ip> <id> <pw> null <kvm port> <vm port> <vm type> 0 [--BMCIP<ip>] [--stunnelFolder-<dir>] [--stunnelVer-<n>]
 * or, with --FR, <ip> 0 0 --FR ...: the account and ports are read from the file
 * "<tmp dir><BMC ip>.temp" that the command wrote (ID:, Password:, Port:, Vm_port:, Version:), and the
 * file is removed once read.
 */
public class KVMMain {

	public static int isBlowFish = 0;
	public static int stunnelVer = 0;

	public static void main(String[] args) {
		if (args.length < 3) {
			System.out.println("Usage: <ip> <user> <password> null <kvm port> [vm port] ... | <ip> 0 0 --FR");
			System.exit(1);
		}
		String ip = args[0];
		String id = args[1];
		String pw = args[2];
		String port = args.length > 4 && !args[4].startsWith("--") ? args[4] : String.valueOf(InfoRepository.DEFAULT_KVM_PORT);
		String vmPort = args.length > 5 && !args[5].startsWith("--") ? args[5] : String.valueOf(InfoRepository.DEFAULT_VM_PORT);
		String bmcIP = ip;
		String stunnelFolder = "";
		boolean fromFile = false;
		for (String a : args) {
			if (a.equals("--FR"))
				fromFile = true;
			else if (a.startsWith("--BMCIP"))
				bmcIP = a.substring("--BMCIP".length());
			else if (a.startsWith("--stunnelFolder-"))
				stunnelFolder = a.substring("--stunnelFolder-".length());
			else if (a.startsWith("--stunnelVer-"))
				stunnelVer = Integer.parseInt(a.substring("--stunnelVer-".length()));
		}
		if (fromFile) {
			try (BufferedReader br = new BufferedReader(new FileReader(StunnelUtility.getTmpDir() + bmcIP + ".temp"))) {
				String line;
				while ((line = br.readLine()) != null) {
					int c = line.indexOf(": ");
					if (c < 0)
						continue;
					String key = line.substring(0, c), value = line.substring(c + 2);
					if (key.equals("ID"))
						id = value;
					else if (key.equals("Password"))
						pw = value;
					else if (key.equals("Port"))
						port = value;
					else if (key.equals("Vm_port"))
						vmPort = value;
					else if (key.equals("Version"))
						stunnelVer = Integer.parseInt(value);
				}
			} catch (Exception e) {
				System.out.println("Cannot read the connection file of " + bmcIP + ": " + e.getMessage());
				System.exit(1);
			}
			new File(StunnelUtility.getTmpDir() + bmcIP + ".temp").delete();
		}
		InfoRepository infoRepository = InfoRepository.createInfoRepository(Converter.toIP(ip), id, pw,
				Integer.parseInt(port), Integer.parseInt(vmPort));
		infoRepository.getConnInfo().setHostName(bmcIP);
		LoadNativeLibrary(stunnelVer);
		if (!RMConnection.keepActive(infoRepository.getConnInfo())) {
			JOptionPane.showMessageDialog(null, "Connection failed: " + ip + ":" + port, "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		if (!RMConnection.checkValidUser(infoRepository.getUserInfo())) {
			JOptionPane.showMessageDialog(null, "Invalid user name or password", "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		Viewer viewer = new Viewer(infoRepository, new KVMInfoRepository());
		viewer.getRemoteVideo().stunnelFolder = stunnelFolder;
	}

	/** Loads the native KVM libraries of this stunnel version from beside the jar. */
	public static void LoadNativeLibrary(int stunnelVer) {
		KVMNativeLibLoader.loadLibraries(KVMMain.class, stunnelVer);
	}

	/**
	 * Credentials handed over Blowfish encrypted (the enclosure's key, see NodeRemoteInfo); null
	 * when they can't be decrypted.
	 */
	public static String getDecryptedData(byte[] data) {
		try {
			return NodeRemoteInfo.blowFishDecrypt(data);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
	}

	/** Starts a tunnel to the KVM and virtual media ports of ip; the local ends are in the result. */
	public static StunnelParameters setupStunnel(String ip, String port, String vmPort, int stunnelVer) {
		List<String> ports = new ArrayList<String>(Arrays.asList(port, vmPort));
		StunnelParameters parameters = new StunnelParameters.Builder(ip, ports)
				.commands(Arrays.asList("iKVM", "VirtualMedia")).build();
		parameters.setCAMode(StunnelParameterBuilder.getCAMode(stunnelVer));
		parameters.setStunnelVer(stunnelVer);
		try {
			StunnelUtility.configAndStartStunnel(parameters, null, parameters.getCAMode());
		} catch (Exception e) {
			System.out.println("Config stunnel or start stunnel fail: " + e.getMessage());
		}
		return parameters;
	}
}
