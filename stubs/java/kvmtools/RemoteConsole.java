package kvmtools;

/**
 * Replacement for the outside programs KVMPlugIn.jar, JViewerSMC.jar and JViewerX9.jar (remote
 * consoles), which the kvm, kvmw and kvmwx9 commands (and ukvm on those boards) run:
 * {@code java [-Djava.library.path=.] -jar <jar> <ip> <id> <pw>}. It opens the viewer's window on
 * the KVM service of {@code <ip>} (port 5900, or --kvmport<port>) through the viewer's native layer
 * (see KVMToolSession); the window shows that host's screen and stays until it is closed.
 */
public class RemoteConsole {
	static final String USAGE = "Usage: KVMPlugIn.jar|JViewerSMC.jar|JViewerX9.jar <ip> <user> <password>";

	public static void main(String[] args) {
		KVMToolSession s = KVMToolSession.parse(args, USAGE);
		if (s == null)
			System.exit(1);
		s.open(RemoteConsole.class, 30000);
	}
}
