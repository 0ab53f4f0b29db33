/*
 * A Swing panel that lays out a fixed test grid of labelled columns, each with four buttons
 * numbered 1 to 4. All of it is built in the no-argument constructor with absolute pixel
 * positions. The upper left holds three columns positioned button by button and two small
 * GridLayout panels. Below them are two rows of fourteen GridLayout column panels headed A1 to
 * A14. No listeners are attached and no component is kept in a field, so the widgets can only be
 * reached through the container's child list. The other three constructors only forward to JPanel
 * and add no components.
 */
package smc;

import java.awt.GridLayout;
import java.awt.LayoutManager;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A JPanel subclass with no fields of its own, so an instance can be placed in any Swing
 * container; its whole appearance comes from the children the no-argument constructor adds.
 */
public class UITest2 extends JPanel {
	
	/**
	 * Creates every label, button and sub-panel and fixes each one's rectangle with setBounds,
	 * since this panel has no layout manager to place them.
	 */
	public UITest2() {
		// With a null layout the setBounds coordinates below are final pixel positions relative to
		// this panel's top-left corner; a layout manager here, such as JPanel's default
		// FlowLayout, would recompute the positions and override those bounds.
		setLayout(null);
		
		// The first hand-placed column starts at y 33 and steps down 22 px per button, but each
		// button is 23 px tall, so neighbours overlap by 1 px (33 + 23 = 56, while the next one
		// starts at 55).
		JButton btnNewButton = new JButton("1");
		btnNewButton.setBounds(10, 33, 52, 23);
		add(btnNewButton);
		
		JButton button = new JButton("2");
		button.setBounds(10, 55, 52, 23);
		add(button);
		
		JButton button_1 = new JButton("3");
		button_1.setBounds(10, 77, 52, 23);
		add(button_1);
		
		JButton button_2 = new JButton("4");
		button_2.setBounds(10, 99, 52, 23);
		add(button_2);
		
		// The 46 px wide label is inset 2 px on each side of the 52 px button column (12 to 58
		// inside 10 to 62), and centred text keeps the caption over the middle; its bottom edge at
		// 19 + 15 = 34 overlaps the first button's top at 33 by 1 px.
		JLabel lblA = new JLabel("A1");
		lblA.setHorizontalAlignment(JLabel.CENTER);
		lblA.setBounds(12, 19, 46, 15);
		add(lblA);
		
		// The second column repeats the first column's vertical positions, shifted 62 px to the
		// right (x 10 becomes 72), leaving a 10 px gap after the first column's right edge at 62.
		JButton button_3 = new JButton("1");
		button_3.setBounds(72, 33, 52, 23);
		add(button_3);
		
		JButton button_4 = new JButton("2");
		button_4.setBounds(72, 55, 52, 23);
		add(button_4);
		
		JButton button_5 = new JButton("3");
		button_5.setBounds(72, 77, 52, 23);
		add(button_5);
		
		JButton button_6 = new JButton("4");
		button_6.setBounds(72, 99, 52, 23);
		add(button_6);
		
		// This header is centred over the second column with the same 2 px inset and carries the
		// same text as the first column's header.
		JLabel label = new JLabel("A1");
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setBounds(74, 19, 46, 15);
		add(label);
		
		// The third column uses 16 px tall buttons at y 162, 177, 192 and 206, so the steps are
		// 15, 15 and 14 px; each button overlaps the one above by 1 px, and the last overlaps by 2
		// px.
		JButton button_7 = new JButton("1");
		button_7.setBounds(10, 162, 52, 16);
		add(button_7);
		
		// This label spans y 148 to 163, so it overlaps button "1" at 162 by 1 px. That button was
		// added first, giving it the lower child index, and Swing paints lower-index children on
		// top, so the button covers the label's bottom row.
		JLabel label_1 = new JLabel("A1");
		label_1.setHorizontalAlignment(JLabel.CENTER);
		label_1.setBounds(12, 148, 46, 15);
		add(label_1);
		
		JButton button_8 = new JButton("2");
		button_8.setBounds(10, 177, 52, 16);
		add(button_8);
		
		JButton button_9 = new JButton("3");
		button_9.setBounds(10, 192, 52, 16);
		add(button_9);
		
		// At y 206 this button ends at 222, which is the bottom of the hand-placed third column.
		JButton button_10 = new JButton("4");
		button_10.setBounds(10, 206, 52, 16);
		add(button_10);
		
		// From here on, each column is a nested panel whose own layout stacks its children, so
		// only the panel's rectangle is set by hand; this first one is 69 px wide, while the later
		// column panels are 46 px wide.
		JPanel panel = new JPanel();
		panel.setBounds(117, 170, 69, 83);
		add(panel);
		// GridLayout(0, 1) means any number of rows in a single column with no gaps. With five
		// children in 83 px, each row gets 83 / 5 = 16 px and the 3 px left over becomes margin.
		// The layout is set after the panel is added, which is fine because the children are added
		// afterwards.
		panel.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblNewLabel = new JLabel("A1");
		lblNewLabel.setHorizontalAlignment(JLabel.CENTER);
		panel.add(lblNewLabel);
		
		JButton btnNewButton_4 = new JButton("1");
		panel.add(btnNewButton_4);
		
		JButton btnNewButton_3 = new JButton("2");
		panel.add(btnNewButton_3);
		
		JButton btnNewButton_2 = new JButton("3");
		panel.add(btnNewButton_2);
		
		JButton btnNewButton_1 = new JButton("4");
		panel.add(btnNewButton_1);
		
		// Same one-column grid as the previous panel but 46 px wide, placed at x 210 so it sits 24
		// px past that panel's right edge at 186.
		JPanel panel_1 = new JPanel();
		panel_1.setBounds(210, 170, 46, 83);
		add(panel_1);
		panel_1.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblA_1 = new JLabel("A2");
		lblA_1.setHorizontalAlignment(JLabel.CENTER);
		panel_1.add(lblA_1);
		
		JButton button_11 = new JButton("1");
		panel_1.add(button_11);
		
		JButton button_12 = new JButton("2");
		panel_1.add(button_12);
		
		JButton button_13 = new JButton("3");
		panel_1.add(button_13);
		
		JButton button_14 = new JButton("4");
		panel_1.add(button_14);
		
		// Starts the first full row of fourteen column panels at y 262. The columns are 46 px wide
		// at a 56 px pitch (10 px gaps), so A14 ends at 743 + 46 = 789 px; the panel needs at
		// least that much width for the row to show completely.
		JPanel panel_2 = new JPanel();
		panel_2.setBounds(16, 262, 46, 83);
		add(panel_2);
		panel_2.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblA_2 = new JLabel("A1");
		lblA_2.setHorizontalAlignment(JLabel.CENTER);
		panel_2.add(lblA_2);
		
		// Only this column's four buttons are disabled, so they paint greyed out and ignore
		// clicks; every other button in the panel stays enabled.
		JButton button_15 = new JButton("1");
		button_15.setEnabled(false);
		panel_2.add(button_15);
		
		JButton button_16 = new JButton("2");
		button_16.setEnabled(false);
		panel_2.add(button_16);
		
		JButton button_17 = new JButton("3");
		button_17.setEnabled(false);
		panel_2.add(button_17);
		
		JButton button_18 = new JButton("4");
		button_18.setEnabled(false);
		panel_2.add(button_18);
		
		// A2 sits 56 px right of A1 (16 to 72), matching the pitch used by the hand-placed columns
		// above.
		JPanel panel_3 = new JPanel();
		panel_3.setBounds(72, 262, 46, 83);
		add(panel_3);
		panel_3.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel label_3 = new JLabel("A2");
		label_3.setHorizontalAlignment(JLabel.CENTER);
		panel_3.add(label_3);
		
		JButton button_19 = new JButton("1");
		panel_3.add(button_19);
		
		JButton button_20 = new JButton("2");
		panel_3.add(button_20);
		
		JButton button_21 = new JButton("3");
		panel_3.add(button_21);
		
		JButton button_22 = new JButton("4");
		panel_3.add(button_22);
		
		// A3 is only 55 px right of A2 (72 to 127) and starts at y 263 instead of 262, so its top
		// edge sits 1 px lower than its neighbours'.
		JPanel panel_4 = new JPanel();
		panel_4.setBounds(127, 263, 46, 83);
		add(panel_4);
		panel_4.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblA_3 = new JLabel("A3");
		lblA_3.setHorizontalAlignment(JLabel.CENTER);
		panel_4.add(lblA_3);
		
		JButton button_23 = new JButton("1");
		panel_4.add(button_23);
		
		JButton button_24 = new JButton("2");
		panel_4.add(button_24);
		
		JButton button_25 = new JButton("3");
		panel_4.add(button_25);
		
		JButton button_26 = new JButton("4");
		panel_4.add(button_26);
		
		// A4 keeps the 56 px step from A3 and also starts at y 263; from A5 on, the row returns to
		// y 262.
		JPanel panel_5 = new JPanel();
		panel_5.setBounds(183, 263, 46, 83);
		add(panel_5);
		panel_5.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblA_4 = new JLabel("A4");
		lblA_4.setHorizontalAlignment(JLabel.CENTER);
		panel_5.add(lblA_4);
		
		JButton button_27 = new JButton("1");
		panel_5.add(button_27);
		
		JButton button_28 = new JButton("2");
		panel_5.add(button_28);
		
		JButton button_29 = new JButton("3");
		panel_5.add(button_29);
		
		JButton button_30 = new JButton("4");
		panel_5.add(button_30);
		
		// From A5 to A14 the x positions follow 239 + 56 × k for k = 0 to 9, for example A9 at 239
		// + 56 × 4 = 463.
		JPanel panel_6 = new JPanel();
		panel_6.setBounds(239, 262, 46, 83);
		add(panel_6);
		panel_6.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblA_5 = new JLabel("A5");
		lblA_5.setHorizontalAlignment(JLabel.CENTER);
		panel_6.add(lblA_5);
		
		JButton button_31 = new JButton("1");
		panel_6.add(button_31);
		
		JButton button_32 = new JButton("2");
		panel_6.add(button_32);
		
		JButton button_33 = new JButton("3");
		panel_6.add(button_33);
		
		JButton button_34 = new JButton("4");
		panel_6.add(button_34);
		
		JPanel panel_7 = new JPanel();
		panel_7.setBounds(295, 262, 46, 83);
		add(panel_7);
		panel_7.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblA_6 = new JLabel("A6");
		lblA_6.setHorizontalAlignment(JLabel.CENTER);
		panel_7.add(lblA_6);
		
		JButton button_35 = new JButton("1");
		panel_7.add(button_35);
		
		JButton button_36 = new JButton("2");
		panel_7.add(button_36);
		
		JButton button_37 = new JButton("3");
		panel_7.add(button_37);
		
		JButton button_38 = new JButton("4");
		panel_7.add(button_38);
		
		JPanel panel_8 = new JPanel();
		panel_8.setBounds(351, 262, 46, 83);
		add(panel_8);
		panel_8.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblA_7 = new JLabel("A7");
		lblA_7.setHorizontalAlignment(JLabel.CENTER);
		panel_8.add(lblA_7);
		
		JButton button_39 = new JButton("1");
		panel_8.add(button_39);
		
		JButton button_40 = new JButton("2");
		panel_8.add(button_40);
		
		JButton button_41 = new JButton("3");
		panel_8.add(button_41);
		
		JButton button_42 = new JButton("4");
		panel_8.add(button_42);
		
		JPanel panel_9 = new JPanel();
		panel_9.setBounds(407, 262, 46, 83);
		add(panel_9);
		panel_9.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblA_8 = new JLabel("A8");
		lblA_8.setHorizontalAlignment(JLabel.CENTER);
		panel_9.add(lblA_8);
		
		JButton button_43 = new JButton("1");
		panel_9.add(button_43);
		
		JButton button_44 = new JButton("2");
		panel_9.add(button_44);
		
		JButton button_45 = new JButton("3");
		panel_9.add(button_45);
		
		JButton button_46 = new JButton("4");
		panel_9.add(button_46);
		
		// A9 uses the same five-row grid: a header label, then buttons 1 to 4, each 16 px tall.
		JPanel panel_10 = new JPanel();
		panel_10.setBounds(463, 262, 46, 83);
		add(panel_10);
		panel_10.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblA_9 = new JLabel("A9");
		lblA_9.setHorizontalAlignment(JLabel.CENTER);
		panel_10.add(lblA_9);
		
		JButton button_47 = new JButton("1");
		panel_10.add(button_47);
		
		JButton button_48 = new JButton("2");
		panel_10.add(button_48);
		
		JButton button_49 = new JButton("3");
		panel_10.add(button_49);
		
		JButton button_50 = new JButton("4");
		panel_10.add(button_50);
		
		JPanel panel_11 = new JPanel();
		panel_11.setBounds(519, 262, 46, 83);
		add(panel_11);
		panel_11.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblA_10 = new JLabel("A10");
		lblA_10.setHorizontalAlignment(JLabel.CENTER);
		panel_11.add(lblA_10);
		
		JButton button_51 = new JButton("1");
		panel_11.add(button_51);
		
		JButton button_52 = new JButton("2");
		panel_11.add(button_52);
		
		JButton button_53 = new JButton("3");
		panel_11.add(button_53);
		
		JButton button_54 = new JButton("4");
		panel_11.add(button_54);
		
		JPanel panel_12 = new JPanel();
		panel_12.setBounds(575, 262, 46, 83);
		add(panel_12);
		panel_12.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblA_11 = new JLabel("A11");
		lblA_11.setHorizontalAlignment(JLabel.CENTER);
		panel_12.add(lblA_11);
		
		JButton button_55 = new JButton("1");
		panel_12.add(button_55);
		
		JButton button_56 = new JButton("2");
		panel_12.add(button_56);
		
		JButton button_57 = new JButton("3");
		panel_12.add(button_57);
		
		JButton button_58 = new JButton("4");
		panel_12.add(button_58);
		
		JPanel panel_13 = new JPanel();
		panel_13.setBounds(631, 262, 46, 83);
		add(panel_13);
		panel_13.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblA_12 = new JLabel("A12");
		lblA_12.setHorizontalAlignment(JLabel.CENTER);
		panel_13.add(lblA_12);
		
		JButton button_59 = new JButton("1");
		panel_13.add(button_59);
		
		JButton button_60 = new JButton("2");
		panel_13.add(button_60);
		
		JButton button_61 = new JButton("3");
		panel_13.add(button_61);
		
		JButton button_62 = new JButton("4");
		panel_13.add(button_62);
		
		JPanel panel_14 = new JPanel();
		panel_14.setBounds(687, 262, 46, 83);
		add(panel_14);
		panel_14.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblA_13 = new JLabel("A13");
		lblA_13.setHorizontalAlignment(JLabel.CENTER);
		panel_14.add(lblA_13);
		
		JButton button_63 = new JButton("1");
		panel_14.add(button_63);
		
		JButton button_64 = new JButton("2");
		panel_14.add(button_64);
		
		JButton button_65 = new JButton("3");
		panel_14.add(button_65);
		
		JButton button_66 = new JButton("4");
		panel_14.add(button_66);
		
		// A14 is the rightmost column of the first row and spans x 743 to 789.
		JPanel panel_15 = new JPanel();
		panel_15.setBounds(743, 262, 46, 83);
		add(panel_15);
		panel_15.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblA_14 = new JLabel("A14");
		lblA_14.setHorizontalAlignment(JLabel.CENTER);
		panel_15.add(lblA_14);
		
		JButton button_67 = new JButton("1");
		panel_15.add(button_67);
		
		JButton button_68 = new JButton("2");
		panel_15.add(button_68);
		
		JButton button_69 = new JButton("3");
		panel_15.add(button_69);
		
		JButton button_70 = new JButton("4");
		panel_15.add(button_70);
		
		// Starts the second row of fourteen columns at y 349. The first row ends at 262 + 83 =
		// 345, so the two rows are separated by a 4 px gap.
		JPanel panel_16 = new JPanel();
		panel_16.setBounds(16, 349, 46, 83);
		add(panel_16);
		panel_16.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel label_2 = new JLabel("A1");
		label_2.setHorizontalAlignment(JLabel.CENTER);
		panel_16.add(label_2);
		
		JButton button_71 = new JButton("1");
		panel_16.add(button_71);
		
		JButton button_72 = new JButton("2");
		panel_16.add(button_72);
		
		JButton button_73 = new JButton("3");
		panel_16.add(button_73);
		
		JButton button_74 = new JButton("4");
		panel_16.add(button_74);
		
		// The second row reuses the first row's x positions column for column, so each header A1
		// to A14 lines up vertically with the same header above it.
		JPanel panel_17 = new JPanel();
		panel_17.setBounds(72, 349, 46, 83);
		add(panel_17);
		panel_17.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel label_4 = new JLabel("A2");
		label_4.setHorizontalAlignment(JLabel.CENTER);
		panel_17.add(label_4);
		
		JButton button_75 = new JButton("1");
		panel_17.add(button_75);
		
		JButton button_76 = new JButton("2");
		panel_17.add(button_76);
		
		JButton button_77 = new JButton("3");
		panel_17.add(button_77);
		
		JButton button_78 = new JButton("4");
		panel_17.add(button_78);
		
		// As in the first row, A3 and A4 start 1 px lower, here at y 350 instead of 349, and A3
		// keeps the 55 px step from A2.
		JPanel panel_18 = new JPanel();
		panel_18.setBounds(127, 350, 46, 83);
		add(panel_18);
		panel_18.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel label_5 = new JLabel("A3");
		label_5.setHorizontalAlignment(JLabel.CENTER);
		panel_18.add(label_5);
		
		JButton button_79 = new JButton("1");
		panel_18.add(button_79);
		
		JButton button_80 = new JButton("2");
		panel_18.add(button_80);
		
		JButton button_81 = new JButton("3");
		panel_18.add(button_81);
		
		JButton button_82 = new JButton("4");
		panel_18.add(button_82);
		
		JPanel panel_19 = new JPanel();
		panel_19.setBounds(183, 350, 46, 83);
		add(panel_19);
		panel_19.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel label_6 = new JLabel("A4");
		label_6.setHorizontalAlignment(JLabel.CENTER);
		panel_19.add(label_6);
		
		JButton button_83 = new JButton("1");
		panel_19.add(button_83);
		
		JButton button_84 = new JButton("2");
		panel_19.add(button_84);
		
		JButton button_85 = new JButton("3");
		panel_19.add(button_85);
		
		JButton button_86 = new JButton("4");
		panel_19.add(button_86);
		
		// A5 returns to y 349; the remaining columns follow the 56 px pitch from x 239.
		JPanel panel_20 = new JPanel();
		panel_20.setBounds(239, 349, 46, 83);
		add(panel_20);
		panel_20.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel label_7 = new JLabel("A5");
		label_7.setHorizontalAlignment(JLabel.CENTER);
		panel_20.add(label_7);
		
		JButton button_87 = new JButton("1");
		panel_20.add(button_87);
		
		JButton button_88 = new JButton("2");
		panel_20.add(button_88);
		
		JButton button_89 = new JButton("3");
		panel_20.add(button_89);
		
		JButton button_90 = new JButton("4");
		panel_20.add(button_90);
		
		JPanel panel_21 = new JPanel();
		panel_21.setBounds(295, 349, 46, 83);
		add(panel_21);
		panel_21.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel label_8 = new JLabel("A6");
		label_8.setHorizontalAlignment(JLabel.CENTER);
		panel_21.add(label_8);
		
		JButton button_91 = new JButton("1");
		panel_21.add(button_91);
		
		JButton button_92 = new JButton("2");
		panel_21.add(button_92);
		
		JButton button_93 = new JButton("3");
		panel_21.add(button_93);
		
		JButton button_94 = new JButton("4");
		panel_21.add(button_94);
		
		JPanel panel_22 = new JPanel();
		panel_22.setBounds(351, 349, 46, 83);
		add(panel_22);
		panel_22.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel label_9 = new JLabel("A7");
		label_9.setHorizontalAlignment(JLabel.CENTER);
		panel_22.add(label_9);
		
		JButton button_95 = new JButton("1");
		panel_22.add(button_95);
		
		JButton button_96 = new JButton("2");
		panel_22.add(button_96);
		
		JButton button_97 = new JButton("3");
		panel_22.add(button_97);
		
		JButton button_98 = new JButton("4");
		panel_22.add(button_98);
		
		JPanel panel_23 = new JPanel();
		panel_23.setBounds(407, 349, 46, 83);
		add(panel_23);
		panel_23.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel label_10 = new JLabel("A8");
		label_10.setHorizontalAlignment(JLabel.CENTER);
		panel_23.add(label_10);
		
		JButton button_99 = new JButton("1");
		panel_23.add(button_99);
		
		JButton button_100 = new JButton("2");
		panel_23.add(button_100);
		
		JButton button_101 = new JButton("3");
		panel_23.add(button_101);
		
		JButton button_102 = new JButton("4");
		panel_23.add(button_102);
		
		// A9 in the second row is built exactly like the matching column above and differs only in
		// its y position.
		JPanel panel_24 = new JPanel();
		panel_24.setBounds(463, 349, 46, 83);
		add(panel_24);
		panel_24.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel label_11 = new JLabel("A9");
		label_11.setHorizontalAlignment(JLabel.CENTER);
		panel_24.add(label_11);
		
		JButton button_103 = new JButton("1");
		panel_24.add(button_103);
		
		JButton button_104 = new JButton("2");
		panel_24.add(button_104);
		
		JButton button_105 = new JButton("3");
		panel_24.add(button_105);
		
		JButton button_106 = new JButton("4");
		panel_24.add(button_106);
		
		JPanel panel_25 = new JPanel();
		panel_25.setBounds(519, 349, 46, 83);
		add(panel_25);
		panel_25.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel label_12 = new JLabel("A10");
		label_12.setHorizontalAlignment(JLabel.CENTER);
		panel_25.add(label_12);
		
		JButton button_107 = new JButton("1");
		panel_25.add(button_107);
		
		JButton button_108 = new JButton("2");
		panel_25.add(button_108);
		
		JButton button_109 = new JButton("3");
		panel_25.add(button_109);
		
		JButton button_110 = new JButton("4");
		panel_25.add(button_110);
		
		JPanel panel_26 = new JPanel();
		panel_26.setBounds(575, 349, 46, 83);
		add(panel_26);
		panel_26.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel label_13 = new JLabel("A11");
		label_13.setHorizontalAlignment(JLabel.CENTER);
		panel_26.add(label_13);
		
		JButton button_111 = new JButton("1");
		panel_26.add(button_111);
		
		JButton button_112 = new JButton("2");
		panel_26.add(button_112);
		
		JButton button_113 = new JButton("3");
		panel_26.add(button_113);
		
		JButton button_114 = new JButton("4");
		panel_26.add(button_114);
		
		JPanel panel_27 = new JPanel();
		panel_27.setBounds(631, 349, 46, 83);
		add(panel_27);
		panel_27.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel label_14 = new JLabel("A12");
		label_14.setHorizontalAlignment(JLabel.CENTER);
		panel_27.add(label_14);
		
		JButton button_115 = new JButton("1");
		panel_27.add(button_115);
		
		JButton button_116 = new JButton("2");
		panel_27.add(button_116);
		
		JButton button_117 = new JButton("3");
		panel_27.add(button_117);
		
		JButton button_118 = new JButton("4");
		panel_27.add(button_118);
		
		JPanel panel_28 = new JPanel();
		panel_28.setBounds(687, 349, 46, 83);
		add(panel_28);
		panel_28.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel label_15 = new JLabel("A13");
		label_15.setHorizontalAlignment(JLabel.CENTER);
		panel_28.add(label_15);
		
		JButton button_119 = new JButton("1");
		panel_28.add(button_119);
		
		JButton button_120 = new JButton("2");
		panel_28.add(button_120);
		
		JButton button_121 = new JButton("3");
		panel_28.add(button_121);
		
		JButton button_122 = new JButton("4");
		panel_28.add(button_122);
		
		// The last column added ends at 743 + 46 = 789 horizontally and 349 + 83 = 432 vertically,
		// the lowest and rightmost point of any child.
		JPanel panel_29 = new JPanel();
		panel_29.setBounds(743, 349, 46, 83);
		add(panel_29);
		panel_29.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel label_16 = new JLabel("A14");
		label_16.setHorizontalAlignment(JLabel.CENTER);
		panel_29.add(label_16);
		
		JButton button_123 = new JButton("1");
		panel_29.add(button_123);
		
		JButton button_124 = new JButton("2");
		panel_29.add(button_124);
		
		JButton button_125 = new JButton("3");
		panel_29.add(button_125);
		
		JButton button_126 = new JButton("4");
		panel_29.add(button_126);
	}

	/**
	 * Passes the layout manager to JPanel and adds no children, so a panel built this way starts
	 * empty.
	 */
	public UITest2(LayoutManager layout) {
		super(layout);
	}

	/**
	 * Sets only JPanel's double-buffering flag; no components are created, so the panel is blank.
	 */
	public UITest2(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	/**
	 * Forwards both the layout and the buffering flag to JPanel and, like the other forwarding
	 * constructors, adds no components.
	 */
	public UITest2(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}
}
