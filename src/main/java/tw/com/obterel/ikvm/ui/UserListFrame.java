/*
 * Shows the connected sessions in a read-only table that the owner fills and prunes through
 * addNewRow, removeRow and removeAllRow. Kick User takes the selected row's session id and passes
 * it to RemoteVideo.sendPrivilegeCtrl; with no row selected nothing is sent.
 */
package tw.com.obterel.ikvm.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import tw.com.obterel.bean.InfoRepository;

/**
 * The users connected to this KVM (session id, name, address), kept up to date from the BMC's
 * privilege control messages; Kick User sends the BMC a request to drop the selected session.
 */
public class UserListFrame extends JFrame implements ActionListener {

	private final DefaultTableModel model;
	private final JTable table;
	private final JPanel tablePanel;
	private final JPanel buttonPanel;
	private final JButton kickButton;

	public UserListFrame(Viewer parent, InfoRepository infoRepository) {
		super("User List");
		// No cell is editable, so the table shows only what callers add.
		model = new DefaultTableModel(new Object[] { "Session ID", "User Name", "IP Address" }, 0) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table = new JTable(model);
		tablePanel = new JPanel(new BorderLayout());
		JScrollPane sp = new JScrollPane(table);
		sp.setPreferredSize(new java.awt.Dimension(360, 120));
		tablePanel.add(sp);
		buttonPanel = new JPanel();
		kickButton = new JButton("Kick User");
		kickButton.addActionListener(this);
		buttonPanel.add(kickButton);
		add(BorderLayout.NORTH, tablePanel);
		add(BorderLayout.SOUTH, buttonPanel);
		pack();
		setLocationRelativeTo(parent);
	}

	public JPanel getTablePanel() {
		return tablePanel;
	}

	public JPanel getButtonPanel() {
		return buttonPanel;
	}

	public void addNewRow(Vector<Object> row) {
		model.addRow(row);
	}

	public void removeRow(int sessionId) {
		// Walks backward so that removing a row does not shift rows still to be checked; every row
		// with that id is removed, not only the first.
		for (int i = model.getRowCount() - 1; i >= 0; i--) {
			// Matches only Integer cells equal to the id, the same type the kick handler casts
			// column 0 to.
			if (Integer.valueOf(sessionId).equals(model.getValueAt(i, 0)))
				model.removeRow(i);
		}
	}

	public void removeAllRow() {
		model.setRowCount(0);
	}

	public void kickUserDisable() {
		kickButton.setEnabled(false);
	}

	public void changeUILanguage(String[] UIString) {
		// Entry 10 of the UI strings is the title; a shorter array or an empty entry leaves it
		// unchanged.
		if (UIString != null && UIString.length > 10 && UIString[10].length() > 0)
			setTitle(UIString[10]);
	}

	public void actionPerformed(ActionEvent ae) {
		int row = table.getSelectedRow();
		if (row < 0)
			return;
		// Privilege 0 with the session's own id asks the BMC to end that session.
		int sid = (Integer) model.getValueAt(row, 0);
		RemoteVideo.sendPrivilegeCtrl(sid, 0, String.valueOf(sid).getBytes());
	}
}
