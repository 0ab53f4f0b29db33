package tw.com.obterel.ikvm.ui;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;
import tw.com.obterel.ikvm.bean.HotKey;
import tw.com.obterel.ikvm.bean.KVMInfoRepository;
import tw.com.obterel.ikvm.bean.KeyboardMode;
import tw.com.obterel.ikvm.bean.MouseMode;
import tw.com.obterel.ikvm.bean.UserInterfaceStyle;
import tw.com.obterel.ikvm.util.KeyMap;
import tw.com.obterel.vstorage.VirtualStorage;

public class RemoteVideo extends JPanel implements MouseInputListener, MouseWheelListener{
    private Viewer parent;
    private RemoteVideo self;
    private Dimension resolution;
    private KVMInfoRepository kvmInfoRepository;
    private Timer keyScheduler;
    private int mouseState;
    public boolean adjustSize;
    private boolean shown;
    private int lastX, lastY;
    public VirtualStorage vs;
    public HotKeyFrame hotKeyDialog;
    public OptionFrame optionDialog;
    public onScreenKeyboard kb;
    public static UserListFrame userListDialog;
    private JInternalFrame hotKeyInFrame;
    private JInternalFrame vsInFrame;
    private JInternalFrame kbInFrame;
    private JInternalFrame optionInFrame;
    private JInternalFrame privilegeInFrame;
    private HotKey[] hotkeys;
    private boolean macroHoldRightAlt;
    private boolean macroHoldLeftAlt;
    private boolean holdRightWin;
    private boolean holdLeftWin;
    private keyInfo pressedKey;
    private keyInfo taskKey;
    private repeatKeyTask rKeyTask;
    private int keySendingFilter;
    private List<Integer> pressedKeys;
    private static Robot smmRobot = null;
    private int smm_cursor_hide = 0;
    public int x_rel_org = 0, y_rel_org = 0;
    public int delta_x, delta_y;
    private long prevFullScreen;

    // task that fires the held key once the repeat timeout has passed
    private class repeatKeyTask extends TimerTask {
        /**
         * Runs on the Timer thread once the repeat timeout has passed. Setting isFired makes the
         * later key release go out as an ordinary release instead of a down-2 action.
         */
        public void run() {
            BlockThreadWithAbnormalConnect();
            keyboardActionWithHold(taskKey.virtualKey, taskKey.scanKey, taskKey.extendedKey, 1, 0, 0, 0);
            pressedKey.isFired = true;
        }
    }

    public boolean doHotKey(KeyEvent ke) {
        int idx = 0;
        boolean result = false;

        // The position of the matching entry in hotkeys selects the action in the switch below, so
        // the array order fixes which binding does what. The return value only says whether a
        // match was found.
        for(idx = 0; idx < this.hotkeys.length; idx++) {
            if(this.hotkeys[idx].equals(ke)) {
                result = true;
                break;
            }
        }

        switch(idx) {
            case 0:
                // Resynchronises the pointer, then resends the last known position and button
                // state.
                this.syncMouse();
                this.mouseAction(this.lastX, this.lastY, this.mouseState, 0);
                break;

            case 1:
                int option = JOptionPane.showConfirmDialog(
                    this.parent,
                    this.optionDialog.getCurrentUIString()[0] + "?",
                    this.optionDialog.getCurrentUIString()[3] + "?",
                    JOptionPane.YES_NO_OPTION);
                switch (option) {
                    case JOptionPane.YES_OPTION:
                        closeRemoteVideo();
                        break;

                    default:
                        break;
                }
                break;

            case 2:
                long now = System.currentTimeMillis();
                // Full screen can be toggled at most once per second. The timestamp is taken after
                // enableFullScreen returns, so the second is counted from when the switch
                // finished.
                if(now - this.prevFullScreen >= 1000L) {
                    this.enableFullScreen();
                    this.prevFullScreen = System.currentTimeMillis();
                }
                break;

            case 3:
                this.refresh();
                break;

            case 4:
                this.sendCtrlAltDel();
                break;

            case 5:
                this.showCurcor();
                break;

            case 6:
                this.showToolbar();
                // The frame is resizable only while pack() runs, then set back to whatever the
                // auto-resize option asks for.
                this.parent.setResizable(true);
                this.parent.pack();
                this.parent.setResizable(!this.kvmInfoRepository.getOptinoInfo().isAutoResizeWindow());
                break;

            default:
                break;
        }

        return result;
    }

