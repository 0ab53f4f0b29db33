/*
 * Fetches the MEL records over IPMI and prints them to System.out. Entries can be all of them, a
 * from/to range or the last N. The -1 sentinel decides which selection is used, and the
 * EventListCommand overload instead filters all entries by date. Each record is printed as
 * labelled columns split over two lines. The return values are 0, 147 for a bad range, 149 for a
 * parser failure and 153 for any other error.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMICommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMELCommand;
import com.velvera.redfish.text.EventListCommand;

import java.util.ArrayList;

public class MELListCommand extends IPMICommand{

	/**
	 * Labels for the first six columns. Any later column is labelled "Data<n>:", for example
	 * "Data6:".
	 */
	private static final String[] DATA_FIELD = {"Event:", "Time:", "Interface:", "User:", "Source:", "Desc:"};
	private static final String SPLIT_LINE = "--------------------------------------------------------------------" + "\n";
	private static final String SPLIT_SPACE = " ";
	private static final String LINE_FEED = "\n";
	/**
	 * A newline follows column 3, so Event, Time, Interface and User go on one line, and Source,
	 * Desc and any extra data go on the next.
	 */
	private static final int SPLIT_LINE_POS = 3;
	/**
	 * -1 marks an index the caller did not give.
	 */
	private static final int UNDEFINE_INDEX = -1; 
	 
	public MELListCommand( IPMIInterface ipmiInterface ){
		super( ipmiInterface ); 
	}
	
	public int runCommand(int fromindex, int toindex) throws Exception {
		return runCommand(fromindex, toindex, UNDEFINE_INDEX);
	}
	
	public int runCommand(int lastindex) throws Exception {
		return runCommand(UNDEFINE_INDEX, UNDEFINE_INDEX, lastindex);
	}
	
	/**
	 * IllegalArgumentException gets status 147 with the entry count. It must be caught before the
	 * general Exception catch, as Java requires for a subclass.
	 */
	public int runCommand(int fromindex, int toindex, int lastindex) throws Exception {

			IPMIMELCommand ipmiMELCommand = new IPMIMELCommand( super.getIPMIInterface() );
			System.out.println("Getting MEL records ...");

			try {
				if (ipmiMELCommand.update()==false) {
					System.out.println("MEL parser get errors");
					return 149;
				}else
					outputList(getEventArrayList(ipmiMELCommand, fromindex, toindex, lastindex));
			} catch(IllegalArgumentException e) {
				System.out.println("There are no event in the input index range. (Exist event 1 to " + ipmiMELCommand.getEntrySize() + ")");
				return 147;
			} catch(Exception e) {
				System.out.println("MEL is not supported on this device.");
				return 153;
			}
			return 0;
	}

	/**
	 * Has no index selection. Every entry is read, and the date filter in the matching outputList
	 * may skip some.
	 */
	public int runCommand(EventListCommand utils) {

		IPMIMELCommand ipmiMELCommand = new IPMIMELCommand( super.getIPMIInterface() );
		System.out.println("Getting MEL records ...");

		try {
			if (ipmiMELCommand.update()==false) {
				System.out.println("MEL parser get errors");
				return 149;
			}else
				outputList(ipmiMELCommand.getEntryArrayList(), utils);
		} catch(Exception e) {
			System.out.println("MEL is not supported on this device.");
			return 153;
		}
		
		return 0;
	}
	
	private ArrayList<Object[]> getEventArrayList(IPMIMELCommand ipmiMELCommand, int fromindex, int toindex, int lastindex) {

		// For example, runCommand(5) becomes (-1, -1, 5) and returns the last-5 list,
		// runCommand(2, 8) returns the range, and a mixed call such as (2, -1, -1) lists every
		// entry.
		if (fromindex == UNDEFINE_INDEX && toindex == UNDEFINE_INDEX && lastindex != UNDEFINE_INDEX){
			return ipmiMELCommand.getEntryArrayList(lastindex);
		} else if (fromindex != UNDEFINE_INDEX && toindex != UNDEFINE_INDEX && lastindex == UNDEFINE_INDEX){ 
			return ipmiMELCommand.getEntryArrayList(fromindex, toindex);
		} else {
			return ipmiMELCommand.getEntryArrayList();
		} 
	}

	private void outputList(ArrayList<Object[]> entryArrayList){
		StringBuilder strBuilder = new StringBuilder();
		if (entryArrayList.size()>0) {
			for(int arrayIdx = 0; arrayIdx < entryArrayList.size(); arrayIdx++) {
				// The builder is reused for each record, so it is cleared before the divider is
				// added.
				strBuilder.setLength(0);
				strBuilder.append(SPLIT_LINE);
				for (int objIdx = 0; objIdx < entryArrayList.get(arrayIdx).length; objIdx++){
					strBuilder.append((objIdx < DATA_FIELD.length) ? DATA_FIELD[objIdx] : "Data" + objIdx + ":");
					strBuilder.append(entryArrayList.get(arrayIdx)[objIdx]);
					strBuilder.append((objIdx == SPLIT_LINE_POS) ? LINE_FEED : SPLIT_SPACE);
				}
				System.out.println(strBuilder.toString());
			}			
		} else {
			System.out.println("MEL empty");
		}
	}
	
	private void outputList(ArrayList<Object[]> entryArrayList, EventListCommand utils){
		StringBuilder strBuilder = new StringBuilder();
		boolean isFilterOn = utils.isEventFilter();
		if (entryArrayList.size()>0) {
			for(int arrayIdx = 0; arrayIdx < entryArrayList.size(); arrayIdx++) {
				if (isFilterOn) {
					// Column 1 is read as the date string with "/" separators. Entries out of
					// range are skipped before anything is added to the builder.
					String datetime = (String)entryArrayList.get(arrayIdx)[1];
					if (utils.isDateOutOfRange(datetime, "/")) continue;
				}
				strBuilder.setLength(0);
				strBuilder.append(SPLIT_LINE);
				for (int objIdx = 0; objIdx < entryArrayList.get(arrayIdx).length; objIdx++){
					strBuilder.append((objIdx < DATA_FIELD.length) ? DATA_FIELD[objIdx] : "Data" + objIdx + ":");
					strBuilder.append(entryArrayList.get(arrayIdx)[objIdx]);
					strBuilder.append((objIdx == SPLIT_LINE_POS) ? LINE_FEED : SPLIT_SPACE);
				}
				System.out.println(strBuilder.toString());
			}	
			// The builder is only cleared and filled for printed records, so an empty builder here
			// means every entry was filtered out.
			if (isFilterOn && strBuilder.length()<=0) {
				System.out.println("There are no event in last " + utils.getDateUnit());
			}
		} else {
			System.out.println("MEL empty");
		}
	}	

}
