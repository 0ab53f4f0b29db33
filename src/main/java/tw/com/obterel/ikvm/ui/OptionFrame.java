/*
 * Edits the viewer's OptionInfo through one General tab of combo boxes and a check box. The
 * constructor builds the controls and calls processOptionInfo to load them. OK reads the controls
 * back into OptionInfo and flags it as changed. It then hands the mouse mode to RemoteVideo on a
 * separate thread, asks the video to apply the settings and hides the window.
 * SetLangTypeIdxFromServer must run before processOptionInfo for the keyboard box to show the
 * BMC's layout.
 */
package tw.com.obterel.ikvm.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.ikvm.bean.MouseMode;
import tw.com.obterel.ikvm.bean.OptionInfo;
import tw.com.obterel.ikvm.bean.UserInterfaceStyle;

/**
 * The viewer's options: scale, window sizing, mouse mode, toolbar style, keyboard layout and UI
 * language. processOptionInfo loads the current OptionInfo into the controls, OK stores them back.
 * The platform kinds (AST2050OptionFrame, HermonOptionFrame) differ in what RemoteVideo does with
 * them, not in these controls.
 */
public class OptionFrame extends JFrame implements ActionListener {

	/** Keyboard layouts in the order of the BMC's keyboard language index (see RemoteVideo.getScreenUILangConf). */
	private static final String[] KB_LAYOUTS = { "English (US)", "", "Japanese", "German", "French", "Spanish",
			"Italian", "Danish", "Finnish", "Norwegian", "Portuguese", "Swedish" };
	/**
	 * Indexed by UI language number: 0 is English and 7 is Chinese; the empty entries only hold
	 * the positions between, so updateLangSelect accepts 0 to 7.
	 */
	private static final String[] LANGUAGES = { "English", "", "", "", "", "", "", "Chinese" };

	protected final InfoRepository infoRepository;
	protected final OptionInfo optionInfo;
	protected final RemoteVideo video;
	/**
	 * Starts as the repository's strings; changeUILanguage replaces it with any non-null array.
	 */
	private String[] currentUIString;
	private final JTabbedPane tabbedPane;
	private final JPanel buttonPane;
	private final SettingPane settingPane;
	/**
	 * Percent values as strings. processOptionInfo selects by String.valueOf(scale), and because
	 * the box is not editable a scale outside the list (say 60) leaves the selection as it was. OK
	 * parses the chosen text, so "75" gives 75.
	 */
	private final JComboBox scaleBox = new JComboBox(new String[] { "100", "75", "50", "25" });
	private final JCheckBox autoResize = new JCheckBox("Auto-resize window");
	/**
	 * The item order must match MouseMode's ordinals, and styleBox must match
	 * UserInterfaceStyle's: the index is used directly in both directions.
	 */
	private final JComboBox mouseBox = new JComboBox(new String[] { "Relative", "Absolute", "Single" });
	private final JComboBox styleBox = new JComboBox(new String[] { "Toolbar (OSD)", "Menu bar" });
	private final JComboBox kbBox = new JComboBox(KB_LAYOUTS);
	private final JComboBox langBox = new JComboBox(LANGUAGES);
	private int langTypeIdx;
	/**
	 * Set only by SetLangTypeIdxFromServer; until then it is 0, so the constructor's
	 * processOptionInfo shows English (US).
	 */
	private int kbLangTypeIdx;

	/** The settings tab; RemoteVideo asks it to redraw after moving it between windows. */
	public class SettingPane extends JPanel {
		SettingPane() {
			super(new GridLayout(0, 2, 6, 6));
		}

		public boolean isFrameVisible() {
			return isShowing();
		}

		public void showProperUI() {
			revalidate();
			repaint();
		}
	}

