/*
 * Lays out a static sample panel: a table of blades and nodes with their IP, power and UID states,
 * above KVM and Virtual Media buttons. The no-argument constructor builds all of it. The other
 * three constructors only pass their arguments to JPanel and add no children. Neither button has a
 * listener attached.
 */
package smc;

import java.awt.LayoutManager;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class UITest extends JPanel {
	private JTable table;

	/**
	 * Create the panel.
	 */
	public UITest() {
		// With a null layout nothing is arranged automatically, so each child below gets explicit
		// bounds through setBounds; a child without them would have zero size.
		setLayout(null);
		
		JScrollPane scrollPane_1 = new JScrollPane();
		scrollPane_1.setBounds(10, 10, 419, 227);
		add(scrollPane_1);
		
		table = new JTable();
		// Fixed data of 56 rows, four nodes for each of fourteen blades. Node number and states
		// are stored as strings, and the last column, Test, is null in every row.
		table.setModel(new DefaultTableModel(
			new Object[][] {
				{"Blade A1", "1", "192.168.1.1", "On", "On", null},
				{"Blade A1", "2", "192.168.1.2", "On", "On", null},
				{"Blade A1", "3", "192.168.1.3", "Off", "On", null},
				{"Blade A1", "4", "192.168.1.4", "Off", "Off", null},
				{"Blade A2", "1", "192.168.1.1", "On", "On", null},
				{"Blade A2", "2", "192.168.1.2", "On", "On", null},
				{"Blade A2", "3", "192.168.1.3", "Off", "On", null},
				{"Blade A2", "4", "192.168.1.4", "Off", "Off", null},
				{"Blade A3", "1", "192.168.1.1", "On", "On", null},
				{"Blade A3", "2", "192.168.1.2", "On", "On", null},
				{"Blade A3", "3", "192.168.1.3", "Off", "On", null},
				{"Blade A3", "4", "192.168.1.4", "Off", "Off", null},
				{"Blade A4", "1", "192.168.1.1", "On", "On", null},
				{"Blade A4", "2", "192.168.1.2", "On", "On", null},
				{"Blade A4", "3", "192.168.1.3", "Off", "On", null},
				{"Blade A4", "4", "192.168.1.4", "Off", "Off", null},
				{"Blade A5", "1", "192.168.1.1", "On", "On", null},
				{"Blade A5", "2", "192.168.1.2", "On", "On", null},
				{"Blade A5", "3", "192.168.1.3", "Off", "On", null},
				{"Blade A5", "4", "192.168.1.4", "Off", "Off", null},
				{"Blade A6", "1", "192.168.1.1", "On", "On", null},
				{"Blade A6", "2", "192.168.1.2", "On", "On", null},
				{"Blade A6", "3", "192.168.1.3", "Off", "On", null},
				{"Blade A6", "4", "192.168.1.4", "Off", "Off", null},
				{"Blade A7", "1", "192.168.1.1", "On", "On", null},
				{"Blade A7", "2", "192.168.1.2", "On", "On", null},
				{"Blade A7", "3", "192.168.1.3", "Off", "On", null},
				{"Blade A7", "4", "192.168.1.4", "Off", "Off", null},
				{"Blade A8", "1", "192.168.1.1", "On", "On", null},
				{"Blade A8", "2", "192.168.1.2", "On", "On", null},
				{"Blade A8", "3", "192.168.1.3", "Off", "On", null},
				{"Blade A8", "4", "192.168.1.4", "Off", "Off", null},
				{"Blade A9", "1", "192.168.1.1", "On", "On", null},
				{"Blade A9", "2", "192.168.1.2", "On", "On", null},
				{"Blade A9", "3", "192.168.1.3", "Off", "On", null},
				{"Blade A9", "4", "192.168.1.4", "Off", "Off", null},
				{"Blade A10", "1", "192.168.1.1", "On", "On", null},
				{"Blade A10", "2", "192.168.1.2", "On", "On", null},
				{"Blade A10", "3", "192.168.1.3", "Off", "On", null},
				{"Blade A10", "4", "192.168.1.4", "Off", "Off", null},
				{"Blade A11", "1", "192.168.1.1", "On", "On", null},
				{"Blade A11", "2", "192.168.1.2", "On", "On", null},
				{"Blade A11", "3", "192.168.1.3", "Off", "On", null},
				{"Blade A11", "4", "192.168.1.4", "Off", "Off", null},
				{"Blade A12", "1", "192.168.1.1", "On", "On", null},
				{"Blade A12", "2", "192.168.1.2", "On", "On", null},
				{"Blade A12", "3", "192.168.1.3", "Off", "On", null},
				{"Blade A12", "4", "192.168.1.4", "Off", "Off", null},
				{"Blade A13", "1", "192.168.1.1", "On", "On", null},
				{"Blade A13", "2", "192.168.1.2", "On", "On", null},
				{"Blade A13", "3", "192.168.1.3", "Off", "On", null},
				{"Blade A13", "4", "192.168.1.4", "Off", "Off", null},
				{"Blade A14", "1", "192.168.1.1", "On", "On", null},
				{"Blade A14", "2", "192.168.1.2", "On", "On", null},
				{"Blade A14", "3", "192.168.1.3", "Off", "On", null},
				{"Blade A14", "4", "192.168.1.4", "Off", "Off", null},
			},
			new String[] {
				"Blade", "Node", "IP", "Power", "UID", "Test"
			}
		) {
			// One class per column, in the same order as the header array. The Boolean entry makes
			// JTable render and edit the Test column as a checkbox, and its null cells show
			// unchecked.
			Class[] columnTypes = new Class[] {
				String.class, Object.class, Object.class, Object.class, Object.class, Boolean.class
			};
			// Overrides DefaultTableModel, which reports Object for every column; an index outside
			// 0 to 5 throws ArrayIndexOutOfBoundsException.
			public Class getColumnClass(int columnIndex) {
				return columnTypes[columnIndex];
			}
		});
		// Only the Node, IP, Power and UID columns get preferred widths; Blade and Test share the
		// rest of the scroll pane's width under JTable's default auto-resize.
		table.getColumnModel().getColumn(1).setPreferredWidth(47);
		table.getColumnModel().getColumn(2).setPreferredWidth(85);
		table.getColumnModel().getColumn(3).setPreferredWidth(47);
		table.getColumnModel().getColumn(4).setPreferredWidth(52);
		// Setting the table as the viewport view lets the scroll pane supply scrolling and show
		// the column header row.
		scrollPane_1.setViewportView(table);
		
		// Placed below the scroll pane, which ends at y 237 (10 plus 227). Both buttons are 23
		// pixels tall and sit side by side, starting at x 10 and x 107.
		JButton btnKvm = new JButton("KVM");
		btnKvm.setBounds(10, 256, 87, 23);
		add(btnKvm);
		
		JButton btnVirtualMedia = new JButton("Virtual Media");
		btnVirtualMedia.setBounds(107, 256, 111, 23);
		add(btnVirtualMedia);

	}

	/**
	 * Create the panel.
	 */
	public UITest(LayoutManager layout) {
		// Builds an empty panel with the given layout; no table or buttons are added.
		super(layout);
	}

	/**
	 * Create the panel.
	 */
	public UITest(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	/**
	 * Create the panel.
	 */
	public UITest(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

}