    public boolean isAdjustSize() {
        return this.adjustSize;
    }

    /**
     * Keeps pressedKeys in step with what has been sent. Down 1 adds, down 0 removes, and any
     * other value (2 here) leaves the list unchanged.
     */
    public void keyboardActionWithHold(int virtualKey, int scanKey, int extended, int down, int numLock, int capsLock, int scrollLock) {
        switch(down) {
            case 0:
                // Integer.valueOf selects List.remove(Object), not remove(int index). Each release
                // removes one matching entry, so two presses of the same scan code need two
                // releases to clear it.
                this.pressedKeys.remove(Integer.valueOf(scanKey));
                break;

            case 1:
                this.pressedKeys.add(scanKey);
                break;
        }
        keyboardAction(virtualKey, scanKey, extended, down, numLock, capsLock, scrollLock);
    }

    /**
     * Returns 0 for Windows, 2 for Mac and 1 for anything else. Callers test "> 1" to mean Mac
     * only.
     */
    public static char QueryOS() {
        String os = System.getProperty("os.name").toLowerCase();

        if(os.indexOf("win") >= 0) {
            return 0x00;
        } else if(os.indexOf("mac") >= 0) {
            return 0x02;
        } else {
            return 0x01;
        }
    }

    //Begin Keyboard Control ------------------------