	public OptionFrame(Viewer parent, InfoRepository infoRepository, OptionInfo optionInfo, boolean modal,
			RemoteVideo video) {
		super("Options");
		this.infoRepository = infoRepository;
		this.optionInfo = optionInfo;
		this.video = video;
		currentUIString = infoRepository.getUIString();
		settingPane = new SettingPane();
		settingPane.add(new JLabel("Scale (%)"));
		settingPane.add(scaleBox);
		settingPane.add(new JLabel("Window"));
		settingPane.add(autoResize);
		settingPane.add(new JLabel("Mouse mode"));
		settingPane.add(mouseBox);
		settingPane.add(new JLabel("Interface"));
		settingPane.add(styleBox);
		settingPane.add(new JLabel("Keyboard layout"));
		settingPane.add(kbBox);
		settingPane.add(new JLabel("Language"));
		settingPane.add(langBox);
		tabbedPane = new JTabbedPane();
		tabbedPane.addTab("General", settingPane);
		buttonPane = new JPanel();
		JButton ok = new JButton("OK");
		ok.addActionListener(this);
		buttonPane.add(ok);
		add(BorderLayout.NORTH, tabbedPane);
		add(BorderLayout.SOUTH, buttonPane);
		processOptionInfo();
		pack();
		setLocationRelativeTo(parent);
	}

	public String[] getCurrentUIString() {
		return currentUIString;
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	public JPanel getButtonPane() {
		return buttonPane;
	}

	public SettingPane getSettingPane() {
		return settingPane;
	}

	/** Puts the current options into the controls. */
	public void processOptionInfo() {
		scaleBox.setSelectedItem(String.valueOf(optionInfo.getImageScale()));
		autoResize.setSelected(optionInfo.isAutoResizeWindow());
		mouseBox.setSelectedIndex(optionInfo.getMouseMode().ordinal());
		styleBox.setSelectedIndex(optionInfo.getUserInterfaceStyle().ordinal());
		// An index past the list, 12 or more, falls back to English (US).
		kbBox.setSelectedIndex(kbLangTypeIdx < KB_LAYOUTS.length ? kbLangTypeIdx : 0);
	}

	/** The UI and keyboard language indexes the BMC reported. */
	public void SetLangTypeIdxFromServer(int langIndex, int kbLangIndex) {
		langTypeIdx = langIndex;
		kbLangTypeIdx = kbLangIndex;
	}

	public void updateLangSelect(int langIndex) {
		if (langIndex >= 0 && langIndex < LANGUAGES.length)
			langBox.setSelectedIndex(langIndex);
	}

	/** Selects the layout of the on-screen keyboard's language number (1 US, 3.. the others). */
	public void setkbLayoutComboBox(int keyboardLanguage) {
		// Language 1 and below give index 0; from 3 up the number shifts down by one, so 3 is
		// Japanese, 4 German and 12 Swedish; 13 or more is ignored.
		int idx = keyboardLanguage <= 1 ? 0 : keyboardLanguage - 1;
		if (idx < KB_LAYOUTS.length)
			kbBox.setSelectedIndex(idx);
	}

	public void changeUILanguage(String[] UIString) {
		if (UIString != null) {
			currentUIString = UIString;
			// Entry 8 is this window's title; a short array or an empty entry keeps the current
			// title.
			if (UIString.length > 8 && UIString[8].length() > 0)
				setTitle(UIString[8]);
		}
	}

	public void actionPerformed(ActionEvent ae) {
		optionInfo.setImageScale(Integer.parseInt((String) scaleBox.getSelectedItem()));
		optionInfo.setAutoResizeWindow(autoResize.isSelected());
		// Kept final for the thread below; the mode goes to RemoteVideo and is not stored in
		// OptionInfo here.
		final MouseMode mode = MouseMode.values()[mouseBox.getSelectedIndex()];
		optionInfo.setUserInterfaceStyle(UserInterfaceStyle.values()[styleBox.getSelectedIndex()]);
		// Only German (index 3), French (4) and Japanese (2) get their own locale; every other
		// layout, Spanish included, is stored as English.
		optionInfo.setKbLayout(kbBox.getSelectedIndex() == 3 ? Locale.GERMANY
				: kbBox.getSelectedIndex() == 4 ? Locale.FRENCH
				: kbBox.getSelectedIndex() == 2 ? Locale.JAPAN : Locale.ENGLISH);
		optionInfo.setImageOptionChanged(true);
		optionInfo.setOptionChanged(true);
		if (video != null) {
			// The mouse mode change runs on its own thread so the event thread is not held;
			// updateSettings and repaint run right away and may finish before it does.
			new Thread(new Runnable() {
				public void run() {
					video.changeMouseMode(mode);
				}
			}).start();
			video.updateSettings();
			video.repaint();
		}
		setVisible(false);
	}
}
