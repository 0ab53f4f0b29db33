package com.velvera.ipmi.stunnel;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.kvm.authentication.KVMUser;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.vstorage.VirtualStorage;
import tw.com.obterel.vstorage.VirtualStorageManager;

/**
 * Starts and stops the local stunnel client (Debian's stunnel4) that carries the KVM and
 * virtual media connections to the BMC, and the small helpers the KVM code shares.
 */
public class StunnelUtility {

	/** One shared stunnel folder instead of one per start. */
	public static boolean isSingleStunnelInstance = false;
	/** Set while a fallback connection is being set up. */
	public static boolean showProgress = false;

	/**
	 * Maps each stunnel folder to its process so stopStunnel can end the right one. It is only
	 * used inside synchronized methods.
	 */
	private static final Map<String, Process> stunnelProcesses = new HashMap<String, Process>();

	/** Default account name of the BMC. */
	public static String testADMIN() {
		return "ADMIN";
	}

	public static String checkOS() {
		return System.getProperty("os.name") + " " + System.getProperty("os.arch");
	}

	public static String getTmpDir() {
		String tmp = System.getProperty("java.io.tmpdir");
		// The trailing separator lets callers join folder and file names by plain concatenation.
		if (!tmp.endsWith(File.separator))
			tmp = tmp + File.separator;
		return tmp;
	}

	/** The folder holding the jar (or the class folder) that the class was loaded from. */
	public static String getJarPath(Class<?> cls) {
		try {
			File f = new File(cls.getProtectionDomain().getCodeSource().getLocation().toURI());
			// A jar location is a file, so its folder is taken. Any failure, such as a missing
			// code source, falls back to the current folder.
			return f.isFile() ? f.getParent() : f.getPath();
		} catch (Exception ex) {
			return new File(".").getAbsolutePath();
		}
	}