    protected void processKeyEvent(KeyEvent ke) {
        int virtualKey;
        int scanKey;
        int extendedKey;
        boolean isHotKey;
        int keyPressed = 0;

        // While a macro holds Alt or Win, the local release of that key is swallowed so the remote
        // keeps it held. A location other than LEFT counts as the right-hand key.
        if( (this.macroHoldRightAlt && ke.getKeyCode() == KeyEvent.VK_ALT && ke.getKeyLocation() != KeyEvent.KEY_LOCATION_LEFT && ke.getID() == KeyEvent.KEY_RELEASED)
         || (this.macroHoldLeftAlt && ke.getKeyCode() == KeyEvent.VK_ALT && ke.getKeyLocation() == KeyEvent.KEY_LOCATION_LEFT && ke.getID() == KeyEvent.KEY_RELEASED)
         || (this.holdRightWin && ke.getKeyCode() == KeyEvent.VK_WINDOWS && ke.getKeyLocation() != KeyEvent.KEY_LOCATION_LEFT && ke.getID() == KeyEvent.KEY_RELEASED)
         || (this.holdLeftWin && ke.getKeyCode() == KeyEvent.VK_WINDOWS && ke.getKeyLocation() == KeyEvent.KEY_LOCATION_LEFT && ke.getID() == KeyEvent.KEY_RELEASED)) {
            return;
        }

        //work around to drop an event
        if(this.kvmInfoRepository.getOptinoInfo().getKbLayout().equals(Locale.GERMANY)
        && ke.getKeyCode() == KeyEvent.VK_CONTROL) {
            EventQueue evtQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
            AWTEvent evt = null;
            long now = System.currentTimeMillis();
            // This busy-waits on the event dispatch thread for up to 1000 ms, peeking for a queued
            // event with the same ID. If the next one has the same timestamp, it replaces this
            // Control event and the Control event is not sent.
            while(evt == null) {
                evt = evtQueue.peekEvent(ke.getID());
                if(System.currentTimeMillis() - now > 1000) break;
            }

            if(evt instanceof KeyEvent) {
                KeyEvent nextEvt = (KeyEvent)evt;
                if(ke.getWhen() == nextEvt.getWhen()) {
                    System.out.println("Drop: " + ke);
                    ke = nextEvt;
                }
            }
        }

        // A result of -1 means no mapping; the per-layout overrides below run first, and the key
        // character is then tried as a fallback.
        virtualKey = KeyMap.VKtoHID(ke.getKeyCode(), ke.getKeyLocation());
        scanKey = KeyMap.VKtoHID(ke.getKeyCode(), ke.getKeyLocation());
        extendedKey = KeyMap.isExtendedKey(ke.getKeyCode()) ? 1 : 0;
        isHotKey = this.isHotKey(ke);

        if(this.kvmInfoRepository.getOptinoInfo().getKbLayout().equals(Locale.JAPAN)) {
            switch(ke.getKeyCode()) {
                case KeyEvent.VK_BACK_SLASH:
                    if(ke.getKeyChar() == 0xFF9B || ke.getKeyChar() == '_') {
                        virtualKey = 0x87;
                        scanKey = 0x87; //backslash
                    } else {
                        virtualKey = 0x89;
                        scanKey = 0x89; //yen sign
                    }
                    break;

                case KeyEvent.VK_OPEN_BRACKET:
                    virtualKey = 0x30;
                    scanKey = 0x30;
                    break;

                case KeyEvent.VK_CLOSE_BRACKET:
                    virtualKey = 0x32;
                    scanKey = 0x32;
                    break;
            }
        } else if(this.kvmInfoRepository.getOptinoInfo().getKbLayout().equals(Locale.GERMANY)) {
            switch(ke.getKeyCode()) {
                case KeyEvent.VK_MINUS:
                    virtualKey = 0x38; //slash
                    scanKey = 0x38;
                    break;

                case KeyEvent.VK_Y:
                    virtualKey = 0x1D; //z
                    scanKey = 0x1D;
                    break;

                case KeyEvent.VK_Z:
                    virtualKey = 0x1C; // y
                    scanKey = 0x1C;
                    break;

                case KeyEvent.VK_DECIMAL:
                    virtualKey = 0x37; //period
                    scanKey = 0x37;
                    break;
            }
        } else if(this.kvmInfoRepository.getOptinoInfo().getKbLayout().equals(Locale.UK)) {
            switch(ke.getKeyCode()) {
                case KeyEvent.VK_BACK_SLASH:
                    if(ke.getKeyChar() == '\\') {
                        virtualKey = 0x64;
                        scanKey = 0x64; //backslash
                    } else {
                        virtualKey = 0x64;
                        scanKey = 0x64;
                    }
                    break;
            }
        } else if(this.kvmInfoRepository.getOptinoInfo().getKbLayout().equals(Locale.FRENCH)) {
            System.out.print("\nequals(Locale.FRENCH)");
            switch(ke.getKeyCode()) {
                case KeyEvent.VK_COMMA:

                    System.out.print("\nLocale.FRENCH KeyEvent.VK_COMMA");

                    virtualKey = 0x010 ;  //m
                    scanKey = 0x010 ;   //m
                    break; 
                case KeyEvent.VK_SEMICOLON:

                    System.out.print("\nLocale.FRENCH KeyEvent.VK_SEMICOLON");

                    virtualKey = 0x036 ;  //comma
                    scanKey = 0x036 ;   //comma
                    break;
                case KeyEvent.VK_DEAD_CIRCUMFLEX:
                    virtualKey = 47;
                    scanKey = 47;
                    break;

                case KeyEvent.VK_ASTERISK:
                    virtualKey = 50;
                    scanKey = 50;
                    break;

                case KeyEvent.VK_COLON:
                    virtualKey = 55;
                    scanKey = 55;
                    break;

                case KeyEvent.VK_DOLLAR:
                    virtualKey = 48;
                    scanKey = 48;
                    break;

                case KeyEvent.VK_EXCLAMATION_MARK:
                    virtualKey = 56;
                    scanKey = 56;
                    break;

                case KeyEvent.VK_RIGHT_PARENTHESIS:
                    virtualKey = 45;
                    scanKey = 45;
                    break;

                case KeyEvent.VK_UNDEFINED:
                
                    switch (ke.getKeyChar()) {
                        case 'ù':
                            System.out.print("\nù");

                            virtualKey = 52;
                            scanKey = 52;
                            break;

                        case '%':
                            virtualKey = 52;
                            scanKey = 52;
                            break;
            

                        case 0xB2:

                            virtualKey = 53;
                            scanKey = 53;
                            break;

                        default:
                            break;
                    }
                    break;

//Qwerty to Azerty
                case KeyEvent.VK_A: //Q
                    virtualKey = 0x14;
                    scanKey = 0x14;
                    break;

                case KeyEvent.VK_M:
                    virtualKey = 51;
                    scanKey = 51;
                    break;

                case KeyEvent.VK_Q: //A
                    virtualKey = 0x4;
                    scanKey = 0x4;
                    break;

                case KeyEvent.VK_W: //Z
                    virtualKey = 0x1d;
                    scanKey = 0x1d;
                    break;
                    
                case KeyEvent.VK_Z: //W
                    virtualKey = 0x1a;
                    scanKey = 0x1a;
                    break;
            }
        }

        if(virtualKey == -1) // attach this keycode to virtual key
            virtualKey = KeyMap.ChartoHID(ke.getKeyChar());

        if(scanKey == -1) // attach this keycode to scan key
            scanKey = KeyMap.ChartoHID(ke.getKeyChar());

        switch(ke.getID()) {
            case KeyEvent.KEY_PRESSED:
                keyPressed = 1;
                break;

            case KeyEvent.KEY_RELEASED:
                keyPressed = 0;
                break;

            // KEY_TYPED and any other ID return here without consume(), so those events stay
            // unconsumed.
            default:
                keyPressed = -1;
                return;
        }

        if(isHotKey) {
            // Hot keys act only on release; their press is consumed and never sent to the remote.
            if(keyPressed == 0)
                this.doHotKey(ke);
        } else if(this.kvmInfoRepository.getOptinoInfo().isToogleKeyboard()) {
            // During playback, live key events are not sent and are left unconsumed.
            if(this.kvmInfoRepository.getOptinoInfo().isPlayback()) {
                return;
            }

            // HIJACK PrtSc
            if(ke.getKeyCode() == KeyEvent.VK_PRINTSCREEN) {
                keyboardActionWithHold(virtualKey, scanKey, extendedKey, 1, 0, 0, 0);
            }

            // STABLE mode delays each press by the repeat timeout. If the key is released before
            // the timer fires, a single action with down value 2 is sent instead of a separate
            // press and release. If the timer fires first, the press goes out and the later
            // release is sent as a plain release.
            if(this.kvmInfoRepository.getOptinoInfo().getKeyboardMode() == KeyboardMode.STABLE) {
                if(keyPressed == 1) {
                    // Auto-repeat presses of the key already pending carry the same virtualKey and
                    // are ignored, so the remote sees at most one timed press per hold.
                    if(virtualKey != this.pressedKey.virtualKey) {
                        this.rKeyTask.cancel();
                        this.rKeyTask = new repeatKeyTask();

                        // A different key arrived while the previous one was still pending, so the
                        // pending key is sent as a press now to keep the remote's key order the
                        // same as the local one.
                        if(this.pressedKey.virtualKey != -1 && !this.pressedKey.isFired) {
                            keyboardActionWithHold(this.pressedKey.virtualKey, this.pressedKey.scanKey, this.pressedKey.extendedKey, keyPressed, 0, 0, 0);
                        }

                        this.pressedKey.virtualKey = virtualKey;
                        this.pressedKey.scanKey = scanKey;
                        this.pressedKey.extendedKey = extendedKey;
                        this.pressedKey.isFired = false;

                        this.taskKey.virtualKey = virtualKey;
                        this.taskKey.scanKey = scanKey;
                        this.taskKey.extendedKey = extendedKey;

                        // Alt+Space sends the space as one down-2 action, clears the pending key
                        // and releases both Alt keys, so the remote does not keep Alt held
                        // afterwards.
                        if((ke.getKeyCode() == KeyEvent.VK_SPACE && ke.getModifiers() == KeyEvent.ALT_MASK)) {
                            keyboardActionWithHold(this.pressedKey.virtualKey, this.pressedKey.scanKey, this.pressedKey.extendedKey, 2, 0, 0, 0);
                            this.pressedKey.virtualKey = -1;
                            this.pressedKey.scanKey = -1;
                            this.pressedKey.extendedKey = -1;
                            this.pressedKey.isFired = false;

                            virtualKey = KeyMap.VKtoHID(KeyEvent.VK_ALT); // left alt
                            scanKey = KeyMap.VKtoHID(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT);
                            extendedKey = KeyMap.isExtendedKey(KeyEvent.VK_ALT) ? 1 : 0;
                            keyboardActionWithHold(virtualKey, scanKey, extendedKey, 0, 0, 0, 0); //release left alt

                            scanKey = KeyMap.VKtoHID(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_RIGHT);
                            keyboardActionWithHold(virtualKey, scanKey, extendedKey, 0, 0, 0, 0); //release right alt
                        } else {
                            // caps lock, scroll lock and num lock are sent at once on Mac
                            if((virtualKey == 0x39 || virtualKey == 0x47 || virtualKey == 0x53)
                                && QueryOS() > 1) {
                                // On Mac these three keys are sent at once as a single down-2
                                // action, with no timer, and nothing is left pending.
                                keyPressed = 0;
                                this.pressedKey.virtualKey = virtualKey;
                                this.pressedKey.scanKey = virtualKey;
                                keyboardActionWithHold(this.pressedKey.virtualKey, this.pressedKey.scanKey, this.pressedKey.extendedKey, 2, 0, 0, 0);
                                this.pressedKey.virtualKey = -1;
                                this.pressedKey.scanKey = -1;
                                this.pressedKey.extendedKey = -1;
                                this.pressedKey.isFired = false;
                            } else {
                                // A cancelled or already scheduled TimerTask cannot be scheduled
                                // again, so rKeyTask must be a fresh instance at this point; both
                                // branches that cancel it replace it first.
                                this.keyScheduler.schedule(this.rKeyTask, this.kvmInfoRepository.getOptinoInfo().getRepeatKeyTimeout());
                            }
                        }
                    }
                } else if(keyPressed == 0) {
                    if(virtualKey == this.pressedKey.virtualKey) {
                        if(this.pressedKey.isFired) {
                            keyboardActionWithHold(virtualKey, scanKey, extendedKey, keyPressed, 0, 0, 0);
                        } else {
                            this.rKeyTask.cancel();
                            keyboardActionWithHold(this.pressedKey.virtualKey, this.pressedKey.scanKey, this.pressedKey.extendedKey, 2, 0, 0, 0);
                        }

                        this.pressedKey.virtualKey = -1;
                        this.pressedKey.scanKey = -1;
                        this.pressedKey.extendedKey = -1;
                        this.pressedKey.isFired = false;
                    } else {
                        this.rKeyTask.cancel();
                        this.rKeyTask = new repeatKeyTask();

                        // A release of some other key while one is pending sends the pending press
                        // first, so the remote never sees this release ahead of the earlier press.
                        if(this.pressedKey.virtualKey != -1 && !this.pressedKey.isFired) {
                            keyboardActionWithHold(this.pressedKey.virtualKey, this.pressedKey.scanKey, this.pressedKey.extendedKey, 1, 0, 0, 0);
                            this.pressedKey.isFired = true;
                        }

                        if((virtualKey == 0x39 || virtualKey == 0x47 || virtualKey == 0x53)
                            && QueryOS() > 1) {
                            keyPressed = 0;
                            this.pressedKey.virtualKey = virtualKey;
                            this.pressedKey.scanKey = virtualKey;
                            keyboardActionWithHold(this.pressedKey.virtualKey, this.pressedKey.scanKey, this.pressedKey.extendedKey, 2, 0, 0, 0);
                            this.pressedKey.virtualKey = -1;
                            this.pressedKey.isFired = false;
                        } else {
                            keyboardActionWithHold(virtualKey, scanKey, extendedKey, keyPressed, 0, 0, 0);
                        }
                    }
                }
            } else if(this.kvmInfoRepository.getOptinoInfo().getKeyboardMode() == KeyboardMode.NORMAL) {
                // NORMAL mode drops repeated presses of the last pressed scan code until it is
                // released; releases always go through. Holding one key sends one press and one
                // release, and the filter is cleared on that release.
                if(!(scanKey == this.keySendingFilter && keyPressed == 1)) {
                    keyboardActionWithHold(virtualKey, scanKey, extendedKey, keyPressed, 0, 0, 0);

                    if(keyPressed == 0) {
                        if(scanKey == this.keySendingFilter) {
                            this.keySendingFilter = -1;
                        }
                    } else {
                        this.keySendingFilter = scanKey;
                    }
                }

                if(ke.getKeyCode() == KeyEvent.VK_SPACE && ke.getModifiers() == KeyEvent.ALT_MASK) {
                    keyboardActionWithHold(virtualKey, scanKey, extendedKey, 0, 0, 0, 0);
                    virtualKey = KeyMap.VKtoHID(KeyEvent.VK_ALT);
                    scanKey = KeyMap.VKtoHID(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT);
                    extendedKey = KeyMap.isExtendedKey(KeyEvent.VK_ALT) ? 1 : 0;
                    keyboardActionWithHold(virtualKey, scanKey, extendedKey, 0, 0, 0, 0);
                    scanKey = KeyMap.VKtoHID(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_RIGHT);
                    keyboardActionWithHold(virtualKey, scanKey, extendedKey, 0, 0, 0, 0);
                }
            }
        }

        ke.consume();
    }

