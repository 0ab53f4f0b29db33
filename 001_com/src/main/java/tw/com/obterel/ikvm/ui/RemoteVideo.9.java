package tw.com.obterel.ikvm.ui;

import com.velvera.ipmi.kvm.authentication.KVMSessionConnection;
import com.velvera.ipmi.kvm.authentication.KVMUser;
import com.velvera.ipmi.stunnel.StunnelParameters;
import com.velvera.ipmi.stunnel.StunnelUtility;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

import smc.MicroBladeKVMSwitchDialog2;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.ikvm.KVMMain;
import tw.com.obterel.ikvm.bean.HotKey;
import tw.com.obterel.ikvm.bean.KVMInfoRepository;
import tw.com.obterel.ikvm.bean.KeyboardMode;
import tw.com.obterel.ikvm.util.KeyMap;
import tw.com.obterel.vstorage.VirtualStorage;

public class RemoteVideo extends JPanel implements MouseInputListener, MouseWheelListener
{
	
	public String stunnelFolder = ""; 
	public boolean printDebug = false;
	public String titleLabel = "";
	private Viewer parent;
	private RemoteVideo self;
	private InfoRepository infoRepository;
	private KVMInfoRepository kvmInfoRepository;
	private int resWidth;
	private int resHeight;
	private BufferedImage bi;
	private Graphics gm;
	private ByteBuffer frameBuffer;
	private boolean noSignal;
	private boolean doDecode;
	private Thread quickCursorThread;
	private Thread decodeThread;
	public VirtualStorage vs;
	public static UserListFrame userListDialog;
	private JInternalFrame kbInFrame;
	private boolean macroHoldRightAlt;
	private boolean macroHoldLeftAlt;
	private boolean holdRightWin;
	private boolean holdLeftWin;
	private keyInfo pressedKey;
	private repeatKeyTask rKeyTask;
	private List<Integer> pressedKeys;
	private final Object lock;
	private boolean redraw;
	MicroBladeKVMSwitchDialog2 microBladeKVMSwitchDialog = null;
	
	public class ToolBarWindow extends JPanel implements ActionListener, MouseInputListener
	{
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
		
		public JLabel tipLabel;		
		private int pressedX;
		private int pressedY;
	
		public void setTitle(String title)
		{
			tipLabel.setText(title);
		}
			
		@Override
		public void actionPerformed(ActionEvent ae)
		{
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
	
	/**
	 * virtualKey of -1 marks that no key is held; releasePressedKeys relies on it.
	 */
	private class keyInfo
	{
		public int virtualKey;
		public int scanKey;
		public int extendedKey;
		public boolean isFired;
		
		public keyInfo()
		{
			virtualKey = -1;
			scanKey = -1;
			extendedKey = -1;
			isFired = false;
		}
	}
	
	public static class CopyFile {
		private static void copyfile(File f1,File f2){
			try{
			InputStream in=new FileInputStream(f1);
			   
			    OutputStream out = new FileOutputStream(f2);
			    // Copies in 1024-byte chunks until read returns 0 or less.
			    byte[] buf = new byte[1024];
			    int len;
			    while((len=in.read(buf))>0){
			    out.write(buf,0,len);
			    }
			    
			    in.close();
			    
			    out.close();
			    
			}
			catch(FileNotFoundException ex){
			    System.out.println(ex.getMessage()+" in the specified directory.");
			    // A missing file ends the whole JVM with status 0. Other I/O errors are only
			    // printed and the method returns.
			    System.exit(0);
			}
			catch(IOException e){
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
			decodeThread.start();
			quickCursorThread.start();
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
	
}
