/*
 * The caller fills this object during a table walk through the set and add methods, which only
 * append rows or count. printSummary builds the whole report in one buffer and prints it at once.
 * reset empties everything, so the same object can serve another walk.
 */
package com.velvera.ipmi.text;

import java.util.ArrayList;

/**
 * Collects the rows of "mdr smbios summary" while SmbiosCommand walks the SMBIOS table, then
 * prints them as one report: BIOS, baseboard, processors, memory and storage.
 */
public class SmbiosSummaryCommand
{
	private static final String FORMAT = " %-30s %s\n";

	/**
	 * BIOS values are joined with ' / ' on one line, in the order they were added.
	 */
	private ArrayList<String> bios = new ArrayList<String>();
	/**
	 * Read as manufacturer, product and version at positions 0-2. When never set, the section
	 * prints only its header.
	 */
	private String[] baseboard;
	private ArrayList<String[]> processors = new ArrayList<String[]>();
	private ArrayList<String[]> memoryDevices = new ArrayList<String[]>();
	private ArrayList<String[]> storages = new ArrayList<String[]>();
	/**
	 * These counters give the 'available/total' figures in the section headers. For example, (1/2)
	 * appears after one addAvailableProcessor and two addTotalProcessor calls.
	 */
	private int totalProcessor, availableProcessor, totalMemory, availableMemory;

	public void setBios(String value)
	{
		bios.add(value);
	}

	public void setBaseboard(String[] values)
	{
		baseboard = values;
	}

	public void addTotalProcessor()
	{
		totalProcessor++;
	}

	public void addAvailableProcessor()
	{
		availableProcessor++;
	}

	public void setProcessor(String[] row)
	{
		processors.add(row);
	}

	public void addTotalMemory()
	{
		totalMemory++;
	}

	public void addAvailableMemory()
	{
		availableMemory++;
	}

	public void setMemoryDevice(String[] row)
	{
		memoryDevices.add(row);
	}

	public void setStorage(String[] row)
	{
		storages.add(row);
	}

	public void printSummary()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("\n[BIOS]\n");
		sb.append(String.format(FORMAT, "Version / Release Date", String.join(" / ", bios)));
		sb.append("\n[Baseboard]\n");
		if (baseboard != null)
		{
			sb.append(String.format(FORMAT, "Manufacturer", baseboard[0]));
			sb.append(String.format(FORMAT, "Product", baseboard[1]));
			sb.append(String.format(FORMAT, "Version", baseboard[2]));
		}
		sb.append("\n[Processor] (" + availableProcessor + "/" + totalProcessor + ")\n");
		for (String[] row : processors)
		{
			sb.append(String.format(FORMAT, row[0], row[1]));
		}
		sb.append("\n[Memory] (" + availableMemory + "/" + totalMemory + ")\n");
		for (String[] row : memoryDevices)
		{
			sb.append(String.format(FORMAT, row[0], row[1]));
		}
		// Storage has no counters, so its header shows the number of rows instead.
		sb.append("\n[Storage] (" + storages.size() + ")\n");
		for (String[] row : storages)
		{
			sb.append(String.format(FORMAT, row[0], row[1]));
		}
		MOut.G().print(sb.toString());
	}

	public void reset()
	{
		bios.clear();
		baseboard = null;
		processors.clear();
		memoryDevices.clear();
		storages.clear();
		totalProcessor = availableProcessor = totalMemory = availableMemory = 0;
	}
}