    public void mouseClicked(MouseEvent me) {
        MouseMode mode = kvmInfoRepository.getOptinoInfo().getMouseMode();
        kb.keyboard.releaseKeyboardPopMenu();
        // The && binds tighter than ||: a click hides the cursor when it is already hidden, or
        // when it is shown and the mode is SINGLE. Otherwise the hidden flag is reset to 0.
        if(0 == smm_cursor_hide && mode.compareTo(MouseMode.SINGLE) == 0 || 1 == smm_cursor_hide) {
            Point point = getLocationOnScreen();
            // The screen position of the click is kept so SetOrgMousePosition can put the pointer
            // back there later.
            x_rel_org = me.getX() + point.x;
            y_rel_org = me.getY() + point.y;
            Toolkit t = Toolkit.getDefaultToolkit();
            // A custom cursor built from a one-byte image is used to make the pointer invisible
            // over the panel.
            Image image_blank = t.createImage(new byte[1]);
            Point hotspot = new Point(0, 0);
            Cursor cr = t.createCustomCursor(image_blank, hotspot, "MyCursor");
            self.setCursor(cr);
            smm_cursor_hide = 1;
            hotKeyDialog.setVisible(false);
            hotKeyInFrame.setVisible(false);
            userListDialog.setVisible(false);
            privilegeInFrame.setVisible(false);
            kb.setVisible(false);
            kbInFrame.setVisible(false);
            optionDialog.setVisible(false);
            optionInFrame.setVisible(false);
            vs.setVisible(false);
            vsInFrame.setVisible(false);
            shown = !shown;
        } else {
            smm_cursor_hide = 0;
        }
    }

