/*
 * Links the button columns to the switch panel and the remote video. It writes hover text into the
 * panel's selectedLabel, and it turns a node's address and decrypted credentials into a KVMInfo
 * that is passed to RemoteVideo.switchKVM on the Swing event thread.
 */
package smc;

import com.velvera.ipmi.microblade.NodeRemoteInfo;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import tw.com.obterel.ikvm.ui.RemoteVideo;

public class MicroBladeKVMMediator {
	JDialog parent;
	RemoteVideo remoteVideo;
	MicroBladeKVMSwitch2 microBladeKVMSwitch;
	KVMInfo kvmInfo;
	String templabel;
	public MicroBladeKVMMediator(JDialog parent,RemoteVideo remoteVideo,MicroBladeKVMSwitch2 microBladeKVMSwitch)
	{
		this.parent=parent;
		this.remoteVideo=remoteVideo;
		this.microBladeKVMSwitch=microBladeKVMSwitch;
	}
	public void showSelectedInfo(String str){
		microBladeKVMSwitch.selectedLabel.setText(str);
	}
	public void switchKVM(String label,NodeRemoteInfo node){

		kvmInfo=createKVMInfo(node.getBMCPIP(),node.getDecryptedUsername(),node.getDecryptedPassword(),5900);
		templabel=label;
		// The runnable reads the kvmInfo and templabel fields when it runs, so it uses the values
		// from the latest switchKVM call. The title it passes is the label, a space and the IP.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{

				remoteVideo.switchKVM(kvmInfo.ip, kvmInfo.username, kvmInfo.password, kvmInfo.port, kvmInfo.vmPort,templabel+" "+kvmInfo.ip);
		
			}
		});
	}
	private KVMInfo createKVMInfo(String ip,String username,String password,int port){
		KVMInfo kvmInfo=new KVMInfo();
		kvmInfo.ip=ip;
		kvmInfo.port=""+port;
		kvmInfo.vmPort="623";
		kvmInfo.username=username;
		kvmInfo.password=password;
		return kvmInfo;
	}
}
