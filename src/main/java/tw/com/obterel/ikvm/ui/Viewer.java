/*
 * Builds the main remote-console window: a frame holding a menu bar and a scrolling RemoteVideo
 * panel, which it creates, starts and then feeds with window, focus and menu events. The
 * constructor sets the process-wide default locale from the user's language, sizes and shows the
 * frame, and only then calls video.go() and video.syncMouse(), so the panel is running by the time
 * construction returns. Activating and deactivating the window switch the panel's capture through
 * doCatch. Iconifying and restoring are copied onto the panel's auxiliary windows, and losing
 * focus saves the LED state and releases held input. Mouse-mode menu choices each run on a new
 * thread, so actionPerformed returns without waiting for the change.
 */
package tw.com.obterel.ikvm.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.im.InputContext;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.ikvm.bean.KVMInfoRepository;
import tw.com.obterel.ikvm.bean.MouseMode;

/**
 * The frame is its own window listener, the video panel's focus listener, and the action listener
 * whose actionPerformed tells menu items apart by object identity.
 */
public class Viewer extends JFrame implements WindowListener, FocusListener, ActionListener {
    private InfoRepository infoRepository;
	private KVMInfoRepository kvmInfoRepository;
    public static final String RESOURCE_BUNDLE_NAME = "tw.com.obterel.ikvm.impl.huawei.bundle.MainFrameStrings"; //$NON-NLS-1$
    private RemoteVideo video;
    public RemoteVideo getRemoteVideo()
    {
        return video;
    }