    public void SetOrgMousePosition() {
        // smmRobot is static and starts as null, so it must be set before this or the recentring
        // calls below run.
        smmRobot.mouseMove(x_rel_org, y_rel_org);
    }

    public void mouseEntered(MouseEvent me) {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gs = ge.getDefaultScreenDevice();
        // In full screen, entering the panel hides the menu bar and any open menus, and takes
        // focus so key events reach processKeyEvent.
        if(null != gs.getFullScreenWindow()) {
            this.parent.menuBar.setVisible(false);
            this.parent.menuExit.setPopupMenuVisible(false);
            this.parent.menuOption.setPopupMenuVisible(false);
            this.parent.menuPrivilege.setPopupMenuVisible(false);
            this.parent.menuScale.setPopupMenuVisible(false);
            this.parent.menuSetHotKey.setPopupMenuVisible(false);
            this.parent.menuVDevice.setPopupMenuVisible(false);
            this.grabFocus();
        }
    }

    public void mouseExited(MouseEvent me) {
        MouseMode mode = kvmInfoRepository.getOptinoInfo().getMouseMode();
        Point point = getLocationOnScreen();
        if(1 == smm_cursor_hide && mode.compareTo(MouseMode.SINGLE) == 0) {
            // Pulling the pointer back to the centre keeps a hidden cursor from leaving the panel
            // in SINGLE mode.
            smmRobot.mouseMove(resolution.width / 2 + point.x, resolution.height / 2 + point.y);
        }

        //Bring up menu bar automatically when in full screen mode
        if(me.getYOnScreen() <= 20 && this.kvmInfoRepository.getOptinoInfo().getUserInterfaceStyle() == UserInterfaceStyle.MENUBAR) {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice gs = ge.getDefaultScreenDevice();
            if(null != gs.getFullScreenWindow()) {
                this.parent.menuBar.setVisible(true);
            }
        }
        // In NORMAL mode, leaving the panel resynchronises the remote pointer.
        if(mode.compareTo(MouseMode.NORMAL) == 0) {
            this.syncMouse();
        }
    }

