package tw.com.obterel.ikvm.ui;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyVetoException;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;
import tw.com.obterel.ikvm.bean.KVMInfoRepository;
import tw.com.obterel.ikvm.bean.UserInterfaceStyle;
import tw.com.obterel.vstorage.VirtualStorage;

public class RemoteVideo extends JPanel implements MouseInputListener, MouseWheelListener{

	private KVMInfoRepository kvmInfoRepository;
	private Viewer parent;
	public static boolean screnMode;

	public VirtualStorage vs;
	public HotKeyFrame hotKeyDialog;
	public OptionFrame optionDialog;
	public onScreenKeyboard kb;
	public static UserListFrame userListDialog;

	// Internal frames that host the dialogs' contents while in full screen mode
	private JInternalFrame hotKeyInFrame, vsInFrame, kbInFrame, optionInFrame, privilegeInFrame;
	private JPanel vsInFramePane;

	private enum frameType {
		HOTKEY, VIRTUALSTORAGE, VIRTUALKEYBOARD, OPTION, PRIVILEGE
	};

	public class ToolBarWindow extends JPanel implements ActionListener, MouseInputListener {

		/**
		 * The toolbar always asks for a fixed size of 235 x 77.
		 */
		public Dimension getPreferredSize() {
			return new Dimension(235, 77);
		}

		private JButton setHotKeyButton;
		private JButton vStorageButton;
		private JButton vKeyboardButton;
		private JButton optionButton;
		private JButton exitButton;
		private JButton setPowerButton;
		private JButton userListButton;
		private JButton uiSwitchButton;
		private JButton hotPlugButton;
		private JButton macroButton;

		/**
		 * Enables or disables all ten toolbar buttons together.
		 */
		public void enableButtons(boolean enableStatus) {
			setHotKeyButton.setEnabled(enableStatus);
			vStorageButton.setEnabled(enableStatus);
			vKeyboardButton.setEnabled(enableStatus);
			optionButton.setEnabled(enableStatus);
			exitButton.setEnabled(enableStatus);
			setPowerButton.setEnabled(enableStatus);
			userListButton.setEnabled(enableStatus);
			uiSwitchButton.setEnabled(enableStatus);
			hotPlugButton.setEnabled(enableStatus);
			macroButton.setEnabled(enableStatus);
		}

		/**
		 * Sets the shared screen mode flag first, then moves only the windows that are currently
		 * visible. Hidden dialogs keep their panels wherever they are.
		 */
		public void changeDialogSytle(boolean isFullScreen) {

			screnMode = isFullScreen;

			if (isFullScreen) {

				if (hotKeyDialog.isVisible())
					frameSwitch(frameType.HOTKEY, true);

				if (vs.isVisible())
					frameSwitch(frameType.VIRTUALSTORAGE, true);

				if (kb.isVisible())
					frameSwitch(frameType.VIRTUALKEYBOARD, true);

				if (optionDialog.isVisible())
					frameSwitch(frameType.OPTION, true);

				if (userListDialog.isVisible())
					frameSwitch(frameType.PRIVILEGE, true);

				// The setting pane gets its own refresh after the moves, in either mode.
				if (optionDialog.getSettingPane().isFrameVisible())
					optionDialog.getSettingPane().showProperUI();

			} else {

				// Windowed mode checks the internal frames, not the dialogs, because the dialogs
				// were hidden when their content moved into the frames.
				if (hotKeyInFrame.isVisible())
					frameSwitch(frameType.HOTKEY, false);

				if (vsInFrame.isVisible())
					frameSwitch(frameType.VIRTUALSTORAGE, false);

				if (kbInFrame.isVisible())
					frameSwitch(frameType.VIRTUALKEYBOARD, false);

				if (optionInFrame.isVisible())
					frameSwitch(frameType.OPTION, false);

				if (privilegeInFrame.isVisible())
					frameSwitch(frameType.PRIVILEGE, false);

				if (optionDialog.getSettingPane().isFrameVisible())
					optionDialog.getSettingPane().showProperUI();

			}
		}

