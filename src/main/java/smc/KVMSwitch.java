/*
 * Builds a fixed-position Swing panel of blade and node pickers, KVM and VM buttons, a status
 * label and a blade list drop-down. Only the no-argument constructor lays out children. Each
 * widget except comboBox lives in a local variable, so after construction it can be reached only
 * through the panel's child list. updateAvailableKVMList is the one method that changes content
 * later, by appending entries to comboBox.
 */
package smc;

import java.awt.Color;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class KVMSwitch extends JPanel {

	KVMInfo[] bladeKVMInfo = null;
	/**
	 * Kept as a field, unlike the other widgets, so updateAvailableKVMList can fill it after
	 * construction. The field initializer creates it in every constructor, even in those that
	 * never add it to the panel.
	 */
	JComboBox comboBox = new JComboBox<String>();

	
	/**
	 * Sets a titled border and then places every child by hand. The coordinates assume a panel of
	 * roughly 560 by 450 pixels, since the widest row ends at x 559 and the lowest widget at y
	 * 443.
	 */
	public KVMSwitch() {
		setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "MicroBlade KVM Switch", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		// With no layout manager, a child that never gets setBounds keeps a zero size and is not
		// drawn, so every add below is paired with setBounds.
		setLayout(null);
		
		JLabel lblBlades = new JLabel("Blade List:");
		lblBlades.setBounds(8, 397, 143, 15);
		add(lblBlades);
		
		
		comboBox.setBounds(8, 422, 358, 21);
		add(comboBox);
		
		// The text is set once here, and the label is held only in a local, so nothing in this
		// class changes it afterwards.
		JLabel lblNewLabel = new JLabel("Connecting to Blade A2 Node 2 (10.133.175.1) ...");
		lblNewLabel.setForeground(Color.BLUE);
		lblNewLabel.setBounds(8, 321, 518, 15);
		add(lblNewLabel);
		
		JButton btnNewButton_2 = new JButton("Refresh");
		// The leading slash resolves the image from the classpath root. If the image is missing,
		// getResource yields null and the ImageIcon constructor throws, so the whole panel fails
		// to build; the same holds for the other two icons.
		btnNewButton_2.setIcon(new ImageIcon(KVMSwitch.class.getResource("/res/refresh.gif")));
		btnNewButton_2.setBounds(266, 388, 100, 23);
		add(btnNewButton_2);
		
		JLabel lblBlade = new JLabel("Blade:");
		lblBlade.setBounds(12, 26, 46, 15);
		add(lblBlade);
		
		// This drop-down and the next one start empty and, being locals, are not filled anywhere
		// in this class.
		JComboBox comboBox_1 = new JComboBox();
		comboBox_1.setBounds(49, 23, 79, 21);
		add(comboBox_1);
		
				
		JLabel lblNode = new JLabel("Node:");
		lblNode.setBounds(138, 26, 46, 15);
		add(lblNode);
		
		JComboBox comboBox_2 = new JComboBox();
		comboBox_2.setBounds(172, 23, 79, 21);
		add(comboBox_2);
		
		JButton btnSwitchKvm = new JButton("KVM");
		btnSwitchKvm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		btnSwitchKvm.setBounds(309, 22, 59, 23);
		add(btnSwitchKvm);
		
		JSeparator separator = new JSeparator();
		separator.setBounds(8, 376, 360, 2);
		add(separator);
		
		JLabel label = new JLabel("Blade:");
		label.setBounds(12, 73, 46, 15);
		add(label);
		
		JComboBox comboBox_3 = new JComboBox();
		comboBox_3.setBounds(49, 70, 79, 21);
		add(comboBox_3);
		
		JLabel label_1 = new JLabel("Node:");
		label_1.setBounds(138, 73, 46, 15);
		add(label_1);
		
		// These four buttons share no ButtonGroup, so each toggles on its own and several can be
		// selected at once; the same is true of every radio button in this panel.
		JRadioButton radioButton = new JRadioButton("1");
		radioButton.setBounds(172, 69, 32, 23);
		add(radioButton);
		
		JRadioButton radioButton_1 = new JRadioButton("2");
		radioButton_1.setBounds(201, 69, 31, 23);
		add(radioButton_1);
		
		JRadioButton radioButton_2 = new JRadioButton("3");
		radioButton_2.setBounds(232, 69, 33, 23);
		add(radioButton_2);
		
		JRadioButton radioButton_3 = new JRadioButton("4");
		radioButton_3.setBounds(261, 69, 35, 23);
		add(radioButton_3);
		
		JButton button = new JButton("KVM");
		button.setBounds(309, 69, 59, 23);
		add(button);
		
		JLabel label_2 = new JLabel("Blade:");
		label_2.setBounds(10, 119, 46, 15);
		add(label_2);
		
		// Seven unlabelled buttons sit in one row, about 23 pixels apart from x 10, with the A1
		// labels and a Node label placed under them at y 169.
		JRadioButton radioButton_4 = new JRadioButton("");
		radioButton_4.setBounds(10, 140, 21, 23);
		add(radioButton_4);
		
		JRadioButton radioButton_5 = new JRadioButton("");
		radioButton_5.setBounds(33, 140, 21, 23);
		add(radioButton_5);
		
		JRadioButton radioButton_6 = new JRadioButton("");
		radioButton_6.setBounds(56, 140, 21, 23);
		add(radioButton_6);
		
		JRadioButton radioButton_7 = new JRadioButton("");
		radioButton_7.setBounds(79, 140, 21, 23);
		add(radioButton_7);
		
		JRadioButton radioButton_8 = new JRadioButton("");
		radioButton_8.setBounds(102, 140, 21, 23);
		add(radioButton_8);
		
		JRadioButton radioButton_9 = new JRadioButton("");
		radioButton_9.setBounds(125, 140, 21, 23);
		add(radioButton_9);
		
		JRadioButton radioButton_10 = new JRadioButton("");
		radioButton_10.setBounds(149, 140, 21, 23);
		add(radioButton_10);
		
		JLabel lblA = new JLabel("A1");
		lblA.setBounds(10, 169, 21, 15);
		add(lblA);
		
		JLabel label_3 = new JLabel("A1");
		label_3.setBounds(49, 169, 21, 15);
		add(label_3);
		
		JLabel label_4 = new JLabel("A1");
		label_4.setBounds(33, 169, 21, 15);
		add(label_4);
		
		// The toolbar arranges its buttons left to right by itself, so the radio buttons added to
		// it need no bounds. setFloatable(false) keeps the row from being dragged out of the
		// panel.
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setBounds(10, 224, 549, 17);
		add(toolBar);
		
		JRadioButton rdbtnA = new JRadioButton("A1 ");
		rdbtnA.setVerticalAlignment(SwingConstants.TOP);
		toolBar.add(rdbtnA);
		
		JRadioButton rdbtnA_1 = new JRadioButton("A2 ");
		toolBar.add(rdbtnA_1);
		
		JRadioButton rdbtnA_2 = new JRadioButton("A3 ");
		toolBar.add(rdbtnA_2);
		
		JRadioButton rdbtnA_3 = new JRadioButton("A4 ");
		toolBar.add(rdbtnA_3);
		
		JRadioButton rdbtnA_4 = new JRadioButton("A5 ");
		toolBar.add(rdbtnA_4);
		
		JRadioButton rdbtnA_5 = new JRadioButton("A6 ");
		toolBar.add(rdbtnA_5);
		
		JRadioButton rdbtnA_6 = new JRadioButton("A7 ");
		toolBar.add(rdbtnA_6);
		
		JRadioButton rdbtnA_7 = new JRadioButton("A8 ");
		toolBar.add(rdbtnA_7);
		
		JRadioButton rdbtnA_8 = new JRadioButton("A9 ");
		toolBar.add(rdbtnA_8);
		
		JRadioButton rdbtnA_9 = new JRadioButton("A10 ");
		toolBar.add(rdbtnA_9);
		
		JRadioButton rdbtnA_10 = new JRadioButton("A11 ");
		toolBar.add(rdbtnA_10);
		
		JRadioButton rdbtnA_11 = new JRadioButton("A12 ");
		toolBar.add(rdbtnA_11);
		
		JRadioButton rdbtnA_12 = new JRadioButton("A13 ");
		toolBar.add(rdbtnA_12);
		
		JRadioButton rdbtnA_13 = new JRadioButton("A14 ");
		toolBar.add(rdbtnA_13);
		
		// Second row of fourteen buttons, B1 to B14, placed 20 pixels below the A row with the
		// same width.
		JToolBar toolBar_1 = new JToolBar();
		toolBar_1.setFloatable(false);
		toolBar_1.setBounds(10, 244, 549, 17);
		add(toolBar_1);
		
		JRadioButton rdbtnB = new JRadioButton("B1 ");
		toolBar_1.add(rdbtnB);
		
		JRadioButton rdbtnB_1 = new JRadioButton("B2 ");
		toolBar_1.add(rdbtnB_1);
		
		JRadioButton rdbtnB_2 = new JRadioButton("B3 ");
		toolBar_1.add(rdbtnB_2);
		
		JRadioButton rdbtnB_3 = new JRadioButton("B4 ");
		toolBar_1.add(rdbtnB_3);
		
		JRadioButton rdbtnB_4 = new JRadioButton("B5 ");
		toolBar_1.add(rdbtnB_4);
		
		JRadioButton rdbtnB_5 = new JRadioButton("B6 ");
		toolBar_1.add(rdbtnB_5);
		
		JRadioButton rdbtnB_6 = new JRadioButton("B7 ");
		toolBar_1.add(rdbtnB_6);
		
		JRadioButton rdbtnB_7 = new JRadioButton("B8 ");
		toolBar_1.add(rdbtnB_7);
		
		JRadioButton rdbtnB_8 = new JRadioButton("B9 ");
		toolBar_1.add(rdbtnB_8);
		
		JRadioButton rdbtnB_9 = new JRadioButton("B10 ");
		toolBar_1.add(rdbtnB_9);
		
		JRadioButton rdbtnB_10 = new JRadioButton("B11 ");
		toolBar_1.add(rdbtnB_10);
		
		JRadioButton rdbtnB_11 = new JRadioButton("B12 ");
		toolBar_1.add(rdbtnB_11);
		
		JRadioButton rdbtnB_12 = new JRadioButton("B13 ");
		toolBar_1.add(rdbtnB_12);
		
		JRadioButton rdbtnB_13 = new JRadioButton("B14 ");
		toolBar_1.add(rdbtnB_13);
		
		JLabel lblSelectBlade = new JLabel("Select Blade:");
		lblSelectBlade.setIcon(new ImageIcon(KVMSwitch.class.getResource("/res/groups.gif")));
		lblSelectBlade.setBounds(12, 199, 88, 21);
		add(lblSelectBlade);
		
		JLabel label_6 = new JLabel("Node:");
		label_6.setBounds(89, 169, 46, 15);
		add(label_6);
		
		JLabel label_7 = new JLabel("Node:");
		label_7.setBounds(82, 397, 46, 15);
		add(label_7);
		
		// Node row with four buttons, with its label on the left and the KVM and VM buttons on the
		// right, all at y 271.
		JToolBar toolBar_3 = new JToolBar();
		toolBar_3.setFloatable(false);
		toolBar_3.setBounds(102, 271, 238, 23);
		add(toolBar_3);
		
		JRadioButton rdbtnNode = new JRadioButton("Node1  ");
		toolBar_3.add(rdbtnNode);
		
		JRadioButton rdbtnNode_1 = new JRadioButton("Node2  ");
		toolBar_3.add(rdbtnNode_1);
		
		JRadioButton rdbtnNode_2 = new JRadioButton("Node3  ");
		toolBar_3.add(rdbtnNode_2);
		
		JRadioButton rdbtnNode_3 = new JRadioButton("Node4  ");
		toolBar_3.add(rdbtnNode_3);
		
		JLabel lblSelectNode = new JLabel("Select Node: ");
		lblSelectNode.setIcon(new ImageIcon(KVMSwitch.class.getResource("/res/device.gif")));
		lblSelectNode.setBounds(12, 271, 88, 20);
		add(lblSelectNode);
		
		JButton button_1 = new JButton("KVM");
		button_1.setBounds(398, 271, 59, 23);
		add(button_1);
		
		JButton btnVm = new JButton("VM");
		btnVm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		btnVm.setBounds(467, 271, 59, 23);
		add(btnVm);

	}

	/**
	 * This constructor and the next two only pass their arguments to JPanel. They add no border or
	 * children, so the panel stays empty, though comboBox still exists and updateAvailableKVMList
	 * still fills it.
	 */
	public KVMSwitch(LayoutManager layout) {
		super(layout);
	}

	public KVMSwitch(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	public KVMSwitch(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}
	
	/**
	 * Appends twelve fixed entries, three blades of four nodes each, without clearing first, so a
	 * second call leaves 24 entries with each one twice. The first item added to an empty list
	 * becomes the selected one.
	 */
	public void updateAvailableKVMList(){
		comboBox.addItem("Blade A1 Node 1 (10.133.176.1)");
		comboBox.addItem("Blade A1 Node 2 (10.133.176.2)");
		comboBox.addItem("Blade A1 Node 3 (10.133.176.3)");
		comboBox.addItem("Blade A1 Node 4 (10.133.176.4)");
		
		comboBox.addItem("Blade A2 Node 1 (10.133.176.5)");
		comboBox.addItem("Blade A2 Node 2 (10.133.176.6)");
		comboBox.addItem("Blade A2 Node 3 (10.133.176.7)");
		comboBox.addItem("Blade A2 Node 4 (10.133.176.8)");
		
		
		comboBox.addItem("Blade A3 Node 1 (10.133.176.9)");
		comboBox.addItem("Blade A3 Node 2 (10.133.176.10)");
		comboBox.addItem("Blade A3 Node 3 (10.133.176.11)");
		comboBox.addItem("Blade A3 Node 4 (10.133.176.12)");
	}

}
