/*
 * Keeps an ordered history of IPMI host configs plus a cursor into it, shared through one static
 * instance that is built when the class is initialised. The constructor loads the list from the
 * file hosts.ser, and save writes it back; only the list is written, so the cursor starts at 0
 * after each load. Adding a host whose IP is already listed updates that entry and moves the
 * cursor to it. Otherwise a copy is appended and the cursor moves to the end. The previous and
 * next methods walk the cursor with wrap-around, and the format methods render the list as text
 * tables.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

public class HostHistory implements Serializable {
	public LinkedList<IPMIInterfaceConfig> hostHistory;
	/**
	 * Index of the current entry; removals keep it within 0..size-1, or -1 once the list is empty.
	 */
	public int currentHostIndex; 
	public static HostHistory instance;
	
	public static HostHistory getInstance() {
		return instance;
	}
	
	static {
		// Runs the constructor, and so the file load, the first time the class is used.
		instance = new HostHistory();
	}
	
	public HostHistory() {
		hostHistory = new LinkedList<IPMIInterfaceConfig>();
		try {
			// Any load failure, including a missing file, is swallowed, leaving the empty list
			// from the line above.
			load();
		} catch (ClassNotFoundException ex) {
		} catch (IOException ex) { }
	}
	
	public int size() {
		return hostHistory.size();
	}
	
	public IPMIInterfaceConfig getHost(int index) {
	   return hostHistory.get(index);
	}
	
	public void removeHostByIndex(int index) {
	   hostHistory.remove(index);
	   // Entries after the removed one shift down by one, so the cursor follows its entry: with
	   // the cursor at 2, removing index 0 moves it to 1.
	   if (index < currentHostIndex) {
		   currentHostIndex--;
	   }
	   // Keeps the cursor on the last entry after a removal at the end; when the list becomes
	   // empty the cursor becomes -1.
	   if (currentHostIndex > (hostHistory.size() -1)) {
		   currentHostIndex = hostHistory.size() -1;
	   }
	}
	
	public void addHost(IPMIInterfaceConfig c) {

		// An existing match keeps its list position, so re-adding a known IP never creates a
		// duplicate.
		int index=find(c);		
		if (index != -1) {
		   currentHostIndex=index;
		   IPMIInterfaceConfig orgc = hostHistory.get(index);
		   orgc.setIp(c.getIp());
		   orgc.setUserName(c.getUserName());
		   orgc.setPassword(c.getPassword());
		   return;
		}
		
		// Store a separate copy so later changes to the caller's config don't affect the history.
		IPMIInterfaceConfig copy = new IPMIInterfaceConfig();
		copy.setIp(c.getIp());
		copy.setUserName(c.getUserName());
		copy.setPassword(c.getPassword());
		
		hostHistory.add(copy);
		currentHostIndex=hostHistory.size()-1;
		
	}	
	
	public void removeHost(IPMIInterfaceConfig c) {
		int index=find(c);		
		if (index != -1) {
			hostHistory.remove(index);
			// Same cursor adjustment as removeHostByIndex; if no entry has c's IP, nothing
			// changes.
			if (index < currentHostIndex) {
				currentHostIndex--;
			}
			if (currentHostIndex > (hostHistory.size() -1)) {
				currentHostIndex = hostHistory.size() -1;
			}
			return;
		}
	}
	
	public IPMIInterfaceConfig findbyIP(String ip) {
		for (int i=0; i<hostHistory.size(); i++) {
			IPMIInterfaceConfig c = hostHistory.get(i);
			// Calls equals on the argument, so ip must not be null; the first entry with that IP
			// is returned.
			if (ip.equals(c.getIp())) {
				return c;
			}
		}
		return null;
	}
	
	public int find(IPMIInterfaceConfig c) {
		for (int i=0; i<hostHistory.size(); i++) {
			IPMIInterfaceConfig candidate = hostHistory.get(i);
			// hosts are matched by IP only
			if (c.getIp().equals(candidate.getIp()) == true) {
				return i;
			}
		}
		return -1;
	}
	
	public IPMIInterfaceConfig PreviousHost() {
		if (hostHistory.size() == 0) { 
			return null; 
		} else {
			// From the first entry, wraps to the last: with 3 entries, cursor 0 becomes 2.
			if(currentHostIndex == 0) {
				currentHostIndex = hostHistory.size()-1;
			}
			else {
				currentHostIndex--;
			}
			return hostHistory.get(currentHostIndex);
		}
	}

	public IPMIInterfaceConfig nextHost() {
		if (hostHistory.size() == 0) { 
			return null; 
		} else {
			// From the last entry, wraps to the first: with 3 entries, cursor 2 becomes 0.
			if(currentHostIndex == hostHistory.size()-1) {
				currentHostIndex = 0;
			}
			else {
				currentHostIndex++;
			}
			return hostHistory.get(currentHostIndex);
		}
	}

	
	@SuppressWarnings("unused")
	public String toFormatedString() {
		StringBuffer s=new StringBuffer();
		
	    String formatTemplate = " %5s | %-6s \n";
	    StringBuffer formatedString = new StringBuffer();
	    
	    formatedString.append(String.format(formatTemplate, "Index", "IP"));
	    formatedString.append(String.format(formatTemplate, "-----", "----------------------"));	    
		
		for(int i=0; i<hostHistory.size(); i++) {
			IPMIInterfaceConfig c=hostHistory.get(i);
			
	        // Row numbers shown are 1-based, so the value printed for an entry is its list index
	        // plus one.
	        formatedString.append(
	        		String.format(formatTemplate, i+1, c.getUserName() + "@" + c.getIp())
	        		);
		}
		
		return formatedString.toString();
	}	

	@SuppressWarnings("unused")
	public String toFormatedStringWithTagLoc() {		
	    String formatTemplateTagLoc = " %5s | %-16s %-10s %5s %5s %5s %5s %5s %-11s %-10s\n";
	    StringBuffer formatedString = new StringBuffer();
	    
	    formatedString.append(String.format(formatTemplateTagLoc, 
	    		"Index", "IP", "Board", "DC", "Room", "Row", "Rack", "Num", "Type", "BMC"));
	    formatedString.append(String.format(formatTemplateTagLoc, 
	    		"-----", "----------------", "-----", "----", "----", "----", "----", "----", "----", "-------"));	    
		
		for(int i=0; i<hostHistory.size(); i++) {
			IPMIInterfaceConfig c=hostHistory.get(i);
			// Entries without location data still get blanks in all six location columns, so every
			// row fills the template's ten fields.
			if (c.tagLocSDR != null) {				 
				formatedString.append(
		        		String.format(formatTemplateTagLoc, 
		        				i+1, c.getIp(), (c.mbName==null)?"":c.mbName, 
		        				c.tagLocSDR.tagLoc.dataCenter, c.tagLocSDR.tagLoc.room, 
		        				c.tagLocSDR.tagLoc.row, c.tagLocSDR.tagLoc.rack, 
		        				c.tagLocSDR.tagLoc.getNumberString(), 
		        				c.tagLocSDR.tagLoc.getChassisTypeString(), 
		        				c.fwType==null?"":c.fwType
		        				)
		        		);
			}
			else {
				formatedString.append(
		        		String.format(formatTemplateTagLoc, 
		        				i+1, c.getIp(), (c.mbName==null)?"":c.mbName, 
		        				"", "", "", "", "", "", 
		        				c.fwType==null?"":c.fwType
		        				)	
		        		);
			}
		}
		
		return formatedString.toString();
	}	
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<hostHistory.size(); i++) {
			IPMIInterfaceConfig c = hostHistory.get(i);
			sb.append( "" + (i+1) + ":" + c.getUserName() + "@" + c.getIp() + "\n");
		}
		return sb.toString();
	}
	
	public void save() throws IOException {
		// The relative file name resolves against the process's working directory, the same place
		// load reads from.
		FileOutputStream fos = new FileOutputStream("hosts.ser");
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(hostHistory);
        oos.close();	
	}
	
	public void load() throws IOException, ClassNotFoundException {
		FileInputStream fis = new FileInputStream("hosts.ser");
		ObjectInputStream ois = new ObjectInputStream(fis);
		// Replaces the whole list, so entries added before this call are lost.
		hostHistory = (LinkedList<IPMIInterfaceConfig>)ois.readObject();
		ois.close();
		// Each loaded config starts its own location lookup through its getTagLocInBackGround.
		getTagLocInBackGround();
	} 
	
	public void getTagLocInBackGround() {
		for (int i=0; i<hostHistory.size(); i++) {
			IPMIInterfaceConfig c = hostHistory.get(i);
			c.getTagLocInBackGround();
		}		
	}
	
}
