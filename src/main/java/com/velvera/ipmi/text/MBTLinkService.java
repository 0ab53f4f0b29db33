/*
 * Static helpers that cold-reset the controller through IPMI and then wait until the host at the
 * command's configured IP answers again. Callers are expected to run setColdReset first and
 * isLinkRecovery after it. setColdReset sets ignoreSessionClose(true) only after a successful
 * reset. isLinkRecovery polls reachability about once per second for up to 30 minutes. It succeeds
 * once the host has stayed reachable without a break for linkTTL seconds, which is 30 by default.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIGlobalCommand;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MBTLinkService {
	public static boolean setColdReset(SuperBladeCommand command) {
		boolean result = false;
		command.ignoreSessionClose(false);
		IPMIGlobalCommand globalCommand = new IPMIGlobalCommand(command.ipmiCMMOEMCommand.getIPMIInterface());
		result = globalCommand.coldReset();
		if (!result) {
			MOut.G(command).println("Cold reset failed");
			return false;
		}
		// On failure the method returns before this line, so the flag stays false.
		command.ignoreSessionClose(true);
		MOut.G(command).println("Cold reset is done. Wait for connection recovery ...");
		return true;
	}
	
	public static boolean isLinkRecovery(SuperBladeCommand command) {
		return isLinkRecovery(command, 30);
	}
	
	public static boolean isLinkRecovery(SuperBladeCommand command, int linkTTL) {
		boolean result = false;
		long linkupRecoverTimestamp = 0;
		// For example, linkTTL 30 gives 30,000 ms of continuous reachability.
		long linkupTimeToLive = linkTTL * 1000L;
		long monitorBeginTimestamp = System.currentTimeMillis();
		// 1,800,000 ms. The loop test runs after each poll, so at least one poll always happens.
		long monitorTimeToLive = 30 * 60 * 1000;
		do {
			boolean isReachable = false;
			try {
				Thread.sleep(1000);
				InetAddress address = InetAddress.getByName(command.getConfig().getIp());
				// The timeout is 100 ms. An exception leaves isReachable false, so it counts as an
				// unreachable poll.
				isReachable = address.isReachable(100);
			} catch (InterruptedException | IOException e) {
				e.printStackTrace();
			}
			if (isReachable) {
				if (linkupRecoverTimestamp == 0) {
					linkupRecoverTimestamp = System.currentTimeMillis();
				}
				if (System.currentTimeMillis() - linkupRecoverTimestamp >= linkupTimeToLive){
					MOut.G(command).println("Recover connection elapsed time: " + getTimeElapsed(monitorBeginTimestamp));
					result = true;
					break;
				}
			} else {
				// Any unreachable poll restarts the continuous-reachability window.
				linkupRecoverTimestamp = 0;
			}
		} while ((System.currentTimeMillis() - monitorBeginTimestamp) <= monitorTimeToLive);
		
		MOut.G(command).println(result ? "Connection is recovered." : "Recover connection failed");
		return result;
	}
	
	private static String getTimeElapsed(long monitorBeginTimestamp) {
		Calendar calendar = Calendar.getInstance();
		// The elapsed milliseconds are treated as a point in time and only minutes and seconds are
		// printed. For example, 95,000 ms shows "01:35" under a whole-hour time-zone offset.
		calendar.setTimeInMillis(System.currentTimeMillis() - monitorBeginTimestamp);
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		return sdf.format(calendar.getTime());
	}
}
