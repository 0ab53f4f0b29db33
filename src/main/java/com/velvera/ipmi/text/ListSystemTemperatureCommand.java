/*
 * Builds one text table of temperature readings and prints it. The rows come in this order:
 * blades, power supplies, gigabit switches, 10G switches, then InfiniBand modules. Every helper
 * skips absent modules and appends rows through addRaw into formatedString, which runCommand
 * creates fresh on each run. Power supplies are checked against their own high limit, while
 * switches and InfiniBand modules use a fixed 80 C limit. A reading must be strictly below its
 * limit to show OK, otherwise Fail. showCandF renders each value in both Celsius and Fahrenheit.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.AbstractMBSensorEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.GigabitSwitchEntity;
import com.velvera.ipmi.blade.IBFDREntity;
import com.velvera.ipmi.blade.IBQDREntity;
import com.velvera.ipmi.blade.InfiniBandEntity;
import com.velvera.ipmi.blade.PowerSupplyEntity;
import com.velvera.ipmi.blade.TemperatureData;
import com.velvera.ipmi.blade.TenGSwitchEntity;

import java.util.ArrayList;

public class ListSystemTemperatureCommand extends SuperBladeCommand {

	/**
	 * Holds the table being built. It stays null until runCommand creates it, so addRaw must not
	 * be called before then.
	 */
	StringBuffer formatedString;
	
	public ListSystemTemperatureCommand() {
		super.setMasterCheckingRequired(true);
	}

	@Override
	public void runCommand() throws Exception {
		if (!isMaster) {
			printSlaveCMMUnavailableMessage();
			statusCode = 150;
			return;
		}
		// When this yields null, status 149 is set and nothing is printed.
		BladeSystemEntity bladeSystemEntity = getBladeSystemEntity();
		if (bladeSystemEntity == null) {
			statusCode = 149;
			return;
		}
		formatedString = new StringBuffer();
		formatedString.append(String.format(formatTemplate, "Status", "Module", "Sensor", "Reading", "High Limit"));
		formatedString.append(String.format(formatTemplate, "------", "------", "------", "-------", "----------"));
		// The loop runs over the blade count but reads getMbSensors(), so it relies on that array
		// having at least as many entries.
		for (int i = 0; i < bladeSystemEntity.getBlades().length; i++) {
			AbstractMBSensorEntity mbSensorEntity = bladeSystemEntity.getMbSensors()[i];
			addBladeTemp(mbSensorEntity, i + 1);
		}
		for (int i = 0; i < bladeSystemEntity.getPowerSupplies().length; i++) {
			PowerSupplyEntity powerSupplyEntity = bladeSystemEntity.getPowerSupplies()[i];
			addPowerTemp(powerSupplyEntity, i + 1);
		}
		for (int i = 0; i < bladeSystemEntity.getGigabitSwitchs().length; i++) {
			GigabitSwitchEntity gigabitSwitchEntity = bladeSystemEntity.getGigabitSwitchs()[i];
			addGBTemp(gigabitSwitchEntity, i + 1);
		}
		for (int i = 0; i < bladeSystemEntity.getTenGSwitches().length; i++) {
			TenGSwitchEntity tenG = bladeSystemEntity.getTenGSwitches()[i];
			addTenGTemp(tenG, i + 1);
		}
		// addIBTemp receives a 1-based index and reads four arrays at index-1, so each of them
		// needs at least as many entries as getInfiniBands().
		for (int i = 0; i < bladeSystemEntity.getInfiniBands().length; i++) {
			addIBTemp(bladeSystemEntity, i + 1);
		}
		MOut.G(this).println(formatedString.toString());
		statusCode = 0;
	}

	private void addBladeTemp(AbstractMBSensorEntity mbSensorEntity, int index)
	{
		// A flag of 0 skips the blade. Otherwise the status strings come from each TemperatureData
		// entry unchanged.
		if(mbSensorEntity.getFlag() == 0)
			return;
		ArrayList<TemperatureData> list = mbSensorEntity.getTemperatures();
		if(list != null){
			for(int i = 0; i < list.size(); i++)
			{			
				TemperatureData t = list.get(i);
				addRaw(t.getStatus(), "Blade " + index, t.getSensor(), t.getReading(), t.getHiLimit());
			}
		}
	}
	
	private void addPowerTemp(PowerSupplyEntity powerSupplyEntity, int index)
	{
		if(powerSupplyEntity.getPresent() == 0)
			return;
		String result ="";
		// The comparison is strict, so a reading of 80 against a limit of 80 gives Fail.
		if(powerSupplyEntity.getTemperature() < powerSupplyEntity.getTemperatureHighLimit())
			result = "OK";
		else
			result = "Fail";
		addRaw(result, "Power " + index, "Temp.", showCandF(powerSupplyEntity.getTemperature()), showCandF(powerSupplyEntity.getTemperatureHighLimit()));
	}
	
	private void addGBTemp(GigabitSwitchEntity gigabitSwitchEntity, int index)
	{
		// A gigabit switch is listed only when it is present and initialized equals 1.
		if(!(gigabitSwitchEntity.getPresent() > 0 && gigabitSwitchEntity.getInitialized() == 1))
			return;
		String result ="";
		if(gigabitSwitchEntity.getSwitchTemperature() < 80)
			result = "OK";
		else
			result = "Fail";

		addRaw(result, "GBSW " + index, "Switch", "" + showCandF(gigabitSwitchEntity.getSwitchTemperature()), showCandF((byte)80));
		
	}
	
	private void addTenGTemp(TenGSwitchEntity tenG, int index)
	{
		if(!(tenG.getPresent() > 0 && tenG.is10GSwitch()))
			return;
		String result="";
		if(tenG.getSwitchTemperature() < 80)
			result = "OK";
		else
			result = "Fail";
		// 10G switch labels are offset by two, so the first one (i=0, index 1) appears as "10G SW
		// 3".
		index+=2;
		addRaw(result, "10G SW " + index, "Switch", "" + showCandF(tenG.getSwitchTemperature()), showCandF((byte)80));
	}
	
	private void addIBTemp(BladeSystemEntity bladeSystem, int index)
	{
		InfiniBandEntity ib = bladeSystem.getInfiniBands()[index -1];
		TenGSwitchEntity tenG = bladeSystem.getTenGSwitches()[index -1];
		IBQDREntity ibQDR = bladeSystem.getIBQDRs()[index -1];
		IBFDREntity ibFDR = bladeSystem.getIBFDRs()[index -1];
		if(ib.getPresent() == 0)
			return;
		String result="";
		// Same module selection as InfinibandStatusCommand, so each slot yields at most one row.
		if(ib.getPresent() > 0 && ib.getReserve3() == 0 
			&& (ib.getFlag() & 0xfe) == 0 && !tenG.is10GSwitch() && ib.getInitialized() == 1)
		{
			if(ib.getTemperature() < 80)
				result = "OK";
			else
				result = "Fail";
			addRaw(result, "InfiniBand " + index, "Temp.", showCandF(ib.getTemperature()), showCandF((byte)80));
		}
		else if(ibQDR.getPresent() > 0 && (ibQDR.isIBQDR() || ibQDR.isIBQDRPassThru()))
		{
			if(ibQDR.getSwitchTemp() < 80)
				result = "OK";
			else
				result = "Fail";
			addRaw(result, "IBQDR " + index, "Temp.", showCandF(ibQDR.getSwitchTemp()), showCandF((byte)80));
				
		}
		else if(ibFDR.getPresent() > 0 && ibFDR.isIBFDR())
		{
			if(ibFDR.getSwitchTempFormula() < 80)
				result = "OK";
			else
				result = "Fail";
			// The formula reading is cast to byte only for display. The OK/Fail test uses the
			// value before the cast.
			addRaw(result, "IBFDR " + index, "Temp.", showCandF((byte)ibFDR.getSwitchTempFormula()), showCandF((byte)80));
				
		}
	}
	
	/**
	 * Columns: status left-aligned in 6, module in 12, sensor in 20, then reading and limit
	 * right-aligned in 10. Each row ends with a newline. As a field initializer it is set at
	 * construction, before runCommand uses it.
	 */
	String formatTemplate = "  %-6s | %-12s | %-20s | %10s | %10s |\n";
	
	protected void addRaw(String checkedResult, String module, String name, String value, String high) {
		formatedString.append(String.format(formatTemplate, checkedResult, module, name, value, high));
	}

	protected String showCandF(byte c) {
		// -127 marks a reading that is not available
		if (c == -127)
			return "N/A";
		// For example, 25 C gives round(77.0) = 77, which is padded to "25C/ 77F". 80 C gives 176
		// and "80C/176F".
		long f = Math.round(1.8 * c + 32);
		return c + "C/" + (f < 100 ? " " : "") + f + "F";
	}
	
	public String getBar(byte c)
	{
		return null;
	}
}
