/*
 * Shared registry of IP strings currently being accessed, used as a per-host claim.
 * isHostAccessingNow checks and claims under one lock and returns false only to the caller that
 * added the ip, who must later call release.
 */
package com.velvera.ipmi;

import java.util.Iterator;
import java.util.LinkedList;

public class HostSyncAccess{

	public static HostSyncAccess instance = new HostSyncAccess();
	
	public LinkedList<String> hostIsAccessingNow;
	
	private HostSyncAccess(){	
		hostIsAccessingNow = new LinkedList<String>();
	}
	
	public static HostSyncAccess getInsatnce(){
		return instance;
	}
	
	private boolean containIP(String ip){	
		Iterator<String> iter = hostIsAccessingNow.iterator() ; 
		while(iter.hasNext()){ 
		    String item = iter.next(); 
		    if(item.equals(ip)){ 
		    	return true;
		    }
		}
		return false;
	}
	
	public synchronized boolean isHostAccessingNow(String ip){
		if(containIP(ip)){
			return true;
		}else{
			hostIsAccessingNow.add(ip);
			return false;
		}
	}

	public synchronized void release(String ip){
		hostIsAccessingNow.remove(ip);
	}
}
