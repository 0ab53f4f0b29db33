/*
 * Scans IPv4 addresses for IPMI devices and records those that answer. execute picks the address
 * list: with no parameters, findLocalIPs expands each local interface address into its 254-host
 * subnet; with a start IP, end IP and netmask, allAddress enumerates that inclusive range.
 * getAllPossibleIPMIDevice wraps each address in a FindDeviceRunnable, and findIPMIDevice runs
 * them on the pool that execute creates. It then copies every responder into the found-host
 * buffer, the static foundDevice map and the file found.ser. execute must run before
 * findIPMIDevice(devices, showGUID), because the pool field is created in execute and cleared
 * after each scan.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.MessageCenter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FindCommand extends Command {

    /**
     * Maps each responding IP to its firmware type across all scans in the JVM; insertion order is
     * kept, and a repeated IP overwrites its earlier type.
     */
    public static HashMap<String, String> foundDevice = new LinkedHashMap();
    /**
     * Worker pool for the probe tasks; set by execute and reset to null once a scan ends.
     */
    private ThreadPoolExecutor excutor;
    private static final int THREAD_POOL_SIZE = 2048;
    /**
     * Largest address count allAddress(start, end, mask) accepts; the check runs only after the
     * list has been built.
     */
    private static final int FIND_DEVICE_LIMITATION = 65536;

    public FindCommand() {
    }

    @Override
    public void execute() {
        excutor = null;
        // A fresh pool of 2048 threads is made on every call, since the previous scan shut its
        // pool down and cleared the field.
        excutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(THREAD_POOL_SIZE);

        if (parameters != null) {
            // Fewer than three parameters gives status 147. Exceptions inside findIPMIDevice are
            // caught and printed there, so this branch reports 0 even when the range is rejected.
            if (parameters.length >= 3) {
                String startIP = parameters[0];
                String endIP = parameters[1];
                String netMask = parameters[2];
                boolean showGUID = false;
                // showGUID ends true only when some parameter equals "-g": the loop breaks on the
                // first match, and otherwise each iteration overwrites it with false.
                for (String arg : parameters) {
                    showGUID = arg.equals("-g");
                    if (showGUID) {
                        break;
                    }
                }
                findIPMIDevice(startIP, endIP, netMask, showGUID);
                statusCode = 0;
            } else {
                MOut.G(this).println("parameter error!");
                statusCode = 147;
            }
        } else {
            // With no parameters, the scan covers the last-octet neighbourhood of every local
            // interface address.
            findLocalIPMIDevice();
            statusCode = 0;
        }

    }

    public void findIPMIDevice(String startIP, String endIP, String netMask, boolean showGUID) {
        try {
            ArrayList<String> list = allAddress(startIP, endIP, netMask);
            ArrayList<FindDeviceRunnable> devices = getAllPossibleIPMIDevice(list);
            findIPMIDevice(devices, showGUID);
        } catch (Exception ex) {
            MOut.G(this).println(ex.getMessage());
        }
    }

    public void findLocalIPMIDevice() {
        ArrayList<String> list = findLocalIPs();
        ArrayList<FindDeviceRunnable> devices = getAllPossibleIPMIDevice(list);
        findIPMIDevice(devices, false);
    }

    public void findIPMIDevice(ArrayList<FindDeviceRunnable> devices, boolean showGUID) {
        MOut.G(this).println("Finding IPMI Devices ...");
        long monitorBeginTimestamp = System.currentTimeMillis();
        // Ten minutes (600000 ms) caps the wait for all probes.
        long monitorTimeToLive = 600000;
        // Tasks are submitted with a 1 ms pause between each, and an interrupt during the pause is
        // ignored.
        for (int i = 0; i < devices.size(); i++) {
            excutor.submit(devices.get(i));
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
        }

        // Polls every 3 s until the pool's completed count reaches the number submitted or the
        // ten-minute cap has passed.
        do {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
        } while (excutor.getCompletedTaskCount() < devices.size() && ((System.currentTimeMillis() - monitorBeginTimestamp) <= monitorTimeToLive));

        // After shutdown, tasks get 800 ms to finish before shutdownNow interrupts them. Probes
        // that never finished keep doneGet false and are not reported.
        excutor.shutdown();
        try {
            if (!excutor.awaitTermination(800, TimeUnit.MILLISECONDS)) {
                excutor.shutdownNow();
            }
        } catch (InterruptedException e) {
            excutor.shutdownNow();
        }
        excutor = null;

        boolean isFoundAny = false;
        int deviceCount = 0;

        for (int i = 0; i < devices.size(); i++) {

            // Only probes that fetched a non-null GUID count as found. Each becomes a host entry
            // carrying the current config's user name and password.
            if (devices.get(i).doneGet) {
                IPMIInterfaceConfig aConfig = new IPMIInterfaceConfig();
                aConfig.setIp(devices.get(i).ip);
                aConfig.setUserName(config.getUserName());
                aConfig.setPassword(config.getPassword());
                HostCenter.getInstance().getFoundHostBuffer().addHost(aConfig);

                deviceCount++;
                MOut.G(this).println(devices.get(i).toString(showGUID));
                foundDevice.put(devices.get(i).ip, devices.get(i).type);
                isFoundAny = true;
            }
        }

        // found.ser is written only when at least one device answered. An IOException from saving
        // is ignored, so the summary still prints.
        if (!isFoundAny) {
            MOut.G(this).println("No IPMI Device found!");
        } else {
            try {
                HostCenter.getInstance().getFoundHostBuffer().setFilename("found.ser");
                HostCenter.getInstance().getFoundHostBuffer().save();
            } catch (IOException e) {
            }
            System.out.println("Elapsed time: " + (System.currentTimeMillis() - monitorBeginTimestamp) / 1000 + " sec");
            MOut.G(this).println("" + deviceCount + " IPMI device(s) found. Use \"found\" to list found devices");
        }
    }

    public ArrayList<FindDeviceRunnable> getAllPossibleIPMIDevice(ArrayList<String> list) {
        ArrayList<FindDeviceRunnable> devices = new ArrayList<FindDeviceRunnable>();
        for (int i = 0; i < list.size(); i++) {
            // Every probe uses timeout 3 and retry 2 for its GUID query.
            FindDeviceRunnable device = new FindDeviceRunnable(list.get(i), 3, 2);
            devices.add(device);
        }

        return devices;
    }

    /**
     * If the interface list cannot be read, ia stays null and the result is empty. Addresses that
     * allAddress(ip) rejects add nothing.
     */
    public ArrayList<String> findLocalIPs() {
        ArrayList<String> ips = new ArrayList<String>();
        InetAddress[] ia = null;
        try {
            ia = getAllLocalUsingNetworkInterface();
        } catch (UnknownHostException e) {
        }

        for (int i = 0; (ia != null && i < ia.length); i++) {
            ArrayList<String> l = allAddress(ia[i].getHostAddress());
            ips.addAll(l);
        }

        return ips;
    }

    /**
     * Gathers every address of every network interface, loopback and non-IPv4 included, and leaves
     * filtering to allAddress(ip). A SocketException is rethrown as UnknownHostException, which
     * findLocalIPs swallows.
     */
    private InetAddress[] getAllLocalUsingNetworkInterface() throws UnknownHostException {

        ArrayList<InetAddress> addresses = new ArrayList<InetAddress>();
        Enumeration<NetworkInterface> e = null;

        try {
            e = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException ex) {
            throw new UnknownHostException("127.0.0.1");
        }

        while (e.hasMoreElements()) {

            NetworkInterface ni = e.nextElement();
            Enumeration<InetAddress> e2 = ni.getInetAddresses();
            while (e2.hasMoreElements()) {
                InetAddress ip = e2.nextElement();
                addresses.add(ip);
            }

        }

        InetAddress[] iAddresses = new InetAddress[addresses.size()];

        for (int i = 0; i < iAddresses.length; i++) {
            iAddresses[i] = addresses.get(i);
        }

        return iAddresses;
    }

    public ArrayList<String> allAddress(String ip) {
        ArrayList<String> list = new ArrayList<String>();
        if (IPMILanCommand.isIPAddress(ip) && !ip.equals("127.0.0.1")) {
            String cClass = ip.substring(0, ip.lastIndexOf("."));
            for (int i = 1; i < 255; i++) {
                list.add(cClass + "." + i);
            }
        }

        return list;
    }

    public ArrayList<String> allAddress(String startIP, String endIP, String netmask) throws Exception {
        if (!IPMILanCommand.isIPAddress(startIP)) {
            throw new Exception("Start IP format error!");
        }

        if (!IPMILanCommand.isIPAddress(endIP)) {
            throw new Exception("End IP format error!");
        }

        if (!IPMILanCommand.isIPAddress(netmask)) {
            throw new Exception("NetMask format error!");
        }

        ArrayList<String> list = new ArrayList<String>();

        InetAddress startInet = InetAddress.getByName(startIP);
        InetAddress endInet = InetAddress.getByName(endIP);
        InetAddress maskInet = InetAddress.getByName(netmask);

        if ((startInet.hashCode() & maskInet.hashCode()) != (endInet.hashCode() & maskInet.hashCode())) {
            throw new Exception("Start IP and End IP must locate within same network segment");
        }

        for (int i = startInet.hashCode(); i <= endInet.hashCode(); i++) {
            list.add(intToIP(i));
        }

        if (list.size() > FIND_DEVICE_LIMITATION) {
            throw new Exception("Device count is out of limitation(" + FIND_DEVICE_LIMITATION + ")");
        }

        return list;
    }

    /**
     * Formats a 32-bit value as dotted decimal. The byte cast followed by & 0xFF keeps each octet
     * in 0–255, so 0x02A80A01 becomes 2.168.10.1.
     */
    public String intToIP(int intsrc) {
        String x = new String();
        x = "" + ((byte) (intsrc >> 24) & 0xFF);
        x += "." + ((byte) (intsrc >> 16) & 0xFF);
        x += "." + ((byte) (intsrc >> 8) & 0xFF);
        x += "." + ((byte) (intsrc) & 0xFF);
        return x;
    }

    /**
     * One probe per address, run on the pool. Its public fields and doneGet are read by
     * findIPMIDevice after the pool stops.
     */
    class FindDeviceRunnable implements Runnable {

        public String ip;
        public String type;
        public String guid;
        /**
         * Set true only after a GUID was fetched; it is the only signal findIPMIDevice uses to
         * report a device.
         */
        boolean doneGet = false;
        int timeout, retry;
        IPMIInterfaceConfig config;

        public FindDeviceRunnable(String ip, int timeout, int retry) {
            this.ip = ip;
            this.timeout = timeout;
            this.retry = retry;
            this.config = new IPMIInterfaceConfig();
            config.setIp(ip);
            config.setTimeout(timeout);
            config.setRetry(retry);
        }

        @Override
        public void run() {
            // Tries a TCP connect to port 623 within 3000 ms first, falling back to port 22. The
            // GUID query is sent only if either port connects.
            if (isReachable(config.getIp(), 623, 3000)) {
                byte[] guid = null;
                try {
                    guid = IPMIMessagingCommand.getSystemGUIDByIP(
                            config.getIp(), timeout, retry);
                } catch (Exception e) {
                }

                if (null != guid) {
                    String temp = new String(guid);
                    // Keeps the text up to and including the first "MS", or all of it when "MS" is
                    // absent; e.g. "ABMSCD" becomes "ABMS".
                    int endIndex = temp.contains("MS") ? (temp.indexOf("MS") + 2) : temp.length();
                    this.guid = temp.substring(0, endIndex);
                    // type is derived from the raw bytes, not from the truncated string.
                    type = IPMIMessagingCommand.getFWTypeByGUID(guid);
                    doneGet = true;
                }
            }
        }

        private boolean isReachable(String addr, int openPort, int timeOutMillis) {
            // Any Open port on other machine
            // openPort =  22 - ssh, 80 or 443 - webserver, 25 - mailserver etc.
            try {
                // try-with-resources closes each socket right after connecting, since only
                // reachability matters.
                try (Socket soc = new Socket()) {
                    soc.connect(new InetSocketAddress(addr, openPort), timeOutMillis);
                }
                return true;
            } catch (IOException ex) {
                // Fall back to the SSH port
                try {
                    try (Socket soc = new Socket()) {
                        soc.connect(new InetSocketAddress(addr, 22), 1500);
                    }
                    return true;
                } catch (IOException ex2) {
                    return false;
                }
            }
        }

        /**
         * moreInfo adds the GUID as a middle column; both formats pad the IP to 20 characters.
         */
        public String toString(boolean moreInfo) {
            String retStr = null;
            String format = (moreInfo) ? "  %-20s \t %-10s \t %-20s" : "  %-20s \t %-20s";

            if (moreInfo) {
                retStr = String.format(format, this.ip, this.guid, this.type);
            } else {
                retStr = String.format(format, this.ip, this.type);
            }

            return retStr;
        }
    }


    public static void main(String args[]) {
        MessageCenter.getInstance().deleteObservers();
        FindCommand f = new FindCommand();
        
        InetAddress saddress = null;
        try {
            saddress = InetAddress.getByName("2.168.10.1");
            MOut.G().println(f.intToIP((saddress.hashCode()+1)));
        } catch(UnknownHostException e) {

        }

        try {
            ArrayList<String> list = f.allAddress("2.168.1.1", "2.168.1.24", "255.255.255.0");
            for (int i = 0; i < list.size(); i++) {
                System.out.println(list.get(i));
            }
        } catch (Exception ex) {
            MOut.G().println(ex.getMessage());
        }
    }
}
