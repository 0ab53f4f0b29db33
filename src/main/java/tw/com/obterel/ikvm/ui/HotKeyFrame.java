/*
 * Builds a window with one row per entry of a caller-owned HotKey array; each read-only field
 * captures the next key combination and parks it on the field as a client property. Apply copies
 * each parked key into the shared HotKey, saves its code and modifiers under the hotkey's name
 * plus "_KeyCode" and "_Modifier", then redraws the fields and clears the parked keys.
 */
package tw.com.obterel.ikvm.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.ikvm.KVMParam;
import tw.com.obterel.ikvm.bean.HotKey;
import tw.com.obterel.ikvm.bean.OptionInfo;

/**
 * Hotkey settings: one field per viewer hotkey; pressing a key combination in a field sets that
 * hotkey, Apply stores them in the user preferences that RemoteVideo.loadHotKey reads.
 * RemoteVideo moves the three panels into its own internal frame in OSD style.
 */
public class HotKeyFrame extends JFrame implements ActionListener {

	public JPanel settingPanel;
	public JPanel monitorPanel;
	public JPanel buttonPanel;
	private final HotKey[] hotkeys;
	private final JTextField[] fields;
	private final JLabel[] labels;
	private final JLabel title;
	private final JButton applyButton;

	public HotKeyFrame(Viewer parent, InfoRepository infoRepository, OptionInfo optionInfo, HotKey[] hotkeys) {
		super("Hotkey Settings");
		this.hotkeys = hotkeys;
		settingPanel = new JPanel();
		title = new JLabel("Press a key combination in a field to change a hotkey");
		settingPanel.add(title);
		monitorPanel = new JPanel(new GridLayout(hotkeys.length, 2, 4, 4));
		fields = new JTextField[hotkeys.length];
		labels = new JLabel[hotkeys.length];
		for (int i = 0; i < hotkeys.length; i++) {
			// hotkeys may hold at most the seven names of HOT_KEY_STRING, or this index fails.
			labels[i] = new JLabel(KVMParam.HOT_KEY_STRING[i]);
			fields[i] = new JTextField(16);
			// Not editable, so typed characters never land here; only the key listener sets the
			// text.
			fields[i].setEditable(false);
			final int idx = i;
			fields[i].addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent ke) {
					int code = ke.getKeyCode();
					// A lone Shift, Ctrl or Alt press is skipped, so Ctrl+Alt+F11 is caught on the
					// F11 press with masks 0x80|0x200 held.
					if (code == KeyEvent.VK_SHIFT || code == KeyEvent.VK_CONTROL || code == KeyEvent.VK_ALT)
						return;
					// Only Shift, Ctrl and Alt are kept; a Meta or AltGraph held with the key is
					// dropped.
					HotKey key = new HotKey(code, ke.getModifiersEx() & (KeyEvent.SHIFT_DOWN_MASK
							| KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK));
					fields[idx].setText(key.toString());
					fields[idx].putClientProperty(HotKey.class, key);
					ke.consume();
				}
			});
			monitorPanel.add(labels[i]);
			monitorPanel.add(fields[i]);
		}
		buttonPanel = new JPanel();
		applyButton = new JButton("Apply");
		applyButton.addActionListener(this);
		buttonPanel.add(applyButton);
		add(BorderLayout.NORTH, settingPanel);
		add(BorderLayout.CENTER, monitorPanel);
		add(BorderLayout.SOUTH, buttonPanel);
		updateApplyAllHotKeyStrings();
		pack();
		setLocationRelativeTo(parent);
	}

	/** Shows the hotkeys as they are now held by RemoteVideo. */
	public void updateApplyAllHotKeyStrings() {
		for (int i = 0; i < hotkeys.length && i < fields.length; i++) {
			if (hotkeys[i] != null)
				fields[i].setText(hotkeys[i].toString());
			// Clears the parked keys, so a later Apply writes only keys captured after this call.
			fields[i].putClientProperty(HotKey.class, null);
		}
	}

	public void changeUILanguage(String[] UIString) {
		// Entry 11 of the text table is this window's title; a short table or an empty entry keeps
		// the current title.
		if (UIString != null && UIString.length > 11 && UIString[11].length() > 0)
			setTitle(UIString[11]);
	}

	public void actionPerformed(ActionEvent ae) {
		Preferences prefs = Preferences.userNodeForPackage(RemoteVideo.class);
		for (int i = 0; i < fields.length; i++) {
			HotKey key = (HotKey) fields[i].getClientProperty(HotKey.class);
			// Rows with no parked key are skipped, leaving that hotkey and its stored preferences
			// as they were.
			if (key == null)
				continue;
			hotkeys[i].setKeyCode(key.getKeyCode());
			hotkeys[i].setModifier(key.getModifier());
			prefs.putInt(KVMParam.HOT_KEY_STRING[i] + "_KeyCode", key.getKeyCode());
			prefs.putInt(KVMParam.HOT_KEY_STRING[i] + "_Modifier", key.getModifier());
		}
		updateApplyAllHotKeyStrings();
	}
}
