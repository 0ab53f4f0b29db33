package com.velvera.ipmi.microblade.kvm;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.microblade.MicroBladeInfoManager;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The KVM buttons of every blade of the enclosure, in two rows (A1-A14 above, B1-B14 below, as in
 * smc's rows), one column of node buttons per blade.
 */
public class MicroBladeKVMButtonRows extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final int BUTTON_WIDTH = 40;
	private static final int BUTTON_HEIGHT = 95;

	MicroBladeKVMButtons[] bladeButtons;

	public MicroBladeKVMButtonRows(MicroBladeKVMMediator mediator, MicroBladeInfoManager infoManager, IPMIInterfaceConfig config) {
		// Without blade information (the enclosure did not answer) no button can be placed.
		if (infoManager.bladeRemoteInfos == null) {
			add(new JLabel("Can't read the blade information of " + config.getIp()));
			return;
		}
		int bladeCount = infoManager.bladeRemoteInfos.length;
		// Rounds up so an odd count still fits in two rows: 28 blades give 14 per row, and 27 give
		// 14 with one cell left empty.
		int perRow = (bladeCount + 1) / 2;
		setLayout(new GridLayout(2, perRow, 2, 2));
		bladeButtons = new MicroBladeKVMButtons[bladeCount];
		for (int i = 0; i < bladeCount; i++) {
			// Indexes below perRow go in row A and the rest in row B, both counted from 1: with 28
			// blades, index 13 is A14 and index 14 is B1.
			String label = (i < perRow ? "A" : "B") + ((i % perRow) + 1);
			bladeButtons[i] = new MicroBladeKVMButtons(mediator, label, i, 4, BUTTON_WIDTH, BUTTON_HEIGHT, infoManager);
			infoManager.addObserver(bladeButtons[i]);
			add(bladeButtons[i]);
		}
	}
}
