/*
 * Lays out the KVM switch panel: the blade button rows sit in the center, and the south holds a
 * two-row grid whose first row is the blue selectedLabel for hover text. It creates the mediator
 * the rows use and passes itself, so the mediator can reach selectedLabel. It also registers with
 * the MicroBladeInfoManager singleton, so each change notification is forwarded to the button
 * rows.
 */
package smc;

import com.velvera.ipmi.microblade.MicroBladeInfoManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import tw.com.obterel.ikvm.ui.RemoteVideo;

public class MicroBladeKVMSwitch2 extends JPanel implements Observer{
	JDialog parent;
	RemoteVideo remoteVideo;
	public JLabel selectedLabel=new JLabel("");
	MicroBladeInfoManager infoManager;
	MicroBladeKVMButtonRows buttonRows;
	MicroBladeKVMMediator mediator;
	boolean isFirstInitialize=true;
	public MicroBladeKVMSwitch2(JDialog parent,RemoteVideo remoteVideo)
	{
		this.parent=parent;
		this.remoteVideo=remoteVideo;
		// selectedLabel is already created by its field initializer before this runs, so the
		// mediator can write to it at once.
		mediator=new MicroBladeKVMMediator(parent,remoteVideo,this);
		setPreferredSize(new Dimension(612, 213));
		setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		add(panel, BorderLayout.CENTER);
		
		JPanel panel_1 = new JPanel();
		add(panel_1, BorderLayout.SOUTH);
		panel_1.setLayout(new GridLayout(2, 1, 0, 0));
		selectedLabel.setForeground(Color.BLUE);
		panel_1.add(selectedLabel);
		buttonRows=new MicroBladeKVMButtonRows(remoteVideo,mediator);
		panel.add(buttonRows);
		MicroBladeInfoManager.getInstance().addObserver(this);
		
	}
	
	
	
	@Override
	public void update(Observable o, Object arg) {
		
		buttonRows.update(o,arg);
		
	}
	
}
