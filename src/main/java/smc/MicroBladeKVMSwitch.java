/*
 * A Swing panel for picking one of 28 blade slots, laid out as rows A and B of 14 each, and one of
 * four nodes on that blade. It shows each node's BMC IP and switches a RemoteVideo session to the
 * chosen node. The selection lives only in the radio buttons; scanning getters copy it into
 * selectedBladeIndex and selectedNodeIndex, and the label and lookup methods read those fields.
 * The MicroBladeInfoManager singleton supplies blade data: myInit registers the panel as an
 * Observer, and update enables the present blades and, the first time, selects one as the current
 * connection. OK and Apply both go through kvmSwitchHelper into switchKVM, which defers
 * RemoteVideo.switchKVM with invokeLater and then either records the new current indices or rolls
 * the radio buttons back.
 */
package smc;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.MicroBladeInfoManager;
import com.velvera.ipmi.microblade.NodeRemoteInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import tw.com.obterel.ikvm.ui.RemoteVideo;

/**
 * Absolute-layout panel that doubles as an Observer of the blade info manager, so update can be
 * called whenever that manager notifies its observers.
 */
public class MicroBladeKVMSwitch extends JPanel implements Observer{

	/**
	 * The dialog holding this panel; the OK handler hides it once the switch has been queued.
	 */
	JDialog parent;
	
	RemoteVideo remoteVideo;
	
	MicroBladeInfoManager microBladeInfoManager;
	
	/**
	 * Stays true until update first finds a present blade. That blade then becomes the initial
	 * selection and current connection, and the flag stays false so later notifications never move
	 * the selection.
	 */
	boolean isFirstInitialize = true;
	

	/**
	 * Caches of the last scanned selection, refreshed only when one of the scanning getters runs,
	 * so call one before reading them. Blade indexes 0–13 are row A and 14–27 are row B.
	 */
	int selectedNodeIndex = 0;
	int selectedBladeIndex = 0; //0~27
	
	/**
	 * Blade and node of the last successful switch, or of the blade update first selected;
	 * switchKVM re-selects these buttons when a switch fails.
	 */
	int currentKVMBladeIndex = 0; //0~27
	int currentKVMNodeIndex = 0; //0~3
	
	String selectedBladeString = "";
	
	/**
	 * One group spans both rows, so exactly one of the 28 blade buttons can be selected at a time,
	 * whichever row it is in.
	 */
	ButtonGroup bgBlade = new ButtonGroup();
	
	/**
	 * Groups the four node buttons so a single node is selected.
	 */
	ButtonGroup bgNode = new ButtonGroup();
	
	/**
	 * Row A buttons, in order, stand for blade indexes 0 to 13.
	 */
	JRadioButton rdbtnA_0 = new JRadioButton("01 ");
	JRadioButton rdbtnA_1 = new JRadioButton("02 ");
	JRadioButton rdbtnA_2 = new JRadioButton("03 ");
	JRadioButton rdbtnA_3 = new JRadioButton("04 ");
	JRadioButton rdbtnA_4 = new JRadioButton("05 ");
	JRadioButton rdbtnA_5 = new JRadioButton("06 ");
	JRadioButton rdbtnA_6 = new JRadioButton("07 ");
	JRadioButton rdbtnA_7 = new JRadioButton("08 ");
	JRadioButton rdbtnA_8 = new JRadioButton("09 ");
	JRadioButton rdbtnA_9 = new JRadioButton("10 ");
	JRadioButton rdbtnA_10 = new JRadioButton("11 ");
	JRadioButton rdbtnA_11 = new JRadioButton("12 ");
	JRadioButton rdbtnA_12 = new JRadioButton("13 ");
	JRadioButton rdbtnA_13 = new JRadioButton("14 ");
	
	/**
	 * Row B button rdbtnB_k stands for blade index 14 + k, so rdbtnB_0 is index 14 and rdbtnB_13
	 * is index 27.
	 */
	JRadioButton rdbtnB_0 = new JRadioButton("01 ");
	JRadioButton rdbtnB_1 = new JRadioButton("02 ");
	JRadioButton rdbtnB_2 = new JRadioButton("03 ");
	JRadioButton rdbtnB_3 = new JRadioButton("04 ");
	JRadioButton rdbtnB_4 = new JRadioButton("05 ");
	JRadioButton rdbtnB_5 = new JRadioButton("06 ");
	JRadioButton rdbtnB_6 = new JRadioButton("07 ");
	JRadioButton rdbtnB_7 = new JRadioButton("08 ");
	JRadioButton rdbtnB_8 = new JRadioButton("09 ");
	JRadioButton rdbtnB_9 = new JRadioButton("10 ");
	JRadioButton rdbtnB_10 = new JRadioButton("11 ");
	JRadioButton rdbtnB_11 = new JRadioButton("12 ");
	JRadioButton rdbtnB_12 = new JRadioButton("13 ");
	JRadioButton rdbtnB_13 = new JRadioButton("14 ");
	