    public void mousePressed(MouseEvent me) {
        MouseMode mode = kvmInfoRepository.getOptinoInfo().getMouseMode();
        Point point = getLocationOnScreen();
        if(1 == smm_cursor_hide && mode.compareTo(MouseMode.SINGLE) == 0) {
            // In hidden-cursor SINGLE mode, the pointer is pulled back to the centre of the remote
            // resolution after every event, and delta_x/delta_y hold the offset from that centre.
            // The centre comes from resolution, not from the panel's own size.
            this.delta_x = me.getX() - resolution.width / 2;
            this.delta_y = me.getY() - resolution.height / 2;
            smmRobot.mouseMove(resolution.width / 2 + point.x, resolution.height / 2 + point.y);
        }
        // Focus is taken on every press so that the following key events are delivered to this
        // panel.
        this.grabFocus();

        switch(me.getButton()) {
            case MouseEvent.BUTTON1:
                // The bits in mouseState are 1 for button 1, 2 for button 2 and 4 for button 3,
                // and several can be set at once.
                this.mouseState |= 1;
                break;

            case MouseEvent.BUTTON2:
                this.mouseState |= 2;
                break;

            case MouseEvent.BUTTON3:
                this.mouseState |= 4;
                break;
        }

        this.doMouseAction(me);
    }

