/*
 * Configures the IPMI watchdog from three arguments: a timeout action, a countdown and a
 * pre-timeout interval. preValidate parses and range-checks them, stores them in fields, and
 * rejects pairs whose countdown is less than 3 above the interval. runCommand passes those fields
 * unchanged to IPMIWatchdogCommand.SetTimer, so it sends the 0 defaults if preValidate has not
 * run. A successful call sets statusCode to 0 and a failed call sets 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIWatchdogCommand;

/***
 * This command lets the user set the Watchdog parameters.
 */
public class WatchdogSetCommand extends SuperBladeCommand 
{
	
	/**
	 * These fields hold the values preValidate parsed; countdown holds the scaled value, not the
	 * typed one.
	 */
	int action = 0;
	int interval = 0;
	int countdown = 0;

	@Override
	public boolean preValidate()
	{
		// Any argument count other than exactly three, including a null array, prints usage and
		// fails.
		if(parameters == null || parameters.length != 3)
		{
			printUsage();
			return false;
		}
		
		try
		{
			// Byte.parseByte rejects values above 127 as a format error, before the 0..3 range
			// check.
			action = Byte.parseByte(parameters[0],10);
			// Negative input such as -1 parses as a valid byte, so this check catches it.
			if (action < 0 || action > 3)
			{
				MOut.G(this).println("Action out of range.");
				return false;
			}
		}
		catch (NumberFormatException e)
		{
			MOut.G(this).println("Parameter is not valid");
			printUsage();
			return false;
		}
	
		try
		{
			// Countdown is entered in 100 ms units of seconds×10 here. 6553×10 = 65530 stays
			// within an unsigned 16-bit field.
			countdown = Integer.parseInt(parameters[1],10);
			if (countdown > 6553 || countdown < 0)
			{
				MOut.G(this).println("Countdown out of range.");
				return false;
			}
			else
			{
				// Scaling happens only after the range check, so an input of 30 is stored as 300.
				countdown = countdown * 10;
			}
		}
		catch (NumberFormatException e)
		{
			MOut.G(this).println("Parameter is not valid");
			printUsage();
			return false;
		}
	
		try
		{
			interval = Integer.parseInt(parameters[2],10);
			// An interval of 0 to 255 fits in a single unsigned byte.
			if (interval > 255 || interval < 0)
			{
				MOut.G(this).println("Interval out of range.");
				return false;
			}
		}
		catch (NumberFormatException e)
		{
			MOut.G(this).println("Parameter is not valid");
			printUsage();
			return false;
		}
	
		// Compares the raw inputs, not the scaled countdown. For example countdown 10 with
		// interval 8 is rejected (10−8 < 3), while interval 7 passes.
		if (Integer.parseInt(parameters[1]) - Integer.parseInt(parameters[2]) < 3 )
		{

			MOut.G(this).println("Parameter is not valid");
			// A failure here prints the spacing hint instead of the usage text.
			printCount();
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception 
	{	
		if (checkIfSystemLockdown ()) return;
		IPMIWatchdogCommand ipmiWatchdogCommand = new IPMIWatchdogCommand(null);
		ipmiWatchdogCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		if (ipmiWatchdogCommand.SetTimer(action, interval, countdown))
		{
			MOut.G(this).printf("Set Watchdog Timer Successfully");
		}
		else
		{
			MOut.G(this).printf("Set Watchdog Timer Failure");
			// Returning early keeps 149 from being replaced by the 0 assignment below.
			this.statusCode = 149;
			return;
		}
		this.statusCode = 0x00;
	}

	public void printUsage()
	{
		MOut.G(this).println("Usage: watchdog set <action> <countdown> <interval>");
		MOut.G(this).println("action   : Time out action index");
		MOut.G(this).println("           0: No action");
		MOut.G(this).println("           1: Hard reset");
		MOut.G(this).println("           2: Power down");
		MOut.G(this).println("           3: Power cycle");
		MOut.G(this).println("countdown: Initial count down value");
		MOut.G(this).println("interval : Pre-timeout interval in seconds");
	}

	public void printCount()
	{
		MOut.G(this).println("Hint: To avoid race condition");
		MOut.G(this).println("Please set the Interval no closer than 3 counts");
		MOut.G(this).println("Before the Timeout value is reached.");
	}
}