	/**
	 * Node buttons for node indexes 0 to 3, shown as 1 to 4.
	 */
	JRadioButton rdbtnNode_0 = new JRadioButton(" 1    ");
	JRadioButton rdbtnNode_1 = new JRadioButton(" 2    ");
	JRadioButton rdbtnNode_2 = new JRadioButton(" 3    ");
	JRadioButton rdbtnNode_3 = new JRadioButton(" 4    ");
	
	JButton jKVMButton = new JButton("OK");
	JButton jApplyButton = new JButton("Apply");
	JLabel jMessageLabel = new JLabel("");
	
	
	public MicroBladeKVMSwitch(JDialog dialog, RemoteVideo remoteVideo) {
		parent = dialog;
		this.remoteVideo = remoteVideo;
		// With a null layout every child below is placed by its own setBounds rectangle, so moving
		// or resizing a control means editing its coordinates by hand.
		setPreferredSize(new Dimension(495, 179));
		setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		setLayout(null);
		
		jMessageLabel.setForeground(Color.BLUE);
		
		// Status bar
		jMessageLabel.setBounds(10, 154, 271, 15);
		add(jMessageLabel);
		
		JLabel lblBlade = new JLabel("Blade:");
		lblBlade.setBounds(12, 10, 88, 21);
		add(lblBlade);
		
		JToolBar toolBar = new JToolBar();
		toolBar.setOrientation(SwingConstants.VERTICAL);
		toolBar.setFloatable(false);
		toolBar.setBounds(57, 82, 37, 66);
		add(toolBar);
		
		// Node buttons refresh only the message line, because the four per-node IP labels depend
		// on the blade alone.
		rdbtnNode_0.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
			}
		});
		// Preselecting node 1 and blade A01 means the scanning getters find a selection even
		// before update picks the first present blade.
		rdbtnNode_0.setSelected(true);
		rdbtnNode_0.setIconTextGap(1);
		rdbtnNode_0.setVerticalTextPosition(SwingConstants.TOP);
		toolBar.add(rdbtnNode_0);
		
		rdbtnNode_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
			}
		});
		rdbtnNode_1.setIconTextGap(1);
		rdbtnNode_1.setVerticalTextPosition(SwingConstants.TOP);
		toolBar.add(rdbtnNode_1);
		
		rdbtnNode_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
			}
		});
		rdbtnNode_2.setIconTextGap(1);
		rdbtnNode_2.setVerticalTextPosition(SwingConstants.TOP);
		toolBar.add(rdbtnNode_2);
		
		rdbtnNode_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
			}
		});
		rdbtnNode_3.setIconTextGap(1);
		rdbtnNode_3.setVerticalTextPosition(SwingConstants.TOP);
		toolBar.add(rdbtnNode_3);
		
		JLabel lblNode = new JLabel("Node: ");
		lblNode.setBounds(12, 82, 88, 20);
		add(lblNode);
		
		// KVM Button
		jKVMButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				kvmActionPerformed(e);
			}
		});
		jKVMButton.setBounds(393, 146, 83, 23);
		add(jKVMButton);
		
		JToolBar toolBar_1 = new JToolBar();
		toolBar_1.setFloatable(false);
		toolBar_1.setBounds(57, 28, 438, 17);
		add(toolBar_1);
		
		// Blade buttons refresh both the message line and the four node IP labels, since a
		// different blade changes every node address.
		rdbtnA_0.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnA_0.setSelected(true);
		rdbtnA_0.setIconTextGap(0);
		rdbtnA_0.setVerticalTextPosition(SwingConstants.TOP);
		toolBar_1.add(rdbtnA_0);
		
		rdbtnA_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnA_1.setIconTextGap(0);
		rdbtnA_1.setVerticalTextPosition(SwingConstants.TOP);
		toolBar_1.add(rdbtnA_1);
		
		rdbtnA_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnA_2.setIconTextGap(0);
		rdbtnA_2.setVerticalTextPosition(SwingConstants.TOP);
		toolBar_1.add(rdbtnA_2);
		
		rdbtnA_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnA_3.setIconTextGap(0);
		rdbtnA_3.setVerticalTextPosition(SwingConstants.TOP);
		toolBar_1.add(rdbtnA_3);
		
		rdbtnA_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnA_4.setIconTextGap(0);
		rdbtnA_4.setVerticalTextPosition(SwingConstants.TOP);
		toolBar_1.add(rdbtnA_4);
		
		rdbtnA_5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnA_5.setIconTextGap(0);
		rdbtnA_5.setVerticalTextPosition(SwingConstants.TOP);
		toolBar_1.add(rdbtnA_5);
		
		rdbtnA_6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnA_6.setIconTextGap(0);
		rdbtnA_6.setVerticalTextPosition(SwingConstants.TOP);
		toolBar_1.add(rdbtnA_6);
		
		rdbtnA_7.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnA_7.setIconTextGap(0);
		rdbtnA_7.setVerticalTextPosition(SwingConstants.TOP);
		toolBar_1.add(rdbtnA_7);
		
		rdbtnA_8.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnA_8.setIconTextGap(0);
		rdbtnA_8.setVerticalTextPosition(SwingConstants.TOP);
		toolBar_1.add(rdbtnA_8);
		
		rdbtnA_9.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnA_9.setIconTextGap(0);
		rdbtnA_9.setVerticalTextPosition(SwingConstants.TOP);
		toolBar_1.add(rdbtnA_9);
		
		rdbtnA_10.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnA_10.setIconTextGap(0);
		rdbtnA_10.setVerticalTextPosition(SwingConstants.TOP);
		toolBar_1.add(rdbtnA_10);
		
		rdbtnA_11.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnA_11.setIconTextGap(0);
		rdbtnA_11.setVerticalTextPosition(SwingConstants.TOP);
		toolBar_1.add(rdbtnA_11);
		
		rdbtnA_12.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnA_12.setIconTextGap(0);
		rdbtnA_12.setVerticalTextPosition(SwingConstants.TOP);
		toolBar_1.add(rdbtnA_12);
		
		rdbtnA_13.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnA_13.setIconTextGap(0);
		rdbtnA_13.setVerticalTextPosition(SwingConstants.TOP);
		toolBar_1.add(rdbtnA_13);
		
		JToolBar toolBar_2 = new JToolBar();
		toolBar_2.setFloatable(false);
		toolBar_2.setBounds(57, 55, 450, 17);
		add(toolBar_2);
		
		// Row B buttons get the same listeners as row A; they are added to their toolbar further
		// down.
		rdbtnB_0.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnB_0.setIconTextGap(0);
		rdbtnB_0.setVerticalTextPosition(SwingConstants.TOP);
		
		rdbtnB_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnB_1.setIconTextGap(0);
		rdbtnB_1.setVerticalTextPosition(SwingConstants.TOP);
		
		rdbtnB_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnB_2.setIconTextGap(0);
		rdbtnB_2.setVerticalTextPosition(SwingConstants.TOP);
		
		rdbtnB_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnB_3.setIconTextGap(0);
		rdbtnB_3.setVerticalTextPosition(SwingConstants.TOP);
		
		rdbtnB_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnB_4.setIconTextGap(0);
		rdbtnB_4.setVerticalTextPosition(SwingConstants.TOP);
		
		rdbtnB_5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnB_5.setIconTextGap(0);
		rdbtnB_5.setVerticalTextPosition(SwingConstants.TOP);
		
		rdbtnB_6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnB_6.setIconTextGap(0);
		rdbtnB_6.setVerticalTextPosition(SwingConstants.TOP);
		
		rdbtnB_7.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnB_7.setIconTextGap(0);
		rdbtnB_7.setVerticalTextPosition(SwingConstants.TOP);
		
		rdbtnB_8.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnB_8.setIconTextGap(0);
		rdbtnB_8.setVerticalTextPosition(SwingConstants.TOP);
		
		rdbtnB_9.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnB_9.setIconTextGap(0);
		rdbtnB_9.setVerticalTextPosition(SwingConstants.TOP);
		
		rdbtnB_10.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnB_10.setIconTextGap(0);
		rdbtnB_10.setVerticalTextPosition(SwingConstants.TOP);
		
		rdbtnB_11.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnB_11.setIconTextGap(0);
		rdbtnB_11.setVerticalTextPosition(SwingConstants.TOP);
		
		rdbtnB_12.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnB_12.setIconTextGap(0);
		rdbtnB_12.setVerticalTextPosition(SwingConstants.TOP);
		
		rdbtnB_13.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNodeBMCIPonMessageLabel();
				showBladeNodeIPinLabels();
			}
		});
		rdbtnB_13.setIconTextGap(0);
		rdbtnB_13.setVerticalTextPosition(SwingConstants.TOP);
		// Row B is added in reverse, so it reads 14 down to 01 from left to right, and rdbtnB_0
		// (index 14) ends up rightmost.
		toolBar_2.add(rdbtnB_13);
		toolBar_2.add(rdbtnB_12);
		toolBar_2.add(rdbtnB_11);
		toolBar_2.add(rdbtnB_10);
		toolBar_2.add(rdbtnB_9);
		toolBar_2.add(rdbtnB_8);
		toolBar_2.add(rdbtnB_7);
		toolBar_2.add(rdbtnB_6);
		toolBar_2.add(rdbtnB_5);
		toolBar_2.add(rdbtnB_4);
		toolBar_2.add(rdbtnB_3);
		toolBar_2.add(rdbtnB_2);
		toolBar_2.add(rdbtnB_1);
		toolBar_2.add(rdbtnB_0);
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Debug Only (Use default ADMIN/ADMIN)", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		panel.setBounds(12, 216, 464, 56);
		add(panel);
		panel.setLayout(null);
		
		ipTextField = new JTextField();
		ipTextField.setText("10.133.176.53");
		ipTextField.setBounds(35, 20, 412, 21);
		panel.add(ipTextField);
		ipTextField.setColumns(10);
		
		JLabel lblIp = new JLabel("IP:");
		lblIp.setBounds(10, 24, 46, 15);
		panel.add(lblIp);
		
		// Apply Button
		jApplyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyActionPerformed(e);
			}
		});
		jApplyButton.setBounds(294, 146, 87, 23);
		add(jApplyButton);
		
		JLabel lblA = new JLabel("A ");
		lblA.setBounds(35, 28, 26, 15);
		add(lblA);
		
		JLabel lblB = new JLabel("B");
		lblB.setBounds(35, 57, 26, 15);
		add(lblB);
		
		
		// Four IP labels are stacked at 15-pixel steps beside the node buttons; labelNode1 shows
		// node index 0.
		labelNode1.setForeground(Color.BLUE);
		
		labelNode1.setBounds(100, 82, 100, 15);
		add(labelNode1);
		
		labelNode2.setForeground(Color.BLUE);
		labelNode2.setBounds(100, 97, 101, 15);
		add(labelNode2);
		
		labelNode3.setForeground(Color.BLUE);
		labelNode3.setBounds(100, 112, 98, 15);
		add(labelNode3);
		
		labelNode4.setForeground(Color.BLUE);
		labelNode4.setBounds(100, 127, 105, 15);
		add(labelNode4);
		// Grouping and observer registration happen after every button exists, because update
		// looks buttons up by index.
		myInit();
	}
	
	/**
	 * Puts all 28 blade buttons in one group and the node buttons in another, then subscribes the
	 * panel to blade info changes.
	 */
	public void myInit() {
		bgBlade.add(rdbtnA_0);
		bgBlade.add(rdbtnA_1);
		bgBlade.add(rdbtnA_2);
		bgBlade.add(rdbtnA_3);
		bgBlade.add(rdbtnA_4);
		bgBlade.add(rdbtnA_5);
		bgBlade.add(rdbtnA_6);
		bgBlade.add(rdbtnA_7);
		bgBlade.add(rdbtnA_8);
		bgBlade.add(rdbtnA_9);
		bgBlade.add(rdbtnA_10);
		bgBlade.add(rdbtnA_11);
		bgBlade.add(rdbtnA_12);
		bgBlade.add(rdbtnA_13);
		
		bgBlade.add(rdbtnB_0);
		bgBlade.add(rdbtnB_1);
		bgBlade.add(rdbtnB_2);
		bgBlade.add(rdbtnB_3);
		bgBlade.add(rdbtnB_4);
		bgBlade.add(rdbtnB_5);
		bgBlade.add(rdbtnB_6);
		bgBlade.add(rdbtnB_7);
		bgBlade.add(rdbtnB_8);
		bgBlade.add(rdbtnB_9);
		bgBlade.add(rdbtnB_10);
		bgBlade.add(rdbtnB_11);
		bgBlade.add(rdbtnB_12);
		bgBlade.add(rdbtnB_13);
		
		bgNode.add(rdbtnNode_0);
		bgNode.add(rdbtnNode_1);
		bgNode.add(rdbtnNode_2);
		bgNode.add(rdbtnNode_3);

		// java.util.Observable does not call update when an observer is added, so blades are
		// enabled only on the manager's next notification.
		MicroBladeInfoManager.getInstance().addObserver(this);
	}
	
	/**
	 * These three constructors only forward to JPanel: they build no controls, set no RemoteVideo
	 * and register no observer.
	 */
	public MicroBladeKVMSwitch(LayoutManager layout) {
		super(layout);
	}

	public MicroBladeKVMSwitch(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	public MicroBladeKVMSwitch(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}
	
	/**
	 * Calls getSelectedNodeIndex only to refresh both caches, ignoring its return value. Example:
	 * blade index 15 with node index 2 gives "Blade B2 Node 3", because 15 + 1 − 14 = 2.
	 */
	public String getSelectedNodeLabel() {
		getSelectedNodeIndex();
		String bladeLabel = null;
		if (selectedBladeIndex < 14) {
			bladeLabel = "A" + (selectedBladeIndex+1);
		}
		else {
			bladeLabel = "B" + (selectedBladeIndex+1 - 14);
		}
		return "Blade "+bladeLabel+" Node "+(selectedNodeIndex+1);
	}
	
	/**
	 * Compact form of the same label, used for the message line, the video title and the switch
	 * label. For example, blade 15 with node 2 gives "B2-3", and blade 0 with node 0 gives "A1-1".
	 */
	public String getShortSelectedNodeLabel() {
		getSelectedNodeIndex();
		String bladeLabel = null;
		if (selectedBladeIndex < 14) {
			bladeLabel = "A" + (selectedBladeIndex+1);
		}
		else {
			bladeLabel = "B" + (selectedBladeIndex+1 - 14);
		}
		return bladeLabel+"-"+(selectedNodeIndex+1);
	}
	
	/**
	 * Despite its name, this enables or disables a blade button chosen by blade index 0–27.
	 */
	public void setNodeIndexEnabled(int index, boolean isEnabled) {
		
		JRadioButton radioButton = getBladeRadioButtonByIndex(index);
		radioButton.setEnabled(isEnabled);
	}
	
	/**
	 * Maps a flat blade index to its button: 0–13 to row A and 14–27 to row B. Any other index
	 * leaves the result null, so callers that dereference it need an index in range.
	 */
	public JRadioButton getBladeRadioButtonByIndex(int index) {
		
		JRadioButton radioButton = null;
		
		switch(index) {
		case 0:
			radioButton = rdbtnA_0;break;
		case 1:
			radioButton = rdbtnA_1;break;
		case 2:
			radioButton = rdbtnA_2;break;
		case 3:
			radioButton = rdbtnA_3;break;
		case 4:
			radioButton = rdbtnA_4;break;
		case 5:
			radioButton = rdbtnA_5;break;
		case 6:
			radioButton = rdbtnA_6;break;
		case 7:
			radioButton = rdbtnA_7;break;
		case 8:
			radioButton = rdbtnA_8;break;
		case 9:
			radioButton = rdbtnA_9;break;
		case 10:
			radioButton = rdbtnA_10;break;
		case 11:
			radioButton = rdbtnA_11;break;
		case 12:
			radioButton = rdbtnA_12;break;
		case 13:
			radioButton = rdbtnA_13;break;
		case 14:
			radioButton = rdbtnB_0;break;
		case 15:
			radioButton = rdbtnB_1;break;
		case 16:
			radioButton = rdbtnB_2;break;
		case 17:
			radioButton = rdbtnB_3;break;
		case 18:
			radioButton = rdbtnB_4;break;
		case 19:
			radioButton = rdbtnB_5;break;
		case 20:
			radioButton = rdbtnB_6;break;
		case 21:
			radioButton = rdbtnB_7;break;
		case 22:
			radioButton = rdbtnB_8;break;
		case 23:
			radioButton = rdbtnB_9;break;
		case 24:
			radioButton = rdbtnB_10;break;
		case 25:
			radioButton = rdbtnB_11;break;
		case 26:
			radioButton = rdbtnB_12;break;
		case 27:
			radioButton = rdbtnB_13;break;
		}
		
		return radioButton;
	}
	
	/**
	 * Maps node index 0–3 to its button; any other index returns null.
	 */
	public JRadioButton getNodeRadioButtonByIndex(int index) {
		
		JRadioButton radioButton = null;
		
		switch(index) {
		case 0:
			radioButton = rdbtnNode_0;break;
		case 1:
			radioButton = rdbtnNode_1;break;
		case 2:
			radioButton = rdbtnNode_2;break;
		case 3:
			radioButton = rdbtnNode_3;break;
		}
		return radioButton;
	}
	
	/**
	 * Checks row A, then row B; the shared group means at most one button matches. If none is
	 * selected, the previously cached value is returned unchanged, starting from 0.
	 */
	public int getSelectedBladeIndex() {
		
		
		// -- Blade index --
		
		if (rdbtnA_0.isSelected()) {
			selectedBladeIndex = 0;
		} else if(rdbtnA_1.isSelected()) {
			selectedBladeIndex = 1;
		} else if(rdbtnA_2.isSelected()) {
			selectedBladeIndex = 2;
		} else if(rdbtnA_3.isSelected()) {
			selectedBladeIndex = 3;
		} else if(rdbtnA_4.isSelected()) {
			selectedBladeIndex = 4;
		} else if(rdbtnA_5.isSelected()) {
			selectedBladeIndex = 5;
		} else if(rdbtnA_6.isSelected()) {
			selectedBladeIndex = 6;
		} else if(rdbtnA_7.isSelected()) {
			selectedBladeIndex = 7;
		} else if(rdbtnA_8.isSelected()) {
			selectedBladeIndex = 8;
		} else if(rdbtnA_9.isSelected()) {
			selectedBladeIndex = 9;
		} else if(rdbtnA_10.isSelected()) {
			selectedBladeIndex = 10;
		} else if(rdbtnA_11.isSelected()) {
			selectedBladeIndex = 11;
		} else if(rdbtnA_12.isSelected()) {
			selectedBladeIndex = 12;
		} else if(rdbtnA_13.isSelected()) {
			selectedBladeIndex = 13;
		} else if(rdbtnB_0.isSelected()) {
			selectedBladeIndex = 14;
		} else if(rdbtnB_1.isSelected()) {
			selectedBladeIndex = 15;
		} else if(rdbtnB_2.isSelected()) {
			selectedBladeIndex = 16;
		} else if(rdbtnB_3.isSelected()) {
			selectedBladeIndex = 17;
		} else if(rdbtnB_4.isSelected()) {
			selectedBladeIndex = 18;
		} else if(rdbtnB_5.isSelected()) {
			selectedBladeIndex = 19;
		} else if(rdbtnB_6.isSelected()) {
			selectedBladeIndex = 20;
		} else if(rdbtnB_7.isSelected()) {
			selectedBladeIndex = 21;
		} else if(rdbtnB_8.isSelected()) {
			selectedBladeIndex = 22;
		} else if(rdbtnB_9.isSelected()) {
			selectedBladeIndex = 23;
		} else if(rdbtnB_10.isSelected()) {
			selectedBladeIndex = 24;
		} else if(rdbtnB_11.isSelected()) {
			selectedBladeIndex = 25;
		} else if(rdbtnB_12.isSelected()) {
			selectedBladeIndex = 26;
		} else if(rdbtnB_13.isSelected()) {
			selectedBladeIndex = 27;
		}
		
		return selectedBladeIndex;
	}
	
	/**
	 * Same scan for the node buttons, updating only the node cache.
	 */
	public int getSelectedBladeNodeIndex() {
		if (rdbtnNode_0.isSelected()) {
			selectedNodeIndex = 0;
		} else if(rdbtnNode_1.isSelected()) {
			selectedNodeIndex = 1;
		} else if(rdbtnNode_2.isSelected()) {
			selectedNodeIndex = 2;
		} else if(rdbtnNode_3.isSelected()) {
			selectedNodeIndex = 3;
		}
		
		return selectedNodeIndex;
	}
	
	/**
	 * Refreshes both caches and returns a flat node number, blade × 4 + node, ranging from 0 to
	 * 111. For example, B2 (blade 15) with node 3 (index 2) gives 15 × 4 + 2 = 62.
	 */
	public int getSelectedNodeIndex() {
		
		if (rdbtnA_0.isSelected()) {
			selectedBladeIndex = 0;
		} else if(rdbtnA_1.isSelected()) {
			selectedBladeIndex = 1;
		} else if(rdbtnA_2.isSelected()) {
			selectedBladeIndex = 2;
		} else if(rdbtnA_3.isSelected()) {
			selectedBladeIndex = 3;
		} else if(rdbtnA_4.isSelected()) {
			selectedBladeIndex = 4;
		} else if(rdbtnA_5.isSelected()) {
			selectedBladeIndex = 5;
		} else if(rdbtnA_6.isSelected()) {
			selectedBladeIndex = 6;
		} else if(rdbtnA_7.isSelected()) {
			selectedBladeIndex = 7;
		} else if(rdbtnA_8.isSelected()) {
			selectedBladeIndex = 8;
		} else if(rdbtnA_9.isSelected()) {
			selectedBladeIndex = 9;
		} else if(rdbtnA_10.isSelected()) {
			selectedBladeIndex = 10;
		} else if(rdbtnA_11.isSelected()) {
			selectedBladeIndex = 11;
		} else if(rdbtnA_12.isSelected()) {
			selectedBladeIndex = 12;
		} else if(rdbtnA_13.isSelected()) {
			selectedBladeIndex = 13;
		} else if(rdbtnB_0.isSelected()) {
			selectedBladeIndex = 14;
		} else if(rdbtnB_1.isSelected()) {
			selectedBladeIndex = 15;
		} else if(rdbtnB_2.isSelected()) {
			selectedBladeIndex = 16;
		} else if(rdbtnB_3.isSelected()) {
			selectedBladeIndex = 17;
		} else if(rdbtnB_4.isSelected()) {
			selectedBladeIndex = 18;
		} else if(rdbtnB_5.isSelected()) {
			selectedBladeIndex = 19;
		} else if(rdbtnB_6.isSelected()) {
			selectedBladeIndex = 20;
		} else if(rdbtnB_7.isSelected()) {
			selectedBladeIndex = 21;
		} else if(rdbtnB_8.isSelected()) {
			selectedBladeIndex = 22;
		} else if(rdbtnB_9.isSelected()) {
			selectedBladeIndex = 23;
		} else if(rdbtnB_10.isSelected()) {
			selectedBladeIndex = 24;
		} else if(rdbtnB_11.isSelected()) {
			selectedBladeIndex = 25;
		} else if(rdbtnB_12.isSelected()) {
			selectedBladeIndex = 26;
		} else if(rdbtnB_13.isSelected()) {
			selectedBladeIndex = 27;
		}
		
		if (rdbtnNode_0.isSelected()) {
			selectedNodeIndex = 0;
		} else if(rdbtnNode_1.isSelected()) {
			selectedNodeIndex = 1;
		} else if(rdbtnNode_2.isSelected()) {
			selectedNodeIndex = 2;
		} else if(rdbtnNode_3.isSelected()) {
			selectedNodeIndex = 3;
		}
		
		return selectedBladeIndex*4 + selectedNodeIndex;
	}
	
	/**
	 * The switch is only queued here, so the dialog is hidden before the connection result is
	 * known. A failure still rolls back the buttons of this hidden panel.
	 */
	public void kvmActionPerformed(ActionEvent e) {
		
		kvmSwitchHelper();
		
		parent.setVisible(false);
	}
	
	/**
	 * switchKVM only queues the connection attempt, so enableUI runs, and the buttons become
	 * clickable again, before that attempt has finished.
	 */
	public void applyActionPerformed(ActionEvent e) {
		
		disableUI();
		
		kvmSwitchHelper();
		
		enableUI();
	}
	
	public void disableUI() {
		jKVMButton.setEnabled(false);
		jApplyButton.setEnabled(false);
	}
	
	public void enableUI() {
		jKVMButton.setEnabled(true);
		jApplyButton.setEnabled(true);
	}
	
	/**
	 * Looks up the selected node's info from the manager, skips the switch when its BMC IP is the
	 * one RemoteVideo is already using, and otherwise builds connection info for that IP and
	 * passes it to switchKVM.
	 */
	private void kvmSwitchHelper() {

		
		// Rescans the radio buttons, so the switch targets whatever is selected at click time.
		NodeRemoteInfo nodeRemoteInfo = getSelectNodeRemoteInfo();
    	String ip = nodeRemoteInfo.getBMCPIP();
    	String username = nodeRemoteInfo.getDecryptedUsername().trim();
    	nodeRemoteInfo.getDecryptedPassword().trim();
    	
		// Do nothing if IP is the same.  
		if (ip.equals(remoteVideo.getInfoRepository().getConnInfo().getIp())) {	
			System.out.println("Switch to same IP. ignored.");
			return;
		}
		
		// Both branches connect with the default credentials
		if (username.length() == 0) {
			switchKVM(createDummyBladeKVMInfo(ip));
		} else {
			switchKVM(createDummyBladeKVMInfo(ip));
		}
	}
	
	/**
	 * Holds the info from the most recent switchKVM call. The queued runnable reads this field
	 * when it runs, not when it was queued, so two quick calls would both connect with the newer
	 * info.
	 */
	KVMInfo aBladeKVMInfo = null;
    /**
     * Per-node BMC IP labels for the selected blade, filled by showBladeNodeIPinLabels.
     */
    private final JLabel labelNode1 = new JLabel("");
    private final JLabel labelNode2 = new JLabel("");
    private final JLabel labelNode3 = new JLabel("");
    private final JLabel labelNode4 = new JLabel("");
	
	/**
	 * Shows a pending message, then queues the real switch on the event thread and applies its
	 * boolean result to the selection state.
	 */
	public void switchKVM(KVMInfo bladeKVMInfo) {
		
		aBladeKVMInfo = bladeKVMInfo;
		
		jMessageLabel.setText("Connecting to " + aBladeKVMInfo.ip + "...");
		
		// invokeLater lets the current handler return first; the switch then runs later on the
		// event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The getShortSelectedNodeLabel call in the argument list also refreshes
				// selectedBladeIndex and selectedNodeIndex from the buttons, so the success branch
				// copies the selection that was actually used.
				boolean result = remoteVideo.switchKVM(	aBladeKVMInfo.ip, 
														aBladeKVMInfo.username, 
														aBladeKVMInfo.password, 
														aBladeKVMInfo.port, 
														aBladeKVMInfo.vmPort, 
														getShortSelectedNodeLabel() + " " + aBladeKVMInfo.ip);
				
				// Cleared whatever the result, so the message line is empty afterwards rather than
				// showing the selected node's IP.
				jMessageLabel.setText("");
				
				// On success the selection becomes the rollback target for later failures.
				if (result == true) { // successful.
					currentKVMBladeIndex = selectedBladeIndex;
					currentKVMNodeIndex = selectedNodeIndex;
				} else { // failed
					// On failure the previous buttons are re-selected. Calling setSelected from
					// code does not fire their ActionListeners, so the IP labels are refreshed
					// explicitly.
					getBladeRadioButtonByIndex(currentKVMBladeIndex).setSelected(true);
					getNodeRadioButtonByIndex(currentKVMNodeIndex).setSelected(true);
					showBladeNodeIPinLabels();
				}
			}
		});
	}
	
	/**
	 * Every node gets the same fixed username, password and port 5900; only the IP varies.
	 */
	private KVMInfo createDummyBladeKVMInfo(String ip) {
		// Dummy
		return createBladeKVMInfo(ip, "ADMIN", "ADMIN", "5900");
	}
	
	/**
	 * The virtual media port is always "623", while the KVM port comes from the caller.
	 */
	private KVMInfo createBladeKVMInfo(String ip, String username, String password, String port) {
		KVMInfo bladeKVMInfo = new KVMInfo();
		bladeKVMInfo.ip = ip;
		bladeKVMInfo.port = port;
		bladeKVMInfo.vmPort = "623";
		bladeKVMInfo.username = username;
		bladeKVMInfo.password = password;
		
		return bladeKVMInfo;
	}
	
	private boolean isIPAddress(String ipAddressCandidate) {
		
	    Pattern macPattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
	    Matcher m = macPattern.matcher(ipAddressCandidate); 
	    
		return m.matches();
	}
	
	private JTextField ipTextField;

	@Override
	public void update(Observable o, Object arg) {
		MicroBladeInfoManager m = MicroBladeInfoManager.getInstance();
		for (int i = 0; i < m.microBladeModuleConfig.maxBladeSize; i++) {
			BladeRemoteInfo bladeRemoteInfo = m.getBladeRemoteInfo(i);
			
			if (bladeRemoteInfo.isPresent()) {
				getBladeRadioButtonByIndex(i).setEnabled(true);
				if (isFirstInitialize) {
					// Programmatic selection fires no listeners, so the two refresh methods are
					// called directly here.
					getBladeRadioButtonByIndex(i).setSelected(true);
					showNodeBMCIPonMessageLabel();
					showBladeNodeIPinLabels();
					
					// The label reflects the blade just selected. Example: a first present blade
					// at index 2 with node 1 selected gives "A3-1" followed by that blade's node 0
					// IP.
					remoteVideo.setTitleLabel(getShortSelectedNodeLabel() + " " + bladeRemoteInfo.getNodeBMCIP(0));
					
					currentKVMBladeIndex = i;
					currentKVMNodeIndex = 0;
					isFirstInitialize = false;
				}
			} else {
				getBladeRadioButtonByIndex(i).setEnabled(false);
			}
		}
		// Runs after the loop on every notification, so IP labels for the selected blade pick up
		// changed addresses even after the first setup.
		showBladeNodeIPinLabels();
	}
	
	/**
	 * Rescans the blade buttons and fetches that blade's info from the singleton.
	 */
	public BladeRemoteInfo getSelectBladeRemoteInfo() {
		int b = getSelectedBladeIndex();
		return MicroBladeInfoManager.getInstance().getBladeRemoteInfo(b);
	}
	
	/**
	 * Combines the scanned blade and node indexes to reach one node's info. Each call prints the
	 * indexes, the IP, the decrypted username and the raw username bytes as hex to standard
	 * output, and every radio click triggers a call.
	 */
	public NodeRemoteInfo getSelectNodeRemoteInfo() {
		int b = getSelectedBladeIndex();
		int n = getSelectedBladeNodeIndex();
		NodeRemoteInfo nodeRemoteInfo = MicroBladeInfoManager.getInstance().getBladeRemoteInfo(b).getNodeRemoteInfo(n);
		System.out.println("b = "+b + ", n ="+n + ", IP =" + nodeRemoteInfo.getBMCPIP() 
		+ ", ID =" + nodeRemoteInfo.getDecryptedUsername());
		
		System.out.println(ByteUtility.bytesToHex(nodeRemoteInfo.username));
		
		return nodeRemoteInfo;
	}
	
	/**
	 * Example: A1-1 (IP: 192.168.1.1)
	 */
	public void showNodeBMCIPonMessageLabel() {
    	// Rescans the selection itself, so it can be called straight from a listener after the
    	// group has updated.
    	NodeRemoteInfo nodeRemoteInfo = getSelectNodeRemoteInfo();
		jMessageLabel.setText(getShortSelectedNodeLabel() + " (IP: " + nodeRemoteInfo.getBMCPIP() + ")");
	}
	
	/**
	 * Shows the BMC IP of each node of the selected blade, e.g. "IP: 192.168.1.1".
	 */
	public void showBladeNodeIPinLabels() {
    	// Fills all four labels from one BladeRemoteInfo lookup, using node indexes 0–3.
    	BladeRemoteInfo bladeRemoteInfo = getSelectBladeRemoteInfo();
    	labelNode1.setText("IP: " + bladeRemoteInfo.getNodeBMCIP(0));
    	labelNode2.setText("IP: " + bladeRemoteInfo.getNodeBMCIP(1));
    	labelNode3.setText("IP: " + bladeRemoteInfo.getNodeBMCIP(2));
    	labelNode4.setText("IP: " + bladeRemoteInfo.getNodeBMCIP(3));	
	}

	/**
	 * Blade index of the last successful or initially recorded connection.
	 */
	public int getCurrentKVMBladeIndex() {
		return currentKVMBladeIndex;
	}

	/**
	 * Changes the rollback target used after a failed switch; no radio button is touched.
	 */
	public void setCurrentKVMBladeIndex(int currentKVMBladeIndex) {
		this.currentKVMBladeIndex = currentKVMBladeIndex;
	}

	public int getCurrentKVMNodeIndex() {
		return currentKVMNodeIndex;
	}

	/**
	 * Same as the blade setter: it changes only the node index that a failed switch restores.
	 */
	public void setCurrentKVMNodeIndex(int currentKVMNodeIndex) {
		this.currentKVMNodeIndex = currentKVMNodeIndex;
	}
}
