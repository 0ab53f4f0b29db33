/*
 * Shared helpers for commands that reset the BMC and must wait until it is reachable again.
 * setColdReset issues an IPMI cold reset and marks the caller's session closed only when the reset
 * succeeds. isLinkRecovery pings the configured IP about once a second. It succeeds once replies
 * have lasted without a break for the requested number of seconds, and gives up after 30 minutes
 * in total.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIGlobalCommand;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MBTROTRecoverAPI {
	public static boolean setColdReset( SuperBladeCommand command ) {
		boolean result = false;
		// The flag is cleared before the reset, so a failed reset leaves the session treated as
		// open.
		command.isSessionClosed = false;
		IPMIGlobalCommand globalCommand = new IPMIGlobalCommand( command.ipmiCMMOEMCommand.getIPMIInterface() );
		result = globalCommand.coldReset();

		if( !result ) {
			MOut.G( command ).println( "Cold reset failed" );
			return false;
		}

		command.isSessionClosed = true;
		MOut.G( command ).println( "Cold reset is done. Wait for connection recovery ..." );

		return true;
	}

	public static boolean isLinkRecovery( SuperBladeCommand command ) {
		// Default stable-link window of 30 seconds.
		return isLinkRecovery( command, 30 );
	}

	public static boolean isLinkRecovery( SuperBladeCommand command, int linkTTL ) {
		boolean result = false;
		long linkupRecoverTimestamp = 0; 
		long linkupTimeToLive = linkTTL * 1000;

		long monitorBeginTimestamp = System.currentTimeMillis();
		long monitorTimeToLive = 30 * 60 * 1000; 

		do {
			boolean isReachable = false;
			try {
	            Thread.sleep( 1000 );
	            InetAddress address = InetAddress.getByName( command.getConfig().getIp() );
	            // Each probe waits at most 100 ms; lookup or I/O errors leave isReachable false
	            // and count as a failed ping.
	            isReachable = address.isReachable(100); // ping
            } catch ( InterruptedException | IOException e ) {
	            e.printStackTrace();
            }

			if( isReachable ) {
				if( 0 == linkupRecoverTimestamp ) { // First linkup recover
					linkupRecoverTimestamp = System.currentTimeMillis();
				}

				// With linkTTL 30, the first reply at time t starts the window, and success comes
				// on the first reply at or after t plus 30 s; any failed ping in between restarts
				// the window.
				if( ( System.currentTimeMillis() - linkupRecoverTimestamp ) >= linkupTimeToLive ) { // link stable for linkTTL seconds ?
					MOut.G(command).println("Recover connection elapsed time: " + getTimeElapsed(monitorBeginTimestamp));
					result = true;
					break;
				}
			} else { 
				linkupRecoverTimestamp = 0; // ping failed, restart the stable-link timer
			}

		} while( ( System.currentTimeMillis() - monitorBeginTimestamp ) <= monitorTimeToLive );

		MOut.G( command ).println( result ? "Connection is recovered." : "Recover connection failed" );

		return result;
	}

	/**
	 * Formats the elapsed time as mm:ss; the hour is not shown, so the minutes wrap after 60.
	 */
	private static String getTimeElapsed(long monitorBeginTimestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis() - monitorBeginTimestamp);
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		return sdf.format(calendar.getTime());
	}
}
