/*
 * Builds one blade's column in the KVM switch panel: the blade label on top, then one numbered
 * button per node, padded with empty labels. Hovering over the label or a button sends that
 * blade's or node's BMC IP text through the mediator to the shared status label, and leaving
 * clears it. Clicking a button asks the mediator to switch the remote video to that node. Each
 * event rereads node data from the MicroBladeInfoManager singleton by bladeIndex, and update
 * re-enables the buttons from the same data.
 */
package smc;

import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.MicroBladeInfoManager;
import com.velvera.ipmi.microblade.NodeRemoteInfo;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import tw.com.obterel.ikvm.ui.RemoteVideo;

public class MicroBladeKVMButtons extends JPanel implements ActionListener, MouseListener,  Observer{
	int nodeSize;
	int bladeIndex;
	JButton kvmButtons[];
	JLabel bladeModelNamelabel;
	RemoteVideo remoteVideo;
	/**
	 * Shared singleton; every handler rereads the blade from it instead of caching, so each one
	 * sees the current state.
	 */
	MicroBladeInfoManager infoManager=MicroBladeInfoManager.getInstance();
	MicroBladeKVMMediator mediator;
	public MicroBladeKVMButtons(RemoteVideo remoteVideo,MicroBladeKVMMediator mediator,String bladeLabel,int bladeIndex,int nodeSize,int buttonWidth,int buttonHeight)  {
		this.remoteVideo=remoteVideo;
		this.mediator=mediator;
		this.bladeIndex=bladeIndex;
		this.nodeSize=nodeSize;
		BladeRemoteInfo bladRemoteInfo=infoManager.getBladeRemoteInfo(bladeIndex);
		if(bladRemoteInfo.isPresent()){
			// Only a present blade overrides the count, and the assignment changes the parameter,
			// so the button array below follows the blade's nodeCount while the nodeSize field
			// keeps the value passed in.
			nodeSize=bladRemoteInfo.nodeCount;
		}
		// Zero rows and one column make the grid add one row per component, stacking label,
		// buttons and padding vertically.
		setLayout(new GridLayout(0, 1, 0, 0));
		bladeModelNamelabel=new JLabel(bladeLabel);
		bladeModelNamelabel.setVerticalAlignment(SwingConstants.TOP);
		bladeModelNamelabel.setHorizontalAlignment(SwingConstants.CENTER);
		bladeModelNamelabel.addMouseListener(this);
		add(bladeModelNamelabel);
		kvmButtons=new JButton[nodeSize];
		for(int i=0;i<nodeSize;i++){
			kvmButtons[i]=new JButton( ""+(i+1));
			kvmButtons[i].setMargin(new Insets(0,0,0,0));
			kvmButtons[i].addActionListener(this);
			kvmButtons[i].addMouseListener(this);
			add(kvmButtons[i]);
		}
		// Pads with blank labels up to four node slots so columns keep the same row count; with
		// four or more buttons nothing is added.
		for(int i=nodeSize;i<4;i++){
			add(new JLabel());
		}
		setPreferredSize(new Dimension(buttonWidth,buttonHeight));
	}
	/**
	 * Returns the button's position in kvmButtons, or -1 if it is not among the kvmButtons.
	 */
	private int getKVMButtonIndex(JButton button){
		// Compares with equals against each button, so the result is the node position the button
		// was built for, and its text is that index plus one.
		for(int i=0;i<kvmButtons.length;i++){
			if(kvmButtons[i].equals(button)){
				return i;
			}
		}
		return -1;
	}
	public JButton getKVMButton(int index){
		return kvmButtons[index];
	}
	@Override
	public void mouseClicked(MouseEvent e) 
	{
		
	}
	@Override
	public void mousePressed(MouseEvent e) 
	{
		
		
	}
	@Override
	public void mouseReleased(MouseEvent e) 
	{
		

		
		
	}
	@Override
	public void mouseEntered(MouseEvent e) 
	{
		
		// Hover text is shown only for a present blade; otherwise the status label is left as it
		// is.
		if(!infoManager.getBladeRemoteInfo(bladeIndex).isPresent()){
			return;
		}
		if(!remoteVideo.isVisible()){
			// Makes the remote video component visible on the first hover over a present blade.
			remoteVideo.setVisible(true);
		}
		
		
		BladeRemoteInfo bladeRemoteInfo=infoManager.getBladeRemoteInfo(bladeIndex);
		if(e.getSource() instanceof JLabel){
			String text="";
			// One entry per node: a label "A1" with two nodes gives " A1-1:<ip>     A1-2:<ip>
			// ".
			for(int i=0;i<bladeRemoteInfo.nodeCount;i++){
				NodeRemoteInfo nodeRemoteInfo=bladeRemoteInfo.getNodeRemoteInfo(i);
				String t= " "+bladeModelNamelabel.getText()+"-"+(i+1)+":"+nodeRemoteInfo.getBMCPIP()+"    ";
				text=text+t;
			}
			mediator.showSelectedInfo(text);
		}else if(e.getSource() instanceof JButton){
			int nodeIndex=getKVMButtonIndex((JButton)e.getSource());
			// A button beyond the blade's current nodeCount shows nothing, because the node list
			// may now be shorter than the buttons built at construction.
			if(nodeIndex>=bladeRemoteInfo.nodeCount){
				return ;
				
			}
			NodeRemoteInfo nodeRemoteInfo=bladeRemoteInfo.getNodeRemoteInfo(nodeIndex);
			String t= " "+bladeModelNamelabel.getText()+"-"+(nodeIndex+1)+" IP:"+nodeRemoteInfo.getBMCPIP();
			mediator.showSelectedInfo(t);
		}
	}
	@Override
	public void mouseExited(MouseEvent e) 
	{
		if(!infoManager.getBladeRemoteInfo(bladeIndex).isPresent()){
			return;
		}
		// Clears the status label when the pointer leaves any component in this column, again only
		// for a present blade.
		mediator.showSelectedInfo("");
		
		
		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// The node position comes from the clicked button, and the label passed on is the blade
		// label plus the one-based node number: "A1" and index 2 give " A1-3".
		int nodeIndex=getKVMButtonIndex((JButton)e.getSource());
		
		
		NodeRemoteInfo nodeRemoteInfo=infoManager.getBladeRemoteInfo(bladeIndex).getNodeRemoteInfo(nodeIndex);
		
		String t= " "+bladeModelNamelabel.getText()+"-"+(nodeIndex+1);
		mediator.switchKVM(t,nodeRemoteInfo);
		
	}
	@Override
	public void update(Observable o, Object arg) {

		BladeRemoteInfo bladeRemoteInfo=infoManager.getBladeRemoteInfo(bladeIndex);
		setButtonsEnabled(bladeRemoteInfo.nodeCount,bladeRemoteInfo.isPresent());
		
	}
	/**
	 * When the blade is present, buttons below nodeSize are enabled and the rest disabled: four
	 * buttons and nodeSize 2 enable only buttons 1 and 2. When it is absent, all buttons are
	 * disabled.
	 */
	private void setButtonsEnabled(int nodeSize,boolean isEnable){
		if(isEnable){
			for(int i=0;i<kvmButtons.length;i++){
				if(i<nodeSize){
					kvmButtons[i].setEnabled(isEnable);
				}else
				{
					kvmButtons[i].setEnabled(!isEnable);
				}
			}
		}else
		{
			for(int i=0;i<kvmButtons.length;i++){
				kvmButtons[i].setEnabled(isEnable);
			}
		}
	}
}
