package tw.com.obterel.ikvm.ui;
import com.velvera.ipmi.stunnel.StunnelUtility;
import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.prefs.Preferences;
import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

import smc.MicroBladeKVMSwitchDialog2;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.ikvm.KVMParam;
import tw.com.obterel.ikvm.bean.HotKey;
import tw.com.obterel.ikvm.bean.KVMInfoRepository;
import tw.com.obterel.ikvm.jni.RMConnection;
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
        frameBuffer = ByteBuffer.allocateDirect(1920 * 1200 * 4);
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
        HotKey tmp = null;
        for(int i = 0; i < hotkeys.length; i++) {
        	String str = KVMParam.HOT_KEY_STRING[i];
        	
        	// load default hotkey
        	int def_vkey = KVMParam.DEFAULT_HOST_KEY_KEY_CODE[i];
        	int def_modifier = KVMParam.DEFAULT_HOST_KEY_MODIFIER[i];
        	int vkey = prefs.getInt(str + "_KeyCode", def_vkey);
        	int modifier = prefs.getInt(str + "_Modifier", def_modifier);
        	tmp = new HotKey(vkey, modifier);
        	
        	hotkeys[i] = tmp;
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

}