		/**
		 * Moves a dialog's content panels into its internal frame for full screen, or back into
		 * the dialog. A Swing component has only one parent, so each add() also takes the panel
		 * out of its current container. The old host is hidden before the new one is shown.
		 */
		public void frameSwitch(frameType type, boolean isFullScreen) {

			if (type == frameType.HOTKEY) {

				Component settingPanel = hotKeyDialog.settingPanel;
				Component monitorPanel = hotKeyDialog.monitorPanel;
				Component buttonPanel = hotKeyDialog.buttonPanel;

				if (isFullScreen) {

					hotKeyInFrame.setSize(hotKeyDialog.getWidth(), hotKeyDialog.getHeight());
					hotKeyInFrame.add(BorderLayout.NORTH, settingPanel);
					hotKeyInFrame.add(BorderLayout.CENTER, monitorPanel);
					hotKeyInFrame.add(BorderLayout.SOUTH, buttonPanel);
					hotKeyInFrame.pack();

					hotKeyDialog.setVisible(false);
					hotKeyInFrame.setVisible(true);

				} else {

					hotKeyDialog.add(BorderLayout.NORTH, settingPanel);
					hotKeyDialog.add(BorderLayout.CENTER, monitorPanel);
					hotKeyDialog.add(BorderLayout.SOUTH, buttonPanel);

					hotKeyInFrame.setVisible(false);
					hotKeyDialog.setVisible(true);
				}

			} else if (type == frameType.VIRTUALSTORAGE) {

				Component vsAllDevPane = vs.getJAllDevTPane();
				Component vsMsgPane = vs.getJMsgScreenPanel();

				if (isFullScreen) {

					// Size and location are copied in, and only the location is copied back, so
					// the window reappears where the internal frame was left.
					vsInFrame.setSize(vs.getWidth(), vs.getHeight());
					vsInFrame.setLocation(vs.getLocation());
					// The storage panes go into vsInFramePane rather than straight into the
					// internal frame.
					vsInFramePane.add(vsAllDevPane);
					vsInFramePane.add(vsMsgPane);

					vs.setVisible(false);
					vsInFrame.setVisible(true);
				} else {

					vs.setLocation(vsInFrame.getLocation());
					vs.add(vsAllDevPane);
					vs.add(vsMsgPane);

					vsInFrame.setVisible(false);
					vs.setVisible(true);
				}

			} else if (type == frameType.VIRTUALKEYBOARD) {

				Component keyboard = kb.keyboard;

				if (isFullScreen) {

					// The Mac frame is larger in both directions: 428 x 165 there, 414 x 148
					// elsewhere.
					if (System.getProperty("os.name").equals("Mac OS X"))
						kbInFrame.setSize(418 + 10, 137 + 28);
					else
						kbInFrame.setSize(418 - 4, 124 + 24);

					// A language value not listed here leaves the frame title unchanged.
					if (kb.keyboard.m_nLanguage == 1)
						kbInFrame.setTitle("English keyboard");
					else if (kb.keyboard.m_nLanguage == 3)
						kbInFrame.setTitle("Chinese(traditional) keyboard");
					else if (kb.keyboard.m_nLanguage == 4)
						kbInFrame.setTitle("Japanese keyboard");
					else if (kb.keyboard.m_nLanguage == 5)
						kbInFrame.setTitle("German keyboard");
					else if (kb.keyboard.m_nLanguage == 6)
						kbInFrame.setTitle("French keyboard");
					else if (kb.keyboard.m_nLanguage == 7)
						kbInFrame.setTitle("Spanish keyboard");
					else if (kb.keyboard.m_nLanguage == 8)
						kbInFrame.setTitle("Korean keyboard");
					else if (kb.keyboard.m_nLanguage == 9)
						kbInFrame.setTitle("Italian keyboard");
					else if (kb.keyboard.m_nLanguage == 10)
						kbInFrame.setTitle("United Kingdom keyboard");
					else if (kb.keyboard.m_nLanguage == 11)
						kbInFrame.setTitle("Swiss keyboard");

					kbInFrame.add(keyboard);

					kb.setVisible(false);
					kbInFrame.setVisible(true);
				} else {

					kb.add(keyboard);

					kbInFrame.setVisible(false);
					kb.setVisible(true);
				}

			} else if (type == frameType.OPTION) {

				Component tabbedPane = optionDialog.getTabbedPane();
				Component buttonPane = optionDialog.getButtonPane();

				if (isFullScreen) {

					optionInFrame.setSize(optionDialog.getWidth(), optionDialog.getHeight());
					optionInFrame.add(BorderLayout.NORTH, tabbedPane);
					optionInFrame.add(BorderLayout.SOUTH, buttonPane);
					optionInFrame.pack();

					optionDialog.setVisible(false);
					optionInFrame.setVisible(true);
				} else {

					optionDialog.add(BorderLayout.NORTH, tabbedPane);
					optionDialog.add(BorderLayout.SOUTH, buttonPane);
					// The option dialog is re-packed on return so it fits the panels it got back.
					optionDialog.pack();

					optionInFrame.setVisible(false);
					optionDialog.setVisible(true);
				}

			} else if (type == frameType.PRIVILEGE) {

				Component tablePane = userListDialog.getTablePanel();
				Component buttonPane = userListDialog.getButtonPanel();

				if (isFullScreen) {

					privilegeInFrame.setSize(userListDialog.getWidth(), userListDialog.getHeight());
					privilegeInFrame.add(BorderLayout.NORTH, tablePane);
					privilegeInFrame.add(BorderLayout.SOUTH, buttonPane);
					privilegeInFrame.pack();

					userListDialog.setVisible(false);
					privilegeInFrame.setVisible(true);
				} else {

					userListDialog.add(BorderLayout.NORTH, tablePane);
					userListDialog.add(BorderLayout.SOUTH, buttonPane);

					privilegeInFrame.setVisible(false);
					userListDialog.setVisible(true);
				}
			}
		}

		public void deFocusAllInFrame() {

			// One try block covers every frame, so a veto on one frame skips the frames after it.
			try {
				if (hotKeyInFrame.isVisible())
					hotKeyInFrame.setSelected(false);
				if (vsInFrame.isVisible())
					vsInFrame.setSelected(false);
				if (kbInFrame.isVisible())
					kbInFrame.setSelected(false);
				if (optionInFrame.isVisible())
					optionInFrame.setSelected(false);
				if (privilegeInFrame.isVisible())
					privilegeInFrame.setSelected(false);
			} catch (PropertyVetoException e2) {
				e2.printStackTrace();
			}
		}

		/**
		 * MENUBAR shows the menu bar and hides this toolbar, OSD does the reverse, and any other
		 * style changes nothing.
		 */
		public void switchUIStyle() {

			UserInterfaceStyle UIStyle = kvmInfoRepository.getOptinoInfo().getUserInterfaceStyle();

			if (UIStyle == UserInterfaceStyle.MENUBAR) {

				parent.menuBar.setVisible(true);
				setVisible(false);

				kvmInfoRepository.getOptinoInfo().setUserInterfaceStyle(UserInterfaceStyle.MENUBAR);
			} else if (UIStyle == UserInterfaceStyle.OSD) {

				parent.menuBar.setVisible(false);
				setVisible(true);

				kvmInfoRepository.getOptinoInfo().setUserInterfaceStyle(UserInterfaceStyle.OSD);
			}
		}

	}

}
