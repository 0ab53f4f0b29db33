/*
 * Wraps the MicroBlade KVM switch panel in a window, sizes it and shows it from the constructor.
 * The panel gets this dialog as its MicroBladeKVMSwitchInterface, so it can call back to enable or
 * disable the buttons and to show messages. Each callback defers its widget change to the Swing
 * event thread with invokeLater, so it may be called from any thread.
 */
package com.velvera.ipmi.microblade.kvm;

import com.velvera.ipmi.IPMIInterfaceConfig;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * The KVM switch window of a MicroBlade enclosure (the stand-alone form of smc's
 * MicroBladeKVMSwitchDialog2): the blades' node buttons around MicroBladeKVMSwitch2.
 */
public class MicroBladeKVMSwitchDialog2 extends JDialog implements MicroBladeKVMSwitchInterface {

	private static final long serialVersionUID = 1L;
	MicroBladeKVMSwitch2 microBladeKVMSwitch;
	String messageString;

	public MicroBladeKVMSwitchDialog2(IPMIInterfaceConfig config) {
		// The panel is built before it is added, and it is given this dialog as the target of its
		// callbacks.
		microBladeKVMSwitch = new MicroBladeKVMSwitch2(this, config);
		this.getContentPane().add(microBladeKVMSwitch);
		setTitle("KVM Switch - " + config.getIp());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Packing first lets setLocationRelativeTo(null) center the final size on the screen.
		pack();
		setLocationRelativeTo(null);
		setResizable(false);
		setVisible(true);
	}

	@Override
	public void setKVMButtonEnable() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				microBladeKVMSwitch.setEnabled(true);
			}
		});
	}

	@Override
	public void setKVMButtonDisable() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				microBladeKVMSwitch.setEnabled(false);
			}
		});
	}

	@Override
	public void setMessage(String message) {
		// The runnable reads the field when it runs, so two quick calls both show the later
		// message.
		messageString = message;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				microBladeKVMSwitch.selectedLabel.setText(messageString);
			}
		});
	}
}
