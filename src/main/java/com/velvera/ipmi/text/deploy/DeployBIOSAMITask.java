/*
 * Mounts an ISO image on a target over USB redirection. mountVM opens a redirection session and,
 * once a KVM session token is obtained with the target's credentials, starts redirecting
 * isoFilename. unMountVM stops it on that same session. main runs the task on its own thread,
 * waits ten seconds, then calls clear.
 */
package com.velvera.ipmi.text.deploy;

import com.fennolio.iusb.IUSBRedirSession;
import com.fennolio.iusb.SMCVMManager;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.stunnel.StunnelUtility;

public class DeployBIOSAMITask extends DeployAbstractTask {

	IUSBRedirSession iUSBRedirSession;
	public DeployBIOSAMITask(DeployTarget deployTarget) {
		super(deployTarget);
	}

	@Override
	public void mountVM() throws Exception {
		SMCVMManager smcVMManager = SMCVMManager.getInstance();
		iUSBRedirSession = smcVMManager.createIUSBRedirSession(deployTarget.getConfig().getIp());
		String token = smcVMManager
				.helpGetKVMSessionToken(deployTarget.getConfig().getIp(),
						deployTarget.getConfig().getUserName(), deployTarget
								.getConfig().getPassword());
		if(token!=null){
			if(iUSBRedirSession!=null){
				iUSBRedirSession.simpleStartISORedir(deployTarget.getConfig().getIp(), token, isoFilename);
			}
		}else{
			System.out.println("mountVM token is null");
		}
	
	}
	@Override
	public void unMountVM() throws Exception{
		// Uses the session stored by mountVM, so mountVM must have run first or this throws
		// NullPointerException.
		iUSBRedirSession.StopISORedir();
	}
	public static void main(String [] arg) throws Exception{
		
	    IPMIInterfaceConfig config = new IPMIInterfaceConfig();
	    config.setIp("203.0.113.164");
	    config.setUserName(StunnelUtility.testADMIN());
	    config.setPassword(StunnelUtility.testADMIN());
		DeployTarget dt = new DeployTarget(config,"name");
		DeployBIOSAMITask dTask = new DeployBIOSAMITask(dt);
		dTask.setIsoFilename("c:\\fdoem.iso");
		Thread t = new Thread(dTask);
	    t.start();
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
		}
		dTask.clear();
	}
}
