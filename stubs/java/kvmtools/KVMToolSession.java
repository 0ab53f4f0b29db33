package kvmtools;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.ikvm.bean.KVMInfoRepository;
import tw.com.obterel.ikvm.jni.RMConnection;
import tw.com.obterel.ikvm.ui.RemoteVideo;
import tw.com.obterel.ikvm.ui.Viewer;
import tw.com.obterel.ikvm.util.Converter;
import tw.com.obterel.vstorage.KVMNativeLibLoader;

/**
 * Replacement for the outside programs sc.jar, ko.jar and the remote consoles (RemoteConsole; not
 * part of this source tree), shared part: the connection that each makes to the BMC's KVM service
 * through the viewer's own native layer (KVMNativeLibLoader, RMConnection, the RemoteVideo of a
 * Viewer), from the arguments the rsc, rko and kvm commands pass: {@code <ip> <id> <pw> ... --kvmport<port>}
 * or, through stunnel, {@code ... --port<local port> --stunnelFolder-<dir> --stunnelVer-<n>}.
 * Messages go to standard output; a failure prints a line starting with "Error" and exits with 1.
 */
final class KVMToolSession {
	String ip;
	String id;
	String pw;
	int port = InfoRepository.DEFAULT_KVM_PORT;
	int stunnelVer = 0;
	String stunnelFolder = "";
	/** The arguments after ip, id and pw that are not options. */
	java.util.List<String> rest = new java.util.ArrayList<String>();
	/** --filename-<name> */
	String filename;

	/** null, after printing the usage, when the arguments are too few or an option is malformed. */
	static KVMToolSession parse(String[] args, String usage) {
		if (args.length < 3) {
			System.out.println(usage);
			return null;
		}
		KVMToolSession s = new KVMToolSession();
		s.ip = args[0];
		s.id = args[1];
		s.pw = args[2];
		try {
			for (int i = 3; i < args.length; i++) {
				String a = args[i];
				if (a.startsWith("--kvmport"))
					s.port = Integer.parseInt(a.substring("--kvmport".length()));
				else if (a.startsWith("--port"))
					s.port = Integer.parseInt(a.substring("--port".length()));
				else if (a.startsWith("--stunnelVer-"))
					s.stunnelVer = Integer.parseInt(a.substring("--stunnelVer-".length()));
				else if (a.startsWith("--stunnelFolder-"))
					s.stunnelFolder = a.substring("--stunnelFolder-".length());
				else if (a.startsWith("--filename-"))
					s.filename = a.substring("--filename-".length());
				else if (a.startsWith("--")) {
					System.out.println(usage);
					return null;
				} else
					s.rest.add(a);
			}
		} catch (NumberFormatException e) {
			System.out.println(usage);
			return null;
		}
		return s;
	}

	/**
	 * Signs in to the KVM service and opens the remote screen; waits (up to the timeout) until the
	 * service has sent the session's settings. Exits with 1 on failure.
	 */
	RemoteVideo open(Class<?> tool, long timeoutMillis) {
		if (java.awt.GraphicsEnvironment.isHeadless()) {
			// the rsc command looks for this word on the error stream and tells how to set DISPLAY
			System.err.println("Error: XOpenDisplay failed, no display to open the remote screen on");
			System.exit(1);
		}
		InfoRepository info = InfoRepository.createInfoRepository(Converter.toIP(ip), id, pw, port,
				InfoRepository.DEFAULT_VM_PORT);
		KVMNativeLibLoader.loadLibraries(tool, stunnelVer);
		if (!RMConnection.keepActive(info.getConnInfo()))
			fail("Error: cannot connect to the KVM service at " + ip + ":" + port);
		if (!RMConnection.checkValidUser(info.getUserInfo()))
			fail("Error: invalid user name or password");
		Viewer viewer = new Viewer(info, new KVMInfoRepository());
		RemoteVideo video = viewer.getRemoteVideo();
		video.stunnelFolder = stunnelFolder;
		long end = System.currentTimeMillis() + timeoutMillis;
		while (video.thread_normal_start != 1) {
			if (System.currentTimeMillis() > end)
				fail("Error: the KVM service did not start the session");
			sleep(100);
		}
		return video;
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	static void fail(String message) {
		System.out.println(message);
		System.exit(1);
	}
}
