/*
 * Shows a grid of US-layout key buttons in a window that never takes focus, so the viewer window
 * keeps it. Each click maps the button's label to a HID usage through KeyMap and sends two
 * keyboardAction calls to RemoteVideo, press then release. A right-click popup of radio items, one
 * selectable at a time, lists the layouts. loadKeyboard records the language number and rebuilds
 * the same keys.
 */
package tw.com.obterel.ikvm.ui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.ikvm.util.KeyMap;

/**
 * On-screen keyboard of the viewer: clicking a key sends its press and release to the host through
 * RemoteVideo. The language items (rb10, rb12..rb20) mark the layout chosen by m_nLanguage
 * (1 US English, 3..11 the others); the keys are the US layout's, whose usages the host maps.
 */
public class onScreenKeyboard extends JFrame {

	public Keyboard keyboard;
	private final RemoteVideo video;

	public class Keyboard extends JPanel implements ActionListener {
		public int m_nLanguage = 1;
		public JRadioButtonMenuItem rb10 = new JRadioButtonMenuItem("English (US)");
		public JRadioButtonMenuItem rb12 = new JRadioButtonMenuItem("Japanese");
		public JRadioButtonMenuItem rb13 = new JRadioButtonMenuItem("German");
		public JRadioButtonMenuItem rb14 = new JRadioButtonMenuItem("French");
		public JRadioButtonMenuItem rb15 = new JRadioButtonMenuItem("Spanish");
		public JRadioButtonMenuItem rb16 = new JRadioButtonMenuItem("Italian");
		public JRadioButtonMenuItem rb17 = new JRadioButtonMenuItem("Danish");
		public JRadioButtonMenuItem rb18 = new JRadioButtonMenuItem("Finnish");
		public JRadioButtonMenuItem rb19 = new JRadioButtonMenuItem("Norwegian");
		public JRadioButtonMenuItem rb20 = new JRadioButtonMenuItem("Portuguese");
		private final JPopupMenu popup = new JPopupMenu();

		/**
		 * Button labels double as action commands; usageOf turns each label back into a usage.
		 */
		private final String[][] ROWS = { { "Esc", "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10", "F11", "F12" },
				{ "`", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "-", "=", "Back" },
				{ "Tab", "q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "[", "]", "\\" },
				{ "Caps", "a", "s", "d", "f", "g", "h", "j", "k", "l", ";", "'", "Enter" },
				{ "Shift", "z", "x", "c", "v", "b", "n", "m", ",", ".", "/" },
				{ "Ctrl", "Win", "Alt", "Space", "Left", "Up", "Down", "Right", "Del" } };
		/**
		 * Parallel to SPECIAL: the key code at each index belongs to the label at the same index.
		 */
		private final int[] SPECIAL_VK = { KeyEvent.VK_ESCAPE, KeyEvent.VK_BACK_SPACE, KeyEvent.VK_TAB, KeyEvent.VK_CAPS_LOCK,
				KeyEvent.VK_ENTER, KeyEvent.VK_SHIFT, KeyEvent.VK_CONTROL, KeyEvent.VK_WINDOWS, KeyEvent.VK_ALT, KeyEvent.VK_SPACE,
				KeyEvent.VK_LEFT, KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_RIGHT, KeyEvent.VK_DELETE };
		private final String[] SPECIAL = { "Esc", "Back", "Tab", "Caps", "Enter", "Shift", "Ctrl", "Win", "Alt", "Space",
				"Left", "Up", "Down", "Right", "Del" };

		Keyboard() {
			ButtonGroup group = new ButtonGroup();
			for (JRadioButtonMenuItem rb : new JRadioButtonMenuItem[] { rb10, rb12, rb13, rb14, rb15, rb16, rb17, rb18, rb19, rb20 }) {
				group.add(rb);
				popup.add(rb);
			}
			// English (US) starts selected, matching the initial m_nLanguage of 1.
			rb10.setSelected(true);
			setComponentPopupMenu(popup);
		}

		/** Builds the keys for a language number. */
		public void loadKeyboard(int language) {
			m_nLanguage = language;
			// Clears the old buttons so that repeated calls replace the keys rather than add more.
			removeAll();
			setLayout(new GridLayout(ROWS.length, 1));
			for (String[] row : ROWS) {
				JPanel p = new JPanel(new GridLayout(1, row.length));
				for (String key : row) {
					JButton b = new JButton(key);
					// Buttons don't take focus, so a click leaves keyboard focus where it was.
					b.setFocusable(false);
					b.setMargin(new java.awt.Insets(2, 2, 2, 2));
					b.setActionCommand(key);
					b.addActionListener(this);
					p.add(b);
				}
				add(p);
			}
			revalidate();
		}

		public void releaseKeyboardPopMenu() {
			popup.setVisible(false);
		}

		private int usageOf(String key) {
			for (int i = 0; i < SPECIAL.length; i++)
				if (SPECIAL[i].equals(key))
					return KeyMap.VKtoHID(SPECIAL_VK[i]);
			// Only function keys reach here with a capital F and more than one character: "F5"
			// gives VK_F1 + 4, that is VK_F5, and usage 0x3E.
			if (key.length() > 1 && key.charAt(0) == 'F')
				return KeyMap.VKtoHID(KeyEvent.VK_F1 + Integer.parseInt(key.substring(1)) - 1);
			// Single characters map through the US layout, e.g. "q" gives 0x04 + 16 = 0x14.
			return KeyMap.ChartoHID(key.charAt(0));
		}

		public void actionPerformed(ActionEvent ae) {
			int hid = usageOf(ae.getActionCommand());
			// A label with no usage sends nothing.
			if (hid < 0)
				return;
			// The two calls differ only in the fourth argument, 1 then 0.
			video.keyboardAction(hid, hid, 0, 1, 0, 0, 0);
			video.keyboardAction(hid, hid, 0, 0, 0, 0, 0);
		}
	}

	public onScreenKeyboard(RemoteVideo video, InfoRepository infoRepository) {
		super("Virtual Keyboard");
		this.video = video;
		keyboard = new Keyboard();
		add(keyboard);
		setSize(720, 240);
		setFocusableWindowState(false);
	}

	public void changeUILanguage(String[] UIString) {
	}
}
