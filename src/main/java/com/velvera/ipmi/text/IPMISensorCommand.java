/*
 * Prints a table of sensors from the SDR repository, in a short layout or, with "--full", a layout
 * that includes thresholds. runCommand first prints the header for the chosen layout. On the first
 * run for an IP, it reads the repository record count and fetches the records with getSDRbyLine,
 * passing the threshold flag, chassis power state and system GUID, then caches the list by IP.
 * Later runs for the same IP print each cached record through IPMISensorDisplay. In thermal-script
 * mode, with thresholds shown and power on, PWM duty-cycle rows are appended.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class IPMISensorCommand extends SuperBladeCommand 
{
	String formatTemplate = "  %-6s | %-24s | %12s | %9s | %10s |\n";
	String formatTemplateThreshold = "  %-6s | %6s | %8s | %-24s | %12s | %8s | %8s | %9s | %9s |\n";
	/**
	 * Maps config.getIp() to the list of SDR records fetched for it. It lasts as long as this
	 * instance, so a repeated run against the same IP skips reading the repository.
	 */
	HashMap ipToSDRs = new HashMap();
	boolean showThreshold;
	
	public boolean preValidate()
	{
		if(parameters == null)
		{
			showThreshold = false;
			return true;
		}
		// Only the first parameter is checked. Anything after "--full" is ignored, and any other
		// first word is rejected.
		if(parameters[0].equals("--full"))
		{
			showThreshold = true;
			return true;
		}
		else
		{
			MOut.G(this).println("Parameter error!");
			return false;
		}
	}
	
	public void runCommand() throws Exception 
	{

		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());
		IPMISensorDisplay ipmiDisplay = new IPMISensorDisplay(ipmiCMMOEMCommand.getIPMIInterface());
		byte[] guid = new IPMIMessagingCommand(ipmiSDRCommand.getIPMIInterface()).getSystemGUID();
		boolean ispowerOn = new IPMIChassisCommand(ipmiCMMOEMCommand.getIPMIInterface()).isPowerOn();
		ArrayList sdrList = null;
		boolean hasSensorData = false;
		MOut.G(this).println("Getting SDR records ...");
		if(showThreshold)
		{
			if (GlobalDefine.THERMAL_TEAM_SCRIPT==true)
			    {
			    	// Replaces the field with a ten-column layout that adds a Duty column, so the
			    	// PWM rows printed at the end line up with this header.
			    	formatTemplateThreshold = "  %-6s | %6s | %8s | %8s | %-24s | %12s | %8s | %8s | %9s | %9s |\n"; 
				    MOut.G(this).print(String.format(formatTemplateThreshold, "Status", "ID", "Num(Hex)","Duty", "Sensor", "Reading", " Low NR ", " Low CT ", " High CT ", " High NR "));
				    MOut.G(this).print(String.format(formatTemplateThreshold, "------", "--", "--------","----", "---------", "-------", "--------", "--------", "---------", "---------"));
			    }
			else
			    {
			    	MOut.G(this).print(String.format(formatTemplateThreshold, "Status", "ID", "Num(Hex)", "Sensor", "Reading", " Low NR ", " Low CT ", " High CT ", " High NR "));
			    	MOut.G(this).print(String.format(formatTemplateThreshold, "------", "--", "--------", "---------", "-------", "--------", "--------", "---------", "---------"));
			    }
		}
		else
		{
			MOut.G(this).print(String.format(formatTemplate, "Status", "(#)Sensor", "Reading", "Low Limit", "High Limit"));
			MOut.G(this).print(String.format(formatTemplate, "------", "---------", "-------", "---------", "----------"));
		}
		// A cache miss for this IP, so the records are read from the BMC.
		if(ipToSDRs.get(config.getIp()) == null)
		{
			SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();

			if (sdrInfo == null)
			{
				MOut.G(this).println("Get SDR Repository error");
				statusCode = 149;
				return;
			}
			try
			{
				// An IPMIException is caught silently, which leaves hasSensorData false so "no
				// sensor data" is printed. Any other exception ends the command with status 149.
				sdrList = ipmiSDRCommand.getSDRbyLine(sdrInfo.getRecordCount(), showThreshold, ispowerOn,guid);
				hasSensorData = true;
			}
			catch(IPMIException ex){}
			catch(Exception ex)
			{
				MOut.G(this).println("Get SDR failed:" + ex.getMessage());
				statusCode = 149;
				return;
			}
			// Stores the list under the current IP, so the next run for this IP takes the else
			// branch below.
			ipToSDRs.put(config.getIp(), sdrList);
		}
		else
		{
			sdrList = (ArrayList)ipToSDRs.get(config.getIp());
			Iterator iter = sdrList.iterator();
			while(iter.hasNext())
			{
				SDRRecord item = (SDRRecord)iter.next();
				try
				{
					// hasSensorData is overwritten on each pass, so it ends up holding the value
					// returned for the last record only.
					hasSensorData = ipmiDisplay.print(item, showThreshold, ispowerOn, guid);
				}
				catch(IPMIException ex){}
			}
		}
		if((GlobalDefine.THERMAL_TEAM_SCRIPT==true)&&(showThreshold==true)&&(ispowerOn==true))
		{
			// Each byte of the duty-cycle data becomes one row, labelled PWM 1, PWM 2 and so on,
			// with N/A in the threshold columns.
			byte[] PWMdata = ipmiSDRCommand.getPWMDutyCycle();
			for (int i=0; i < PWMdata.length; i++)
			{				
												
			 	MOut.G(this).print(String.format(formatTemplateThreshold, "", "", "",PWMdata[i] ,"PWM "+(i+1), "", "N/A", "N/A", "N/A", "N/A"));				
			}			
		}
		if(hasSensorData == false)
		{
			MOut.G(this).println("no sensor data");
		}	
		// Set to 0 whether or not any sensor data was found.
		statusCode = 0;
	}	
}
