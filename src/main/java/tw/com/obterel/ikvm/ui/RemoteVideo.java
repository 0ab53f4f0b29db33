package tw.com.obterel.ikvm.ui;
import com.velvera.ipmi.stunnel.StunnelUtility;
import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.prefs.Preferences;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import com.velvera.ipmi.kvm.authentication.KVMSessionConnection;
import com.velvera.ipmi.kvm.authentication.KVMUser;
import com.velvera.ipmi.stunnel.StunnelParameters;

import smc.MicroBladeKVMSwitchDialog2;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.ikvm.KVMMain;
import tw.com.obterel.ikvm.KVMParam;
import tw.com.obterel.ikvm.bean.HotKey;
import tw.com.obterel.ikvm.bean.KVMInfoRepository;
import tw.com.obterel.ikvm.bean.KeyboardMode;
import tw.com.obterel.ikvm.bean.MouseMode;
import tw.com.obterel.ikvm.bean.OptionInfo;
import tw.com.obterel.ikvm.bean.UserInterfaceStyle;
import tw.com.obterel.ikvm.bean.YUVMode;
import tw.com.obterel.ikvm.jni.RMConnection;
import tw.com.obterel.ikvm.util.FullScreenFileChooser;
import tw.com.obterel.ikvm.util.KeyMap;
import tw.com.obterel.ikvm.util.VideoRecorder;
import tw.com.obterel.vstorage.VirtualStorage;

/**
 * Panel that shows the remote screen and forwards local mouse and keyboard input to the native
 * session layer.
 */
public class RemoteVideo extends JPanel implements MouseInputListener, MouseWheelListener {
    /**
     * Keep-alive sender run by the scheduler every 3000 ms. It waits until the connection is
     * marked as normally started before sending the first ack.
     */
    private class keepAliveTask extends TimerTask {
        public void run() {
            BlockThreadWithAbnormalConnect();
            sendKeepAliveAck();
        }
    }
    
    /**
     * Sends taskKey through keyboardActionWithHold, then marks pressedKey, not taskKey, as fired.
     */
    private class repeatKeyTask extends TimerTask {
        public void run() {
            BlockThreadWithAbnormalConnect();
            keyboardActionWithHold(taskKey.virtualKey, taskKey.scanKey, taskKey.extendedKey, 1, 0, 0, 0);
            pressedKey.isFired = true;
        }
    }
    
    /**
     * Runs the native catch loop on its own thread once the connection is marked as normally
     * started. closeRemoteVideo calls stopCatch so this loop can return and the join can finish.
     */
    private class CatchThread implements Runnable {
        public void run() {
        	BlockThreadWithAbnormalConnect();
        	catchLoop();
        }
    }
    
    /**
     * A value of -1 in any key field means no key has been stored yet.
     */
    private class keyInfo {
    	public keyInfo() {}
    	public int virtualKey = -1;
    	public int scanKey = -1;
    	public int extendedKey = -1;
    	public boolean isFired = false;
    }
	    
    public String stunnelFolder = "";
    public boolean printDebug = false;
    public String titleLabel = "";
    private int quickCursorRate = 0;
    private int QCRef = 0;
    private boolean isDrawScreen  = false;
    private boolean isDrawCursor = false;
    private boolean replayRecord = false;
    private boolean isSynPowerStatus = false; 
    private boolean ready = false;
    
    private static final int MAX_RES_WIDTH = 1920;
    private static final int MAX_RES_HEIGHT = 1200;
    private static final int DEFAULT_RES_WIDTH = 640;
    private static final int DEFAULT_RES_HEIGHT = 480;
    
    private static final int BITS_PER_PIXEL = 32;
    /**
     * Red sits in the low byte and blue in the third byte, so each int pixel is laid out as
     * 0x00BBGGRR. All four rasters and colour models below share these masks, and the native side
     * writes pixels in that layout.
     */
    private static final int RED_MASK = 0x00FF;
    private static final int GREEN_MASK = 0xFF00;
    private static final int BLUE_MASK = 0xFF0000;
    private static final int[] BAND_MASK = {RED_MASK, GREEN_MASK, BLUE_MASK};
    
    private static final String[] SUPPORTED_VIDEO_RESOLUTION = {"640x480", "800x600", "1024x768", "1280x1024"};
    
    private Viewer parent;
    private RemoteVideo self;
    private Dimension resolution;
    private InfoRepository infoRepository;
    private KVMInfoRepository kvmInfoRepository;
    private int resWidth;
    private int resHeight;
    private int[] rawData;
    private DataBuffer dbInt;
    private WritableRaster writeableRaster;
    private ColorModel directCM;
    private BufferedImage bi;
    private VideoRecorder vr;
    private int videoFps = 4;
    
    private BufferedImage mergeBI;
    private DataBuffer mergeDbInt;
    private WritableRaster mergeWriteableRaster;
    private int[] mergeRawData;
    private ColorModel mergeDirectCM;
    private Graphics gm;
    
    private int cursorWidth;
    private int cursorHeight;
    private int[] cursorPosition;
    private int[] cursorPositionClone;
    private int[] cursorData;
    private DataBuffer cursorDBInt;
    private WritableRaster cursorWriteableRaster;
    private ColorModel cursorDirectCM;
    private BufferedImage cursorBI;
    
    private ByteBuffer frameBuffer;
    private ByteBuffer cursorBuffer;
    
    private Timer scheduler;
    private Timer recScheduler;
    private Timer keyScheduler;
    
    private int mouseState;
    private int refreshRate;
    private double refreshTime;
    
    public boolean adjustSize;
    private boolean shown;
    private boolean noSignal;
    private boolean doDecode;
    private int lastX;
    private int lastY;
    private String recordPath;
    private String tmpPath;
    private String alterPath;
    private int recordTime;
    private String saveImagePath;
    private String tmpImagePath;
    private String thePath;
    
	private int dirtyCursorW = 0;
	private int dirtyCursorH = 0;
	private int dirtyCursorPosX = 0;
	private int dirtyCursorPosY = 0;
    
    private Thread quickCursorThread;
    private Thread decodeThread;
    private Thread workerThread;
    private Thread catchThread;
    public  int sessionID;
    public  ToolBarWindow toolbar;
    public  ToolBarWindow toolbar1;
    public  VirtualStorage vs;
    public  HotKeyFrame hotKeyDialog;
    public  OptionFrame optionDialog;
    public  onScreenKeyboard kb;
    public  static UserListFrame userListDialog;
    private JInternalFrame hotKeyInFrame;
    private JInternalFrame vsInFrame;
    private JPanel vsInFramePane;
    private JInternalFrame kbInFrame;
    private JInternalFrame optionInFrame;
    private JInternalFrame privilegeInFrame;
    private enum frameType { HOTKEY, VIRTUALSTORAGE, VIRTUALKEYBOARD, OPTION, PRIVILEGE };
    public int thread_normal_start = 0;
    public int keyboardled = 0;
    private enum WebStatus { ONLINE, LOGOUT };
    private WebStatus wStatus;
    private HotKey[] hotkeys;
    private boolean macroHoldRightAlt;
    private boolean macroHoldLeftAlt;
    private boolean holdRightWin;
    private boolean holdLeftWin;
    private keyInfo pressedKey;
    private keyInfo taskKey;
    private repeatKeyTask rKeyTask;
    private int keySendingFilter;
    private boolean stepFrame = false;
    private boolean stopRender = false;
    
    public List<Rectangle> arrayList;
    public boolean fullFrameUpdate;
    
    private TimerTask resetTask;
    private TimerTask keepAliveTask;
    private TimerTask optionTask;
    

	private List<Integer> pressedKeys;

	/**
	 * Static, so one Robot is shared by every instance and created only once. If creation throws
	 * AWTException the field stays null.
	 */
	private static Robot smmRobot = null;

	private int smm_cursor_hide = 0;

	public int x_rel_org = 0;
    public int y_rel_org = 0;
    
    public int delta_x;
    public int delta_y;
    
    private Object protocolLock;
    private final Object lock = new Object();
    private boolean redraw;
    private boolean videoEnabled;
    private boolean keyboardMouseEnabled;
    private boolean vstorageEnabled;
	  
	private long prevFullScreen;
	public static boolean screnMode;

    private boolean resStable = false;
    
	MicroBladeKVMSwitchDialog2 microBladeKVMSwitchDialog = null;
	    
	private native boolean setReplayRecord();
    private native void init(Class holderClass, ByteBuffer frameBuf, ByteBuffer cursorBuf);
    private native void destory();
    private native void changeLEDstate(int virtualKey, int scanKey, int extended, int down, int numLock, int capsLock, int scrollLock);
    private native int getLEDstate();
    private native void setLEDstate();
    public  native void keyboardAction(int virtualKey, int scanKey, int extended, int down, int numLock, int capsLock, int scrollLock);
    public  native void doCatch(int type);
    public  native void catchLoop();
    public  native void stopCatch();
    private native int runImage();
    private native void updateImage();
    private native int getDecodeImage(int scale);
    private native void changeScreenInfo(int width, int height);
    private native int getScreenLevel();
    private native int getScreenMode();
    private native int getFPS();
    private native void resetFPS();
    public native void refresh();
    public native void mouseAction(int btnState, int x, int y, int zero);
    private native int getMouseMode();
    private native void setMouseMode(int accSyn);
    public native void syncMouse();
    private native void updateInfo();
    private native void hotPlug();
    private native void setPowerOn();
    private native void setPowerOff();
    private native void setSoftPowerOff();
    private native void setPowerReset();
    private native int getPowerStatus();
    private native int getPlatVer();
    private native void getScreenUILang();
    private native void setScreenUILang(int UILangCode, int resolution);
    private native void setQosParameter(int hostDiscardCut, int clientDiscardCut, int frameLimit);
    public static native void sendPrivilegeCtrl(int uid, int privilege, byte[] index);
    private native void sendKeepAliveAck();
    
    //recording image APIs
    public native boolean screenRecordingStartCapture(String path);
    public native boolean screenRecordingStopCapture();
    
    //playback of recorded image APIs
    public native boolean screenRecordingLoad(String path);
    public native boolean screenRecordingStop();
    public native boolean screenRecordingUnload();
    
    public boolean getKMEnabled() {
    	return keyboardMouseEnabled;
    }
    
    public boolean getVideoEnabled() {
    	return videoEnabled;
    }
    
    public RemoteVideo(Viewer parent, InfoRepository infoRepository, KVMInfoRepository kvmInfoRepository) {
    	this.parent = parent;
        this.infoRepository = infoRepository;
        this.kvmInfoRepository = kvmInfoRepository;
        self = this;
  
        microBladeKVMSwitchDialog = new MicroBladeKVMSwitchDialog2(parent,self);
        
        fullFrameUpdate = true;
        doDecode = true;
		adjustSize = true;
		noSignal = false;
		redraw = true;
		keyboardMouseEnabled = false;
		vstorageEnabled = false;
		shown = false;
		mouseState = 0;
		refreshRate = 0;
        refreshTime = 0.0;
        lastX = 0;
        lastY = 0;
		
		arrayList = new ArrayList<Rectangle>();
		pressedKeys = new ArrayList<Integer>();
		protocolLock = new Object();
		
		// The size must not exceed the length of the KVMParam hotkey arrays, because loadHotKey
		// indexes them with the same index.
		hotkeys = new HotKey[7];
        loadHotKey();
		hotKeyDialog = new HotKeyFrame(parent, infoRepository, kvmInfoRepository.getOptinoInfo(), hotkeys);
		userListDialog = new UserListFrame(parent, infoRepository);

        kbInFrame = new JInternalFrame("English Keyboard ", false, true, false, false);
        kbInFrame.setLocation(20, 20);
        kbInFrame.setVisible(false);
        kb = new onScreenKeyboard(this, infoRepository);
        kb.keyboard.loadKeyboard(kb.keyboard.m_nLanguage);
        kb.keyboard.setFocusable(true);
        kb.setState(0);

        resWidth = DEFAULT_RES_WIDTH;
        resHeight = DEFAULT_RES_HEIGHT;
        resolution = new Dimension(resWidth, resHeight);

        // The pixel arrays are allocated once at the maximum resolution, which is 2,304,000 ints.
        // The DataBufferInt exposes only the first resWidth * resHeight of them, which is 307,200
        // at 640x480. A smaller resolution can therefore reuse the array without reallocating it.
        rawData = new int[MAX_RES_WIDTH * MAX_RES_HEIGHT];
        dbInt = new DataBufferInt(rawData, resWidth * resHeight);
        // The scanline stride equals the width, so rows are packed with no padding.
        writeableRaster = Raster.createPackedRaster(dbInt, resWidth, resHeight, resWidth, BAND_MASK, null);
        directCM = new DirectColorModel(BITS_PER_PIXEL, RED_MASK, GREEN_MASK, BLUE_MASK);
        bi = new BufferedImage(directCM, writeableRaster, false, null);

        mergeRawData = new int[MAX_RES_WIDTH * MAX_RES_HEIGHT];
        mergeDbInt = new DataBufferInt(mergeRawData, resWidth * resHeight);
        mergeDirectCM = new DirectColorModel(BITS_PER_PIXEL, RED_MASK, GREEN_MASK, BLUE_MASK);

        cursorWidth = -1;
        cursorHeight = -1;
        cursorPosition = new int[5];
        cursorPositionClone = new int[5];
        // Holds one 64 x 64 cursor image, which is 4096 ints.
        cursorData = new int[4096];
        cursorDBInt = new DataBufferInt(cursorData, 64 * 64);
        cursorWriteableRaster = Raster.createPackedRaster(cursorDBInt, 64, 64, 64, BAND_MASK, null);
        cursorDirectCM = new DirectColorModel(BITS_PER_PIXEL, RED_MASK, GREEN_MASK, BLUE_MASK);
        cursorBI = new BufferedImage(cursorDirectCM, cursorWriteableRaster, false, null);

        // create contiguous bytebuffer: 4 bytes per pixel * WIDTH * HEIGHT 
        frameBuffer = ByteBuffer.allocateDirect(MAX_RES_WIDTH * MAX_RES_HEIGHT * 4);
        cursorBuffer = ByteBuffer.allocateDirect(16404);

        // The native side is handed these direct buffers. connectionRetry passes the same two
        // buffers again after destory, so they must stay allocated for the life of the panel.
        init(RemoteVideo.class, frameBuffer, cursorBuffer);

        setFocusable(true);
        addMouseListener(this);
        addMouseMotionListener(this);
        addMouseWheelListener(this);
        // Keeps Tab and Shift+Tab from moving focus, so they reach the key handlers and can be
        // sent to the remote host.
        setFocusTraversalKeysEnabled(false);
        // No layout manager is used. The internal frames below are placed only by their own
        // setLocation and setSize calls.
        setLayout(null);
        setBackground(Color.WHITE);

        quickCursorThread = new Thread(new quickCursorThread());
        decodeThread = new Thread(new DecodeThread());
        workerThread = new Thread(new LazyWorker());
        catchThread = new Thread(new CatchThread());

        keyScheduler = new Timer();

        hotKeyInFrame = new JInternalFrame("Hotkey Settings ", false, true, false, false);
        hotKeyInFrame.setLocation(20, 20);
        hotKeyInFrame.setSize(200, 200);
        hotKeyInFrame.setVisible(false);

        vsInFrame = new JInternalFrame("Virtual Storage", false, true, false, false);
        vsInFrame.setLocation(20, 20);
        vsInFrame.setSize(200, 200);
        vsInFrame.setVisible(false);

        vsInFramePane = new JPanel();
    	vsInFramePane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    	vsInFramePane.setLayout(null);
        vsInFrame.setContentPane(vsInFramePane);

        optionInFrame = new JInternalFrame("Options ", false, true, false, false);
        optionInFrame.setLocation(20, 20);
        optionInFrame.setSize(200, 200);
        optionInFrame.setVisible(false);

        privilegeInFrame = new JInternalFrame("User List ", false, true, false, false);
        privilegeInFrame.setLocation(20, 20);
        privilegeInFrame.setSize(200, 200);
        privilegeInFrame.setVisible(false);

        add(hotKeyInFrame);
        add(vsInFrame);
        add(kbInFrame);
        add(optionInFrame);
        add(privilegeInFrame);

        wStatus = WebStatus.ONLINE;

        pressedKey = new keyInfo();
        taskKey = new keyInfo();
        rKeyTask = new repeatKeyTask();
        keySendingFilter = -1;
            	
        toolbar = new ToolBarWindow();
        toolbar1 = new ToolBarWindow();
        macroHoldRightAlt = false;
        macroHoldLeftAlt = false;
        holdRightWin = false;
        holdLeftWin = false;
        prevFullScreen = 0;
        
        try {
        	if(null == smmRobot) smmRobot = new Robot();
        } catch (AWTException e) {
        }
    }

    private void loadHotKey() {
        // Each hotkey is read from user preferences under "<name>_KeyCode" and "<name>_Modifier".
        // Missing entries fall back to the KVMParam defaults.
        Preferences prefs = Preferences.userNodeForPackage(this.getClass());
        for(int i = 0; i < hotkeys.length; i++) {
        	String str = KVMParam.HOT_KEY_STRING[i];
        	
        	// load default hotkey
        	int def_vkey = KVMParam.DEFAULT_HOST_KEY_KEY_CODE[i];
        	int def_modifier = KVMParam.DEFAULT_HOST_KEY_MODIFIER[i];
        	int vkey = prefs.getInt(str + "_KeyCode", def_vkey);
        	int modifier = prefs.getInt(str + "_Modifier", def_modifier);
        	hotkeys[i] = new HotKey(vkey, modifier);
        }
    }

    /**
     * Threads are started before the timers. The tasks that call BlockThreadWithAbnormalConnect
     * poll until setNormalStart(1) is called.
     */
    public void go() {
        decodeThread.start();
        workerThread.start();
        catchThread.start();
        quickCursorThread.start();
        scheduleTasks();

    }

    private void scheduleTasks() {
        // A new Timer is built on every call because a cancelled java.util.Timer cannot be
        // scheduled again. This is what lets connectionRetry call cancelTasks and then
        // scheduleTasks.
        resetTask = new ResetTask();
        keepAliveTask = new keepAliveTask();
        optionTask = new OptionTask();
        scheduler = new Timer();
        // All three tasks run one after another on the single Timer thread. While keepAliveTask
        // waits for a normal start, the reset and option tasks are held back as well.
        scheduler.schedule(resetTask, 10, 1000);
        scheduler.schedule(keepAliveTask, 10, 3000);
        scheduler.schedule(optionTask, 10, 1000);
    }

    private void cancelTasks() {
        scheduler.cancel();
    }

    /**
     * Tears down the session and tries to reconnect, making at most three keepActive attempts. It
     * sleeps 1000 ms after each failed attempt, including the last, so a full failure takes about
     * 3 s. It returns true only if both the connection and the user check succeed.
     */
    private boolean connectionRetry() {
        int count = 0;
        boolean connected = false;
        parent.setAlwaysOnTop(true);

        // The timer tasks are stopped before the native session is destroyed, so the keep-alive
        // task cannot call into the session after teardown.
        cancelTasks();
        destory();

        // The pixel buffers are cleared so the old frame is not shown while reconnecting.
        Arrays.fill(rawData, 0);
        Arrays.fill(mergeRawData, 0);

        while (count < 3) {
            connected = RMConnection.keepActive(infoRepository.getConnInfo());

            if (connected) {
                break;
            } else {
                System.out.println(count);
            }

            count++;

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }

        if (connected) {
            connected = RMConnection.checkValidUser(infoRepository.getUserInfo());
            
            if (connected) {
	            // Native state is rebuilt before the refresh, update and timer calls, because all
	            // of them use the new session.
	            init(RemoteVideo.class, frameBuffer, cursorBuffer);
		        refresh();
		        updateInfo();
		        updateImage();
		        scheduleTasks();
            }
        }

        return connected;
    }

