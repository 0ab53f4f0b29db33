package com.velvera.redfish.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The class is used as a service for listing HEL/MEL.
 */
public class EventListService extends EventListBaseCommand {
	/************************************************
	 * Constructor
	 ************************************************/
	public EventListService(int eventType) {
		super(eventType);
	}

    /************************************************
	 * Interface
	 ************************************************/
    public void setInterfaceConfig(IPMIInterfaceConfig config) {
    	super.setConfig(config);
    }
    
    /**
     * Reloads the list and returns the number of entries.
     * @return entry count
     * @throws Exception
     */
    public int getEntryCount () throws Exception {
    	this.getEntryList(true);
    	return super.entryMapList.size();
    }
    
    /** 
     * Return the whole list.
     * @param boolean reload
     * @return a list
     * @throws Exception
     */
    public List<HashMap<String, String>> getEntryList (boolean reload) throws Exception {
    	// An empty cache is treated as not loaded, so an empty log is fetched again on every call.
    	if (reload || super.entryMapList.size() == 0) {
    		this.load();
    	}
    	// Returns a copy of the internal list, so a later load or clear does not change what the
    	// caller holds.
    	return new ArrayList<HashMap<String, String>>(super.entryMapList);
    }
    
    /**
     * Return the latest entries at the end of the list
     * @param boolean reload
     * @param int lastRecoredSize
     * @return a list
     * @throws Exception
     */
    public List<HashMap<String, String>> getEntryList (boolean reload, int lastRecoredSize) throws Exception {
    	if (reload || super.entryMapList.size() == 0) {
    		this.load();
    	}
		// Only lastRecoredSize drives the range; a negative value selects by the unspecified begin
		// and end, i.e. the whole list.
		super.resetIndex(super.entryMapList.size(),
						 super.UNSPECIFIED_INDEX,
						 super.UNSPECIFIED_INDEX,
						 lastRecoredSize
						 );
		return new ArrayList<HashMap<String, String>>(super.entryMapList.subList(this.beginIndex, this.endIndex));
    }
    
    /**
     * Return a list from index to index, range
     * @param boolean reload
     * @param int begin
     * @param int end
     * @return a list 
     * @throws Exception 
     */
    public List<HashMap<String, String>> getEntryList (boolean reload, int begin, int end) throws Exception {
    	if (reload || super.entryMapList.size() == 0) {
    		this.load();
    	}
    	super.resetIndex(super.entryMapList.size(),
						 begin,
						 end,
						 super.UNSPECIFIED_INDEX
						 );
    	// subList throws if begin is greater than end after clamping.
    	return new ArrayList<HashMap<String, String>>(this.entryMapList.subList(this.beginIndex, this.endIndex));
    }
    
    public void clearEntryList() {
    	if (null != super.entryMapList) {
        	this.entryMapList.clear();
    	}
    }

    /************************************************
	 * private methods
	 ************************************************/
    private void load () throws Exception {
    	if (null == super.getConfig()) {
        	throw new Exception("Config is not set");
    	}
    	
    	try {
    		int resultCode;
    		// Cleared before the request so a failed load never leaves the previous entries
    		// visible.
    		super.entryMapList.clear();
			resultCode = super.runRedfishCommand();

			switch (resultCode) {
				case 200:
					break;
				case 404:
					throw new Exception(this.getEventType() + " is not supported on this device");
				default:
					// The code is joined straight onto the text, so a 500 reads "500Failed ".
					throw new Exception(resultCode + "Failed ");
			}
    	} catch (Exception e) {
    		throw e;
    	}
    }
}
