/*
 * Holds two HostBuffers, the managed hosts stored in hosts.ser and the found hosts stored in
 * found.ser, plus a curr pointer that most methods delegate to. switchToDefault and switchToFound
 * point curr at one of the two. load points it at a new buffer read from another file and leaves
 * both stored buffers unchanged. When isFindAvailable is set, next and previous navigation skip
 * hosts without a firmware type. The constructor loads both files and ignores read failures.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.io.IOException;
import java.io.Serializable;

/**
 * Manages the host buffers (managed, found, loaded) and provides access to the current one.
 *
 */
public class HostCenter implements Serializable{
    /**
     * Created when the class is initialised, so both files are read at that point.
     */
    public static HostCenter instance = new HostCenter();
    public static HostCenter getInstance(){
        return instance;
    }
    
    public static final String CURRENT_HOSTS_FILENAME = "hosts.ser";
    public static final String FOUND_HOSTS_FILENAME = "found.ser";
    HostBuffer curr;    
    HostBuffer hosts;
    HostBuffer found;
    
    boolean isFindAvailable = false;
    
    /**
     * Each file is loaded in its own try block, so a failure with hosts.ser still lets found.ser
     * load; on failure the "loaded" line is not printed and the buffer stays as constructed.
     */
    public HostCenter(){
        try {
            hosts = new HostBuffer();
            found = new HostBuffer();
            // curr is set before loading so it is non-null even if loading fails.
            curr = hosts;
            hosts.setFilename(CURRENT_HOSTS_FILENAME);
            hosts.load();
            MOut.G().println("Managed hosts loaded");
        } catch (ClassNotFoundException ex) {
        } catch (IOException ex) {
        }
        
        try {
            found.setFilename(FOUND_HOSTS_FILENAME);
            found.load();
            MOut.G().println("Found hosts loaded");
        } catch (ClassNotFoundException ex) {
        } catch (IOException ex) {
        }
    }
    
    public HostBuffer getDefaultHostBuffer(){
        return hosts;
    }
    
    public HostBuffer getCurrHostBuffer(){
        return curr;
    }
    
    public HostBuffer getFoundHostBuffer(){
        return found;
    }
    
    public int size(){
        return curr.getHosts().size();
    }
    
    public IPMIInterfaceConfig getHost(int index){
        return (IPMIInterfaceConfig)curr.getHosts().get(index);
    }
    
    /**
     * Shifts the selection down when an earlier entry is removed, so it still points at the same
     * host; for example with the current index at 3, removing index 1 makes it 2. Removing the
     * current index itself leaves the index unchanged, now on the following host.
     */
    public void removeHostByIndex(int index){
        curr.getHosts().remove(index);
        if (index < curr.currentHostIndex)
            curr.currentHostIndex--;
    }
    public void addHost(IPMIInterfaceConfig config){
        curr.addHost(config);
    }
    public void removeHost(IPMIInterfaceConfig config){
        curr.removeHost(config);
    }
    
    public IPMIInterfaceConfig findbyIP(String ip){
        return curr.findbyIP(ip);
    }
    
    public IPMIInterfaceConfig PreviousHost(){
        if (!isFindAvailable) {
            return curr.PreviousHost();
        } else {
            return PreviousAvailableHost();
        }
    }
    
    /**
     * Steps backward until a host with a non-null fwType is found, or stops at a host equal to the
     * one selected at the start. A null result is treated like a host without a firmware type.
     */
    public IPMIInterfaceConfig PreviousAvailableHost(){
        IPMIInterfaceConfig currInterfaceConfig = curr.getHost(curr.currentHostIndex);
        IPMIInterfaceConfig ipmiInterfaceConfig;
        do{
            ipmiInterfaceConfig = curr.PreviousHost();
            if(ipmiInterfaceConfig == null || ipmiInterfaceConfig.fwType == null){
                if(currInterfaceConfig.equals(ipmiInterfaceConfig)){ //stop once the search is back at the starting host
                    break;
                }
            }else{
                break;
            }
        }while((ipmiInterfaceConfig == null || ipmiInterfaceConfig.fwType == null) );
        
        return ipmiInterfaceConfig;
    }
    
    
    public IPMIInterfaceConfig nextHost(){
        if (!isFindAvailable) {
            return curr.nextHost();
        } else {
            return nextAvailableHost();
        }
    }
    
    /**
     * The forward counterpart of PreviousAvailableHost, with the same stop rules.
     */
    public IPMIInterfaceConfig nextAvailableHost(){
        IPMIInterfaceConfig currInterfaceConfig = curr.getHost(curr.currentHostIndex);
        IPMIInterfaceConfig ipmiInterfaceConfig;
        do{
            ipmiInterfaceConfig = curr.nextHost();
            if(ipmiInterfaceConfig == null || ipmiInterfaceConfig.fwType == null){
                if(currInterfaceConfig.equals(ipmiInterfaceConfig)){ //stop once the search is back at the starting host
                    break;
                }
            }else{
                break;
            }
        }while((ipmiInterfaceConfig == null || ipmiInterfaceConfig.fwType == null) );
        
        return ipmiInterfaceConfig;
    }
        
    public String toFormatedString(){
        return curr.toFormatedString();
    }
    
    public String toFormatedStringWithTagLoc(){
        return curr.toFormatedStringWithTagLoc();
    }
    
    public String toString(){
        return curr.toString();
    }
    
    public void save() throws IOException{
        curr.save();
    }
    public void saveAs(String filename) throws IOException{
        curr.saveAs(filename);
    }
    /**
     * curr is replaced before loading, so if load throws it still refers to the new buffer;
     * switchToDefault returns to the managed hosts.
     */
    public void load(String filename) throws IOException, ClassNotFoundException{
        curr = new HostBuffer();
        curr.setFilename(filename);
        curr.load();
    }
    
    public void clear(){
        curr.clear();
    }
    
    public void switchToDefault(){
        curr = hosts;
    }
    public void switchToFound(){
        curr = found;
    }
    
    /**
     * Compares references, so after load(filename) both isDefault and isFound return false.
     */
    public boolean isDefault(){
        if(curr==hosts){
            return true;
        }else{
            return false;
        }
    }

    public boolean isFound(){
        if(curr==found){
            return true;
        }else{
            return false;
        }
    }
    
    public void sort(){
        curr.sort();
    }
    
    
    

}
