/*
 * Same dialog shell as MicroBladeKVMSwitchDialog, but it hosts MicroBladeKVMSwitch2 under a
 * shorter title. Its interface methods post runnables with empty bodies, so they change nothing on
 * screen; setMessage only records the text in messageString.
 */
package smc;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import tw.com.obterel.ikvm.ui.RemoteVideo;

public class MicroBladeKVMSwitchDialog2 extends JDialog implements MicroBladeKVMSwitchInterface{
	MicroBladeKVMSwitch2 microBladeKVMSwitch;
	String messageString;
	
	public MicroBladeKVMSwitchDialog2(Frame parent,RemoteVideo remoteVideo){
		
		microBladeKVMSwitch=new MicroBladeKVMSwitch2(this,remoteVideo);
		
		this.getContentPane().add(microBladeKVMSwitch);

		setTitle("KVM Switch");
		
		// Sizing comes before positioning so that setLocationRelativeTo centers the packed dialog.
		pack();
		setLocationRelativeTo(parent);
	    setResizable(false);
	   
	}

	@Override
	public void setKVMButtonEnable() {
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
			}
		});
		
	}

	@Override
	public void setKVMButtonDisable() {
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
			}
		});
	}

	@Override
	public void setMessage(String message) {
		messageString=message;
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
			}
		});
	}
	
}
