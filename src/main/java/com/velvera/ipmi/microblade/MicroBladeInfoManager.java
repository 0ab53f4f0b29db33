/*
 * Holds connection settings and the latest blade list, which is fetched over an IPMI session and
 * announced to java.util.Observable observers. Set ip, username and password before calling
 * getData. firstAvailableBladeIndex and getBladeRemoteInfo read bladeRemoteInfos directly, so call
 * getData before them. getInstance returns a shared instance, but the public constructors still
 * allow separate ones.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

import java.util.Observable;

public class MicroBladeInfoManager extends Observable{
    
	public String ip ;
	public String username ;
	public String password ;
	public MicroBladeModuleConfig microBladeModuleConfig =new MicroBladeModuleConfig();

	public BladeRemoteInfo[] bladeRemoteInfos ;

    private static MicroBladeInfoManager instance = new MicroBladeInfoManager();
    
    public static MicroBladeInfoManager getInstance() {
        return instance;
    }
	
	public int[] availableBladeIndex() {
	    return null ;
	}
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Scans in order and returns the first index whose entry reports present, or -1 if none does;
     * it throws NullPointerException while bladeRemoteInfos is still null.
     */
    public int firstAvailableBladeIndex() {
		for ( int i = 0 ; i < bladeRemoteInfos.length ; i ++) {
			if (bladeRemoteInfos[i].isPresent()) {
				return i ;
			}
		}
		return -1 ;
    }	
    
    public int nextAvailableBladeIndex(int index) {
        return 0 ;
    }   
    
    public int prevAvailableBladeIndex(int index) {
        return 0 ;
    }   
    
    /**
     * There is no bounds check, so an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public BladeRemoteInfo getBladeRemoteInfo (int index ) {
        return bladeRemoteInfos[index] ;
    }

    /**
     * Opens a session with the stored credentials and privilege byte 4, asks for up to
     * microBladeModuleConfig.maxBladeSize blades, and swaps in the new array only on success. If
     * no session controller is returned it exits silently and notifies no one. On IPMIException
     * the old array stays, the session is still closed and observers are still notified.
     */
    public void getData () {

		IPMIInterfaceConfig ipmiInterfaceConfig = new IPMIInterfaceConfig();

		ipmiInterfaceConfig.setIp(ip);
		ipmiInterfaceConfig.setUserName(username);
		ipmiInterfaceConfig.setPassword(password);
		ipmiInterfaceConfig.setPrivilege((byte) 4);

		IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionController(ipmiInterfaceConfig, ipmiMicroBladeOEMCommand);

		if (sessionController == null) {
			return ;
		}
		BladeRemoteInfo[] tempBladeRemoteInfos;
		try {
			tempBladeRemoteInfos = ipmiMicroBladeOEMCommand.getAllBladeRemoteInfo(microBladeModuleConfig.maxBladeSize);
			synchronized (this) {
				bladeRemoteInfos = tempBladeRemoteInfos;
			}

		} catch (IPMIException ex1) {
			ex1.printStackTrace();
		}


		sessionController.closeSession() ;

        // Observable delivers notifyObservers only after setChanged, so dropping this line would
        // silence every observer.
        setChanged();
        notifyObservers();
    }

	public MicroBladeInfoManager(){}
    public MicroBladeInfoManager(String ip ,String username , String password) {
        this.ip = ip ;
        this.username = username ;
        this.password = password ;
    }
    
	public static void main (String[] args) {
		MicroBladeInfoManager mbim = MicroBladeInfoManager.getInstance() ;
		mbim.setIp("203.0.113.2");
		mbim.setUsername("xxx");
		mbim.setPassword("xxx");
		System.out.println("getData() started") ;
		mbim.getData() ;
		System.out.println("getData() end") ;
		mbim.firstAvailableBladeIndex() ;
		NodeRemoteInfo nRI = mbim.getBladeRemoteInfo(23).getNodeRemoteInfo(0) ;
		System.out.println(nRI.toString()) ;
	}
}
