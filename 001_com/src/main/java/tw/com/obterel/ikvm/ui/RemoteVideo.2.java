package tw.com.obterel.ikvm.ui;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Arrays;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.ikvm.bean.HotKey;
import tw.com.obterel.ikvm.bean.KVMInfoRepository;
import tw.com.obterel.ikvm.bean.UserInterfaceStyle;
import tw.com.obterel.ikvm.util.KeyMap;
import tw.com.obterel.ikvm.util.VideoRecorder;

public class RemoteVideo extends JPanel implements MouseInputListener, MouseWheelListener {
	
	private boolean isDrawCursor = false;
	private boolean replayRecord = false;
	
	private static final int[] BAND_MASK = { 0xff, 0xff00, 0xff0000 };
	
	private Viewer parent; // The parent frame of RemoteVideo.
	private RemoteVideo self; // The instance of RemoteVideo.
	private Dimension resolution; // The resolution of remote server.

	private InfoRepository infoRepository;
	private KVMInfoRepository kvmInfoRepository;

	private int resWidth; // The width of video image.
	private int resHeight; // The height of video image.

	private int[] rawData; // The video bitmap data.
	private DataBuffer dbInt;
	private WritableRaster writeableRaster;
	private ColorModel directCM; // The color model of rawData.
	private BufferedImage bi; // The remote server's screen.

	private VideoRecorder vr;

	private BufferedImage mergeBI; // Merge the cursor and bi image.
	private DataBuffer mergeDbInt;
	private WritableRaster mergeWriteableRaster;
	private int[] mergeRawData; // The video bitmap data merges cursor bitmap data.
	private ColorModel mergeDirectCM; // The color model of mergeRawData.
	private Graphics gm;

	private int cursorPosition[]; // The array which contains remote cursor information. [visible(0 or 1), position x, position y, ...]
	private int cursorPositionClone[]; // The clone data of cursorPosition.
	private BufferedImage cursorBI; // The final cursor icon that shows on the remote video.

	private int refreshRate; // The statistical data - number of repaints.
	private double refreshTime; // The statistical data - accumulated paint time, ms.

	public boolean adjustSize; // Is the size of panel adjust current Client resolution
	private boolean shown; // Is the cursor show
	private boolean noSignal; // No signal or not.

	private Thread workerThread;

	public int sessionID;
	
	public ToolBarWindow toolbar;
	public HotKeyFrame hotKeyDialog;
	public OptionFrame optionDialog;
	public static UserListFrame userListDialog;
	
	public int keyboardled = 0; // Last known local lock LED status.
	
	private WebStatus wStatus;
	
	private HotKey hotkeys[];	
	private boolean macroHoldRightAlt;
	private boolean macroHoldLeftAlt;
	
	private enum WebStatus {
		ONLINE, LOGOUT
	};
	
	private int smm_cursor_hide = 0;
	
	private final Object lock;
		
	private boolean redraw;
	
	private boolean videoEnabled;
	private boolean keyboardMouseEnabled;
	private boolean vstorageEnabled;
	
	private boolean resStable = false;
	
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
			width = 640;
			height = 480;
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
}