    public Viewer(InfoRepository infoRepository, KVMInfoRepository kvmInfoRepository) {
        super("Java Viewer");
        this.infoRepository = infoRepository;
        this.kvmInfoRepository = kvmInfoRepository;
        menuBar = new JMenuBar();

        // Showing or hiding the menu bar asks the panel to re-fit, but only while its adjustSize
        // flag is set; moves and resizes of the bar are ignored. The null checks matter because
        // this listener is registered before video is assigned further down in this constructor.
        menuBar.addComponentListener(new ComponentListener() {
            public void componentHidden(ComponentEvent ce) {
                if (null != video)
                {
                    if ( video.adjustSize ) {
                        video.adjustSize();
                    }
                }
            }

            public void componentMoved(ComponentEvent ce) {
            }

            public void componentResized(ComponentEvent ce) {
            }

            public void componentShown(ComponentEvent ce) {
                if (null != video)
                {
                    if ( video.adjustSize ) {
                        video.adjustSize();
                    }
                }
            }
        });

        menuSetHotKey = new JMenu(" Set Hotkey ");
        menuVDevice = new JMenu(" Virtual Media ");
        menuRecording = new JMenu(" Record ");
        menuActionMacro = new JMenu(" Macro ");
        menuOption = new JMenu(" Options ");
        menuScale = new JMenu(" Scale ");
        menuExit = new JMenu(" Exit ");
        menuPowerCtr = new JMenu(" Power Control ");
        menuPrivilege = new JMenu(" User List ");
        menuCapture = new JMenu(" Capture ");
        menuSwitchKVM = new JMenu("Switch KVM");

        // These calls fix the left-to-right order of the menus on the bar.
        menuBar.add(menuSwitchKVM);
        menuBar.add(menuVDevice);
        menuBar.add(menuRecording);
        menuBar.add(menuActionMacro);
        menuBar.add(menuOption);
        menuBar.add(menuPrivilege);
        menuBar.add(menuCapture);
        menuBar.add(menuPowerCtr);
        menuBar.add(menuExit);

        // The panel gets this frame and both repositories, and it must exist before the scroll
        // pane that wraps it is built.
        video = new RemoteVideo(this, this.infoRepository, this.kvmInfoRepository);
        video.setBackground(Color.WHITE);
        scrollPane = new javax.swing.JScrollPane(video, javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Exactly "CHN" selects Simplified Chinese and every other value selects English;
        // getLanguage() must not return null, or equals throws. Locale.setDefault affects the
        // whole JVM, not just this window.
        String lang = this.infoRepository.getUserInfo().getLanguage();
        if (lang.equals("CHN")) {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        } else {
            Locale.setDefault(Locale.ENGLISH);
        }

        add(scrollPane);
        // The user may resize the frame only when auto-resize is off; for example,
        // isAutoResizeWindow() returning true gives setResizable(false).
        setResizable(!this.kvmInfoRepository.getOptinoInfo().isAutoResizeWindow());
        setSize(640, 480);
        // Because the root pane is unfocusable, keyboard focus can go to the video panel, whose
        // focus events drive focusGained and focusLost.
        getRootPane().setFocusable(false);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        addWindowListener(this);
        video.addFocusListener(this);
        // A null argument centres the frame on the screen, and the frame is shown before the panel
        // is started.
        setLocationRelativeTo(null);
        setVisible(true);
        // initialize now
        video.go();
        video.syncMouse();
    }

    /**
     * Each query fetches an InputContext and selects the input method for the keyboard-layout
     * locale currently in the options, so a changed layout takes effect the next time Swing asks.
     */
    @Override
    public InputContext getInputContext() {

        InputContext ic = InputContext.getInstance();
        Locale kblayout = this.kvmInfoRepository.getOptinoInfo().getKbLayout();
        ic.selectInputMethod(kblayout);
        return ic;
    }

    /**
     * Returns the same panel as getRemoteVideo().
     */
    public RemoteVideo getVideoPane() {
        return video;
    }

    /**
     * Called after each language switch in actionPerformed; its body does nothing, so a switch
     * only changes the panel's language and the default locale.
     */
    public void reloadText() {
    }

    /**
     * Paired with windowDeactivated: activation passes 1 to doCatch and moves focus to the panel,
     * and deactivation passes 0.
     */
    public void windowActivated(WindowEvent we) {

        video.doCatch(1);
        video.requestFocusInWindow();
    }

    public void windowClosed(WindowEvent we) {
    }

    /**
     * Runs before the EXIT_ON_CLOSE default ends the JVM, so the remote video is closed first.
     */
    public void windowClosing(WindowEvent we) {

        video.closeRemoteVideo();
    }

    public void windowDeactivated(WindowEvent we) {

        video.doCatch(0);
    }

    /**
     * Restores each auxiliary window to NORMAL and skips any that are null; userListDialog is
     * static on RemoteVideo, so it is shared rather than held by this panel.
     */
    public void windowDeiconified(WindowEvent we) {
        if (this.video.vs != null) {
            this.video.vs.setExtendedState(JFrame.NORMAL);
        }
        if (this.video.hotKeyDialog != null) {
            this.video.hotKeyDialog.setExtendedState(JFrame.NORMAL);
        }
        if (this.video.optionDialog != null) {
            this.video.optionDialog.setExtendedState(JFrame.NORMAL);
        }
        if (this.video.kb != null) {
            this.video.kb.setExtendedState(JFrame.NORMAL);
        }
        if (RemoteVideo.userListDialog != null) {
        	RemoteVideo.userListDialog.setExtendedState(JFrame.NORMAL);
        }
    }

    /**
     * Mirrors windowDeiconified, sending the same five windows to ICONIFIED alongside the main
     * frame.
     */
    public void windowIconified(WindowEvent we) {
        if (this.video.vs != null) {
            this.video.vs.setExtendedState(JFrame.ICONIFIED);
        }
        if (this.video.hotKeyDialog != null) {
            this.video.hotKeyDialog.setExtendedState(JFrame.ICONIFIED);

        }
        if (this.video.optionDialog != null) {
            this.video.optionDialog.setExtendedState(JFrame.ICONIFIED);
        }
        if (this.video.kb != null) {
            this.video.kb.setExtendedState(JFrame.ICONIFIED);
        }
        if (RemoteVideo.userListDialog != null) {
        	RemoteVideo.userListDialog.setExtendedState(JFrame.ICONIFIED);
        }

    }

    public void windowOpened(WindowEvent we) {
    }

    /**
     * The English and Chinese items each pass their own code to SetUILanguage and then reset the
     * default locale; events from any other source fall through and do nothing.
     */
    public void actionPerformed(ActionEvent ae) {
        Object evtSrc = ae.getSource();
        if (evtSrc == englishMenuItem) {
            video.SetUILanguage(null, 0);
            Locale.setDefault(Locale.ENGLISH);
            reloadText();
        } else if (evtSrc == chineseMenuItem) {
            video.SetUILanguage(null, 7);
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            reloadText();
        } else if (evtSrc == absoluteMouseMenuItem) {
            // Each click starts a fresh thread, and nothing orders two such threads, so fast
            // repeated clicks can run changeMouseMode concurrently.
            Thread t = new Thread(new Runnable() {

                public void run() {
                    video.changeMouseMode(MouseMode.ABSOLUTE);
                }
            });
            t.start();


        } else if (evtSrc == relativeMouseMenuItem) {
            Thread t = new Thread(new Runnable() {

                public void run() {

                    video.changeMouseMode(MouseMode.NORMAL);
                }
            });
            t.start();
        } else if (evtSrc == singleMouseMenuItem) {
            Thread t = new Thread(new Runnable() {

                public void run() {

                    video.changeMouseMode(MouseMode.SINGLE);
                }
            });
            t.start();
        }
    }

 
    /**
     * The counterpart of focusLost: regaining focus calls setLEDstatus on the panel.
     */
    public void focusGained(FocusEvent e) {
        video.setLEDstatus();
    }

  
    /**
     * Stores a snapshot of the LED state in keyboardled, then calls CheckAndReleaseSingleMouse and
     * releasePressedKeys, in that order.
     */
    public void focusLost(FocusEvent e) {
        video.keyboardled = video.getLEDstatus();
        video.CheckAndReleaseSingleMouse();
        video.releasePressedKeys();
    }

    /**
     * These fields are public, so other classes can reach them; the item fields compared in
     * actionPerformed are not assigned in this class and hold whatever other code stores in them.
     */
    public javax.swing.JScrollPane scrollPane;
    public javax.swing.JMenuBar menuBar;
    public javax.swing.JMenu menuSetHotKey;
    public javax.swing.JMenu menuVDevice;
    public javax.swing.JMenu menuOption;
    public javax.swing.JMenu menuExit;
    public javax.swing.JMenu menuScale;
    public javax.swing.JMenu menuPrivilege;
    public javax.swing.JMenu menuRecording;
    public javax.swing.JMenu menuActionMacro;
    public javax.swing.JMenu menuCapture;
    public javax.swing.JMenu menuPowerCtr;
    public javax.swing.JMenu virtualDevMenu;
    public javax.swing.JMenu menuSwitchKVM;
    private javax.swing.JMenuItem virtualMediaMenuItem;
    private javax.swing.JMenuItem virtualKeyboardMenuItem;
    public javax.swing.JMenu virtualKeyMenu;
    public javax.swing.JMenuItem holdRightAltMenuItem;
    public javax.swing.JMenuItem holdLeftAltMenuItem;
    public javax.swing.JMenuItem holdWindowsMenuItem;
    private javax.swing.JMenuItem windowsMenuItem;
    private javax.swing.JMenuItem ctrlAltDelMenuItem;
    private javax.swing.JMenuItem altEnterMenuItem;
    private javax.swing.JMenuItem altTabMenuItem;
    private javax.swing.JMenuItem altEscMenuItem;
    public javax.swing.JMenu viewMenu;
    private javax.swing.JMenuItem captureScreenMenuItem;
    public javax.swing.JMenuItem recordVideoMenuItem;
    private javax.swing.JMenuItem fullScreenModeMenuItem;
    public javax.swing.JMenuItem fitWindowNowMenuItem;
    public javax.swing.JMenu optionsMenu;
    private javax.swing.JMenuItem preferenceMenuItem;
    public javax.swing.JMenu languageMenu;
    public javax.swing.JMenuItem englishMenuItem;
    public javax.swing.JMenuItem chineseMenuItem;
    private javax.swing.ButtonGroup languageButtonGroup;
    public javax.swing.JMenuItem absoluteMouseMenuItem;
    public javax.swing.JMenuItem relativeMouseMenuItem;
    public javax.swing.JMenuItem singleMouseMenuItem;
    private javax.swing.ButtonGroup mouseButtonGroup;
    private javax.swing.JMenuItem keyboardMouseHotplugMenuItem;
}
