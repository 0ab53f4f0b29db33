package smc;

import com.velvera.ipmi.microblade.MicroBladeInfoManager;

import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import tw.com.obterel.ikvm.ui.RemoteVideo;

/**
 * The node buttons of the enclosure's blades in two rows, A1-A14 above and B1-B14 below (blade
 * index 0-13 and 14-27), one column per blade; info manager changes are passed on to every column.
 */
public class MicroBladeKVMButtonRows extends JPanel implements Observer {
	private static final int BLADES_PER_ROW = 14;
	private static final int BUTTON_WIDTH = 46;
	private static final int BUTTON_HEIGHT = 83;

	MicroBladeKVMButtons[] bladeButtons;

	public MicroBladeKVMButtonRows(RemoteVideo remoteVideo, MicroBladeKVMMediator mediator) {
		MicroBladeInfoManager infoManager = MicroBladeInfoManager.getInstance();
		// Without blade info there are no buttons and the panel stays empty.
		int bladeCount = infoManager.bladeRemoteInfos == null ? 0 : infoManager.bladeRemoteInfos.length;
		// With a fixed row count, GridLayout derives the columns from the component count. Only
		// with 28 blades are there 14 columns, with the B labels all in the second row.
		setLayout(new GridLayout(2, BLADES_PER_ROW, 10, 10));
		bladeButtons = new MicroBladeKVMButtons[bladeCount];
		for (int i = 0; i < bladeCount; i++) {
			// Example: i = 15 gives "B2", and i = 13 gives "A14".
			String label = (i < BLADES_PER_ROW ? "A" : "B") + (i % BLADES_PER_ROW + 1);
			bladeButtons[i] = new MicroBladeKVMButtons(remoteVideo, mediator, label, i, 4, BUTTON_WIDTH, BUTTON_HEIGHT);
			add(bladeButtons[i]);
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// Each column receives the same change notification.
		for (MicroBladeKVMButtons buttons : bladeButtons)
			buttons.update(o, arg);
	}
}
