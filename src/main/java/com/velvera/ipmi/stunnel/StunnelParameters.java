/*
 * Carries what one stunnel launch needs: the BMC address with parallel lists of remote ports and
 * commands, the CA mode and version, an optional KVM user, and the local listening address and
 * ports. A nested Builder sets the address, ports, commands, CA mode and version once. The rest is
 * filled in by setters afterwards.
 */
package com.velvera.ipmi.stunnel;

import com.velvera.ipmi.kvm.authentication.KVMUser;

import java.util.ArrayList;
import java.util.List;

public class StunnelParameters {
	
    private String BMCIP;
    private List<String> portList;
    private List<String> commandList;
    private String command = "unKnow";
    /**
     * The default 1 is never seen through the builder path: the constructor copies the builder's
     * CA mode, which is 0 unless Builder.CAMode was called.
     */
    private int CAMode = 1;
    private String stunnelFolder = "";
    private String stunnelIP = "127.0.0.1";
    private String sturnnlPort;
    private List<Integer> sturnnlPortList = new ArrayList<Integer>();
	private KVMUser user = null;
	private int stunnelVer = 0;
	
    
    
	public String getStunnelIP() {
		return stunnelIP;
	}
	public void setStunnelIP(String stunnelIP) {
		this.stunnelIP = stunnelIP;
	}
	public String getSturnnlPort() {
		return sturnnlPort;
	}
	public void setSturnnlPort(String sturnnlPort) {
		// Each call appends the parsed value, so repeated calls accumulate in the list. A string
		// that is not a decimal int makes Integer.parseInt throw after the text field is already
		// set.
		this.sturnnlPort = sturnnlPort;
		sturnnlPortList.add(Integer.parseInt(sturnnlPort));
	}
	public String getStunnelFolder() {
		return stunnelFolder;
	}
	public void setStunnelFolder(String stunnelFolder) {
		this.stunnelFolder = stunnelFolder;
	}
	public int getCAMode() {
		return CAMode;
	}
	public void setCAMode(int CAMode) {
		this.CAMode = CAMode;
	}
	public String getBMCIP() {
		return BMCIP;
	}
	public List<String> getportList() {
		return portList;
	}
	public List<Integer> getSturnnlPortList() {
		return sturnnlPortList;
	}
	public void setPortToSturnnlList(int sturnnlPortList) {
		this.sturnnlPortList.add(sturnnlPortList);
	}
	
	public List<String> getCommandList(){
		return commandList;
	}

    /**
     * Use a Builder to construct a StunnelParameters.
     */
    private StunnelParameters(Builder builder) {
            BMCIP = builder.BMCIP;
            // Only the references are copied, so later changes to the caller's lists show up here.
            portList = builder.portList;
            commandList = builder.commandList;
            CAMode = builder.CAMode;
            stunnelVer = builder.stunnelVer;
    }
    
    public static class Builder {
    	
    	private String BMCIP;
    	private List<String> portList = new ArrayList<String>();
    	private List<String> commandList = new ArrayList<String>();
    	private int CAMode;
    	private int stunnelVer;
  		
    	public Builder(String name, String port) {
        this.BMCIP = name;
        portList.add(port);
    	}
    	
	    	public Builder(String name, List<String> portList) {
	        this.BMCIP = name;
	        // Stores the caller's list itself, unlike the single-port constructor, which starts a
	        // fresh list.
	        this.portList = portList;
    	}
    	
    	
    	public Builder command(String command){
    		  // Appends to whatever list is current, including one passed to commands(); a
    		  // fixed-size list from Arrays.asList would make add throw.
    		  commandList.add(command);
    		  return this;
    	}
    
    	public Builder commands(List<String> commandList){
    		  this.commandList=commandList;
    		  return this;
    	}

    	
    	public Builder CAMode(int CAMode){
    		this.CAMode=CAMode;
  		  return this;
    	}
    	
    	public Builder stunnelVer(int stunnelVer){
    		this.stunnelVer =stunnelVer;
  		  return this;
    	}
    	
    	public StunnelParameters build() {
            return new StunnelParameters(this);
        }
    }
	public KVMUser getUser() {
		return user;
	}
	public void setUser(KVMUser user) {
		this.user = user;
	}
	public int getStunnelVer() {
		return stunnelVer;
	}
	public void setStunnelVer(int stunnelVer) {
		this.stunnelVer = stunnelVer;
	}
	
	@Override
	public String toString() {
		return "StunnelParameters [BMCIP=" + BMCIP + ", portList=" + portList
				+ ", commandList=" + commandList + ", command=" + command
				+ ", CAMode=" + CAMode + ", stunnelFolder="
				+ stunnelFolder + ", stunnelIP=" + stunnelIP + ", sturnnlPort="
				+ sturnnlPort + ", sturnnlPortList=" + sturnnlPortList + "]";
	}
	
	

    
}