    public void resetToolbarLocation() {
        // place the toolbar window near the bottom-right corner of the scaled image
        if (toolbar != null) {
            int scale = kvmInfoRepository.getOptinoInfo().getImageScale();

            // The scale is a percentage. For example, at scale 50 m is 2, so a width of 1024 is
            // placed at 512 - toolbar width - 20.
            float m = 100 / (float) scale;
            int w = (int) (resWidth / m) - toolbar.getWidth() - 20;
            int h = (int) (resHeight / m) - toolbar.getHeight() - 20;
            toolbar.setLocation(w, h);
        }
    }

    // Blocks the calling thread until the connection is marked as normally started.
    public void BlockThreadWithAbnormalConnect() {
        // Polls every 500 ms. An interrupt does not end the wait: the stack trace is printed and
        // polling continues.
        while (thread_normal_start != 1) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setNormalStart(int value) {
        this.thread_normal_start = value;
    }

    /**
     * Codes -1 and -2 try to reconnect, and the viewer closes only if that fails. Codes -4 and -5
     * end playback and keep the viewer open. Code -3 and unknown codes close the viewer after the
     * message.
     */
    public void errorHandler(int errorCode) {
        boolean stopViewer = true;
        boolean result = false;

        JOptionPane msg = new JOptionPane();
        String UIString[] = null;
        if (optionDialog == null) {
            UIString = infoRepository.getUIString();
        } else {
            UIString = optionDialog.getCurrentUIString();
        }

        switch (errorCode) {
            case -2:
                // The failure message depends on wStatus. When it is ONLINE, a fixed English text
                // is shown instead of a UI string.
                if (connectionRetry()) {
                    stopViewer = false;
                } else {
                    if (wStatus == WebStatus.ONLINE) {
                        JOptionPane.showMessageDialog(parent,
                                "Connection disconnected",
                                UIString[94], JOptionPane.ERROR_MESSAGE);
                    } else {
                        JOptionPane.showMessageDialog(parent,
                                UIString[54],
                                UIString[94], JOptionPane.ERROR_MESSAGE);
                    }
                }
                break;

            case -1:
                if (connectionRetry()) {
                    stopViewer = false;
                } else {
                    if (wStatus == WebStatus.ONLINE) {
                        JOptionPane.showMessageDialog(parent,
                                "Connection disconnected",
                                UIString[94], JOptionPane.ERROR_MESSAGE);
                    } else {
                        JOptionPane.showMessageDialog(parent,
                                UIString[54],
                                UIString[94], JOptionPane.ERROR_MESSAGE);
                    }
                }
                break;
            case -4:
                JOptionPane.showMessageDialog(null, UIString[98],UIString[6], JOptionPane.INFORMATION_MESSAGE);
                stopRender = true;
                stopViewer = false;
            	// Rendering resumes only if the stop succeeds. Otherwise stopRender stays true.
            	result = screenRecordingStop();
            	System.out.println("screenRecordingStop: "+result);
            	if(result) {
            	  replayRecord = false;
            	  stopRender = false;
            	  stepFrame = true;
            	}
                break;
            case -5:
            		JOptionPane.showMessageDialog(null, "The file may be corrupted", "Playback",JOptionPane.ERROR_MESSAGE);
                    stopViewer = false;
                    result = screenRecordingUnload();
                	System.out.println("screenRecordingUnload: "+result);
                	if(result) {
                	  replayRecord = false;
                	  refresh();
                	  updateImage();
                	  kvmInfoRepository.getOptinoInfo().setFpsControl(false);
                	  stopRender = false;
                	  self.toolbar.recStartItem.setEnabled(true); // Untrigger Record
                	  self.toolbar.recStopItem.setEnabled(false); // Untrigger Record
                	  kvmInfoRepository.getOptinoInfo().setPlayback(false);
                	  
                	}
            	
                break;
            case -3:
                JOptionPane.showMessageDialog(parent,
                        UIString[97],
                        UIString[96], JOptionPane.ERROR_MESSAGE);
                break;
            case -6:
                JOptionPane.showMessageDialog(parent,
                        UIString[54],
                        UIString[94], JOptionPane.ERROR_MESSAGE);
                // closeRemoteVideo ends with System.exit, so the WINDOW_CLOSING dispatch below is
                // never reached for this code.
                closeRemoteVideo();
                break;
            default: //Unknown error
                JOptionPane.showMessageDialog(null, "This dialog should NOT be seen", "Unknown issue",JOptionPane.ERROR_MESSAGE);
                break;
        }
        if (stopViewer) {
            parent.dispatchEvent(new WindowEvent(parent, WindowEvent.WINDOW_CLOSING));
        }
    }

    public void closeRemoteVideo() {
		parent.setTitle("Java iKVM Viewer v1.69.20 [" + titleLabel + "] " +
				infoRepository.getConnInfo().getHostName() + " - Closing...");
		
		if(kvmInfoRepository.getOptinoInfo().isRecording()) {
			// Recording is stopped through the toolbar item so that the item's own stop handling
			// runs before the session is torn down.
			toolbar.recStopItem.doClick();
    	}
    	
		// Any modifier held by a macro is released on the remote host before disconnecting, so it
		// does not stay pressed there.
		if (macroHoldRightAlt) {
			int vir = KeyMap.VKtoHID(KeyEvent.VK_ALT);
			int scan = KeyMap.VKtoHID(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_RIGHT);
			int ext = KeyMap.isExtendedKey(KeyEvent.VK_ALT) ? 1 : 0;
			keyboardAction(vir, scan, ext, 0, 0, 0, 0);
			macroHoldRightAlt = false;
		}
		
		if (macroHoldLeftAlt) {
			int vir = KeyMap.VKtoHID(KeyEvent.VK_ALT);
			int scan = KeyMap.VKtoHID(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT);
			int ext = KeyMap.isExtendedKey(KeyEvent.VK_ALT) ? 1 : 0;
			keyboardAction(vir, scan, ext, 0, 0, 0, 0);
			macroHoldLeftAlt = false;
		}
		
		if (holdRightWin) {
			int vir = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS);
			int scan = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS, 1);
			int ext = KeyMap.isExtendedKey(KeyEvent.VK_WINDOWS) ? 1 : 0;
			keyboardAction(vir, scan, ext, 0, 0, 0, 0);
			holdRightWin = false;
		}
		