	public static boolean isIPv6(String ip) {
		// Names without a colon are never looked up. A literal with colons is parsed rather than
		// resolved.
		if (ip == null || ip.indexOf(':') < 0)
			return false;
		try {
			return InetAddress.getByName(ip) instanceof Inet6Address;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The BMC presents a certificate for the stunnel version: its time (MM/dd/yyyy HH:mm:ss) must
	 * lie inside that certificate's valid period, or the TLS connection will be refused. Returns
	 * false (and says so) when it does not.
	 */
	public static boolean validateSELwithCertifcateTime(String selTime, int stunnelVer) throws Exception {
		// A null time skips the check and counts as valid.
		if (selTime == null)
			return true;
		CAModeInterface ca = CAFactory.createCA(StunnelParameterBuilder.getCAMode(stunnelVer));
		// A time in any other format throws ParseException to the caller.
		Date bmcTime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(selTime);
		for (String name : ca.getCASource()) {
			InputStream in = openResource(name);
			// A missing resource is skipped here, while configAndStartStunnel fails on it.
			if (in == null)
				continue;
			try {
				X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
				// Both bounds are inclusive, so a time equal to either end passes.
				if (bmcTime.before(cert.getNotBefore()) || bmcTime.after(cert.getNotAfter())) {
					System.out.println("The BMC time " + selTime + " is outside the valid period of the certificate "
							+ name + " (" + cert.getNotBefore() + " - " + cert.getNotAfter() + "). Please correct the BMC time.");
					return false;
				}
			} catch (java.security.cert.CertificateException e) {
				// not a certificate (key file)
			} finally {
				in.close();
			}
		}
		return true;
	}

	private static InputStream openResource(String name) {
		return StunnelUtility.class.getResourceAsStream("/" + BaseStunnel.STUNNEL_CMM_Folder + "/" + name);
	}

	private static String stunnelCommand() {
		// Folders are tried in PATH order. In each folder stunnel4 is tried before stunnel, so a
		// stunnel in an earlier folder wins over a stunnel4 in a later one.
		String path = System.getenv("PATH");
		if (path != null) {
			for (String dir : path.split(File.pathSeparator)) {
				for (String exe : new String[] { "stunnel4", "stunnel" }) {
					File f = new File(dir, exe);
					if (f.canExecute())
						return f.getPath();
				}
			}
		}
		// The bare name leaves the search to ProcessBuilder, and start() throws if nothing is
		// found.
		return "stunnel4";
	}

	/**
	 * Writes the stunnel client config into a fresh folder below the temp folder (one service per
	 * BMC port, each accepting on a free local port), starts stunnel and waits till it listens.
	 * The local address, ports and folder are stored in the parameters.
	 */
	public static synchronized void configAndStartStunnel(StunnelParameters parameters, IPMIInterface ipmiInterface, int CAMode) throws Exception {
		BaseStunnel stunnel = StunnelFacotry.createStunnel(checkOS(), CAMode);
		CAModeInterface ca = stunnel.getCaInterface();
		String folder = getTmpDir() + ca.getStunnelDir();
		File dir = new File(folder);
		// An existing folder is reused, and its files are replaced.
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new Exception("Can't create stunnel folder " + folder);

		StringBuilder conf = new StringBuilder();
		// Foreground keeps stunnel as this child process so destroy() can end it. The empty pid
		// line stops stunnel from writing a pid file.
		conf.append("foreground = yes\n");
		conf.append("pid =\n");
		conf.append("debug = 3\n");
		conf.append("output = ").append(folder).append("stunnel.log\n");

		StringBuilder caOptions = new StringBuilder();
		for (String name : ca.getCASource()) {
			InputStream in = openResource(name);
			if (in == null) {
				// No process is registered yet, so this only clears the partly filled folder.
				stopStunnel(folder);
				throw new Exception("The stunnel certificate file " + name + " is missing.");
			}
			try {
				Files.copy(in, Paths.get(folder + name), StandardCopyOption.REPLACE_EXISTING);
			} finally {
				in.close();
			}
			// The file name picks the option: ".key" files become the key, names starting with
			// "server" the server CA, and the rest the client certificate. Peer checking (verify
			// 2) is added only with a server certificate.
			String key = name.endsWith(".key") ? BaseStunnel.CAEKY
					: name.startsWith("server") ? BaseStunnel.CASERVER : BaseStunnel.CACERT;
			caOptions.append(key).append(" = ").append(folder).append(name).append("\n");
			if (key.equals(BaseStunnel.CASERVER))
				caOptions.append(BaseStunnel.VERIFY).append(" = 2\n");
		}

		String bmcIP = parameters.getBMCIP();
		// The brackets keep an IPv6 address's colons apart from the port, as in [::1]:5900.
		String connectHost = isIPv6(bmcIP) ? "[" + bmcIP + "]" : bmcIP;
		for (int i = 0; i < parameters.getportList().size(); i++) {
			int localPort;
			// Port 0 lets the OS choose a free port, and the socket is closed so stunnel can bind
			// it.
			ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
			localPort = ss.getLocalPort();
			ss.close();
			// The index suffix keeps section names unique even when names repeat or fall back to
			// "Unknow".
			String name = i < parameters.getCommandList().size() ? parameters.getCommandList().get(i) : "Unknow";
			conf.append("[").append(name).append("_").append(i).append("]\n");
			conf.append(BaseStunnel.CLIENT).append(" = yes\n");
			conf.append(BaseStunnel.ACCEPT).append(" = 127.0.0.1:").append(localPort).append("\n");
			conf.append(BaseStunnel.CONNECT).append(" = ").append(connectHost).append(":")
					.append(parameters.getportList().get(i)).append("\n");
			conf.append(caOptions);
			// Local ports are added in portList order, so local port i forwards to BMC port i.
			parameters.setPortToSturnnlList(localPort);
		}
		FileWriter fw = new FileWriter(folder + BaseStunnel.CONFIG);
		fw.write(conf.toString());
		fw.close();

		// Output goes to a file so an unread pipe can never block stunnel.
		Process p = new ProcessBuilder(stunnelCommand(), folder + BaseStunnel.CONFIG)
				.redirectErrorStream(true).redirectOutput(new File(folder + "stunnel.out")).start();
		// The process is registered before the wait so stopStunnel can still end it if the wait
		// throws.
		stunnelProcesses.put(folder, p);
		parameters.setStunnelFolder(folder);
		parameters.setStunnelIP("127.0.0.1");

		// wait until stunnel listens on its first port
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end && !parameters.getSturnnlPortList().isEmpty()) {
			if (!p.isAlive())
				throw new Exception("stunnel exited with " + p.exitValue() + ", see " + folder + "stunnel.log");
			try {
				// Only the first local port is probed.
				new Socket("127.0.0.1", parameters.getSturnnlPortList().get(0)).close();
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
	}

	/** Stops the stunnel started in that folder and removes the folder. */
	public static synchronized void stopStunnel(String stunnelFolder) {
		if (stunnelFolder == null || stunnelFolder.length() == 0)
			return;
		// For an unknown folder the process part is skipped, but the files are still deleted.
		Process p = stunnelProcesses.remove(stunnelFolder);
		if (p != null) {
			p.destroy();
			try {
				p.waitFor();
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller.
				Thread.currentThread().interrupt();
			}
		}
		File dir = new File(stunnelFolder);
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
		dir.delete();
	}

	private static InfoRepository vmRepository(StunnelParameters parameters, IPMIInterfaceConfig config, KVMUser user) {
		// A given user's credentials take the place of those in config.
		String name = user != null ? user.getUsername() : config.getUserName();
		String password = user != null ? user.getPassword() : config.getPassword();
		if (parameters == null)
			return InfoRepository.createInfoRepository(config.getIp(), name, password);
		return InfoRepository.createInfoRepository(parameters.getStunnelIP(), name, password,
				parameters.getSturnnlPortList().get(0), 623);
	}

	/** Whether the virtual media library connects and signs in through the started stunnel. */
	public static boolean preCheck(StunnelParameters parameters, IPMIInterfaceConfig config, int stunnelVer) {
		return VirtualStorage.loadLibraryAndValidateUser(stunnelVer, vmRepository(parameters, config, null));
	}

	/**
	 * Checks that the virtual media library connects and signs in (through the stunnel when
	 * parameters are given, else directly) and returns the devices' mount status as the virtual
	 * storage that holds this BMC's connection knows it, in the form "Device 1: ...|Device 2: ..."
	 * that VMWACommand reads.
	 */
	public static String getVMStatus(StunnelParameters parameters, IPMIInterfaceConfig config, int stunnelVer, KVMUser user) {
		VirtualStorage vs = VirtualStorage.loadLibraryAndValidateUser(stunnelVer, vmRepository(parameters, config, user))
				? VirtualStorageManager.getInstance().getVirtualStorage(config) : null;
		if (vs == null)
			return "Can't connect to the virtual media service of " + config.getIp();
		return vs.mountStatus(1) + "|" + vs.mountStatus(2);
	}
}