    public void mouseReleased(MouseEvent me) {
        MouseMode mode = kvmInfoRepository.getOptinoInfo().getMouseMode();
        Point point = getLocationOnScreen();
        if(1 == smm_cursor_hide && mode.compareTo(MouseMode.SINGLE) == 0) {
            this.delta_x = me.getX() - resolution.width / 2;
            this.delta_y = me.getY() - resolution.height / 2;
            smmRobot.mouseMove(resolution.width / 2 + point.x, resolution.height / 2 + point.y);
        }

        switch(me.getButton()) {
            case MouseEvent.BUTTON1:
                this.mouseState &= ~1;
                break;

            case MouseEvent.BUTTON2:
                this.mouseState &= ~2;
                break;

            case MouseEvent.BUTTON3:
                this.mouseState &= ~4;
                break;
        }

        this.doMouseAction(me);
    }

	public void mouseDragged(MouseEvent me) {
		boolean smm_enable = false;
		MouseMode mode = kvmInfoRepository.getOptinoInfo().getMouseMode();
		Point point = getLocationOnScreen();
		if(1 == smm_cursor_hide && mode.compareTo(MouseMode.SINGLE) == 0){
			smm_enable = true;
	    	this.delta_x = me.getX() - resolution.width / 2;
			this.delta_y = me.getY() - resolution.height / 2;
	    	smmRobot.mouseMove(resolution.width / 2 + point.x, resolution.height / 2 + point.y);
	    }
		
		// The move caused by recentring arrives with zero offset and is skipped, so it is not sent
		// as real motion.
		if(smm_enable && (this.delta_x == 0 && this.delta_y == 0))
	    	return;

        this.doMouseAction(me);
    }

	public void mouseMoved(MouseEvent me) {
		boolean smm_enable = false;
		MouseMode mode = kvmInfoRepository.getOptinoInfo().getMouseMode();
		if(1 == smm_cursor_hide && mode.compareTo(MouseMode.SINGLE) == 0){
			smm_enable = true;
            Point point = getLocationOnScreen();
            this.delta_x = me.getX() - resolution.width / 2;
            this.delta_y = me.getY() - resolution.height / 2;
	    	smmRobot.mouseMove(resolution.width / 2 + point.x, resolution.height / 2 + point.y);
	    }

        //Bring up menu bar automatically when in full screen mode
        if(me.getYOnScreen() <= 4 && this.kvmInfoRepository.getOptinoInfo().getUserInterfaceStyle() == UserInterfaceStyle.MENUBAR) {
            this.parent.menuBar.setVisible(true);
        }
			
        if(smm_enable && (this.delta_x == 0 && this.delta_y == 0))
        	return;
        
        this.doMouseAction(me);
    }

}