		if (holdLeftWin) {
			int vir = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS);
			int scan = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS, 0);
			int ext = KeyMap.isExtendedKey(KeyEvent.VK_WINDOWS) ? 1 : 0;
			keyboardAction(vir, scan, ext, 0, 0, 0, 0);
			holdLeftWin = false;
		}
    	
        try {
            // Stop threads
        	doDecode = false;
        	
        	stopCatch();
    		// A thread is never joined from itself. Doing so would just wait the full 2000 ms.
    		if (Thread.currentThread().getId() != workerThread.getId())
    			workerThread.join(2000);
    		// The timer tasks stop before destory so they cannot reach a destroyed session.
    		scheduler.cancel();
    		if (Thread.currentThread().getId() != decodeThread.getId())
    			decodeThread.join(2000);
    		if (Thread.currentThread().getId() != quickCursorThread.getId())
    			quickCursorThread.join(2000);
    		catchThread.join(2000);
            
            // Free jni resources
            destory();
            
            // Disconnect from V-Storage server
            if (vs != null)
            	vs.VS_Terminate();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Post-process exception: "+e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
        } catch (Error e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Post-process error: "+e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
        }
        
        // The tunnel is stopped only when a stunnel folder was set.
        if(!"".equalsIgnoreCase(stunnelFolder))
        	StunnelUtility.stopStunnel(stunnelFolder);
        
        // The JVM exits here, so nothing after a call to this method runs.
        System.exit(0);
    }

    public void showToolbar() {
        switch (kvmInfoRepository.getOptinoInfo().getUserInterfaceStyle()) {
            case OSD:
                // Each call toggles visibility rather than showing the toolbar. Any other
                // interface style is ignored.
                toolbar.setVisible(!toolbar.isVisible());
                break;

            case MENUBAR:
                parent.menuBar.setVisible(!parent.menuBar.isVisible());
                break;
        }
    }

	
	// Reload UI style and hotkey settings.
	public void updateSettings(){		
		toolbar.switchUIStyle();
		loadHotKey();
		hotKeyDialog.updateApplyAllHotKeyStrings();
	}
			
	public void showCurcor(){
		if (shown) {
			if(smm_cursor_hide == 1){  // Restore the original mouse position.
				SetOrgMousePosition();
				this.smm_cursor_hide = 0;
			}
						
			self.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));			
		} else {
			Toolkit t = Toolkit.getDefaultToolkit();	
			Cursor cr = t.createCustomCursor(t.createImage(new byte[1]), new Point(0, 0), "MyCursor");

			self.setCursor(cr);
		}
		shown = !shown; // Update the cursor status.
	}

	// Gets the best display mode which supports the specified with and height.
	private DisplayMode getDisplayMode(int resWidth, int resHeight) {
		GraphicsDevice dev = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice();
		DisplayMode[] supportedModes = dev.getDisplayModes();
		DisplayMode mode = null;

		for (int i = 0; i < supportedModes.length; i++) {
			int bitDepth = supportedModes[i].getBitDepth();
			int width = supportedModes[i].getWidth();
			int height = supportedModes[i].getHeight();
			if (width == resWidth && height == resHeight) {
				if (mode == null) {
					mode = supportedModes[i];
				} else {
					int prevBitDepth = mode.getBitDepth();
					if (prevBitDepth < bitDepth) {
						mode = supportedModes[i];
					}
				}
			}
		}

		return mode;
	}

	// Toggles full-screen mode; returns true when the mode was switched.
	public boolean enableFullScreen() {
		DisplayMode mode = getDisplayMode(resWidth, resHeight);
		boolean isContinued = false;
		
		// Grab the current graphic environment. 
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gs = ge.getDefaultScreenDevice();
		
		if (mode == null) {
			JOptionPane
					.showMessageDialog(null,
							"Local machine could not supports resolution "
									+ resWidth + "x" + resHeight,
							"Information", JOptionPane.INFORMATION_MESSAGE);

			if (null != gs.getFullScreenWindow()) {
				synchronized (lock) {
					redraw = false;
				}
				gs.setFullScreenWindow(null);
				adjustSize = true;
				parent.dispose();
				parent.setUndecorated(false);
				parent.setVisible(true);

				if (kvmInfoRepository.getOptinoInfo().getUserInterfaceStyle() == UserInterfaceStyle.MENUBAR) {
					parent.menuBar.setVisible(true);
				}

				toolbar.changeDialogSytle(false);
				toolbar.scaleItem.setText(optionDialog.getCurrentUIString()[90]);
				toolbar.scaleItem.setToolTipText(optionDialog
						.getCurrentUIString()[90]);
				toolbar.scaleButton.setToolTipText(optionDialog
						.getCurrentUIString()[90]);
				
				synchronized (lock) {
					redraw = true;
				}
			}
		} else {
			if (null == gs.getFullScreenWindow()) {
				parent.scrollPane
						.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
				parent.scrollPane
						.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

				synchronized (lock) {
					redraw = false;
				}
				adjustSize = false;
				parent.dispose();
				parent.setUndecorated(true);
				parent.setVisible(true);
				
				gs.setFullScreenWindow(parent);
				gs.setDisplayMode(mode);
				
				toolbar.changeDialogSytle(true);
				toolbar.scaleItem.setText(optionDialog.getCurrentUIString()[90]);
				toolbar.scaleItem.setToolTipText(optionDialog
						.getCurrentUIString()[90]);
				toolbar.scaleButton.setToolTipText(optionDialog
						.getCurrentUIString()[90]);
				
				synchronized (lock) {
					redraw = true;
					isContinued = true;
				}
			} else {
				parent.scrollPane
						.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				parent.scrollPane
						.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

				adjustSize = true;

				synchronized (lock) {
					redraw = false;
				}
				gs.setFullScreenWindow(null);
				parent.dispose();
				parent.setUndecorated(false);
				parent.setVisible(true);

				if (kvmInfoRepository.getOptinoInfo().getUserInterfaceStyle() == UserInterfaceStyle.MENUBAR) {
					parent.menuBar.setVisible(true);
				}

				toolbar.changeDialogSytle(false);
				toolbar.scaleItem
						.setText(optionDialog.getCurrentUIString()[76]);
				toolbar.scaleItem.setToolTipText(optionDialog
						.getCurrentUIString()[76]);
				toolbar.scaleButton.setToolTipText(optionDialog
						.getCurrentUIString()[76]);
				
				synchronized (lock) {
					redraw = true;
				}
				
				Runnable r1 = new Runnable() {

					public void run() {

						parent.setSize(320, 240);

						Runnable r = new Runnable() {

							public void run() {
								Dimension screenSize = Toolkit
										.getDefaultToolkit().getScreenSize();
								int maxWidth = (int) screenSize.getWidth();
								int maxHeight = (int) screenSize.getHeight();

								if (maxWidth > resWidth && maxHeight > resHeight) {

									parent.setResizable(true);
									parent.pack();

									parent.setResizable(!kvmInfoRepository
											.getOptinoInfo()
											.isAutoResizeWindow());

								} else {

									GraphicsEnvironment env = GraphicsEnvironment
											.getLocalGraphicsEnvironment();
										
									parent.setBounds(env.getMaximumWindowBounds());
								}
							}
						};

						SwingUtilities.invokeLater(r);
					}

				};

				SwingUtilities.invokeLater(r1);
				
				isContinued = true;
			}
		}
		return isContinued;
	}

	// Send [Ctrl][Alt][Del] to remote server.
	public void sendCtrlAltDel() {
		int virtualKey = 0;
		int scanKey = 0;
		int extendedKey = 0;
		int keyPressed = 0;
		int numLock = 0;
		int capsLock = 0;
		int scrollLock = 0;

		// 1.[Ctrl]
		// Key pressed
		keyPressed = 1;

		// Left [Ctrl]
		virtualKey = KeyMap.VKtoHID(KeyEvent.VK_CONTROL);
		scanKey = KeyMap.VKtoHID(KeyEvent.VK_CONTROL);
		extendedKey = KeyMap.isExtendedKey(KeyEvent.VK_CONTROL) ? 1 : 0;
		keyboardActionWithHold(virtualKey, scanKey, extendedKey, keyPressed,
				numLock, capsLock, scrollLock);

		// 2.[Alt]
		// Left [Alt]
		virtualKey = KeyMap.VKtoHID(KeyEvent.VK_ALT);
		scanKey = KeyMap.VKtoHID(KeyEvent.VK_ALT);
		extendedKey = KeyMap.isExtendedKey(KeyEvent.VK_ALT) ? 1 : 0;
		keyboardActionWithHold(virtualKey, scanKey, extendedKey, keyPressed,
				numLock, capsLock, scrollLock);

		// 3.[Delete]
		virtualKey = KeyMap.VKtoHID(KeyEvent.VK_DELETE);
		scanKey = KeyMap.VKtoHID(KeyEvent.VK_DELETE);
		extendedKey = KeyMap.isExtendedKey(KeyEvent.VK_DELETE) ? 1 : 0;
		keyboardActionWithHold(virtualKey, scanKey, extendedKey, keyPressed,
				numLock, capsLock, scrollLock);

		// Key released
		keyPressed = 0;

		// [Delete]
		virtualKey = KeyMap.VKtoHID(KeyEvent.VK_DELETE);
		scanKey = KeyMap.VKtoHID(KeyEvent.VK_DELETE);
		extendedKey = KeyMap.isExtendedKey(KeyEvent.VK_DELETE) ? 1 : 0;
		keyboardActionWithHold(virtualKey, scanKey, extendedKey, keyPressed,
				numLock, capsLock, scrollLock);

		// Left [Ctrl]
		virtualKey = KeyMap.VKtoHID(KeyEvent.VK_CONTROL);
		scanKey = KeyMap.VKtoHID(KeyEvent.VK_CONTROL);
		extendedKey = KeyMap.isExtendedKey(KeyEvent.VK_CONTROL) ? 1 : 0;
		keyboardActionWithHold(virtualKey, scanKey, extendedKey, keyPressed,
				numLock, capsLock, scrollLock);

		// Left [Alt]
		virtualKey = KeyMap.VKtoHID(KeyEvent.VK_ALT);
		scanKey = KeyMap.VKtoHID(KeyEvent.VK_ALT);
		extendedKey = KeyMap.isExtendedKey(KeyEvent.VK_ALT) ? 1 : 0;
		keyboardActionWithHold(virtualKey, scanKey, extendedKey, keyPressed,
				numLock, capsLock, scrollLock);
	}

	// Adjust the size of this panel.
	public void adjustSize() {
		// Get the maximum bounds of the screen.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int maxWidth = (int) screenSize.getWidth();
		int maxHeight = (int) screenSize.getHeight();

		if (isAdjustSize()) {
			parent.setResizable(true);
			parent.pack();

			parent.setResizable(!kvmInfoRepository.getOptinoInfo()
					.isAutoResizeWindow());

		} else if (resWidth < maxWidth || resHeight < maxHeight) {
			// Grab the current graphic environment. 
			GraphicsEnvironment ge = GraphicsEnvironment
					.getLocalGraphicsEnvironment();
			GraphicsDevice gs = ge.getDefaultScreenDevice();

			if (null != gs.getFullScreenWindow()) {
				gs.setFullScreenWindow(null);
				parent.dispose();

				adjustSize = true;

				parent.setUndecorated(false);
				parent.setVisible(true);
				parent.repaint();
			}
		}
	}

	public void changeResolution(int width, int height) {
		if (workerThread.isAlive()) {
			try {
				synchronized (workerThread) {
					workerThread.wait();
				}
			} catch (InterruptedException e) {

			}
		}

		// A width or height below 1 means there is no signal
		if ((width < 1) || (height < 1)) {
			// Clean up current frame buffer
			Arrays.fill(rawData, 0);
			Arrays.fill(mergeRawData, 0);
			noSignal = true;
			width = DEFAULT_RES_WIDTH;
			height = DEFAULT_RES_HEIGHT;
		} else {
			noSignal = false;
		}

		final int targetWidth = width;
		final int targetHeight = height;

		resolution.setSize(width, height);
		resWidth = width;
		resHeight = height;

		// On platform version 89 the image buffers are capped at 1280*1024
		if (infoRepository.getPlatformInfo().getPlatformVer() == 89) {
			if (resWidth > 1280 || resHeight > 1024) {
				dbInt = new DataBufferInt(rawData, (1280 * 1024));
				writeableRaster = Raster.createPackedRaster(dbInt, 1280, 1024,
						1280, BAND_MASK, null);
				bi = new BufferedImage(directCM, writeableRaster, false, null);
				
				mergeDbInt = new DataBufferInt(mergeRawData, (1280 * 1024));
				mergeWriteableRaster = Raster.createPackedRaster(mergeDbInt,
						1280, 1024, 1280, BAND_MASK, null);
				mergeBI = new BufferedImage(mergeDirectCM, mergeWriteableRaster,
						false, null);				
			} else {			
				dbInt = new DataBufferInt(rawData, (resWidth * resHeight));
				writeableRaster = Raster.createPackedRaster(dbInt, resWidth,
						resHeight, resWidth, BAND_MASK, null);
				bi = new BufferedImage(directCM, writeableRaster, false, null);

				mergeDbInt = new DataBufferInt(mergeRawData, (resWidth * resHeight));
				mergeWriteableRaster = Raster.createPackedRaster(mergeDbInt,
						resWidth, resHeight, resWidth, BAND_MASK, null);
				mergeBI = new BufferedImage(mergeDirectCM, mergeWriteableRaster,
						false, null);				
			}
		} else {
			dbInt = new DataBufferInt(rawData, (resWidth * resHeight));
			writeableRaster = Raster.createPackedRaster(dbInt, resWidth,
					resHeight, resWidth, BAND_MASK, null);
			bi = new BufferedImage(directCM, writeableRaster, false, null);
						
			mergeDbInt = new DataBufferInt(mergeRawData, (resWidth * resHeight));
			mergeWriteableRaster = null;
			mergeWriteableRaster = Raster.createPackedRaster(mergeDbInt,
					resWidth, resHeight, resWidth, BAND_MASK, null);
			mergeBI = new BufferedImage(mergeDirectCM, mergeWriteableRaster,
					false, null);			
		}

		gm = mergeBI.getGraphics();

		if (kvmInfoRepository.getOptinoInfo().isRecording()) {
			vr.setDataSource(mergeBI);
		}

		if (isAdjustSize()) {

			if (kvmInfoRepository.getOptinoInfo().isAutoResizeWindow()) {

				Runnable r = new Runnable() {

					public void run() {

						// Get the maximum bounds of the screen.
						Dimension screenSize = Toolkit
								.getDefaultToolkit().getScreenSize();
						int maxWidth = (int) screenSize.getWidth();
						int maxHeight = (int) screenSize.getHeight();
											
						resolution.setSize(targetWidth, targetHeight);
						
						self.resWidth = targetWidth;
						self.resHeight = targetHeight;
						
						resolution.setSize(targetWidth, targetHeight);

						if (maxWidth > targetWidth && maxHeight > targetHeight) {

							parent.setResizable(true);
							parent.pack();

							parent.setResizable(!kvmInfoRepository
									.getOptinoInfo()
									.isAutoResizeWindow());

						} else {						
							// Grab the current graphic environment. 
							GraphicsEnvironment env = GraphicsEnvironment
									.getLocalGraphicsEnvironment();				
							parent.setBounds(env.getMaximumWindowBounds());
						}
					}

				};

				parent.setSize(320, 240);

				SwingUtilities.invokeLater(r);

			} else {
				clearPanel();

				repaint();
			}

		} else {
			if (enableFullScreen()) {
				enableFullScreen();
			}
		}

		refresh();

		resetToolbarLocation();

		if (toolbar != null) {
			toolbar.tipLabel.setText(resWidth + " X " + resHeight);
		}

		syncMouse();
		
		resStable = true;
	}
	
	// Handles privilege control messages received from the server.
	public void privilegeCtrl(int msg_count, int ctrlCode, byte[] msg) {
		if (ctrlCode == 4) {
			errorHandler(-3);			
			return;
		}
		// LED status message: sync the local lock LEDs with the bits in msg[3].
		else if (ctrlCode == 7) {
			if (msg.length < 4) {
				return;
			}
			int led = getLEDstatus();
			if (((led & 4) >> 2) != ((msg[3] & 2) >> 1)) {
				changeLEDstatus(0, 57, 0, 0, 0, 0, 0);
			}
			if (QueryOS() != '\u0002') {
				if (((led & 2) >> 1) != (msg[3] & 1)) {
					changeLEDstatus(0, 83, 0, 0, 0, 0, 0);
				}
				if ((led & 1) != ((msg[3] & 4) >> 2)) {
					changeLEDstatus(0, 71, 0, 0, 0, 0, 0);
				}
			}
			keyboardled = getLEDstatus();
			return;
		}
		
		// Other control messages received from server.
		char cmsg[] = new char[256];
		char cmsg2[] = new char[256];
		int len = Math.min(msg.length, cmsg.length);
		for(int i = 0; i < len; i++)
			cmsg[i] = (char)msg[i];

		// Parse userlst messages: "<session id> <name> <ip>\0".
		int i = 0;		
		int idLength = 0;		
		int nameLength = 0;
		int ipLength = 0;
		
		// get controller session ID 
		for(i = 0; i < len && msg[i] != 32; i++);		
		idLength = i;
		i = i + 1;

		// get controller name 
		for(; i < len && msg[i] != 32; i++);	
		nameLength = i - idLength - 1;
		i = i + 1;
		
		for(; i < len && msg[i] != 0; i++);		
		ipLength = i - idLength - nameLength - 2;			

		int session_id;
		String username;
		String ip;
		
		if(ctrlCode == 3) {
			session_id = -1;
			username = "none";
			ip = "none";
		} else {
			if (i >= len) {
				return;
			}
			try {
				session_id = Integer.parseInt(String.valueOf(cmsg, 0, idLength));
			} catch (NumberFormatException e) {
				return;
			}
			username = String.valueOf(cmsg, idLength + 1, nameLength);
			ip = String.valueOf(cmsg, idLength + nameLength + 2, ipLength);	
		}		

		if (ctrlCode == 1) {
			Vector<Object> newRow = new Vector<Object>(Arrays.asList(
					session_id, username, ip));
			userListDialog.addNewRow(newRow);
		} else if (ctrlCode == 2) {
			userListDialog.removeRow(session_id);
		} else if (ctrlCode == 3) {
			// The web session has logged out.
			wStatus = WebStatus.LOGOUT;
			sendPrivilegeCtrl(sessionID, 0, msg);
			errorHandler(-6);
		}
	}
	
	public void setViewerConfig(int session_id,  byte[] config){
		this.sessionID = session_id;
		if(config[0] == 0) { // video disable
			videoEnabled = false;
			JOptionPane.showMessageDialog(null, "This user account is not allowed to view IKVM video. Please check your user privilege.", "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		} else {
			videoEnabled = true;
		}
		if(config[1] == 0) { // keyboard and mouse disable
			keyboardMouseEnabled = false;
		} else {
			keyboardMouseEnabled = true;
		}
		if(config[2] == 0) { // kick user disable			
			userListDialog.kickUserDisable();
		} 
		if(config[3] == 0) { // virtual media disable			
			vstorageEnabled = false;
		} else {
			vstorageEnabled = true;
		}		
	}
	
	/* Overrides methods */

	/**
	 * Returns a Dimension of size of the scaled image.
	 */
	@Override
	public Dimension getPreferredSize() {
		double scale = kvmInfoRepository.getOptinoInfo()
				.getImageScale();
		
		// Grab the current graphic environment. 
		GraphicsEnvironment ge = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		GraphicsDevice gs = ge.getDefaultScreenDevice();
		
		if (gs.getFullScreenWindow() != null) {
			scale = 100;	
		}
		
		double m = scale / 100;
		Dimension dim = (Dimension) resolution.clone();
		dim.setSize(dim.getWidth() * m, dim.getHeight() * m);
		return dim;
	}

	@Override
	protected void paintComponent(Graphics g) {
		boolean doRedraw = false;
		synchronized (lock) {
			doRedraw = redraw;
		}		
		if (doRedraw) {

			Dimension dim = getSize();
			Dimension remote = getPreferredSize();
			double scale = kvmInfoRepository.getOptinoInfo().getImageScale();
		
			// Grab the current graphic environment. 
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice gs = ge.getDefaultScreenDevice();
			
			if (gs.getFullScreenWindow() != null) {
				scale = 100;
			}
			
			double m = scale / 100;

			int offsetX = (int) (dim.getWidth() - remote.getWidth());
			int offsetY = (int) (dim.getHeight() - remote.getHeight());

			offsetX = (offsetX < 0) ? 0 : offsetX / 2;
			offsetY = (offsetY < 0) ? 0 : offsetY / 2;

			long begin = System.currentTimeMillis();

			Rectangle clipBounds = g.getClipBounds();

			Rectangle biRect = new Rectangle(offsetX, offsetY, (int) (bi
					.getWidth() * m), (int) (bi.getHeight() * m));

			Rectangle intersection = biRect.intersection(clipBounds);

			super.paintComponent(g);

			if (scale == 100) {			
				g.drawImage(bi, intersection.x, intersection.y, intersection.x
						+ intersection.width, intersection.y
						+ intersection.height, intersection.x - offsetX,
						intersection.y - offsetY, intersection.x - offsetX
								+ intersection.width, intersection.y - offsetY
								+ intersection.height, null);
				
				if(resStable) {			
					gm.drawImage(bi, 0, 0, this);
				} 
				
				if (cursorPosition[0] == 1 && !replayRecord) {
					g.drawImage(cursorBI, cursorPositionClone[1] + offsetX,
							cursorPositionClone[2] + offsetY, null);
					
					if(resStable) {					
						gm.drawImage(cursorBI, cursorPositionClone[1] + offsetX,
								cursorPositionClone[2] + offsetY, null);						
					}
					
					isDrawCursor = false;
				}
			} else {
				int w = (int) (resWidth * m);
				int h = (int) (resHeight * m);

				g.drawImage(bi, offsetX, offsetY, w, h, null);				

				if(resStable) {				
					gm.drawImage(bi, 0, 0, w, h, null);					
				}
				if (cursorPosition[0] == 1 && !replayRecord) {
					g.drawImage(cursorBI, cursorPositionClone[1] + offsetX,
							cursorPositionClone[2] + offsetY, null);
					
					if(resStable) {					
						gm.drawImage(cursorBI, cursorPositionClone[1] + offsetX,
								cursorPositionClone[2] + offsetY, null);						
					}
					
					isDrawCursor = false;
				}	

			}

			refreshRate++;
			refreshTime += (System.currentTimeMillis() - begin);
		}
	}

	public boolean isHotKey(KeyEvent ke) {
		boolean result = false;

		for (int idx = 0; idx < hotkeys.length; ++idx) {
			if (hotkeys[idx].equals(ke)) {
				result = true;
				break;
			}
		}

		// While a macro holds Alt, only events that carry Alt count as hotkeys.
		if (result) {
			if ((macroHoldRightAlt || macroHoldLeftAlt)
					&& ((ke.getModifiers() & KeyEvent.ALT_MASK) != KeyEvent.ALT_MASK)) {
				result = false;
			}
		}

		return result;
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
    
        public void mouseWheelMoved(MouseWheelEvent whe){
                        
            // The wheel carries no position of its own, so the last position and button state from
            // mouse events are reused.
            mouseAction(lastX, lastY, mouseState, whe.getWheelRotation());
            whe.consume();
        }
        
    private void doMouseAction(MouseEvent me) {
        MouseMode mode = kvmInfoRepository.getOptinoInfo().getMouseMode();
        // Mouse input is sent only while mouse toggling is on and never during playback.
        if(!kvmInfoRepository.getOptinoInfo().isToogleMouse()) {            
            return;
        }
        if(kvmInfoRepository.getOptinoInfo().isPlayback()) {
            return;
        }
        Dimension dim = this.getSize();
        Dimension remote = this.getPreferredSize();
        double scale = kvmInfoRepository.getOptinoInfo().getImageScale();
        double m = scale / 100;
        int offsetX = (int)(dim.getWidth() - remote.getWidth());
        int offsetY = (int)(dim.getHeight() - remote.getHeight());
        // The image is centered when the panel is larger than it. When the panel is smaller, the
        // offset is 0.
        offsetX = offsetX < 0 ? 0 : (offsetX / 2);
        offsetY = offsetY < 0 ? 0 : (offsetY / 2);
        lastX = me.getX() - offsetX;
        lastY = me.getY() - offsetY;
        Rectangle rect = new Rectangle();
        rect.x = offsetX;
        rect.y = offsetY;
        rect.width = remote.width;
        rect.height = remote.height;
        // Divides by the scale to get remote coordinates. For example, at scale 50 a panel x of
        // 300 becomes 600.
        int x = isAdjustSize()?(int)((float)lastX / m) : lastX;
        int y = isAdjustSize()?(int)((float)lastY / m) : lastY;
        // The hit test uses raw event coordinates against the centered image. Events in the border
        // are consumed but never sent.
        if(rect.contains(me.getX(), me.getY())) {
            // a hidden single-mode cursor is driven by the stored deltas instead of the pointer position
            if((1 == smm_cursor_hide) && (mode.compareTo(MouseMode.SINGLE) == 0)) {
                mouseAction(delta_x, delta_y, mouseState, 0);
           } else if((mode.compareTo(MouseMode.ABSOLUTE)==0) || (mode.compareTo(MouseMode.NORMAL)==0)) {
                mouseAction(x, y, mouseState, 0);
            }
        }
        me.consume();
    }

    public void CheckAndReleaseSingleMouse() {
        MouseMode mode = kvmInfoRepository.getOptinoInfo().getMouseMode();        
        if((1 == smm_cursor_hide) && (mode.compareTo(MouseMode.SINGLE) == 0)) {            
            smm_cursor_hide = 0;
            SetOrgMousePosition();
            self.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            // Flips shown to match the cursor being restored here.
            shown = !shown;  
        }
    }

        /**
         * keyPressed 1 dispatches a press of the Windows key on this panel and 0 a release. Any
         * other value dispatches nothing.
         */
        public void genKeyEvent(int virtualKey, int keyPressed) {
            switch(keyPressed) {
                case 0:
                    KeyEvent ke = new KeyEvent(self,KeyEvent.KEY_RELEASED,System.currentTimeMillis(),0,KeyEvent.VK_WINDOWS,KeyEvent.CHAR_UNDEFINED);
                    self.dispatchEvent(ke);
                    break;
                case 1:
                    ke = new KeyEvent(self,KeyEvent.KEY_PRESSED,System.currentTimeMillis(),0,KeyEvent.VK_WINDOWS,KeyEvent.CHAR_UNDEFINED);
                    self.dispatchEvent(ke);
                    break;
            }
       }
    
    /**
     * Copies the remote's quality, YUV mode and mouse mode into the options using the inverse of
     * OptionTask's codes. Unknown codes leave the current setting unchanged.
     */
    private void syncInfo() {
        int level = 0;
        int mode = 0;
       
        level = getScreenLevel();      
        kvmInfoRepository.getOptinoInfo().setImageQuality(level);
        
        mode = getScreenMode();
        switch(mode){
        case 422:
            kvmInfoRepository.getOptinoInfo().setYuvMode(YUVMode.YUV420);
            break;
        case 444:
            kvmInfoRepository.getOptinoInfo().setYuvMode(YUVMode.YUV444);
            break;
        default:           
        }
        
        mode = getMouseMode();       
        switch(mode) {
        case 1:
            kvmInfoRepository.getOptinoInfo().setMouseMode(MouseMode.ABSOLUTE);
            break;
        case 2:
            kvmInfoRepository.getOptinoInfo().setMouseMode(MouseMode.NORMAL);
            break;
        case 3:
            kvmInfoRepository.getOptinoInfo().setMouseMode(MouseMode.SINGLE);
            break;
        default:
        	
        }            
    }    
    
    /**
     * Draws directly outside paint. getGraphics returns null when the panel is not displayable,
     * and the obtained Graphics is disposed here.
     */
    public void clearPanel() {
        Graphics g = self.getGraphics();
        if(g != null) {
            g.clearRect(0, 0, self.getWidth(), self.getHeight());
            g.dispose();
        }
    }

    /**
     * Queues a changed block for the decode thread, which drains arrayList and converts block
     * units to pixels.
     */
    private void addClipBounds(int x, int y, int width, int height) {
        // (-1, -1) marks a full frame update
        if (x == -1 && y == -1) {
            fullFrameUpdate = true;
        } else {
            Rectangle rect = new Rectangle(x, y, width, height);
            arrayList.add(rect);
        }
    }
    
    /**
     * Decodes frames, copies changed blocks into rawData and mergeRawData, repaints, and paces
     * itself by the option settings.
     */
    private class DecodeThread implements Runnable {

        public void run() {                      
            boolean isNotZeroBlock = true;
            long begin = 0;
            int result = -1;

            int evt_ignore_cnt = 0;

            refresh();
            updateInfo();
            updateImage();            
            
            while (doDecode) {

                // A step request lets this pass run, then parks the loop at the stopRender wait
                // below until stopRender is cleared.
                if(stepFrame) {
                    stopRender = true;
                    stepFrame = false;
                }

                begin = System.currentTimeMillis();

                isNotZeroBlock = false;
                
                // The first int of the cursor buffer selects the cursor path for this pass.
                IntBuffer cursorRgbBuffer = cursorBuffer.asIntBuffer(); 
                cursorRgbBuffer.get(cursorPosition);

                if (replayRecord) {
                    synchronized (protocolLock) {
                        result = runImage();
    
                        if (result == 0)
                            isNotZeroBlock = true;
                        else
                            isNotZeroBlock = false;
                    }
                } else { // not replayRecord

                    synchronized (protocolLock) {
                        evt_ignore_cnt = 0;
                        // Result 4 is retried up to 4000 times while protocolLock is held, so
                        // every other user of the lock waits for the whole burst.
                        do{
                            result = runImage();

                            // while the cursor is hidden, request one decode after repeated empty results
                            if(cursorPosition[0] == 1) {
                                if ((result == 4) && (evt_ignore_cnt == 10)) {
                                    getDecodeImage(-2);
                                }
                            } else {
                                if(parent.menuRecording != null)
                                parent.menuRecording.setEnabled(true);
                            }
                            evt_ignore_cnt++;
                        } while((result == 4) && (evt_ignore_cnt < 4000));
                    }
    
                    if(cursorPosition[0] == 1) {
                        // Only results 0 and -1 are handed to getDecodeImage. Any other result
                        // counts as an empty pass.
                        if (result == 0  || result == -1) {                        
                            getDecodeImage(result);
                            isNotZeroBlock = true;                               
                        }
                        else isNotZeroBlock = false;
                    } else {                    
                        // Other results leave isNotZeroBlock at the false set before decoding.
                        if(result == 0) isNotZeroBlock = true;
                        if(result == -1) isNotZeroBlock = false;                                                                            
                    }
                }
                
                // Blocks queued while there is no signal are discarded so they are never painted.
                if (noSignal) 
                    arrayList.clear();

                if(noSignal || !isNotZeroBlock) ++refreshRate;                    
                else {

                    if (fullFrameUpdate) {
                        fullFrameUpdate = false;                        
                        // rawData is refreshed from the frame buffer only when the resolution is
                        // stable. Otherwise the previous rawData is copied into mergeRawData and
                        // repainted.
                        if (resStable)
                        frameBuffer.asIntBuffer().get(rawData,0,resWidth*resHeight);
                        System.arraycopy(rawData, 0, mergeRawData, 0, rawData.length);                        
                        self.repaint();

                    } else {                    
                        IntBuffer rgbBuffer = frameBuffer.asIntBuffer();                
                        Rectangle rect;
                        Rectangle dirtyRegion = null;
                        // The queue is drained from the front, so blocks are copied in arrival
                        // order.
                        while (!arrayList.isEmpty()) {
                            rect = arrayList.remove(0);
                            // a block outside the current resolution drops the pending updates
                            if ((rect.y*rect.width)>resolution.height || (rect.x*rect.height)>resolution.width ) {
                                arrayList.clear();
                                continue;
                            }
                            
                            int tmpWidth = resolution.width;
                            // On platform version 89 the row stride is capped at 1280 pixels, the
                            // same width limit ResetTask reports as out of resolution.
                            if (infoRepository.getPlatformInfo().getPlatformVer()==89) {
                                if (tmpWidth > 1280)
                                    tmpWidth = 1280;
                            }                                                            
                            // Start index of the block in the frame, with rect.x and rect.y still
                            // in block units and rect.width as the block edge. For example,
                            // 16-pixel blocks at column 2, row 3 of a frame with a 1024-pixel
                            // stride start at 3*16*1024 + 2*16 = 49184.
                            int base = rect.y * rect.width * tmpWidth + rect.x * rect.width;
                            // Each block row is copied separately, then base moves down one frame
                            // row by the stride, because block rows are not contiguous in the
                            // buffer.
                            for (int i = 0; i < rect.height; i++) {
                                rgbBuffer.position(base);                                    
                                rgbBuffer.get(rawData, base, rect.width);                                    
                                System.arraycopy(rawData, base, mergeRawData, base, rect.width);
                                base += tmpWidth;
                            }
                            
                            // Converts the block to pixel coordinates in place. This must run
                            // after the copy loop above, which needs block units.
                            int absoluteX = rect.x * rect.width;
                            int absoluteY = rect.y * rect.height;
                            rect.x = absoluteX;
                            rect.y = absoluteY;                    
                            // All drained blocks are merged into one bounding rectangle, so each
                            // pass issues a single repaint.
                            if (dirtyRegion == null) {                        
                                dirtyRegion = (Rectangle) rect.clone();
                            } else {
                                dirtyRegion = dirtyRegion.union(rect);
                            }
                        }

                        if (dirtyRegion != null) {     
                            double scale = kvmInfoRepository.getOptinoInfo().getImageScale();
                            
                            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                            GraphicsDevice gs = ge.getDefaultScreenDevice();            
                            // In full-screen mode the image is drawn unscaled, so the dirty region
                            // is mapped 1:1.
                            if (gs.getFullScreenWindow() != null) {
                                scale = 100;
                            }
                                                    
                            double m = scale / 100;
                            Dimension dim = RemoteVideo.this.getSize();
                            Dimension remote = RemoteVideo.this.getPreferredSize();
                            int offsetX = (int)(dim.getWidth() - remote.getWidth());
                            int offsetY = (int)(dim.getHeight() - remote.getHeight());
                            offsetX = offsetX < 0 ? 0 : (offsetX / 2);
                            offsetY = offsetY < 0 ? 0 : (offsetY / 2);
                            // Maps the pixel region into panel coordinates. For example, at scale
                            // 50 a region at x=200 in a 1000-wide panel showing an 800-wide image
                            // lands at 200*0.5 + 100 = 200.
                            dirtyRegion.setLocation((int)(dirtyRegion.x * m) + offsetX, (int)(dirtyRegion.y * m) + offsetY);
                            dirtyRegion.setSize((int)(dirtyRegion.width * m), (int)(dirtyRegion.height * m));
                            self.repaint(dirtyRegion);
                                                        
                        } else {
                            refreshRate++;                    
                        }
                    }
                }                                
                
                long end = System.currentTimeMillis();            
                long spent = end - begin;
                // Playback is paced at a fixed 10 fps, which is 100 ms per pass less the time
                // already spent.
                if(kvmInfoRepository.getOptinoInfo().isPlayback()) {
                	long fps = 10;
                    long interval = 1000 / fps;
                    if(interval > spent) {
                        try {
                            Thread.sleep(interval - spent);
                        } catch (InterruptedException ie){
                                ie.printStackTrace();
                        }
                    }
                } else if(kvmInfoRepository.getOptinoInfo().isFpsControl()) {
                    // getFps() must be nonzero, because 0 would throw ArithmeticException here.
                    // For example, 25 fps gives 40 ms, so a 15 ms pass sleeps 25 ms.
                    long fps = kvmInfoRepository.getOptinoInfo().getFps();
                    long interval = 1000 / fps;
                    if(interval > spent) {
                        try {
                            Thread.sleep(interval - spent);
                        } catch (InterruptedException ie){
                                ie.printStackTrace();
                        }
                    }
                }
                
                // Polls every 500 ms while rendering is stopped.
                while(stopRender) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
            }
        }
    }
    
    /**
     * While the cursor flag is 1, it runs runImage under protocolLock every 50 ms. Otherwise it
     * rechecks every second, and during replay it only sleeps. An interrupt ends the loop.
     */
    private class quickCursorThread implements Runnable {                  
        
        public void run() {
            int result = -1;
            BlockThreadWithAbnormalConnect();
            try{
                while (doDecode) {

                    if (replayRecord) {
                        quickCursorThread.sleep(50);
                    } else {                
                        IntBuffer cursorRgbBuffer = cursorBuffer.asIntBuffer(); 
                        cursorRgbBuffer.get(cursorPosition);
                        if(cursorPosition[0] == 1) {                        
                            synchronized (protocolLock) {
                                result = runImage();    
                            }
                        }

                        if(cursorPosition[0] == 1) {
                            quickCursorThread.sleep(50);
                        } else {
                            quickCursorThread.sleep(1000);
                        }
                    }
                }
            } catch (InterruptedException e) {
            
            }
        }
    }
    
    /**
     * Runs only when the options have changed. It maps the enums back to protocol codes, leaving 0
     * when no mapping matches.
     */
    private class OptionTask extends TimerTask {

        private int level;
        private int qualityMode;
        private int mouseMode;
        private GraphicsEnvironment ge;
        private GraphicsDevice gs;

        public void run() {
            OptionInfo optionInfo = kvmInfoRepository.getOptinoInfo();
            if(optionInfo.isOptionChanged()) {
                level = optionInfo.getImageQuality();
                qualityMode = 0;
                mouseMode = 0;
                switch(optionInfo.getYuvMode()){
                case YUV420:
                    qualityMode =  422;
                    break;
                case YUV444:
                    qualityMode = 444;
                    break;
                default:
                }
                switch(optionInfo.getMouseMode()) {
                case ABSOLUTE:
                    mouseMode = 1;
                    break;
                case NORMAL:
                    mouseMode = 2;
                    break;
                case SINGLE:
                    mouseMode = 3;
                    break;
                default:
                }
               
                // With auto-resize on, the window is not user-resizable. Resizing is skipped in
                // full-screen mode.
                parent.setResizable(!optionInfo.isAutoResizeWindow());                
                if(optionInfo.isAutoResizeWindow()) {
                    ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                    gs = ge.getDefaultScreenDevice();            
                    if (gs.getFullScreenWindow() == null){
                        try {    
                            adjustSize();
                            resetToolbarLocation();
                        } catch(Exception e) { e.printStackTrace();}
                    }
                }
                RemoteVideo.this.repaint();    
                // Screen quality is sent only when image options changed, and that flag is cleared
                // separately from the general one.
                if (kvmInfoRepository.getOptinoInfo().isImageOptionChanged()) {
                    self.changeScreenInfo(level, qualityMode);
                    kvmInfoRepository.getOptinoInfo().setImageOptionChanged(false);                    
                }
                setMouseMode(mouseMode);                
                optionInfo.setOptionChanged(false);
            }
        }
        
        
    }
     
     /**
      * Rebuilds the window title on each run and resets the counters, so the FPS shown covers one
      * interval.
      */
     private class ResetTask extends TimerTask {

        public void run() {           
            String title = "Java iKVM Viewer v1.69.20 [" + titleLabel + "] ";
            String str = infoRepository.getConnInfo().getHostName();
            String dotStr = null;
            recordTime++;
            if(!keyboardMouseEnabled) str += " - Video Only";
            if(infoRepository.getPlatformInfo().getPlatformVer() == 89)
                if((resWidth > 1280) || (resHeight > 1024)) 
                    str += " - Out of Resolution";
            // The dots cycle with recordTime. For example, recordTime 4 gives 4%3 = 1, which is
            // "..".
            switch(recordTime%3) {
                case 0 :
                   dotStr = ".";
                   break;
                case 1 :
                   dotStr = "..";
                   break;
                case 2 :
                   dotStr = "...";
                   break;
                default :
                   dotStr = "";
            }
            if(noSignal) {
                str += " - No Signal";
                if(toolbar != null)
                    toolbar.tipLabel.setText("No Signal");
            }
            else if(quickCursorRate> 0) str += " - Resolution " + resWidth + " X " + resHeight + " - FPS " + Math.min(self.getFPS(), refreshRate) + " QuickCursor " + quickCursorRate + " - FPS ";
            else str += " - Resolution " + resWidth + " X " + resHeight + " - FPS " + Math.min(self.getFPS(), refreshRate);

            if(kvmInfoRepository.getOptinoInfo().isRecording()) str += " - Recording" + dotStr; 
            
            parent.setTitle(title + str);
            
            resetFPS();          
            
            // reset counter
            refreshRate = 0;
            refreshTime = 0.0;
            quickCursorRate = 0;
        }
        
    }
     
    private class StopRecordTask extends TimerTask {

        public void run() {    
                toolbar.recStopItem.doClick();                            
                JOptionPane.showMessageDialog(null, "Stop recording automatically");                       
        }

    }
    
    private class LazyWorker implements Runnable {

        @Override
        public void run() {
            BlockThreadWithAbnormalConnect();
            updateInfo();
            int ver;

            /*
             * Sync power status to power control menu.
             */
            if (isSynPowerStatus == true) {
                // Power status 0 leaves only Power On enabled. Any other value enables Off, Soft
                // Off and Reset instead.
                if (getPowerStatus() == 0) {
                    toolbar.setPowerOnItem.setEnabled(true);
                    toolbar.setPowerOffItem.setEnabled(false);
                    toolbar.setPowerSoftOffItem.setEnabled(false);
                    toolbar.setPowerResetItem.setEnabled(false);
                } else {
                    toolbar.setPowerOnItem.setEnabled(false);
                    toolbar.setPowerOffItem.setEnabled(true);
                    toolbar.setPowerSoftOffItem.setEnabled(true);
                    toolbar.setPowerResetItem.setEnabled(true);
                }
            }
            
            /*
             * Check server's version type and create option frame.
             */
            do {
                // Polls until the platform reports a nonzero version, or until doDecode turns
                // false. Versions 0x57 and 0x58 get the AST2050 frame, and 0x59 to 0x61 get the
                // Hermon frame. Any other nonzero version creates no option frame here.
                ver = getPlatVer();
                if (ver != 0) {
                    infoRepository.getPlatformInfo().setPlatformVer(ver);
                    switch (ver) {
                    case 0x57:
                    case 0x58:
                        optionDialog = new AST2050OptionFrame(parent, infoRepository,
                                kvmInfoRepository.getOptinoInfo(), true, self);
                        break;
                    case 0x59:
                    case 0x60:
                    case 0x61:
                        optionDialog = new HermonOptionFrame(parent, infoRepository,
                                kvmInfoRepository.getOptinoInfo(), true, self);
                        break;
                    default:
                        break;
                    }
                    break;
                }
            } while (doDecode);
            
            // Wakes threads waiting on workerThread once the option frame step is over. This
            // happens even when the loop ended without a version.
            synchronized (workerThread) {
                workerThread.notifyAll();
            }
                
            /*
             * Create virtual storage frame.
             */
            vs = new VirtualStorage(parent, infoRepository, false);
            
            
            parent.menuOption.add(toolbar.setHotKeyItem);
            parent.menuRecording.add(toolbar1.recStartItem);
            parent.menuRecording.add(toolbar1.recStopItem);
            parent.menuVDevice.add(toolbar.vKeyboardItem);
            parent.menuOption.add(toolbar.optionItem);
            parent.menuOption.add(toolbar.scaleItem);
            // Index 0 places these items first in their menus. The other items are appended in the
            // order shown here.
            parent.menuExit.add(toolbar.exitItem, 0);
            parent.menuSwitchKVM.add(toolbar.switchKVMItem, 0);
            parent.menuPowerCtr.add(toolbar1.setPowerOnItem);
            parent.menuPowerCtr.add(toolbar1.setPowerOffItem);
            parent.menuPowerCtr.add(toolbar1.setPowerSoftOffItem);
            parent.menuPowerCtr.add(toolbar1.setPowerResetItem);
            parent.menuPrivilege.add(toolbar.userListItem);
            parent.menuOption.add(toolbar.uiSwitchItem);
            parent.menuOption.add(toolbar.hotPlugItem);
            parent.menuActionMacro.add(toolbar1.holdRightAltItem);
            parent.menuActionMacro.add(toolbar1.holdLeftAltItem);
            parent.menuActionMacro.add(toolbar1.rightWinKeyItem);
            parent.menuActionMacro.add(toolbar1.leftWinKeyItem);
            parent.menuActionMacro.add(toolbar1.macrosItem);
            parent.menuCapture.add(toolbar.fullScreenItem);

            /*
             * Enable the virtual storage button only when virtual storage is allowed.
             */
            toolbar.vStorageButton.setEnabled(vstorageEnabled);

            self.add(toolbar);
            resetToolbarLocation();
            syncInfo();
            parent.setJMenuBar(parent.menuBar);
            parent.getJMenuBar().setVisible(true);
            getScreenUILang();
            // Resizing is allowed while packing. Afterwards the window stays resizable only if
            // auto-resize is off.
            parent.setResizable(true);
            parent.pack();
            parent.setResizable(! kvmInfoRepository.getOptinoInfo().isAutoResizeWindow());
        }
    }
    
    /**
     * UIString must have at least 123 entries, since the highest index used is 122. optionDialog,
     * hotKeyDialog, the static userListDialog, vs and kb must already exist when this is called.
     */
    public void SetUILanguage(String []UIString, int langIndex) {
        
        infoRepository.setLangIdx(langIndex);
        
        /* 0.Exit             */
        toolbar.exitButton.setToolTipText(UIString[0]);
        toolbar.exitItem.setToolTipText(UIString[0]);
        toolbar.exitItem.setText(UIString[0]);
        parent.menuExit.setText(" " + UIString[0] + " ");
        
        /* 118.Power Control
           119.Power On
           120.Power Off
           121.Reset
           122.Soft Off                                         */
        
        toolbar.setPowerOnItem.setToolTipText(UIString[119]);
        toolbar.setPowerOnItem.setText(UIString[119]);
        toolbar.setPowerOffItem.setToolTipText(UIString[120]);
        toolbar.setPowerOffItem.setText(UIString[120]);
        toolbar.setPowerResetItem.setToolTipText(UIString[121]);
        toolbar.setPowerResetItem.setText(UIString[121]);
        toolbar.setPowerSoftOffItem.setToolTipText(UIString[122]);
        toolbar.setPowerSoftOffItem.setText(UIString[122]);
        parent.menuPowerCtr.setText(" " + UIString[118] + " ");
        
        /* 5.recording      */
        toolbar.recButton.setToolTipText(UIString[5]);
        parent.menuRecording.setText(" " + UIString[5] + " ");
        
        /* 7.macros         */
        toolbar.macrosItem.setText(UIString[7]);
        toolbar.macrosItem.setToolTipText(UIString[7]);
        toolbar.macroButton.setToolTipText(UIString[7]);
        parent.menuActionMacro.setText(" " + UIString[7] + " ");
        
        /* 8.Options          */
        toolbar.optionButton.setToolTipText(UIString[8]);
        parent.menuOption.setText(" " + UIString[8] + " ");
        
        /* 9.Scale  */
        parent.menuScale.setText(" " + UIString[9] + " ");
        
        /* 10.user lists      */
        toolbar.userListButton.setToolTipText(UIString[10]);
        parent.menuPrivilege.setText(" " + UIString[10] + " ");
        
        /* 11.set HotKey      */
        toolbar.setHotKeyButton.setToolTipText(UIString[11]);
        toolbar.setHotKeyItem.setToolTipText(UIString[11]);
        toolbar.setHotKeyItem.setText(UIString[11]);
        
        /* 100.Start recording        */
        toolbar.recStartItem.setText(UIString[100]);
        toolbar.recStartItem.setToolTipText(UIString[100]);
        /* 101.Stop recording         */
        toolbar.recStopItem.setText(UIString[101]);
        toolbar.recStopItem.setToolTipText(UIString[101]);
        
        /* 30.Move OSD        */
        toolbar.moveOSDButton.setToolTipText(UIString[30]);
        
        /* 45.Options         */
        toolbar.optionItem.setText(UIString[45]);
        toolbar.optionItem.setToolTipText(UIString[45]);
        toolbar.optionButton.setToolTipText(UIString[45]);
        
        /* 46.Hot Plug        */
        toolbar.hotPlugItem.setText(UIString[46]);
        toolbar.hotPlugItem.setToolTipText(UIString[46]);
        toolbar.hotPlugButton.setToolTipText(UIString[46]);
        
        /* 47.User List       */
        toolbar.userListItem.setText(UIString[47]);
        toolbar.userListItem.setToolTipText(UIString[47]);
        toolbar.userListButton.setToolTipText(UIString[47]);
        
        /* 52.Hold            */
        toolbar.rightWinHoldItem.setText(UIString[52]);
        toolbar.rightWinHoldItem.setToolTipText(UIString[52]);
        /* 53.Type            */
        toolbar.rightWinTypeItem.setText(UIString[53]);
        toolbar.rightWinTypeItem.setToolTipText(UIString[53]);
        
        /* 52.Hold            */
        toolbar.leftWinHoldItem.setText(UIString[52]);
        toolbar.leftWinHoldItem.setToolTipText(UIString[52]);
        /* 53.Type            */
        toolbar.leftWinTypeItem.setText(UIString[53]);
        toolbar.leftWinTypeItem.setToolTipText(UIString[53]);
        
        /* 68.Virtual storage */
        toolbar.vStorageButton.setToolTipText(UIString[68]);
        
        /* 69.Virtual device  */
        parent.menuVDevice.setText(" " + UIString[69] + " ");
        
        /* 81.Hold Right Alt  */
        toolbar.holdRightAltItem.setText(UIString[81]);
        toolbar.holdRightAltItem.setToolTipText(UIString[81]);
        /* 82.Hold Left Alt   */
        toolbar.holdLeftAltItem.setText(UIString[82]);
        toolbar.holdLeftAltItem.setToolTipText(UIString[82]);
        
        /* 83.Right Win       */
        toolbar.rightWinKeyItem.setText(UIString[83]);
        toolbar.rightWinKeyItem.setToolTipText(UIString[83]);
        /* 84.Left Win        */
        toolbar.leftWinKeyItem.setText(UIString[84]);
        toolbar.leftWinKeyItem.setToolTipText(UIString[84]);
        
        /* 85.SPACE           */
        toolbar.Alt_SpaceItem.setText("Alt+" + UIString[85]);
        toolbar.Alt_SpaceItem.setToolTipText("Alt+" + UIString[85]);
        /* 86.Enter           */    
        toolbar.Alt_EnterItem.setText("Alt+" + UIString[86]);
        toolbar.Alt_EnterItem.setToolTipText("Alt+" + UIString[86]);
        /* 87: -              */      
        toolbar.Alt_HyphenItem.setText("Alt+" + UIString[87]);
        toolbar.Alt_HyphenItem.setToolTipText("Alt+" + UIString[87]);
        
        /* 88.UI switch item          */
        toolbar.uiSwitchItem.setText(UIString[88]);
        toolbar.uiSwitchItem.setToolTipText(UIString[88]);
        /* 89.UI switch button        */
        toolbar.uiSwitchButton.setToolTipText(UIString[89]);
                
        /* 110.Capture Menu Item      */
        parent.menuCapture.setText(UIString[110]);
        parent.menuCapture.setToolTipText(UIString[110]);
        
        /* 111.Full Screen Item       */
        toolbar.fullScreenItem.setText(UIString[111]);
        toolbar.fullScreenItem.setToolTipText(UIString[111]);
        
        /* Check for full screen.     */        
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gs = ge.getDefaultScreenDevice();
        
        // The scale text comes from the option dialog's current strings, not from UIString. Index
        // 90 is used while a window is full screen, and 76 otherwise.
        if (null != gs.getFullScreenWindow()) {
            toolbar.scaleItem.setText(optionDialog.getCurrentUIString()[90]);
            toolbar.scaleItem.setToolTipText(optionDialog.getCurrentUIString()[90]);
            toolbar.scaleButton.setToolTipText(optionDialog.getCurrentUIString()[90]);
        }
        else {
            toolbar.scaleItem.setText(optionDialog.getCurrentUIString()[76]);
            toolbar.scaleItem.setToolTipText(optionDialog.getCurrentUIString()[76]);
            toolbar.scaleButton.setToolTipText(optionDialog.getCurrentUIString()[76]);
        }

        toolbar.vKeyboardItem.setText(UIString[91]);
        toolbar.vKeyboardItem.setToolTipText(UIString[91]);
        toolbar.vKeyboardButton.setToolTipText(UIString[91]);

        hotKeyDialog.changeUILanguage(UIString);
        userListDialog.changeUILanguage(UIString);
        optionDialog.changeUILanguage(UIString);
        vs.changeUILanguage(UIString);
        kb.changeUILanguage(UIString);
        
        /* Set default locale for file chooser and option pane dialogs. */
        switch(langIndex){
            // setDefaultLocale only affects file choosers and option panes created afterwards.
            // Index 4 also maps to US, and an unknown index leaves the previous defaults in place.
            case 0: /* English */
                javax.swing.JFileChooser.setDefaultLocale(Locale.US);
                JOptionPane.setDefaultLocale(Locale.US);
                break;
            case 1: /* Japanese */
                javax.swing.JFileChooser.setDefaultLocale(Locale.JAPAN);
                JOptionPane.setDefaultLocale(Locale.JAPAN);
                break;
            case 2: /* German */
                javax.swing.JFileChooser.setDefaultLocale(Locale.GERMANY);
                JOptionPane.setDefaultLocale(Locale.GERMANY);
                break;
            case 3: /* French */
                javax.swing.JFileChooser.setDefaultLocale(Locale.FRANCE);
                JOptionPane.setDefaultLocale(Locale.FRANCE);
                break;
            case 4:
                javax.swing.JFileChooser.setDefaultLocale(Locale.US);
                JOptionPane.setDefaultLocale(Locale.US);
                break;
            case 5: /* Korean */
                javax.swing.JFileChooser.setDefaultLocale(Locale.KOREA);
                JOptionPane.setDefaultLocale(Locale.KOREA);
                break;
            case 6: /* Italian */
                javax.swing.JFileChooser.setDefaultLocale(Locale.ITALY);
                JOptionPane.setDefaultLocale(Locale.ITALY);
                break;
            case 7: /* Chinese */
                javax.swing.JFileChooser.setDefaultLocale(Locale.SIMPLIFIED_CHINESE);
                JOptionPane.setDefaultLocale(Locale.SIMPLIFIED_CHINESE);
                break;    
            default:
                break;
        }
    }
    
    /**
     * ABSOLUTE, NORMAL and SINGLE map to codes 1, 2 and 3. Any other value leaves the stored
     * option unchanged but still sends code 0.
     */
    public void changeMouseMode(MouseMode mouseMode) {
        int mode = 0;
        
        switch (mouseMode) {
        case ABSOLUTE:
            mode = 1;
            kvmInfoRepository.getOptinoInfo().setMouseMode(MouseMode.ABSOLUTE);
            break;
        case NORMAL:
            mode = 2;
            kvmInfoRepository.getOptinoInfo().setMouseMode(MouseMode.NORMAL);
            break;
        case SINGLE:
            mode = 3;
            kvmInfoRepository.getOptinoInfo().setMouseMode(MouseMode.SINGLE);
            break;
        default:
            break;
        }
        
        setMouseMode(mode);
    }
    
    /**
     * The server's indices are passed to the option dialog first. Then the UI strings are applied,
     * then the keyboard layout.
     */
    public void getScreenUILangConf(int langIndex, int kbLangIndex){
        
        optionDialog.SetLangTypeIdxFromServer(langIndex, kbLangIndex);
        /* Set UI language. */
        String[] UIString = infoRepository.getUIString(langIndex);
        optionDialog.updateLangSelect(langIndex);
        SetUILanguage(UIString, langIndex);
        
        /* Set keyboard layout. */
        OptionInfo optionInfo = kvmInfoRepository.getOptinoInfo();
        // The keyboard index maps to m_nLanguage as 0 to 1, then 1 to 9 map to 3 to 11, so 2 is
        // never used. Several layouts store Locale.ENGLISH as the option locale. An unknown index
        // leaves the keyboard unchanged.
        switch (kbLangIndex) {
        case 0:
            optionInfo.setKbLayout(Locale.ENGLISH);
            kb.keyboard.m_nLanguage = 1;
            kb.keyboard.loadKeyboard(kb.keyboard.m_nLanguage);
            kb.keyboard.rb10.setSelected(true);
            optionDialog.setkbLayoutComboBox(kb.keyboard.m_nLanguage);
            break;
        case 1:
            optionInfo.setKbLayout(Locale.ENGLISH);
            kb.keyboard.m_nLanguage = 3;
            kb.keyboard.loadKeyboard(kb.keyboard.m_nLanguage);
            kb.keyboard.rb12.setSelected(true);
            optionDialog.setkbLayoutComboBox(kb.keyboard.m_nLanguage);
            break;
        case 2:
            optionInfo.setKbLayout(Locale.JAPAN);
            kb.keyboard.m_nLanguage = 4;
            kb.keyboard.loadKeyboard(kb.keyboard.m_nLanguage);
            kb.keyboard.rb13.setSelected(true);
            optionDialog.setkbLayoutComboBox(kb.keyboard.m_nLanguage);
            break;
        case 3:
            optionInfo.setKbLayout(Locale.GERMANY);
            kb.keyboard.m_nLanguage = 5;
            kb.keyboard.loadKeyboard(kb.keyboard.m_nLanguage);
            kb.keyboard.rb14.setSelected(true);
            optionDialog.setkbLayoutComboBox(kb.keyboard.m_nLanguage);
            break;
        case 4:
            optionInfo.setKbLayout(Locale.FRENCH);
            kb.keyboard.m_nLanguage = 6;
            kb.keyboard.loadKeyboard(kb.keyboard.m_nLanguage);
            kb.keyboard.rb15.setSelected(true);
            optionDialog.setkbLayoutComboBox(kb.keyboard.m_nLanguage);
            break;
        case 5:
            optionInfo.setKbLayout(Locale.ENGLISH);
            kb.keyboard.m_nLanguage = 7;
            kb.keyboard.loadKeyboard(kb.keyboard.m_nLanguage);
            kb.keyboard.rb16.setSelected(true);
            optionDialog.setkbLayoutComboBox(kb.keyboard.m_nLanguage);
            break;
        case 6:
            optionInfo.setKbLayout(Locale.ENGLISH);
            kb.keyboard.m_nLanguage = 8;
            kb.keyboard.loadKeyboard(kb.keyboard.m_nLanguage);
            kb.keyboard.rb17.setSelected(true);
            optionDialog.setkbLayoutComboBox(kb.keyboard.m_nLanguage);
            break;
        case 7:
            optionInfo.setKbLayout(Locale.ENGLISH);
            kb.keyboard.m_nLanguage = 9;
            kb.keyboard.loadKeyboard(kb.keyboard.m_nLanguage);
            
            kb.keyboard.rb18.setSelected(true);
            optionDialog.setkbLayoutComboBox(kb.keyboard.m_nLanguage);
            break;
        case 8:
            optionInfo.setKbLayout(Locale.UK);
            kb.keyboard.m_nLanguage = 10;
            kb.keyboard.loadKeyboard(kb.keyboard.m_nLanguage);
            kb.keyboard.rb19.setSelected(true);
            optionDialog.setkbLayoutComboBox(kb.keyboard.m_nLanguage);
            break;
        case 9:
            optionInfo.setKbLayout(Locale.ENGLISH);
            kb.keyboard.m_nLanguage = 11;
            kb.keyboard.loadKeyboard(kb.keyboard.m_nLanguage);
            
            kb.keyboard.rb20.setSelected(true);
            optionDialog.setkbLayoutComboBox(kb.keyboard.m_nLanguage);
            break;
        default:
            break;
        }
    }
    
    public void sendScreenUILang(int langSelect, int kbSelect){
        setScreenUILang(langSelect, kbSelect);
    }
    
    public void setQosEvent(int outgo, int income, int sensitiveness){
    	// Every QoS change is printed to standard output before it is passed on.
    	System.out.println("outgo : " + outgo + ", income : " + income + ", sensitiveness : " + sensitiveness);
        setQosParameter(outgo, income, sensitiveness);
    }
    
    public void getQuickCursorUpdate() {
        if (isDrawCursor) return;

        Dimension dim = getSize();
        Dimension remote = getPreferredSize();
            
        /*
         * Calculate scale of image
         */
        double scale = kvmInfoRepository.getOptinoInfo().getImageScale();
        double m = scale / 100.0;

        // When the panel is larger than the remote image, the image is centred. For example, a
        // 1280-wide panel with a 1024-wide image gives offsetX = 256 / 2 = 128. A smaller panel
        // gives 0.
        int offsetX = (int) (dim.getWidth() - remote.getWidth());
        int offsetY = (int) (dim.getHeight() - remote.getHeight());

        offsetX = (offsetX < 0) ? 0 : offsetX / 2;
        offsetY = (offsetY < 0) ? 0 : offsetY / 2;

        // A new IntBuffer view is made on every call, so reading it leaves cursorBuffer's own
        // position alone. Each update reads the header from the same place, and the pixel data
        // follows directly after the header.
        IntBuffer cursorRgbBuffer = cursorBuffer.asIntBuffer();
        cursorRgbBuffer.get(cursorPosition);
        
        cursorPositionClone = cursorPosition.clone();

        // Element 0 of the header is a flag. Only when it is 1 is a new cursor shape read and the
        // screen repainted. Otherwise the header is only recorded as the dirty rectangle below, so
        // the next update still erases the area it describes.
        if (cursorPosition[0] == 1) {
            
            // While a recording is replayed, the header has already been consumed, but the shape
            // and dirty rectangle are left untouched.
            if (replayRecord) return;

            // Reads exactly cursorData.length ints. The buffer must hold at least that many after
            // the header, or get throws BufferUnderflowException.
            cursorRgbBuffer.get(cursorData);

            // The raster is rebuilt only when the cursor size changes. DataBufferInt wraps the
            // cursorData array itself, so later reads into cursorData change cursorBI's pixels
            // without a rebuild. cursorData must therefore never be replaced by a new array, and
            // it must hold at least width * height ints.
            if (cursorWidth != cursorPosition[3] || cursorHeight != cursorPosition[4]) {
                cursorWidth = cursorPosition[3];
                cursorHeight = cursorPosition[4];

                cursorDBInt = new DataBufferInt(cursorData, cursorWidth * cursorHeight);
                cursorWriteableRaster = Raster.createPackedRaster(cursorDBInt, cursorWidth, cursorHeight,
                        cursorWidth, BAND_MASK, null);
                // The masks put red in the low byte and blue in the third byte, matching
                // BAND_MASK. There is no alpha mask, so every pixel is drawn opaque.
                cursorDirectCM = new DirectColorModel(32, 0xff, 0xff00, 0xff0000);

                cursorBI = new BufferedImage(cursorDirectCM, cursorWriteableRaster, false, null);
            }
            quickCursorRate++;

            // Set before repainting. Further updates return at the top of the method until this
            // flag is cleared again.
            isDrawCursor = true;
            
            // The old cursor rectangle is repainted first, so the previous cursor image is erased.
            // Then the new rectangle is repainted. Both are shifted by the centring offset.
            self.repaint(dirtyCursorPosX + offsetX, dirtyCursorPosY + offsetY, dirtyCursorW, dirtyCursorH);
            self.repaint(cursorPositionClone[1] + offsetX, cursorPositionClone[2] + offsetY, cursorPositionClone[3], cursorPositionClone[4]);
        }

        // This runs for every header read, whether or not a shape was drawn. It does not run on
        // the replay early return, so the old dirty rectangle is kept in that case.
        dirtyCursorPosX = cursorPositionClone[1];
        dirtyCursorPosY = cursorPositionClone[2];
        dirtyCursorW = cursorPositionClone[3];
        dirtyCursorH = cursorPositionClone[4];
    }

    public static class CopyFile {
        private static void copyfile(File f1, File f2) {
            try {
                InputStream in = new FileInputStream(f1);
                OutputStream out = new FileOutputStream(f2);
                byte[] buf = new byte[1024];
                int len;
                // Data is copied in 1 KB chunks until read returns -1 at end of file.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            } catch (FileNotFoundException ex) {
                // A missing file or a directory that cannot be written is reported in a dialog.
                // Other I/O errors are only printed.
                System.out.println(ex.getMessage() + " in the specified directory.");
                JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
        }
    }
	public void setLEDstatus() 
	{
		setLEDstate();
	}
	
	public int getLEDstatus()
	{
		return getLEDstate();
	}
	
	public void changeLEDstatus(int virtualKey, int scanKey, int extended, int down, int numLock, int capsLock, int scrollLock)
	{
		changeLEDstate(virtualKey, scanKey, extended, down, numLock, capsLock, scrollLock);
	}
	
	/**
	 * Cancels the repeat task first so no further repeats fire while the keys are released.
	 * rKeyTask and pressedKey must be non-null.
	 */
	public void releasePressedKeys()
	{
		rKeyTask.cancel();
		
		if (pressedKey.virtualKey != -1)
		{
	   		 // The held key is sent once more with down set to 1 before its slot is reset to -1.
	   		 keyboardActionWithHold(pressedKey.virtualKey, 
										pressedKey.scanKey, 
										pressedKey.extendedKey, 
										1, 0, 0, 0);
		}
		pressedKey.virtualKey = -1;
	
		pressedKey.isFired = true;
		
		// Every key in pressedKeys is sent as a release, using the stored code as both virtual and
		// scan key. The list is then cleared, so a second call sends nothing for it.
		for (Integer scanKey : pressedKeys)
		{
			keyboardAction(scanKey, scanKey, 0, 0, 0, 0, 0);
		}
		pressedKeys.clear();
	}
	
	public void setInteranlFrameTitle(String title)
	{
		kbInFrame.setTitle(title);
	}
	
	private void BELOW_ARE_ADDED_BY_JIM_2______________________________________() {		
	}

	int switchCount = 0;
	
	/**
	 * Switches this panel to another KVM target. The order matters: the user list is cleared and
	 * the switch dialog disabled first, then decoding stops, then the connection fields are
	 * rewritten and a reconnect is tried. It returns true whenever it completes, even when
	 * connectionRetry fails, so the result does not say whether the switch succeeded.
	 */
	public boolean switchKVM(String ip, String id, String pw, 
			String port, String vmPort, String label) {
		
		// clear the user list
		userListDialog.removeAllRow();

		// Disabled for the whole switch and enabled again at the end, whether or not the reconnect
		// worked.
		microBladeKVMSwitchDialog.setEnabled(false);
		
		// stop decoding the current session
		this.doDecode = false;
		this.stopCatch();
		
		try {
			// Waits one second after clearing doDecode and calling stopCatch before reconnecting.
			// An interrupt only ends the wait early and is ignored.
			Thread.sleep(1000); 
		} catch (InterruptedException e) {
		}
		
		// Kept so the old label can be restored if the reconnect fails.
		String prevTitleLabel = this.titleLabel;
		this.titleLabel = label;
		
		StunnelParameters parameters = null;		
		
		if (KVMMain.isBlowFish == 1) {
			// An empty stunnelFolder means no tunnel has been recorded yet, so there is nothing to
			// stop.
			if (!"".equalsIgnoreCase(stunnelFolder)) {
				StunnelUtility.stopStunnel(stunnelFolder);
			}	
			
		    parameters = KVMMain.setupStunnel(ip, port, vmPort, KVMMain.stunnelVer);
			stunnelFolder = parameters.getStunnelFolder();	
			
			// If the login user is null or the lookup throws, the id and pw passed in are kept.
			KVMSessionConnection connection = new KVMSessionConnection(ip, id, pw);
			try {
				KVMUser user= connection.getLoginUser();
				if (user == null) {
					System.out.print("Could not establish KVM connction");
				} else {
					id = user.getUsername();
					pw = user.getPassword();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			// With exactly two tunnel ports the first one is used; with three or more the second
			// one is used. For example, [5901, 5902] gives 5901 and [5901, 5902, 5903] gives 5902.
			// With fewer than two ports, the port passed in is kept.
			if (parameters.getSturnnlPortList().size() >1) {
				port = parameters.getSturnnlPortList().get(0) + "";
			}
			if (parameters.getSturnnlPortList().size() >2) {
				port = parameters.getSturnnlPortList().get(1) + "";
			}
			// From here on, the connection goes to the tunnel's address instead of the given ip.
			ip = parameters.getStunnelIP();
		}	
        
		infoRepository.getConnInfo().setIp(ip);
		infoRepository.getUserInfo().setUserName(id);
		infoRepository.getUserInfo().setPassword(pw);
		
		// port for virtual media
		if (vmPort != null) {
			// A null port leaves the stored port unchanged. A non-numeric port throws
			// NumberFormatException before any reconnect is tried.
			infoRepository.getVirtualUsbInfo().setPort(Integer.parseInt(vmPort));
		}	

		// port for the KVM connection
		if (port != null) {
			infoRepository.getConnInfo().setPort(Integer.parseInt(port));
		}
		
		if (this.connectionRetry()) {
			// doDecode must be true before the new threads start. Fresh Thread objects are created
			// on every successful switch.
			this.doDecode = true;
			decodeThread = new Thread(new DecodeThread());
			quickCursorThread = new Thread(new quickCursorThread());
			catchThread = new Thread(new CatchThread());
			decodeThread.start();
			quickCursorThread.start();
			catchThread.start();
			parent.setAlwaysOnTop(false);
			this.syncInfo();
		} else {
			this.titleLabel = prevTitleLabel;
		}
		
		microBladeKVMSwitchDialog.setEnabled(true);
		// Runs whether or not the reconnect succeeded.
		vs.switchVirtualStorage(infoRepository);
		if (printDebug) {
			// The counter only advances while printDebug is true.
			System.out.println("switchCount =" + ++switchCount);	
		}	
		return true;		
	}
	
	private void BELOW_ARE_ADDED_BY_JIM______________________________________() {		
	}
	
	public void captureScreen()
	{
		System.out.println("Sam... write JPG ");	
		try {
			// The file name ends with the current time in milliseconds, so captures taken in
			// different milliseconds do not overwrite each other.
			writeimage(bi, new File("d:\\testJPG\\myJPG" + Calendar.getInstance().getTime().getTime()+".jpg"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("frameBuffer.capacity() =" + frameBuffer.capacity());		
	}

	public void captureCursor(){
		System.out.println("Dev... write Curosr JPG ");
		try {
			writeimage(cursorBI , new File("d:\\testJPG\\myCursorJPG" + Calendar.getInstance().getTime().getTime() + ".jpg") );
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 
	 * @param image
	 *            - the image to be saved
	 * @param file
	 *            - the File to save to, including the extension
	 * @return the file written; if the extension is missing or is neither
	 *         "jpg" nor "png", ".png" is appended to the file name
	 * @throws IOException if no image writer is found
	 */
	public static File writeimage(BufferedImage image, File file)
			throws IOException {
		String ext = null;
		try {
			ext = getSuffix(file);
		}
		catch (IOException ex) {
			
			ext = "png";
			// A name without a dot gets ".png" appended, so "shot" is written as "shot.png".
			file = new File(file.getAbsolutePath() + "." + ext);
		}
		if (!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("png")) {
			ext = "png";
			// Other extensions are kept and ".png" is added after them, so "shot.gif" becomes
			// "shot.gif.png".
			file = new File(file.getAbsolutePath() + "." + ext);
		}
		// ImageIO.write returns false when no writer handles the format, so that case becomes an
		// IOException.
		if (!ImageIO.write(image, ext, file))
			throw new IOException("No writer for " + file);
		return file;
	}

	
	public static String getSuffix(File file) throws IOException {
		String filename = file.getName();
		// Only the file name is searched, and the last dot wins, so "a.b.jpg" yields "jpg".
		int dot = filename.lastIndexOf('.');
		if (dot == -1)
			throw new IOException("No suffix in file " + file);
		return filename.substring(1 + dot);
	}
	
	public BufferedImage deepCopy(BufferedImage bi) {
		ColorModel cm = bi.getColorModel();
		boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
		// Passing null makes copyData allocate a new raster, so the copy shares no pixels with bi.
		WritableRaster raster = bi.copyData(null);
		return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
	}
	
	public InfoRepository getInfoRepository() {
		return infoRepository;
	}

	/** A copy of the remote screen as last decoded; null until the first frame has its size. */
	public BufferedImage getScreenImage() {
		return resStable && !fullFrameUpdate ? deepCopy(bi) : null;
	}

	public void setTitleLabel(String titleLabel) {
		
		this.titleLabel = titleLabel;

		// infoRepository and parent must be set before this is called.
		String framePureName = "Java iKVM Viewer v1.69.20 [" + titleLabel + "] " + infoRepository.getConnInfo().getHostName();
		
		parent.setTitle(framePureName);
		
		
	}


	/**
	 * Inner (non-static) class, so it needs an enclosing RemoteVideo and reads that instance's
	 * infoRepository. Toolbar buttons route clicks to this listener; keyboard and macro menu items
	 * route clicks to macroAL.
	 */
	public class ToolBarWindow extends JPanel implements ActionListener, MouseInputListener {

		private JButton moveOSDButton;
		private JButton setHotKeyButton;
		private JButton vStorageButton;
		private JButton vKeyboardButton;
		private JButton optionButton;
		private JButton scaleButton;
		private JButton exitButton;
		private JButton setPowerButton;
		private JButton userListButton;
		private JButton uiSwitchButton;
		private JButton hotPlugButton;
		private JButton macroButton;
		private JButton recButton;

		private JMenuItem setHotKeyItem;
		private JMenuItem vKeyboardItem;
		private JMenuItem optionItem;
		private JMenuItem scaleItem;
		private JMenuItem exitItem;
		private JMenuItem setPowerOnItem;
		private JMenuItem setPowerOffItem;
		private JMenuItem setPowerSoftOffItem;
		private JMenuItem setPowerResetItem;
		private JMenuItem userListItem;
		private JMenuItem uiSwitchItem;
		private JMenuItem hotPlugItem;
		private JMenuItem recStartItem;
		private JMenuItem recStopItem;
		private JMenuItem switchKVMItem;

		private JCheckBoxMenuItem holdRightAltItem;

		private JCheckBoxMenuItem holdLeftAltItem;
		private JMenu rightWinKeyItem;
		private JCheckBoxMenuItem rightWinHoldItem;
		private JMenuItem rightWinTypeItem;

		private JMenu leftWinKeyItem;
		private JCheckBoxMenuItem leftWinHoldItem;
		private JMenuItem leftWinTypeItem;

		private JMenu macrosItem;
		private macroMenuItem CtrlAltDelItem;
		private macroMenuItem Alt_TabItem;
		private macroMenuItem Alt_EscItem;
		private macroMenuItem Ctrl_EscItem;
		private macroMenuItem Alt_SpaceItem;
		private macroMenuItem Alt_EnterItem;
		private macroMenuItem Alt_HyphenItem;
		private macroMenuItem Alt_F4Item;
		private macroMenuItem Alt_PrntScrnItem;
		private macroMenuItem PrntScrnItem;
		private macroMenuItem F1Item;
		private macroMenuItem Alt_F1Item;
		private macroMenuItem PauseItem;
		private JCheckBoxMenuItem keyboardPassThroughItem;
		private JMenuItem softKeyboardItem;
		private JMenuItem fullScreenItem;

		private Icon moveOSDIcon;
		private Icon setHotKeyIcon;
		private Icon vStorageIcon;
		private Icon vKeyboardIcon;
		private Icon optionIcon;
		private Icon exitIcon;
		private Icon powerIcon;
		private Icon scaleIcon;
		private Icon userListIcon;
		private Icon uiSwitchIcon;
		private Icon hotPlugIcon;
		private Icon macroIcon;
		private Icon recIcon;
		/**
		 * These popups are filled in the constructor but not attached to any component there, so
		 * they appear only when shown explicitly.
		 */
		private JPopupMenu PowerPopupMenu;
		private JPopupMenu ActionMarcoMenu;
		private JPopupMenu recStartPopupMenu;

		public JLabel tipLabel;

		private JLabel ipLabel;

		/**
		 * Stored in pixels as ints.
		 */
		private int pressedX, pressedY;

		/**
		 * Assigned once in the constructor, before any menu item registers it. It is public, so
		 * outside code can reach the same listener.
		 */
		public macroActionListener macroAL;

		/**
		 * Button sizes come from the icon dimensions, so an icon that fails to load leaves its
		 * button without a usable size.
		 */
		ToolBarWindow() {
			// Starts hidden; nothing in this constructor makes the toolbar visible.
			setVisible(false);
			moveOSDIcon = infoRepository.getImageIcon("/res/MoveOSD.jpg");
			setHotKeyIcon = infoRepository.getImageIcon("/res/SetHotkey.jpg");
			vStorageIcon = infoRepository
					.getImageIcon("/res/VirtualStorage.jpg");
			vKeyboardIcon = infoRepository
					.getImageIcon("/res/VirtualKeyboard.jpg");
			optionIcon = infoRepository.getImageIcon("/res/Option.jpg");
			exitIcon = infoRepository.getImageIcon("/res/Exit.jpg");
			// Resource paths are looked up with exact case inside a jar, so the upper-case
			// extension here must match the stored file name.
			powerIcon = infoRepository.getImageIcon("/res/PowerButton.JPG");
			scaleIcon = infoRepository.getImageIcon("/res/scale.png");
			userListIcon = infoRepository.getImageIcon("/res/alluser.png");
			uiSwitchIcon = infoRepository.getImageIcon("/res/ToggleUI.jpg");
			hotPlugIcon = infoRepository.getImageIcon("/res/hotPlug.jpg");
			macroIcon = infoRepository.getImageIcon("/res/macro.jpg");
			recIcon = infoRepository.getImageIcon("/res/record.png");

			moveOSDButton = new JButton(moveOSDIcon);
			setHotKeyButton = new JButton(setHotKeyIcon);
			vStorageButton = new JButton(vStorageIcon);
			vKeyboardButton = new JButton(vKeyboardIcon);
			optionButton = new JButton(optionIcon);
			scaleButton = new JButton(scaleIcon);
			exitButton = new JButton(exitIcon);
			setPowerButton = new JButton(powerIcon);
			userListButton = new JButton(userListIcon);
			uiSwitchButton = new JButton(uiSwitchIcon);
			hotPlugButton = new JButton(hotPlugIcon);
			macroButton = new JButton(macroIcon);
			recButton = new JButton(recIcon);

			// scaleItem shows the label "Full-Screen Mode" and fullScreenItem shows "Full Screen".
			// They are separate items with separate names, so they must not be confused when
			// matching by name.
			setHotKeyItem = new JMenuItem("Set Hotkey");
			vKeyboardItem = new JMenuItem("Virtual Keyboard");
			optionItem = new JMenuItem("Preference");
			scaleItem = new JMenuItem("Full-Screen Mode");
			exitItem = new JMenuItem("Exit");

			switchKVMItem = new JMenuItem("Switch KVM");
			setPowerOnItem = new JMenuItem("Set Power On");
			setPowerOffItem = new JMenuItem("Set Power Off");
			setPowerSoftOffItem = new JMenuItem("Software Shutdown");
			setPowerResetItem = new JMenuItem("Set Power Reset");
			userListItem = new JMenuItem("Show User List");
			uiSwitchItem = new JMenuItem("OSD UI Style");
			hotPlugItem = new JMenuItem("Keyboard Mouse HotPlug");
			recStartItem = new JMenuItem("Start");
			recStopItem = new JMenuItem("Stop");

			// Mnemonics R and L sit in the same popup as the Macro submenu's M and must stay
			// distinct from it.
			holdRightAltItem = new JCheckBoxMenuItem("Hold Right Alt Key");
			holdRightAltItem.setMnemonic('R');
			holdLeftAltItem = new JCheckBoxMenuItem("Hold Left Alt Key");
			holdLeftAltItem.setMnemonic('L');

			rightWinKeyItem = new JMenu("Right Windows Key");
			rightWinHoldItem = new JCheckBoxMenuItem("Hold Down");
			rightWinTypeItem = new JMenuItem("Press and Release");
			rightWinKeyItem.add(rightWinHoldItem);
			rightWinKeyItem.add(rightWinTypeItem);

			leftWinKeyItem = new JMenu("Left Windows Key");
			leftWinHoldItem = new JCheckBoxMenuItem("Hold Down");
			leftWinTypeItem = new JMenuItem("Press and Release");
			leftWinKeyItem.add(leftWinHoldItem);
			leftWinKeyItem.add(leftWinTypeItem);

			macrosItem = new JMenu("Macro");
			macrosItem.setMnemonic('M');
			// Each macro item gets its parent menu, label, mnemonic, key code and modifier mask.
			// Masks use the extended *_DOWN_MASK constants, combined with bitwise OR, e.g.
			// Ctrl+Alt+Del passes CTRL_DOWN_MASK | ALT_DOWN_MASK. A mask of 0 means the key is
			// sent with no modifier. Mnemonics within the Macro menu are all distinct and should
			// stay that way.
			CtrlAltDelItem = new macroMenuItem(macrosItem, "Ctrl+Alt+Del", 'D',
					KeyEvent.VK_DELETE, KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK);
			Alt_TabItem = new macroMenuItem(macrosItem, "Alt+Tab", 'T',
					KeyEvent.VK_TAB, KeyEvent.ALT_DOWN_MASK);
			Alt_EscItem = new macroMenuItem(macrosItem, "Alt+Esc", 'E',
					KeyEvent.VK_ESCAPE, KeyEvent.ALT_DOWN_MASK);
			Ctrl_EscItem = new macroMenuItem(macrosItem, "Ctrl+Esc", 'C',
					KeyEvent.VK_ESCAPE, KeyEvent.CTRL_DOWN_MASK);
			Alt_SpaceItem = new macroMenuItem(macrosItem, "Alt+Space", 'S',
					KeyEvent.VK_SPACE, KeyEvent.ALT_DOWN_MASK);
			Alt_EnterItem = new macroMenuItem(macrosItem, "Alt+Enter", 'N',
					KeyEvent.VK_ENTER, KeyEvent.ALT_DOWN_MASK);
			Alt_HyphenItem = new macroMenuItem(macrosItem, "Alt+Hyphen", 'H',
					KeyEvent.VK_MINUS, KeyEvent.ALT_DOWN_MASK);
			Alt_F4Item = new macroMenuItem(macrosItem, "Alt+F4", '4',
					KeyEvent.VK_F4, KeyEvent.ALT_DOWN_MASK);
			Alt_PrntScrnItem = new macroMenuItem(macrosItem, "Alt+PrntScrn",
					'P', KeyEvent.VK_PRINTSCREEN, KeyEvent.ALT_DOWN_MASK);
			PrntScrnItem = new macroMenuItem(macrosItem, "PrntScrn", ' ',
					KeyEvent.VK_PRINTSCREEN, 0);
			F1Item = new macroMenuItem(macrosItem, "F1", '1', KeyEvent.VK_F1, 0);
			Alt_F1Item = new macroMenuItem(macrosItem, "Alt+F1", 'F',
					KeyEvent.VK_F1, KeyEvent.ALT_DOWN_MASK);
			PauseItem = new macroMenuItem(macrosItem, "Pause", 'U',
					KeyEvent.VK_PAUSE, 0);

			fullScreenItem = new JMenuItem("Full Screen");
			keyboardPassThroughItem = new JCheckBoxMenuItem(
					"Keyboard pass-through");
			keyboardPassThroughItem.setMnemonic('K');
			softKeyboardItem = new JMenuItem("Soft Keyboard");
			softKeyboardItem.setMnemonic('S');

			// Non-focusable buttons do not take keyboard focus when clicked, so pressing a toolbar
			// button does not move focus onto the toolbar itself.
			moveOSDButton.setFocusable(false);
			setHotKeyButton.setFocusable(false);
			vStorageButton.setFocusable(false);
			vKeyboardButton.setFocusable(false);
			optionButton.setFocusable(false);
			scaleButton.setFocusable(false);
			exitButton.setFocusable(false);
			setPowerButton.setFocusable(false);
			userListButton.setFocusable(false);
			uiSwitchButton.setFocusable(false);
			hotPlugButton.setFocusable(false);
			macroButton.setFocusable(false);
			recButton.setFocusable(false);

			moveOSDButton.setToolTipText("Move OSD");
			setHotKeyButton.setToolTipText("Set Hotkey");
			vStorageButton.setToolTipText("Virtual Storage");
			vKeyboardButton.setToolTipText("Virtual Keyboard");
			optionButton.setToolTipText("Options");
			scaleButton.setToolTipText("Full-Screen Mode");
			exitButton.setToolTipText("Exit");
			setPowerButton.setToolTipText("Set power on-off");
			userListButton.setToolTipText("Show user list");
			uiSwitchButton.setToolTipText("Menubar UI Style");
			hotPlugButton.setToolTipText("Keyboard Mouse HotPlug");
			macroButton.setToolTipText("Action Macro");
			recButton.setToolTipText("Record");

			// Component names differ from the tooltips for scaleButton ("Fit window size") and
			// uiSwitchButton ("Toggle UI Style"). Code that looks buttons up by name must use
			// these strings.
			moveOSDButton.setName("Move OSD");
			setHotKeyButton.setName("Set Hotkey");
			vStorageButton.setName("Virtual Storage");
			vKeyboardButton.setName("Virtual Keyboard");
			optionButton.setName("Options");
			scaleButton.setName("Fit window size");
			exitButton.setName("Exit");
			setPowerButton.setName("Set power on-off");
			userListButton.setName("Show user list");
			uiSwitchButton.setName("Toggle UI Style");
			hotPlugButton.setName("Keyboard Mouse HotPlug");
			macroButton.setName("Action Macro");
			recButton.setName("Record");

			setHotKeyItem.setToolTipText("Set Hotkey");
			vKeyboardItem.setToolTipText("Virtual Keyboard");
			optionItem.setToolTipText("Options");
			scaleItem.setToolTipText("Full-Screen Mode");
			exitItem.setToolTipText("Exit");
			switchKVMItem.setToolTipText("Switch KVM");
			setPowerOnItem.setToolTipText("Set Power On");
			setPowerOffItem.setToolTipText("Set Power Off");
			setPowerSoftOffItem.setToolTipText("Set Sft Power Off");
			setPowerResetItem.setToolTipText("Set Power Reset");
			userListItem.setToolTipText("Show user list");
			uiSwitchItem.setToolTipText("OSD UI Style");
			hotPlugItem.setToolTipText("Keyboard Mouse HotPlug");

			setHotKeyItem.setName("Set Hotkey");
			vKeyboardItem.setName("Virtual Keyboard");
			optionItem.setName("Options");
			scaleItem.setName("Fit window size");
			exitItem.setName("Exit");
			switchKVMItem.setName("Switch KVM");
			setPowerOnItem.setName("Set Power On");
			setPowerOffItem.setName("Set Power Off");
			setPowerSoftOffItem.setName("Set Sft Power Off");
			setPowerResetItem.setName("Set Power Reset");
			userListItem.setName("Show user list");
			uiSwitchItem.setName("Toggle UI Style");
			hotPlugItem.setName("Keyboard Mouse HotPlug");

			recStartItem.setToolTipText("Start");
			recStopItem.setToolTipText("Stop");

			recStartItem.setName("Start Record Remote Framebuffer");
			recStopItem.setName("Stop Record Remote Framebuffer");

			holdRightAltItem.setToolTipText("Hold Right Alt Key");
			holdLeftAltItem.setToolTipText("Hold Left Alt Key");
			rightWinKeyItem.setToolTipText("Right Windows Key");
			rightWinHoldItem.setToolTipText("Hold Right Windows Key");
			rightWinTypeItem.setToolTipText("Type Right Windows Key");
			leftWinKeyItem.setToolTipText("Left Windows Key");
			leftWinHoldItem.setToolTipText("Hold Left Windows Key");
			leftWinTypeItem.setToolTipText("Type Left Windows Key");
			macrosItem.setToolTipText("Macros");
			keyboardPassThroughItem.setToolTipText("Keyboard pass-through");
			softKeyboardItem.setToolTipText("Soft Keyboard");
			fullScreenItem.setToolTipText("Capture Full Screen");

			holdRightAltItem.setName("Hold Right Alt Key");
			holdLeftAltItem.setName("Hold Left Alt Key");
			rightWinKeyItem.setName("Right Windows Key");
			rightWinHoldItem.setName("Hold Right Windows Key");
			rightWinTypeItem.setName("Type Right Windows Key");
			leftWinKeyItem.setName("Left Windows Key");
			leftWinHoldItem.setName("Hold Left Windows Key");
			leftWinTypeItem.setName("Type Left Windows Key");
			macrosItem.setName("Macros");
			keyboardPassThroughItem.setName("Keyboard pass-through");
			softKeyboardItem.setName("Soft Keyboard");
			fullScreenItem.setName("Full Screen");

			// Only moveOSDButton and the panel itself get a mouse-motion listener, so drag motion
			// is reported only from those two.
			moveOSDButton.addActionListener(this);
			moveOSDButton.addMouseListener(this);
			moveOSDButton.addMouseMotionListener(this);
			setHotKeyButton.addActionListener(this);
			setHotKeyButton.addMouseListener(this);
			vStorageButton.addActionListener(this);
			vStorageButton.addMouseListener(this);
			vKeyboardButton.addActionListener(this);
			vKeyboardButton.addMouseListener(this);
			optionButton.addActionListener(this);
			optionButton.addMouseListener(this);
			scaleButton.addActionListener(this);
			scaleButton.addMouseListener(this);
			exitButton.addActionListener(this);
			exitButton.addMouseListener(this);
			setPowerButton.addActionListener(this);
			setPowerButton.addMouseListener(this);
			userListButton.addActionListener(this);
			userListButton.addMouseListener(this);
			uiSwitchButton.addActionListener(this);
			uiSwitchButton.addMouseListener(this);
			hotPlugButton.addActionListener(this);
			hotPlugButton.addMouseListener(this);
			macroButton.addActionListener(this);
			macroButton.addMouseListener(this);
			recButton.addActionListener(this);
			recButton.addMouseListener(this);

			setHotKeyItem.addActionListener(this);
			setHotKeyItem.addMouseListener(this);
			vKeyboardItem.addActionListener(this);
			vKeyboardItem.addMouseListener(this);
			optionItem.addActionListener(this);
			optionItem.addMouseListener(this);
			scaleItem.addActionListener(this);
			scaleItem.addMouseListener(this);
			exitItem.addActionListener(this);
			exitItem.addMouseListener(this);
			switchKVMItem.addActionListener(this);
			switchKVMItem.addMouseListener(this);
			setPowerOnItem.addActionListener(this);
			setPowerOnItem.addMouseListener(this);
			setPowerOffItem.addActionListener(this);
			setPowerOffItem.addMouseListener(this);
			setPowerSoftOffItem.addActionListener(this);
			setPowerSoftOffItem.addMouseListener(this);
			setPowerResetItem.addActionListener(this);
			setPowerResetItem.addMouseListener(this);
			userListItem.addActionListener(this);
			userListItem.addMouseListener(this);
			uiSwitchItem.addActionListener(this);
			uiSwitchItem.addMouseListener(this);
			hotPlugItem.addActionListener(this);
			hotPlugItem.addMouseListener(this);
			recStartItem.addActionListener(this);
			recStartItem.addMouseListener(this);
			recStopItem.addActionListener(this);
			recStopItem.addMouseListener(this);
			// Starts disabled, so at first only Start can be chosen from the record popup.
			recStopItem.setEnabled(false);

			// Must be created before the registrations below; otherwise they would add a null
			// listener.
			macroAL = new macroActionListener();

			// Keyboard and macro items send action events to macroAL but still send mouse events
			// to this toolbar.
			holdRightAltItem.addActionListener(macroAL);
			holdRightAltItem.addMouseListener(this);
			holdLeftAltItem.addActionListener(macroAL);
			holdLeftAltItem.addMouseListener(this);
			rightWinKeyItem.addActionListener(macroAL);
			rightWinKeyItem.addMouseListener(this);
			rightWinHoldItem.addActionListener(macroAL);
			rightWinHoldItem.addMouseListener(this);
			rightWinTypeItem.addActionListener(macroAL);
			rightWinTypeItem.addMouseListener(this);
			leftWinKeyItem.addActionListener(macroAL);
			leftWinKeyItem.addMouseListener(this);
			leftWinHoldItem.addActionListener(macroAL);
			leftWinHoldItem.addMouseListener(this);
			leftWinTypeItem.addActionListener(macroAL);
			leftWinTypeItem.addMouseListener(this);
			macrosItem.addActionListener(macroAL);
			macrosItem.addMouseListener(this);
			CtrlAltDelItem.addActionListener(macroAL);
			CtrlAltDelItem.addMouseListener(this);
			Alt_TabItem.addActionListener(macroAL);
			Alt_TabItem.addMouseListener(this);
			Alt_EscItem.addActionListener(macroAL);
			Alt_EscItem.addMouseListener(this);
			Ctrl_EscItem.addActionListener(macroAL);
			Ctrl_EscItem.addMouseListener(this);
			Alt_SpaceItem.addActionListener(macroAL);
			Alt_SpaceItem.addMouseListener(this);
			Alt_EnterItem.addActionListener(macroAL);
			Alt_EnterItem.addMouseListener(this);
			Alt_HyphenItem.addActionListener(macroAL);
			Alt_HyphenItem.addMouseListener(this);
			Alt_F4Item.addActionListener(macroAL);
			Alt_F4Item.addMouseListener(this);
			Alt_PrntScrnItem.addActionListener(macroAL);
			Alt_PrntScrnItem.addMouseListener(this);
			PrntScrnItem.addActionListener(macroAL);
			PrntScrnItem.addMouseListener(this);
			F1Item.addActionListener(macroAL);
			F1Item.addMouseListener(this);
			Alt_F1Item.addActionListener(macroAL);
			Alt_F1Item.addMouseListener(this);
			PauseItem.addActionListener(macroAL);
			PauseItem.addMouseListener(this);
			keyboardPassThroughItem.addActionListener(macroAL);
			keyboardPassThroughItem.addMouseListener(this);
			softKeyboardItem.addActionListener(macroAL);
			softKeyboardItem.addMouseListener(this);
			// Although it is grouped with the keyboard items, fullScreenItem routes its action to
			// this toolbar, not to macroAL.
			fullScreenItem.addActionListener(this);
			fullScreenItem.addMouseListener(this);

			tipLabel = new JLabel();
			// The IP is read once here, so a later change to the connection info does not update
			// this label. getConnInfo() must not be null when the toolbar is built.
			ipLabel = new JLabel(infoRepository.getConnInfo().getIp());

			// Adding order does not decide placement; setBounds below does. setPowerButton is
			// added eighth but placed last.
			add(moveOSDButton);
			add(setHotKeyButton);
			add(vStorageButton);
			add(vKeyboardButton);
			add(optionButton);
			add(scaleButton);
			add(exitButton);
			add(setPowerButton);
			add(userListButton);
			add(uiSwitchButton);
			add(hotPlugButton);
			add(macroButton);
			add(recButton);
			add(tipLabel);
			add(ipLabel);
			addMouseListener(this);
			addMouseMotionListener(this);

			PowerPopupMenu = new JPopupMenu();
			PowerPopupMenu.add(setPowerOnItem);
			PowerPopupMenu.add(setPowerOffItem);
			PowerPopupMenu.add(setPowerSoftOffItem);
			PowerPopupMenu.add(setPowerResetItem);
			ActionMarcoMenu = new JPopupMenu();

			ActionMarcoMenu.add(holdRightAltItem);
			ActionMarcoMenu.add(holdLeftAltItem);
			ActionMarcoMenu.add(rightWinKeyItem);
			ActionMarcoMenu.add(leftWinKeyItem);
			ActionMarcoMenu.add(macrosItem);

			recStartPopupMenu = new JPopupMenu();
			recStartPopupMenu.add(recStartItem);
			recStartPopupMenu.add(recStopItem);

			// With a null layout, each child keeps exactly the bounds set below. A child left
			// without setBounds stays at zero size and is not seen.
			setSize(304, 77);
			setLayout(null);
			// Buttons step 23 px along the row: x = 5 + 23*i. For example, exitButton at i=5 gives
			// 120 and setPowerButton at i=11 gives 258. An icon wider than 23 px overlaps its
			// neighbour. The last button stays inside the 304 px width only if powerIcon is at
			// most 46 px wide.
			moveOSDButton.setBounds(5, 5, moveOSDIcon.getIconWidth(),
					moveOSDIcon.getIconHeight());
			setHotKeyButton.setBounds(28, 5, setHotKeyIcon.getIconWidth(),
					setHotKeyIcon.getIconHeight());
			vStorageButton.setBounds(51, 5, vStorageIcon.getIconWidth(),
					vStorageIcon.getIconHeight());
			vKeyboardButton.setBounds(51, 5, vKeyboardIcon.getIconWidth(),
					vKeyboardIcon.getIconHeight());
			optionButton.setBounds(74, 5, optionIcon.getIconWidth(),
					optionIcon.getIconHeight());
			scaleButton.setBounds(97, 5, scaleIcon.getIconWidth(),
					scaleIcon.getIconHeight());
			exitButton.setBounds(120, 5, exitIcon.getIconWidth(),
					exitIcon.getIconHeight());

			userListButton.setBounds(143, 5, userListIcon.getIconWidth(),
					userListIcon.getIconHeight());

			uiSwitchButton.setBounds(166, 5, uiSwitchIcon.getIconWidth(),
					uiSwitchIcon.getIconHeight());

			hotPlugButton.setBounds(189, 5, hotPlugIcon.getIconWidth(),
					hotPlugIcon.getIconHeight());

			macroButton.setBounds(212, 5, macroIcon.getIconWidth(),
					macroIcon.getIconHeight());

			recButton.setBounds(235, 5, recIcon.getIconWidth(),
					 recIcon.getIconHeight());

			setPowerButton.setBounds(258, 5, powerIcon.getIconWidth(),
					powerIcon.getIconHeight());

			// The two label rows sit at y=29 and y=53 with height 19, so the bottom edge is 72,
			// inside the 77 px panel height. Text wider than 133 px is clipped.
			tipLabel.setBounds(5, 29, 133, 19);
			ipLabel.setBounds(5, 53, 133, 19);

		}


		/**
		 * The toolbar always asks for a fixed size of 235 x 77.
		 */
		public Dimension getPreferredSize() {
			return new Dimension(235, 77);
		}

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

        @Override
        public void actionPerformed(ActionEvent ae) {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice gs = ge.getDefaultScreenDevice();
            String command;

            // The command is the source component's name, not its action command. Every button and
            // item must have setName set to one of the strings tested below.
            if (kvmInfoRepository.getOptinoInfo().getUserInterfaceStyle() == UserInterfaceStyle.OSD) {
                command = ((AbstractButton) ae.getSource()).getName();
            } else {
                command = ((AbstractButton) ae.getSource()).getName();
            }

            if (command.equals("Move OSD")) {
                // no action for this command
            } else if (command.equals("Set Hotkey")) {
                // A non-null full-screen window means the frame is opened in its full-screen form.
                if (gs.getFullScreenWindow() != null) {
                    frameSwitch(frameType.HOTKEY, true);
                } else {
                    frameSwitch(frameType.HOTKEY, false);
                }
            } else if (command.equals("Virtual Storage")) {
                if (gs.getFullScreenWindow() != null) {
                    frameSwitch(frameType.VIRTUALSTORAGE, true);
                } else {
                    frameSwitch(frameType.VIRTUALSTORAGE, false);
                }
            } else if (command.equals("Virtual Keyboard")) {
                if (gs.getFullScreenWindow() != null) {
                    frameSwitch(frameType.VIRTUALKEYBOARD, true);
                } else {
                    frameSwitch(frameType.VIRTUALKEYBOARD, false);
                }

            } else if (command.equals("Options")) {
                updateInfo();
                try {
                    // The fixed pause sits between updateInfo and syncInfo. It blocks the event
                    // thread for 500 ms.
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
                syncInfo();
                optionDialog.processOptionInfo();
                if (gs.getFullScreenWindow() != null) {
                    frameSwitch(frameType.OPTION, true);
                } else {
                    frameSwitch(frameType.OPTION, false);
                }
            } else if (command.equals("Fit window size")) {
                enableFullScreen();
            } else if (command.equals("Fit remote size")) {
                // The frame leaves the maximized state first, so the setSize below can take
                // effect.
                if (parent.getExtendedState() == JFrame.MAXIMIZED_BOTH) {
                    parent.setExtendedState(JFrame.NORMAL);
                }
                parent.setSize(320, 240);
                // This is deferred so the un-maximize and the 320x240 shrink are applied before
                // pack computes the preferred size. The frame is made resizable just for the pack,
                // and afterwards it stays resizable only when auto-resize is off.
                Runnable r = new Runnable() {
                    public void run() {
                        parent.setResizable(true);
                        parent.pack();
                        parent.setResizable(!kvmInfoRepository.getOptinoInfo().isAutoResizeWindow());
                    }
                };
                SwingUtilities.invokeLater(r);
            } else if (command.equals("Set Power On")) {
                setPowerOn();
                // The power items change their enabled state only when isSynPowerStatus is true.
                // Otherwise they are left as they were.
                if (isSynPowerStatus) {
                    setPowerOnItem.setEnabled(false);
                    setPowerOffItem.setEnabled(true);
                    setPowerSoftOffItem.setEnabled(true);
                    setPowerResetItem.setEnabled(true);
                }
                System.out.println("ON");
            } else if (command.equals("Set Power Off")) {
                setPowerOff();
                if (isSynPowerStatus) {
                    setPowerOnItem.setEnabled(true);
                    setPowerOffItem.setEnabled(false);
                    setPowerSoftOffItem.setEnabled(false);
                    setPowerResetItem.setEnabled(false);
                }
                System.out.println("OFF");
            } else if (command.equals("Set Sft Power Off")) {
                setSoftPowerOff();
                if (isSynPowerStatus) {
                    setPowerOnItem.setEnabled(true);
                    setPowerOffItem.setEnabled(false);
                    setPowerSoftOffItem.setEnabled(false);
                    setPowerResetItem.setEnabled(false);
                }
                System.out.println("Software OFF");
            } else if (command.equals("Set Power Reset")) {
                setPowerReset();
                if (isSynPowerStatus) {
                    setPowerOnItem.setEnabled(false);
                    setPowerOffItem.setEnabled(true);
                    setPowerSoftOffItem.setEnabled(true);
                    setPowerResetItem.setEnabled(true);
                }
                System.out.println("Reset");
            } else if (command.equals("Exit")) {
                boolean isFullScreen = gs.getFullScreenWindow() != null;
                int result = 0;
                // In full screen, an internal dialog on the content pane is used so it appears
                // inside the full-screen window.
                if (isFullScreen) {
                    result = JOptionPane.showInternalConfirmDialog(parent.getContentPane(),
                            optionDialog.getCurrentUIString()[3] + "?",
                            optionDialog.getCurrentUIString()[0],
                            JOptionPane.YES_NO_OPTION);
                } else {
                    result = JOptionPane.showConfirmDialog(parent,
                            optionDialog.getCurrentUIString()[3] + "?",
                            optionDialog.getCurrentUIString()[0],
                            JOptionPane.YES_NO_OPTION);
                }
                // Only YES closes the viewer. NO, or closing the dialog, does nothing.
                switch (result) {
                    case JOptionPane.YES_OPTION:
                        closeRemoteVideo();
                        break;
                }
            } else if (command.equals("Show user list")) {
                if (gs.getFullScreenWindow() != null) {
                    frameSwitch(frameType.PRIVILEGE, true);
                } else {
                    frameSwitch(frameType.PRIVILEGE, false);
                }
            } else if (command.equals("Toggle UI Style")) {
                if (kvmInfoRepository.getOptinoInfo().getUserInterfaceStyle() == UserInterfaceStyle.OSD) {
                    kvmInfoRepository.getOptinoInfo().setUserInterfaceStyle(UserInterfaceStyle.MENUBAR);
                } else {
                    kvmInfoRepository.getOptinoInfo().setUserInterfaceStyle(UserInterfaceStyle.OSD);
                }
                switchUIStyle();

            } else if (command.equals("Start Record Remote Framebuffer")) {
                int targetWidth = 0;
                int targetHeight = 0;
                Object targetResolution = null;

                recordPath = FullScreenFileChooser.showSaveDialog(parent, parent, new VideoFilter());
                if (recordPath == null) {
                    return;
                }
                // The check is case-sensitive, so "clip" becomes "clip.avi" and "clip.AVI" becomes
                // "clip.AVI.avi".
                if (!recordPath.endsWith(".avi")) {
                    recordPath = recordPath.concat(".avi");
                }

                if (null != gs.getFullScreenWindow()) {
                    targetResolution = JOptionPane.showInternalInputDialog(parent.getContentPane(), "video width?",
                            "title", JOptionPane.QUESTION_MESSAGE,
                            null, SUPPORTED_VIDEO_RESOLUTION,
                            SUPPORTED_VIDEO_RESOLUTION[2]);
                } else {
                    targetResolution = JOptionPane.showInputDialog(parent.getContentPane(), "video width?", "title",
                            JOptionPane.QUESTION_MESSAGE, null,
                            SUPPORTED_VIDEO_RESOLUTION, SUPPORTED_VIDEO_RESOLUTION[2]);
                }
                if (targetResolution == null) {
                    return;
                } else {
                    String str = (String) targetResolution;
                    // The selection is always one of the listed entries. For example, "1024x768"
                    // gives width 1024 and height 768.
                    String[] arr = str.split("x");
                    targetWidth = Integer.parseInt(arr[0]);
                    targetHeight = Integer.parseInt(arr[1]);
                }

                recordTime = 0;
                // Start is disabled and stop is enabled, so this menu allows only one recording at
                // a time.
                recStartItem.setEnabled(false);
                recStopItem.setEnabled(true);

                if (kvmInfoRepository.getOptinoInfo().isRecAutoStop()) {
                    recScheduler = new Timer();
                    long min = kvmInfoRepository.getOptinoInfo().getRecLength();
                    // getRecLength is in minutes and is turned into milliseconds here. For
                    // example, 5 gives 5 * 60 * 1000 = 300000. min is a long, so the product is
                    // computed in long.
                    recScheduler.schedule(new StopRecordTask(), (min * 60 * 1000));
                }

                try {
                    // The recorder gets the shared mergeBI, videoFps and the chosen size.
                    vr = new VideoRecorder(new File(recordPath), mergeBI, videoFps, targetWidth, targetHeight);
                    vr.start();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                    recStartItem.setEnabled(true);
                    recStopItem.setEnabled(false);
                    if (recScheduler != null) {
                        recScheduler.cancel();
                        recScheduler = null;
                    }
                    return;
                }

                kvmInfoRepository.getOptinoInfo().setRecording(true);
            } else if (command.equals("Stop Record Remote Framebuffer")) {
                // A recording must have been started first, because vr stays null until the first
                // start.
                vr.stop();
                recStartItem.setEnabled(true);
                recStopItem.setEnabled(false);
                kvmInfoRepository.getOptinoInfo().setRecording(false);
                // Cancelling the timer ends its thread, and a new timer is created for each
                // auto-stop recording.
                if (recScheduler != null) {
                    recScheduler.cancel();
                    recScheduler = null;
                }

            } else if (command.equals("Keyboard Mouse HotPlug")) {
                hotPlug();
            } else if (command.equals("Action Macro")) {
                ActionMarcoMenu.show(macroButton, 0, 0);
            } else if (command.equals("Record")) {
                recStartPopupMenu.show(recButton, 0, 0);
            } else if (command.equals("Set power on-off")) {
                PowerPopupMenu.show(setPowerButton, 0, 0);
                System.out.println("Set power on & off");
            } else if (command.equals("Full Screen")) {
                File tmpImgfile = null;
                // The snapshot is written before the save dialog opens, so it holds the screen as
                // it was at the click. The file ends in ".data" but holds JPEG data.
                tmpImagePath = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.currentTimeMillis() + ".data";
                if (tmpImagePath != null) {
                    try {
                        tmpImgfile = new File(tmpImagePath);
                        ImageIO.write(mergeBI, "jpg", tmpImgfile);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }

                saveImagePath = FullScreenFileChooser.showSaveDialog(parent, parent, new ImageFilter());
                if (saveImagePath != null) {
                    if (tmpImgfile != null) {
                        if (!saveImagePath.endsWith(".jpg")) {
                            saveImagePath = saveImagePath.concat(".jpg");
                        }
                        CopyFile.copyfile(tmpImgfile, new File(saveImagePath));
                    }
                    saveImagePath = null;
                }

            } else if (command.equals("Switch KVM")) {
                microBladeKVMSwitchDialog.setVisible(true);
            } else if (command.equals("Paste")) {
                String ip = infoRepository.getConnInfo().getIp();
                int port = infoRepository.getConnInfo().getPort();
                String id = infoRepository.getUserInfo().getUserName();
                String pw = infoRepository.getUserInfo().getPassword();
                String token = "--token95131";
                String cb = "--cb10";
                String jarDir = getJarPath(this.getClass()) + File.separator;
                String javaCmd;

                // "jre" is resolved against the working directory, not jarDir. The Mac layout uses
                // the bundle path Contents/Home.
                File jre = new File("jre");
                if (jre.isDirectory()) {
                    if (System.getProperty("os.name").indexOf("Windows") >= 0) {
                        javaCmd = ".\\jre\\bin\\java";
                    } else if (System.getProperty("os.name").indexOf("Mac") >= 0) {
                        javaCmd = "./jre/Contents/Home/bin/java";
                    } else {
                        javaCmd = "./jre/bin/java";
                    }
                } else {
                    javaCmd = "java";
                }
                // each value is its own argument so spaces in paths or credentials cannot split or add arguments
                String[] execArgs = {javaCmd, "-Djava.library.path=" + jarDir, "-jar", jarDir + "ko.jar",
                        String.valueOf(ip), String.valueOf(id), String.valueOf(pw), token, "--port" + port, cb};

                try {
                    Process p = Runtime.getRuntime().exec(execArgs);
                    InputStream stdin = p.getInputStream();
                    InputStreamReader isr = new InputStreamReader(stdin);
                    BufferedReader br = new BufferedReader(isr);
                    String line = null;
                    String msg = "";
                    // Standard output is read to its end before waitFor, so the child cannot stall
                    // on a full pipe. All of this runs on the event thread, so the UI stays frozen
                    // until the child closes its output.
                    while ((line = br.readLine()) != null) {
                        // Lines with "done" anywhere in them, in any case, are dropped. All other
                        // lines are joined without separators and shown as one warning.
                        if (!line.trim().equalsIgnoreCase("done") && line.toLowerCase().trim().indexOf("done") <= -1) {
                            msg += line;
                        }
                    }
                    if (!msg.equals("")) {
                        String title = "Warning!";
                        JOptionPane.showMessageDialog(null, msg, title, JOptionPane.ERROR_MESSAGE);
                    }
                    p.waitFor();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }


        /**
         * This returns the directory that holds the class's code source, e.g. /opt/app for
         * /opt/app/x.jar. It returns "" on a URI error, which leaves the jar path as just the
         * separator.
         */
        public String getJarPath(Class myClass) {
            String jarDir = "";
            try {
                CodeSource codeSource = myClass.getProtectionDomain().getCodeSource();
                File jarFile;
                jarFile = new File(codeSource.getLocation().toURI().getPath());
                jarDir = jarFile.getParentFile().getPath();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return jarDir;
        }
		public class macroActionListener implements ActionListener
		{
			public void actionPerformed(ActionEvent ae)
			{
				// This is an exact class match, so only macroMenuItem instances dispatch a hot
				// key; any other source is handled by its name.
				if (ae.getSource().getClass() == macroMenuItem.class)
				{
					macroMenuItem macro = (macroMenuItem)ae.getSource();
					macro.dispatchHotKey();
				}
				else
				{
					JMenuItem item = (JMenuItem)(ae.getSource());
					String command = item.getName();
					if (command.equals("Hold Right Alt Key"))
					{
						// The check state is both stored and sent as the down flag: 1 while
						// checked, 0 when unchecked.
						macroHoldRightAlt = item.isSelected();
						
						int virtualKey = KeyMap.VKtoHID(KeyEvent.VK_ALT);
						int scanKey = KeyMap.VKtoHID(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_RIGHT);
						int extendedKey = (KeyMap.isExtendedKey(KeyEvent.VK_ALT) ? 1 : 0);
						RemoteVideo.this.keyboardAction(virtualKey, scanKey, extendedKey, (item.isSelected() ? 1 : 0), 0, 0, 0);
					}
					else if (command.equals("Hold Left Alt Key"))
					{
						macroHoldLeftAlt = item.isSelected();

						int virtualKey = KeyMap.VKtoHID(KeyEvent.VK_ALT);
						int scanKey = KeyMap.VKtoHID(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT);
						int extendedKey = (KeyMap.isExtendedKey(KeyEvent.VK_ALT) ? 1 : 0);
						RemoteVideo.this.keyboardAction(virtualKey, scanKey, extendedKey, (item.isSelected() ? 1 : 0), 0, 0, 0);
					}
					else if (command.equals("Right Windows Key"))
					{
						
					}
					else if (command.equals("Hold Right Windows Key"))
					{
						holdRightWin = item.isSelected();
						int virtualKey = 0;
						int scanKey = 0;
						int extendedKey = 0;
						
						virtualKey = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS);
						// The right Windows key uses KEY_LOCATION_STANDARD here and in "Type Right
						// Windows Key"; the left one uses KEY_LOCATION_UNKNOWN.
						scanKey = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_STANDARD);
						extendedKey = (KeyMap.isExtendedKey(KeyEvent.VK_WINDOWS) ? 1 : 0);
						RemoteVideo.this.keyboardAction(virtualKey, scanKey, extendedKey, (item.isSelected() ? 1 : 0), 0, 0, 0);
					}
					else if (command.equals("Type Right Windows Key"))
					{
						int virtualKey = 0;
						int scanKey = 0;
						int extendedKey = 0;
						
						if (kvmInfoRepository.getOptinoInfo().getKeyboardMode() == KeyboardMode.NORMAL)
						{
							virtualKey = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS);
							scanKey = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_STANDARD);
							extendedKey = (KeyMap.isExtendedKey(KeyEvent.VK_WINDOWS) ? 1 : 0);
							// NORMAL mode sends a press then a release. STABLE mode sends one call
							// with 2. Any other mode sends nothing.
							RemoteVideo.this.keyboardActionWithHold(virtualKey, scanKey, extendedKey, 1, 0, 0, 0);

							virtualKey = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS);
							scanKey = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_STANDARD);
							extendedKey = (KeyMap.isExtendedKey(KeyEvent.VK_WINDOWS) ? 1 : 0);
							RemoteVideo.this.keyboardActionWithHold(virtualKey, scanKey, extendedKey, 0, 0, 0, 0);
						}
						else if (kvmInfoRepository.getOptinoInfo().getKeyboardMode() == KeyboardMode.STABLE)
						{
							virtualKey = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS);
							scanKey = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_STANDARD);
							extendedKey = (KeyMap.isExtendedKey(KeyEvent.VK_WINDOWS) ? 1 : 0);
							RemoteVideo.this.keyboardActionWithHold(virtualKey, scanKey, extendedKey, 2, 0, 0, 0);
						}
					}
					else if (command.equals("Left Windows Key"))
					{
						
					}
					else if (command.equals("Hold Left Windows Key"))
					{
						holdLeftWin = item.isSelected();		
						int virtualKey = 0;
						int scanKey = 0;
						int extendedKey = 0;
						
						virtualKey = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS);
						scanKey = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_UNKNOWN);
						extendedKey = (KeyMap.isExtendedKey(KeyEvent.VK_WINDOWS) ? 1 : 0);
						RemoteVideo.this.keyboardAction(virtualKey, scanKey, extendedKey, (item.isSelected() ? 1 : 0), 0, 0, 0);
					}
					else if (command.equals("Type Left Windows Key"))
					{
						int virtualKey = 0;
						int scanKey = 0;
						int extendedKey = 0;
						
						if (kvmInfoRepository.getOptinoInfo().getKeyboardMode() == KeyboardMode.NORMAL)
						{
							virtualKey = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS);
							scanKey = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_UNKNOWN);
							extendedKey = (KeyMap.isExtendedKey(KeyEvent.VK_WINDOWS) ? 1 : 0);
							RemoteVideo.this.keyboardActionWithHold(virtualKey, scanKey, extendedKey, 1, 0, 0, 0);

							virtualKey = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS);
							scanKey = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_UNKNOWN);
							extendedKey = (KeyMap.isExtendedKey(KeyEvent.VK_WINDOWS) ? 1 : 0);
							RemoteVideo.this.keyboardActionWithHold(virtualKey, scanKey, extendedKey, 0, 0, 0, 0);
						}
						else if (kvmInfoRepository.getOptinoInfo().getKeyboardMode() == KeyboardMode.STABLE)
						{
							virtualKey = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS);
							scanKey = KeyMap.VKtoHID(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_UNKNOWN);
							extendedKey = (KeyMap.isExtendedKey(KeyEvent.VK_WINDOWS) ? 1 : 0);
							RemoteVideo.this.keyboardActionWithHold(virtualKey, scanKey, extendedKey, 2, 0, 0, 0);
						}
					}
					else if (command.equals("Hold Left/Right Windows Key"))
					{
						// Only updates both flags; no key event is sent.
						holdRightWin = item.isSelected();
						holdLeftWin = item.isSelected();
					}
					else if (command.equals("Macros"))
					{
						System.out.println("Macros");
					}
					else if (command.equals("Keyboard pass-through"))
					{
						System.out.println("Keyboard pass-through");
					}
					else if (command.equals("Soft Keyboard"))
					{
						System.out.println("Soft Keyboard");
					}	
				}
			}
		}
		
		public class macroMenuItem extends JMenuItem
		{
			private HotKey hotKey;
			
			macroMenuItem(JMenu parentMenu, String menuItemText, char ItemMnemonic, int keyCode, int modifier)
			{
				super(menuItemText, ItemMnemonic);
				parentMenu.add(this);
				// Each item owns its own HotKey. The second constructor copies the given one, so
				// later changes to the argument do not reach the item.
				hotKey = new HotKey(keyCode, modifier);
			}
			
			macroMenuItem(JMenu parentMenu, String menuItemText, char ItemMnemonic, HotKey hotKey)
			{
				super(menuItemText, ItemMnemonic);
				parentMenu.add(this);
				this.hotKey = new HotKey(hotKey.getKeyCode(), hotKey.getModifier());
			}
			
			public void setHotKey(int keyCode, int modifier)
			{
				hotKey.setKeyCode(keyCode);
				hotKey.setModifier(modifier);
			}
			
			public void setHotKey(HotKey hotKey)
			{
				// Copies the values into the owned instance instead of replacing it.
				this.hotKey.setKeyCode(hotKey.getKeyCode());
				this.hotKey.setModifier(hotKey.getModifier());
			}
			
			public HotKey getHotKey()
			{
				// Returns the owned instance, so changes made through it alter what dispatchHotKey
				// sends.
				return hotKey;
			}
			
			/**
			 * Sends the hot key as a chord. Ctrl, Shift and Alt are pressed before the key and
			 * released after it, so the target sees the key with its modifiers held down.
			 */
			public void dispatchHotKey()
			{
				System.out.println(hotKey.getKeyCode());
				System.out.println(hotKey.getModifier());

				int virtualKey = 0;
				int scanKey = 0;
				int extendedKey = 0;
				int keyPressed = 0;
				
				// Press modifiers: 0x80 = Ctrl, 0x40 = Shift, 0x200 = Alt
				keyPressed = 1;
                if ((hotKey.getModifier() & 0x80) != 0)
                {
                    virtualKey = KeyMap.VKtoHID(KeyEvent.VK_CONTROL);
                    scanKey = KeyMap.VKtoHID(KeyEvent.VK_CONTROL);
                    extendedKey = (KeyMap.isExtendedKey(KeyEvent.VK_CONTROL) ? 1 : 0);
                    RemoteVideo.this.keyboardActionWithHold(virtualKey, scanKey, extendedKey, keyPressed, 0, 0, 0);
                }
                if ((hotKey.getModifier() & 0x40) != 0)
                {
                    virtualKey = KeyMap.VKtoHID(KeyEvent.VK_SHIFT);
                    scanKey = KeyMap.VKtoHID(KeyEvent.VK_SHIFT);
                    extendedKey = (KeyMap.isExtendedKey(KeyEvent.VK_SHIFT) ? 1 : 0);
                    RemoteVideo.this.keyboardActionWithHold(virtualKey, scanKey, extendedKey, keyPressed, 0, 0, 0);
                }
                if ((hotKey.getModifier() & 0x200) != 0)
                {
                    virtualKey = KeyMap.VKtoHID(KeyEvent.VK_ALT);
                    scanKey = KeyMap.VKtoHID(KeyEvent.VK_ALT);
                    extendedKey = (KeyMap.isExtendedKey(KeyEvent.VK_ALT) ? 1 : 0);
                    RemoteVideo.this.keyboardActionWithHold(virtualKey, scanKey, extendedKey, keyPressed, 0, 0, 0);
                }

                // In NORMAL mode the key gets a separate press (1) and release (0). In STABLE mode
                // it gets a single call with 2. Any other mode sends no key, but the modifiers are
                // still pressed and released.
                if (kvmInfoRepository.getOptinoInfo().getKeyboardMode() == KeyboardMode.NORMAL)
                {
	                keyPressed = 1;
	                virtualKey = KeyMap.VKtoHID(hotKey.getKeyCode());
	                scanKey = KeyMap.VKtoHID(hotKey.getKeyCode());
	                extendedKey = (KeyMap.isExtendedKey(hotKey.getKeyCode()) ? 1 : 0);
	                RemoteVideo.this.keyboardActionWithHold(virtualKey, scanKey, extendedKey, keyPressed, 0, 0, 0);

	                keyPressed = 0;
	                virtualKey = KeyMap.VKtoHID(hotKey.getKeyCode());
	                scanKey = KeyMap.VKtoHID(hotKey.getKeyCode());
	                extendedKey = (KeyMap.isExtendedKey(hotKey.getKeyCode()) ? 1 : 0);
	                RemoteVideo.this.keyboardActionWithHold(virtualKey, scanKey, extendedKey, keyPressed, 0, 0, 0);
                }
                else if (kvmInfoRepository.getOptinoInfo().getKeyboardMode() == KeyboardMode.STABLE)
                {
                	keyPressed = 2;
	                virtualKey = KeyMap.VKtoHID(hotKey.getKeyCode());
	                scanKey = KeyMap.VKtoHID(hotKey.getKeyCode());
	                extendedKey = (KeyMap.isExtendedKey(hotKey.getKeyCode()) ? 1 : 0);
	                RemoteVideo.this.keyboardActionWithHold(virtualKey, scanKey, extendedKey, keyPressed, 0, 0, 0);                	
                }

                // Release modifiers; Alt stays down while it is held from the menu
                keyPressed = 0;
				if ((hotKey.getModifier() & 0x80) != 0)
                {
                    virtualKey = KeyMap.VKtoHID(KeyEvent.VK_CONTROL);
                    scanKey = KeyMap.VKtoHID(KeyEvent.VK_CONTROL);
                    extendedKey = (KeyMap.isExtendedKey(KeyEvent.VK_CONTROL) ? 1 : 0);
                    RemoteVideo.this.keyboardActionWithHold(virtualKey, scanKey, extendedKey, keyPressed, 0, 0, 0);
                }
                if ((hotKey.getModifier() & 0x40) != 0)
                {
                    virtualKey = KeyMap.VKtoHID(KeyEvent.VK_SHIFT);
                    scanKey = KeyMap.VKtoHID(KeyEvent.VK_SHIFT);
                    extendedKey = (KeyMap.isExtendedKey(KeyEvent.VK_SHIFT) ? 1 : 0);
                    RemoteVideo.this.keyboardActionWithHold(virtualKey, scanKey, extendedKey, keyPressed, 0, 0, 0);
                }
                if ((hotKey.getModifier() & 0x200) != 0 && !macroHoldLeftAlt)
                {
                    virtualKey = KeyMap.VKtoHID(KeyEvent.VK_ALT);
                    scanKey = KeyMap.VKtoHID(KeyEvent.VK_ALT);
                    extendedKey = (KeyMap.isExtendedKey(KeyEvent.VK_ALT) ? 1 : 0);
                    RemoteVideo.this.keyboardActionWithHold(virtualKey, scanKey, extendedKey, keyPressed, 0, 0, 0);
                }				
			}
		}
		
		public void setTitle(String title)
		{
			tipLabel.setText(title);
		}
		
		@Override
		public void mouseEntered(MouseEvent me)
		{
			Object obj = me.getSource();

			if (obj instanceof JPanel)
			{
				me.consume();
			}
			else if (obj instanceof JButton)
			{
				JButton button = (JButton)me.getSource();
				tipLabel.setText(button.getToolTipText());
			}
		}
		
		@Override
		public void mouseMoved(MouseEvent me)
		{
			Object obj = me.getSource();

			if (obj instanceof JPanel)
			{
				me.consume();
			}
			else if (obj instanceof JButton)
			{
				
			}
		}
		
		@Override
		public void mouseExited(MouseEvent me)
		{
			Object obj = me.getSource();
			
			if (obj instanceof JPanel)
			{
				// When the pointer leaves the toolbar, keyboard focus goes back to the video
				// panel.
				self.requestFocusInWindow();
				me.consume();
			}
			else if (obj instanceof JButton)
			{
				if (noSignal)
				{
					this.setTitle("No Signal");
				}
				else
				{
					// Restores the status text after a button tooltip replaced it, for example
					// "1024 X 768".
					this.setTitle(resWidth + " X " + resHeight);
				}
			}
		}
		
		@Override
		public void mousePressed(MouseEvent me)
		{
			Object obj = me.getSource();
					
			if (obj instanceof JPanel)
			{
				me.consume();
			}
			else if (obj instanceof JButton)
			{
				JButton button = (JButton)me.getSource();
				
				if (button.getName().equals("Move OSD"))
				{
					// Only the "Move OSD" button records the press point, and mouseDragged
					// measures from it.
					pressedX = me.getX();
					pressedY = me.getY();
				}

			}	
		}
		
		@Override
		public void mouseDragged(MouseEvent me) 
		{
			Object obj = me.getSource();
			
			if (obj instanceof JPanel)
			{
				me.consume();
			}
			else if (obj instanceof JButton)
			{
				JButton button = (JButton)me.getSource();
				
				if (button.getName().equals("Move OSD"))
				{
					button.setCursor(new Cursor(Cursor.MOVE_CURSOR));

				    Point panelLocation = button.getParent().getLocation();

				    // New position = panel location + drag offset from the press point. For
				    // example, a panel at (100, 50) pressed at (10, 5) and dragged to (30, 5)
				    // moves to (120, 50).
				    int x = panelLocation.x + (me.getX() - pressedX);
				    int y = panelLocation.y + (me.getY() - pressedY);
				    
				    // Keep the toolbar inside the video area
				    if ((x + button.getParent().getWidth()) > resWidth)
				    {
				    	// For example, with resWidth 800 and a toolbar 200 wide, x = 700 is pulled
				    	// back to 600.
				    	x = resWidth - button.getParent().getWidth();
				    }
				    if ((y + button.getParent().getHeight()) > resHeight)
				    {
				    	y = resHeight - button.getParent().getHeight();
				    }
				    
				    // The lower bound is applied after the upper one. If the toolbar is wider or
				    // taller than the resolution, it ends up at 0.
				    if (x < 0)
				    {
				    	x = 0;
				    }
				    if (y < 0)
				    {
				    	y = 0;
				    }
				    button.getParent().setLocation(x, y);
				    
				}
			}
		}
		
		@Override
		public void mouseReleased(MouseEvent me)
		{
			Object obj = me.getSource();
			
			if (obj instanceof JPanel)
			{
				me.consume();
			}
			else if (obj instanceof JButton)
			{
				
			}
			
		}
		
		@Override
		public void mouseClicked(MouseEvent me)
		{
			Object obj = me.getSource();
			
			if (obj instanceof JPanel)
			{
				me.consume();
			}
			else if (obj instanceof JButton)
			{
				
			}			
		}
		
		@Override
		protected void paintComponent(Graphics g)
		{
			boolean doRedraw = false;
			// Only the redraw flag is read under the lock; painting happens outside it.
			synchronized (lock)
			{
				doRedraw = redraw;
			}
			if (doRedraw)
			{
				g.setColor(Color.LIGHT_GRAY);
				g.fillRoundRect(0, 0, this.getWidth(), this.getHeight(), 25, 25);
				
				// The same rounded rectangle is also drawn through gm, not only on the screen
				// graphics.
				gm.setColor(Color.LIGHT_GRAY);
				gm.fillRoundRect(0, 0, this.getWidth(), this.getHeight(), 25, 25);
			}
			else
			{
				System.out.println("toolbar skip redraw...");
			}
		}

	}
}
