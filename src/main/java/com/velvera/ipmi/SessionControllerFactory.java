/*
 * Builds a logged-in ISessionController for a config and binds the resulting IPMIInterface to one
 * or more command objects. Each variant asks IPMIVersion for a controller, calls startup, and on
 * success calls setIPMIInterface on the commands. The variants differ in how they report failure
 * (a MessageCenter message and null, or an IPMIException), in whether they retry, and in whether
 * they step the privilege down from 4 to 2, which changes the caller's config.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.util.ArrayList;
import java.util.Iterator;

public class SessionControllerFactory {

	public static ISessionController createSessionController(
			IPMIInterfaceConfig config, IPMICommand ipmiCommand) {
		ISessionController sessionController = IPMIVersion
				.getSessionController(config);
		if (sessionController == null) {
			MessageCenter.getInstance().put("Can't connect to " + config.getIp());
			return null;
		}

		// A null interface means the login failed even though a controller was found.
		IPMIInterface ipmiInterface = sessionController.startup(config);

		if (ipmiInterface != null) {
			MessageCenter.getInstance().put("RMCP Login successfully");
			ipmiCommand.setIPMIInterface(ipmiInterface);
			return sessionController;
		} else {
			MessageCenter.getInstance().put("Network error");
			if (null != sessionController) {
				// The half-built session is closed so a failed login does not leave it open.
				sessionController.closeSession();
			}
			return null;
		}
	}

	public static ISessionController createSessionControllerEx(
			IPMIInterfaceConfig config, IPMICommand ipmiCommand)
			throws IPMIException {
		// The start time is taken before the lookup, so the printed duration covers
		// getSessionController; for example, 2500 ms prints as 2.5 seconds.
		double startTime = System.currentTimeMillis();
		ISessionController sessionController = IPMIVersion
				.getSessionController(config);
		if (sessionController == null) {
			// The console line is printed only when OOB_PROJECT is true and OOB_PROJECT_TOOLD is
			// false; the exception is thrown either way.
			if( GlobalDefine.OOB_PROJECT && !GlobalDefine.OOB_PROJECT_TOOLD ){
				MOut.G().println("");
				MOut.G().println("Network connection failed after retry connection for " 
						+ (System.currentTimeMillis()-startTime)/1000.0 + " seconds.");
			}
			throw new IPMIException("Can't connect to " + config.getIp());
		}
		IPMIInterface ipmiInterface = sessionController.startup(config);

		if (ipmiInterface != null) {
			ipmiCommand.setIPMIInterface(ipmiInterface);
			return sessionController;
		} else {
			if (null != sessionController) {
				sessionController.closeSession();
			}
			throw new IPMIException("Can't login to " + config.getIp());
		}
	}

	public static ISessionController createSessionControllerWithRetry(
			IPMIInterfaceConfig config, IPMICommand ipmiCommand) {
		// The default of 5 retries means up to 6 attempts.
		return createSessionControllerWithRetry(config, ipmiCommand, 5);
	}

	public static ISessionController createSessionControllerWithRetry(
			IPMIInterfaceConfig config, IPMICommand ipmiCommand, int retryCount) {
		ISessionController sessionController = null;
		IPMIInterface ipmiInterface = null;
		// The loop body runs once before the test, so retryCount 5 gives attempts at tests 5, 4,
		// 3, 2 and 1 plus the first try, 6 in all, with a 500 ms pause after each failed attempt,
		// including the last.
		do {
			// Each attempt gets a fresh controller, and a failed one is closed before the pause.
			sessionController = IPMIVersion.getSessionController(config);
			if (sessionController != null) {
				ipmiInterface = sessionController.startup(config);
				if (ipmiInterface != null) {
					ipmiCommand.setIPMIInterface(ipmiInterface);
					return sessionController;
				} else {
					sessionController.closeSession();
				}
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (retryCount-- > 0);
		// If the last attempt found no controller, both messages are posted, because ipmiInterface
		// is also null then.
		if (sessionController == null) {
			MessageCenter.getInstance().put("Can't connect to " + config.getIp());
		}
		if (ipmiInterface == null) {
			MessageCenter.getInstance().put("Network error");
		}
		return null;
	}

	public static ISessionController createSessionController(
			IPMIInterfaceConfig config, ArrayList ipmiCommands) {
		ISessionController sessionController = IPMIVersion
				.getSessionController(config);
		if (sessionController == null) {
			MessageCenter.getInstance().put("Can't connect to " + config.getIp());
			return null;
		}

		IPMIInterface ipmiInterface = sessionController.startup(config);

		if (ipmiInterface != null) {
			MessageCenter.getInstance().put("RMCP Login successfully");
			final Iterator iter = ipmiCommands.iterator();
			while (iter.hasNext()) {
				final Object item = iter.next();
				// Items that are not IPMICommand are skipped without notice.
				if (item instanceof IPMICommand) {
					((IPMICommand) item).setIPMIInterface(ipmiInterface);
				}
			}
			return sessionController;
		} else {
			MessageCenter.getInstance().put("Network error");
			if (null != sessionController) {
				sessionController.closeSession();
			}
			return null;
		}
	}

	/**
	 * try to create a SessionController using given IPMIInterfaceConfig if it
	 * fails, it will try another privilege
	 */
	public static ISessionController createSessionControllerWithAutomaticllyCheckPrivilege(
			IPMIInterfaceConfig config, IPMICommand ipmiCommand) {
		IPMIInterface ipmiInterface = null;
		ISessionController sessionController = IPMIVersion
				.getSessionController(config);
		if (sessionController == null) {
			MessageCenter.getInstance().put("Can't connect to " + config.getIp());
			return null;
		}

		// Privileges are tried in the order 4, 3, 2 on the same controller; the config keeps the
		// privilege that worked, or 2 if none did.
		for (int i = 4; i >= 2; i--) {
			config.setPrivilege((byte) i);
			ipmiInterface = sessionController.startup(config);
			if (ipmiInterface != null) {
				MessageCenter.getInstance().put("RMCP Login successfully");
				break;
			}
		}

		if (ipmiInterface != null) {
			ipmiCommand.setIPMIInterface(ipmiInterface);
			return sessionController;
		} else {
			if (null != sessionController) {
				sessionController.closeSession();
			}
			return null;
		}
	}

	public static ISessionController createSessionControllerWithAutomaticllyCheckPrivilegeEx(
			IPMIInterfaceConfig config, IPMICommand ipmiCommand)
			throws IPMIException {
		double startTime = System.currentTimeMillis();
		IPMIInterface ipmiInterface = null;
		ISessionController sessionController = IPMIVersion
				.getSessionController(config);
		if (sessionController == null) {
			if( GlobalDefine.OOB_PROJECT && !GlobalDefine.OOB_PROJECT_TOOLD ){
				MOut.G().println("");
				MOut.G().println("Network connection failed after retry connection for " 
						+ (System.currentTimeMillis()-startTime)/1000.0 + " seconds.");
			}
			throw new IPMIException("Can't connect to " + config.getIp());
		}

		int trycount = 10;
		// Up to 10 rounds of the 4-to-2 privilege sweep, at most 30 startup calls; the 500 ms
		// pause follows every round, including the one that succeeds.
		while (trycount > 0 && ipmiInterface == null) {
			for (int i = 4; i >= 2; i--) {
				config.setPrivilege((byte) i);
				ipmiInterface = sessionController.startup(config);
				if (ipmiInterface != null) {
					MessageCenter.getInstance().put("RMCP Login successfully");
					break;
				}
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			--trycount;
		}

		// Success returns the controller; failure closes it and throws instead of returning null.
		if (ipmiInterface != null) {
			ipmiCommand.setIPMIInterface(ipmiInterface);
			return sessionController;
		} else {
			ipmiInterface = sessionController.startup( config );
			
			if (null != sessionController) {
				sessionController.closeSession();
			}
			throw new IPMIException("Can't login to " + config.getIp());
		}
	}

	public static void main(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);

		config.setIp("203.0.113.157");
		config.setUserName("xxx");
		config.setPassword("xxx");
		ISessionController controller = SessionControllerFactory
				.createSessionControllerWithAutomaticllyCheckPrivilege(config,
						ipmiGlobalCommand);

		// The command's interface is non-null only if the login inside the factory succeeded.
		if (ipmiGlobalCommand.getIPMIInterface() != null) {
			System.out
					.println(ipmiGlobalCommand.getDevice().toString());
		} else {
			System.out.println("ip or password error");
		}
	}
}
