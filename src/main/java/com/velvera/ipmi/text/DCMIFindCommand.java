/*
 * Scans IPv4 addresses for devices that answer a DCMI capabilities query, prints each one that
 * answers and registers it as a host. With three parameters the scan covers a start-to-end range
 * checked against a netmask. With no parameters it covers the .1–.254 neighbours of every local
 * interface address. Either address list becomes one FindDevice thread per address. findDCMIDevice
 * starts them, waits a fixed 18 seconds without joining, then reads each thread's doneGet flag and
 * records responders in the static foundDevice map and in HostManager.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.MessageCenter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DCMIFindCommand extends Command{ 
	/**
	 * Shared by all instances and kept across scans. LinkedHashMap keeps the order in which
	 * responders were examined, and finding an IP again overwrites its entry in place.
	 */
	public static HashMap foundDevice = new LinkedHashMap();
	/**
	 * Set when findDCMIDevice(ArrayList) finishes a scan, and null until the first scan.
	 */
	public static Calendar lastUpdate;
    
    @Override
    public void execute() {
		// Status 0 is set after either scan even when range validation fails, because
		// findDCMIDevice(String, String, String) catches the error and only prints its message.
		if(parameters != null) {
            if(parameters.length != 3) {
            	MOut.G(this).println("parameter error!");
                statusCode = 147;
                return;
            }
			String startIP = parameters[0];
			String endIP = parameters[1];
			String netMask = parameters[2];
			findDCMIDevice(startIP, endIP, netMask);
            
        }else{	
			findLocalDCMIDevice();
		}

        statusCode = 0;
    }

	/**
	 * Any exception from allAddress, such as a malformed address or a range crossing the netmask,
	 * is printed as its message, and no probe threads are created.
	 */
	public void findDCMIDevice(String startIP, String endIP, String netMask) 
	{
		try {
			ArrayList<String> list = allAddress(startIP, endIP, netMask);

			ArrayList<FindDevice> devices = getAllPossibleIPMIDevice(list);
			
			findDCMIDevice(devices);
		}
		catch (Exception e) {
			MOut.G(this).println(e.getMessage());
		}		
	}
	
	/**
	 * When no interface address qualifies, the list is empty, but the scan still waits the full 18
	 * seconds before printing that nothing was found.
	 */
	public void findLocalDCMIDevice() 
	{		
		ArrayList<String> list = findLocalIPs();
		
		ArrayList<FindDevice> devices = getAllPossibleIPMIDevice(list);
		
		findDCMIDevice(devices);
	}
	
	public void findDCMIDevice(ArrayList<FindDevice> devices) 
	{
		MOut.G(this).println("Finding DCMI Devices ...");

		// The 10 ms gap between starts spreads the probe threads out instead of launching them all
		// at once.
		for (int i=0; i<devices.size(); i++) {
			try {
				Thread.sleep(10);
			} 
            catch(InterruptedException e) {
			}
            devices.get(i).start();
		}
		
        // A fixed wait is used instead of join, so a probe still running after 18 seconds counts
        // as not found and its later result is ignored by this scan.
        try {
			Thread.sleep(18000);
		} 
        catch(InterruptedException e) {
		}

		boolean isFoundAny = false;

		int deviceCount = 0;
		
		for (int i=0; i<devices.size(); i++) {
			if (devices.get(i).doneGet) {
				deviceCount++;
				MOut.G(this).println(devices.get(i).toString());
				foundDevice.put(devices.get(i).ip, devices.get(i).type);
				
				isFoundAny = true;

				// A host is created, named by its IP, only when HostManager has none for that IP.
				// An addHost failure is printed and the loop goes on to the next device.
				Host host = HostManager.getInstance().findHost(devices.get(i).ip);

				if (host == null) {
					host = new Host();
					host.setName(devices.get(i).ip);
					host.setIp(devices.get(i).ip);
					
					try {
						HostManager.getInstance().addHost(host);
					}
					catch (Exception e) {
						MOut.G(this).println(e.getMessage());
					}
				}
			}
		}

		if (!isFoundAny) {
			MOut.G(this).println("No DCMI Device found!");
		} 
		else {
			MOut.G(this).println("" + deviceCount + " DCMI device(s) found");
		}
		
		lastUpdate = Calendar.getInstance();
	}	
	
	/**
	 * Each probe gets timeout 8 and retry 2, which FindDevice.run passes to
	 * getDCMICapabilitiesInfoByIP. The threads are created here but not started.
	 */
	public ArrayList<FindDevice> getAllPossibleIPMIDevice(ArrayList<String> list) 
	{
		ArrayList<FindDevice> devices = new ArrayList<FindDevice>();

		for (int i=0; i<list.size(); i++) {
			FindDevice device = new FindDevice(list.get(i), 8, 2);
			devices.add(device);
		}
		return devices;
	}
	
	/**
	 * Each local address expands to its 254 subnet neighbours. Two interface addresses sharing the
	 * first three octets add the same addresses twice, so those are probed twice.
	 */
	public ArrayList<String> findLocalIPs() 
	{
		ArrayList ips = new ArrayList();
		
		InetAddress[] ia = null;
		try {
			ia = getAllLocalUsingNetworkInterface();
		} catch (UnknownHostException ex) {
            // do nothing
		}

		for(int i=0; ia != null && i<ia.length; i++) {
			ArrayList l = allAddress(ia[i].getHostAddress());
			ips.addAll(l);
		}
			
		return ips;
	}
    
    /**
     * Includes every address on every interface. A SocketException during enumeration is rethrown
     * as UnknownHostException, which findLocalIPs swallows, leaving an empty list.
     */
    private InetAddress[] getAllLocalUsingNetworkInterface() throws UnknownHostException {
        ArrayList addresses = new ArrayList();
        Enumeration e = null;
        try {
            e = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException ex) {
            throw new UnknownHostException("127.0.0.1");
        }
        
        while(e.hasMoreElements()) {
            NetworkInterface ni = (NetworkInterface) e.nextElement();
            Enumeration e2 = ni.getInetAddresses();
            while (e2.hasMoreElements()){
                addresses.add(e2.nextElement());
            }
        }
        InetAddress[] iAddresses = new InetAddress[addresses.size()];
        for(int i=0; i<iAddresses.length; i++){
            iAddresses[i] = (InetAddress)addresses.get(i);
        }
        return iAddresses;
    }
    
	public ArrayList<String> allAddress(String ip) 
	{
		ArrayList list = new ArrayList();

		if (IPMILanCommand.isIPAddress(ip) && !ip.equals("127.0.0.1")) {
			String cClass = ip.substring(0, ip.lastIndexOf("."));

			for (int i=1; i<255; i++) {
				list.add(cClass+"."+i);
			}
		}

		return list;
	}

	public ArrayList<String> allAddress(String startIP, String endIP, String netmask) throws Exception
	{
		if (!IPMILanCommand.isIPAddress(startIP)) {
			throw new Exception("Start IP format error!");
		}
		
		if (!IPMILanCommand.isIPAddress(endIP)) {
			throw new Exception("End IP format error!");
		}
		
		if (!IPMILanCommand.isIPAddress(netmask)) {
			throw new Exception("NetMask format error!");
		}

		ArrayList list = new ArrayList();

		InetAddress startInet = InetAddress.getByName(startIP);

		InetAddress endInet = InetAddress.getByName(endIP);

		InetAddress maskInet = InetAddress.getByName(netmask);

		int startMaskInet = startInet.hashCode() & maskInet.hashCode();

		int endMaskInet = endInet.hashCode() & maskInet.hashCode();

		if (startMaskInet != endMaskInet) {
			throw new Exception("Start IP and End IP must locate within same network segment");
		}

		for (int i=startInet.hashCode(); i<=endInet.hashCode(); i++)	{
            list.add(intToIP(i));
		}

		return list;
	}
    
    public String intToIP(int intsrc)
	{
		String x = new String();
		x = "" + ((byte)(intsrc >> 24) & 0xff);
		x += "." + ((byte)(intsrc >> 16) & 0xff);
		x += "." + ((byte)(intsrc >> 8) & 0xff);
		x += "." + ((byte)intsrc & 0xff);
        return x;
	}
    
	class FindDevice extends Thread
	{
		public FindDevice(String ip) 
		{
			this(ip, 5, 1);
		}
		
		public FindDevice(String ip, int timeout, int retry)
		{
			this.ip = ip;
			this.timeout = timeout;
			this.retry = retry;
			
			config = new IPMIInterfaceConfig();
			config.setIp(ip);
			config.setTimeout(timeout);
			config.setRetry(retry);
		}

		/**
		 * An IPMIException leaves doneGet false and dcmi null, so the scanner treats this address
		 * as having no DCMI device.
		 */
		@Override
		public void run()
		{
			try {
				dcmi = IPMIDCMICommand.getDCMICapabilitiesInfoByIP(ip, timeout, retry);
				doneGet = true;
			}
			catch (IPMIException e) {
			}
		}

		/**
		 * Only valid after doneGet is true, because dcmi is null until a query succeeds. The IP is
		 * left-justified in 20 columns, followed by a tab and the version.
		 */
		@Override
		public String toString() 
		{
			String format = "  "+"%-20s \t %-20s";
			
			return String.format(format, ip,"DCMI Ver:"+ dcmi.getDCMIVersion());
		}
		
		public String ip;

		public String type;

		boolean doneGet = false;
		int timeout;
		int retry;
		IPMIInterfaceConfig config;
		IPMIDCMICommand.DCMICapabilitiesInfo dcmi = null;
	}
    
	/**
	 * Probes one fixed address and waits one second, so a reply slower than that is never printed.
	 */
	public void findTest(){
		FindDevice device = new FindDevice("2.168.10.240", 5, 2);
		device.start();

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}

		if (device.doneGet) {
			MOut.G(this).println(device.toString());
		}
	}
    
    /**
     * Clears MessageCenter observers, then calls intToIP and allAddress on a FindCommand with
     * fixed addresses, printing each result or the exception message.
     */
    public static void main(String[] args){
        MessageCenter.getInstance().deleteObservers();
		FindCommand f = new FindCommand();

		InetAddress saddress = null;
		try {
			saddress = InetAddress.getByName("2.168.10.1");
            MOut.G().println(f.intToIP(saddress.hashCode()+1));
		} catch (java.net.UnknownHostException e) {
		}
        
		try {
			ArrayList list = f.allAddress("2.168.1.1", "2.168.1.24", "255.255.255.0");
            for(int i=0; i<list.size(); i++){
                System.out.println(list.get(i));
            }
		}
        catch (Exception e) {
            MOut.G().println(e.getMessage());
		}       

    }
}
