/*
 * Non-resizable dialog that hosts a MicroBladeKVMSwitch panel and exposes it through
 * MicroBladeKVMSwitchInterface. Each interface call posts its work with
 * SwingUtilities.invokeLater, so a caller on any thread only schedules enableUI, disableUI or a
 * message label update.
 */
package smc;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import tw.com.obterel.ikvm.ui.RemoteVideo;

public class MicroBladeKVMSwitchDialog extends JDialog implements MicroBladeKVMSwitchInterface{
	MicroBladeKVMSwitch microBladeKVMSwitch;
	String messageString;
	
	public MicroBladeKVMSwitchDialog(Frame parent,RemoteVideo remoteVideo){
		
		microBladeKVMSwitch=new MicroBladeKVMSwitch(this,remoteVideo);
		
		this.getContentPane().add(microBladeKVMSwitch);

		setTitle("MicroBlade KVM Switch");
		
		// pack sizes the dialog first, so setLocationRelativeTo centers it using its final size.
		pack();
		setLocationRelativeTo(parent);
	    setResizable(false);
	   
	}

	@Override
	public void setKVMButtonEnable() {
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				microBladeKVMSwitch.enableUI();
			}
		});
		
	}

	@Override
	public void setKVMButtonDisable() {
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				microBladeKVMSwitch.disableUI();
			}
		});
	}

	@Override
	public void setMessage(String message) {
		// The runnable reads messageString when it runs, so if setMessage is called twice before
		// the first runnable runs, both updates show the later text.
		messageString=message;
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				microBladeKVMSwitch.jMessageLabel.setText(messageString);
			}
		});
	}
	
}
