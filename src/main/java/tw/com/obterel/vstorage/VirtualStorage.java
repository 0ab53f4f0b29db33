package tw.com.obterel.vstorage;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.kvm.authentication.KVMSessionConnection;
import com.velvera.ipmi.kvm.authentication.KVMUser;
import com.velvera.ipmi.stunnel.StunnelParameters;
import com.velvera.ipmi.stunnel.StunnelUtility;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.bean.PlatformInfo;
import tw.com.obterel.ikvm.KVMMain;
import tw.com.obterel.ikvm.ui.Viewer;
import tw.com.obterel.ikvm.util.Converter;
import tw.com.obterel.ikvm.util.FullScreenFileChooser;
import tw.com.obterel.vstorage.bean.VSBtnEventInfo;
import com.velvera.ipmi.text.VMWACommand;
import tw.com.obterel.ikvm.jni.RMConnection;

/**
 * The frame is both the window and the owner of all device state, so pthis, the listeners and the
 * worker threads all act on this one object.
 */
public class VirtualStorage extends JFrame
{
	/**
	 * When true, the constructor calls SetVSInfo itself, and closing the window asks for
	 * confirmation, stops the tunnel and exits the process; when false, closing only hides the
	 * frame.
	 */
	public boolean isStandAloneMode = true;
	/**
	 * Cleared by VS_Terminate. ShowMsgThread and C_GUIObjectThreadThread test it between native
	 * calls, while EventThread tests it only after take returns, so a thread blocked on an empty
	 * queue stays blocked.
	 */
	private boolean runThread = true;
	/**
	 * Drive index of what is plugged into each device, where 0 means nothing is mounted; a plug-in
	 * whose reply contains "OK" stores the combo-box index here. For device 2 the value 1 also
	 * marks an ISO file mounted by dev2ISOMount.
	 */
	int dev1MountIndex = 0;
	int dev2MountIndex = 0;
	int dev3MountIndex = 0;


	/**
	 * Latest status text, overwritten by NFGetMsgID. The mount and unmount methods set it to ""
	 * before their native call and then wait or poll until it is non-empty, so an older reply
	 * cannot decide the new result.
	 */
	String lastString = null;
	private String hostname = "";

	/**
	 * Assigned only in main when a tunnel is set up, and passed to stopStunnel when a standalone
	 * window closes.
	 */
	private static String stunnelFolder = "";
	private static final long serialVersionUID = 1L;
	/**
	 * Set to this frame once initialize has built the UI; used as the owner of the folder dialog
	 * and to show or hide the window from listeners.
	 */
	private VirtualStorage pthis = null;
	private InfoRepository infoRepository = null;
	private String id = null;
	private String password = null;
	private String ipaddr = null;
	/**
	 * Java-side version shown in every title and returned by GetVSVersion; vm_lib_version is
	 * replaced by NFFillVMVersion and is shared by all instances because it is static.
	 */
	private static String vm_java_version = "1.2 r2";
	private static String vm_lib_version = "1.1 r1";
	private int port = 0;
	/**
	 * Recycled event objects: listeners remove from the head under this list's lock, and
	 * EventThread appends handled ones under the same lock. The constructor prefills 100 of them.
	 */
	private LinkedList<VSBtnEventInfo> vsbtnEventPool;
	/**
	 * Bounded to EVENT_CAPACITY. Listeners use add, which throws IllegalStateException instead of
	 * waiting once 200 events are pending.
	 */
	private BlockingQueue<Object> eventQueue;
	private PlatformInfo platformInfo;
	private int platformVer;
	private JFrame parent;
	/**
	 * Language index whose strings are loaded in VMStatusString. Starting at 0xFF makes the first
	 * SetLangIdxToVM call load strings unless getLangIdx itself returns 0xFF.
	 */
	private int	org_lang_idx = 0xFF;
	int companyId;
	int boardId;
	private static final int EVENT_CAPACITY = 200;

	/**
	 * Device codes in queued events are 1-based, while every native call in EventThread takes a
	 * 0-based index: DEVICE1 maps to 0, DEVICE2 to 1, DEVICE3 to 2. UPLOAD has no case in
	 * EventThread's device switch.
	 */
	private static final int DEVICE1      		= 0x01;
	private static final int DEVICE2      		= 0x02;
	private static final int DEVICE3      		= 0x03;
	private static final int UPLOAD       		= 0x04;
	/**
	 * Action codes per event. REFRESH, PLUGIN, PLUGOUT, OPIMGFILE and CB_SELECT are handled for
	 * each device, while UPLOADIMG and PLUGOUTIMG are only ever queued together with UPLOAD.
	 */
	private static final int REFRESH    			= 0x01;
	private static final int PLUGIN     			= 0x02;
	private static final int PLUGOUT    			= 0x03;
	private static final int OPIMGFILE    		= 0x04;
	private static final int UPLOADIMG 		 	= 0x05;
	private static final int PLUGOUTIMG       	= 0x06;
	private static final int CB_SELECT        	= 0x07;

	/**
	 * Bit layout of the word read by NFChangeGUIObject and the id read by NFGetMsgID: bits 29 to
	 * 31 pick the device (0, 0x20000000, 0x40000000) and the low bits hold flags.
	 * NFChangeGUIObject tests the flags with literal masks equal to these constants.
	 */
	private static final int GUI_OBJ_DEV1				= 0x00000000;
	private static final int GUI_OBJ_DEV2				= 0x20000000;
	private static final int GUI_OBJ_DEV3				= 0x40000000;
	private static final int GUI_OBJ_PLUGIN			= 0x00000001;
	private static final int GUI_OBJ_PLUGOUT			= 0x00000002;
	private static final int GUI_OBJ_REFRESH			= 0x00000004;
	private static final int GUI_OBJ_OPEN_DEV_FILE_MF_EN	= 0x00000200;	// mount folder
	private static final int GUI_OBJ_OK				= 0x00000008;
	private static final int GUI_OBJ_CB				= 0x00000010;
	private static final int GUI_OBJ_FILE_PATH_FIELD		= 0x00000020;
	private static final int GUI_OBJ_OPEN_DEV_FILE		= 0x00000040;
	private static final int GUI_OBJ_SET_CB_IDX		= 0x00000080;
	private static final int GUI_OBJ_DEV_NAME			= 0x00000100;
	/**
	 * Bits 23 to 28, six bits wide, so a packed combo index ranges from 0 to 63 after masking and
	 * shifting right by 23.
	 */
	private static final int MASK_CB_IDX				= 0x1F800000;
	/**
	 * Length, 512, of the arrays that EventThread passes to RefreshDevCBContents on a Refresh
	 * click; the constructor and refreshDevList pass the 256-entry dev arrays instead.
	 */
	private static final int MAX_CB_IDX               = 0x200;

	private static final String newline = "\n";

	private JPanel jvsuiContentPane = null;
	private JTabbedPane jAllDevTPane = null;
	private JPanel jDevHealthPanel = null;
	private JScrollPane jMsgScreenScrollPane = null;
	private JTextArea jMsgScreenTextArea = null;

	/**
	 * Default texts used while the buttons and tabs are built. reloadText and changeUILanguage
	 * replace the shown texts later, and s_gui_name_dev* also prefixes each line in the history
	 * area.
	 */
	private String s_gui_mt = "Plug In";
	private String s_gui_unmt = "Plug Out";
	private String s_gui_refresh = "Refresh";
	private String s_gui_ok = "OK";
	private String s_gui_name_dev1 = "Device 1";
	private String s_gui_name_dev2 = "Device 2";
	private String s_gui_name_dev3 = "Device 3";
	/**
	 * Set to 1 when the last NFChangeGUIObject state had bit 0x200, which makes Open Image pick a
	 * folder with JFileChooser; otherwise it picks a file with FullScreenFileChooser. It is shared
	 * by all three devices and reflects whichever device's state arrived last.
	 */
	private int MountFolder_en = 0;

	private JButton jBtOpFileDev1 = null;
	private JButton jBtRefreshDev1 = null;
	private JButton jBtPlugInDev1 = null;
	private JButton jBtPlugOutDev1 = null;
	private JButton jBtOKDev1 = null;
	private JComboBox jCBDev1 = null;
	private JLabel jLabDevHealthHeaderDev1 = null;
	private JLabel jLabPicDev1 = null;
	private JLabel jLabLDTSelHeaderDev1 = null;
	private JLabel jLabFileHeaderDev1 = null;
	private JPanel jDevPanelDev1 = null;
	private JPanel jSetPanelDev1 = null;
	private JTextField jTFDev1 = null;

	private JButton jBtOpFileDev2 = null;
	private JButton jBtRefreshDev2 = null;
	private JButton jBtPlugInDev2 = null;
	private JButton jBtPlugOutDev2 = null;
	private JButton jBtOKDev2 = null;
	private JComboBox jCBDev2 = null;
	private JLabel jLabDevHealthHeaderDev2 = null;
	private JLabel jLabPicDev2 = null;
	private JLabel jLabLDTSelHeaderDev2 = null;
	private JLabel jLabFileHeaderDev2 = null;
	private JPanel jDevPanelDev2 = null;
	private JPanel jSetPanelDev2 = null;
	private JTextField jTFDev2 = null;

	private JButton jBtOpFileDev3 = null;
	private JButton jBtRefreshDev3 = null;
	private JButton jBtPlugInDev3 = null;
	private JButton jBtPlugOutDev3 = null;
	private JButton jBtOKDev3 = null;
	private JComboBox jCBDev3 = null;
	private JLabel jLabDevHealthHeaderDev3 = null;
	private JLabel jLabPicDev3 = null;
	private JLabel jLabLDTSelHeaderDev3 = null;
	private JLabel jLabFileHeaderDev3 = null;
	private JPanel jDevPanelDev3 = null;
	private JPanel jSetPanelDev3 = null;
	private JTextField jTFDev3 = null;

	private JButton jBtOpFileUpload = null;
	private JButton jBtIMAUpload = null;
	private JButton jBtPlugOutUpload = null;
	private JButton jBtOKUpload = null;
	private JLabel jLabFileHeaderUpload = null;
	private JPanel jUploadPanel = null;
	private JPanel jSetUploadPanel = null;
	private JTextField jTFUpload = null;

	/**
	 * Each thread wraps native work. The device threads make their native call once, while the
	 * message and GUI-object threads call theirs again each time it returns, until runThread is
	 * cleared.
	 */
	private Thread dev1thread;
	private Thread dev2thread;
	private Thread dev3thread;

	private Thread eventThread;
	private Thread showmsgThread;
	private Thread ChangeGUIObjectThread;
	private Thread CheckDevExistThread;

	/**
	 * VMStatusString is indexed by the status part of a message id in NFGetMsgID and reloaded by
	 * SetLangIdxToVM; VMUIString keeps the array last passed to changeUILanguage.
	 */
	String[] VMStatusString;
	String[] VMUIString;
	/**
	 * Algorithm name used both for the key spec and for Mac.getInstance in GetDataIntegrity.
	 */
	private static final String HMAC_SHA1 = "HmacSHA1";


	/**
	 * Fills deviceList from index 0. The Java readers stop at the first null entry or at the end
	 * of the array, so entries after a gap do not reach the combo box.
	 */
	public native void RefreshDevCBContents(int index , int updateFileOnly , String[] deviceList);
	/**
	 * Callers pass the 0-based device index, the path from the text field (empty from the
	 * command-line methods), the selected combo index as driveType and the selected item as
	 * VMName. The outcome is read afterwards from lastString.
	 */
	public native void VUSPlugIn(int devIndex ,String path, int driveType ,String VMName);
	public native void VUSPlugOut(int devIndex, int driveType);
	public native void ChangeCBSelect(int devIndex, int cbIdx);
	/**
	 * Called by VS_Terminate before runThread is cleared.
	 */
	public native void JThterminate( );
	/**
	 * The constructor calls JASWInit before any control or thread exists. SetVSInfo calls
	 * JASetUNamePwdIPPort each time it switches connection.
	 */
	public native void JASWInit(int platformVer,int companyId, int boardId);
	public native void JASetUNamePwdIPPort(String uname , String pwd , String ip , int port);
	public native void StartDev1Thread();
	public native void StartDev2Thread();
	public native void StartDev3Thread();
	public native void StartShowMsgThread();
	public native void StartChangeGUIObjectThread();
	public native void StartCheckDevExistThread();
	public native void StartGetDevHealthStatusThread();

    public native void ResetLANDisconnect();
    /**
     * Computes HMAC-SHA1 over the first length bytes of data, keyed with the user name followed by
     * the password, encoded in the platform default charset; the result is always 20 bytes. A
     * length above data.length makes arraycopy throw IndexOutOfBoundsException.
     */
    public byte[] GetDataIntegrity(int length, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException{
		String key_str = id + password;
		byte [] key = key_str.getBytes();
		// The copy limits the MAC to the first length bytes. A negative length fails one line
		// earlier, at the allocation, with NegativeArraySizeException.
		byte[] myArray = new byte[length];
		System.arraycopy(data, 0, myArray, 0, length);
		SecretKeySpec signingKey = new SecretKeySpec(key, HMAC_SHA1);
		// A new Mac object for each call, so concurrent callers share no MAC state.
		Mac mac = Mac.getInstance(HMAC_SHA1);
		mac.init(signingKey);
		return mac.doFinal(myArray);
	}
	/**
	 * Stores the library version in the static field, which every instance then sees.
	 */
	public void NFFillVMVersion(String vm_lib_ver){
		vm_lib_version = vm_lib_ver;
	}
	public void NFGetVMCount(int VMCount){

	}
	public void NFChangeGUIObject(int state){
		// The top three bits select the device, the low bits carry the GUI_OBJ_* enable flags
		// and MASK_CB_IDX holds the combo box index to select.

		JButton jBtOpFile = null;
		JButton jBtPtrPlugIn = null;
		JButton jBtPtrPlugOut = null;//unmount
		JButton jBtPtrRefresh	= null;
		JComboBox jCBPtrSelDev = null;

		boolean bool_FILE_PATH_FIELD = false;
		boolean bool_PLUGIN 		= false;
		boolean bool_PLUGOUT 		= false;
		boolean bool_REFRESH 		= false;
		boolean bool_CB 			= false;
		int cb_idx 			= 0;

		// Only the top three bits choose the device. For example, state 0x20800091 has top bits
		// 0x20000000, so device 2's controls are used.
		if((state & 0xE0000000)==0)
		{
			jBtOpFile	= jBtOpFileDev1;
			jBtPtrPlugIn = jBtPlugInDev1;
			jBtPtrPlugOut = jBtPlugOutDev1;
			jBtPtrRefresh = jBtRefreshDev1;
			jCBPtrSelDev = jCBDev1;
		}
		else if((state&0xE0000000)==GUI_OBJ_DEV2)
		{
			jBtOpFile	= jBtOpFileDev2;
			jBtPtrPlugIn = jBtPlugInDev2;
			jBtPtrPlugOut = jBtPlugOutDev2;
			jBtPtrRefresh = jBtRefreshDev2;
			jCBPtrSelDev = jCBDev2;
		}
		else if((state&0xE0000000)==GUI_OBJ_DEV3)
		{
			jBtOpFile	= jBtOpFileDev3;
			jBtPtrPlugIn = jBtPlugInDev3;
			jBtPtrPlugOut = jBtPlugOutDev3;
			jBtPtrRefresh = jBtRefreshDev3;
			jCBPtrSelDev = jCBDev3;
		}

		// The 0x20 bit enables the Open Image button, not the path field, which stays disabled.
		// For 0x20800091: 0x20 is clear, so Open Image is disabled; 0x01 is set, enabling Plug In;
		// 0x02 and 0x04 are clear, disabling Plug Out and Refresh; 0x10 is set, enabling the combo
		// box.
		bool_FILE_PATH_FIELD = (state & 0x00000020)== 0x00000020;
		jBtOpFile.setEnabled(bool_FILE_PATH_FIELD);

		bool_PLUGIN = (state & 0x00000001)== 0x00000001;
		jBtPtrPlugIn.setEnabled(bool_PLUGIN);

		bool_PLUGOUT = (state & 0x00000002)== 0x00000002;
		jBtPtrPlugOut.setEnabled(bool_PLUGOUT);

		bool_REFRESH = (state & 0x00000004)== 0x00000004;
		jBtPtrRefresh.setEnabled(bool_REFRESH);

		bool_CB = (state & 0x00000010)== 0x00000010;
		jCBPtrSelDev.setEnabled(bool_CB);

		// The combo index is applied only when bit 0x80 is set. For 0x20800091, 0x00800000 >> 23
		// gives 1, so item 1 is selected. setSelectedIndex throws IllegalArgumentException when
		// the index is at or above the item count, and it fires the combo's action listener, which
		// queues a CB_SELECT event.
		if((state & 0x00000080)== 0x00000080)
		{
			cb_idx = (int)(( state & 0x1F800000) >> 23);
			jCBPtrSelDev.setSelectedIndex(cb_idx);
		} 
		// Rewritten on every call, whichever device the state names.
		MountFolder_en = ((state & 0x00000200)== 0x00000200)?1:0;

	}
	/**
	 * This appends a status message for a packed message id to the history area and the log
	 * (getLog), and remembers it in lastString.
	 */
	public  void NFGetMsgID(int msg_id){
		int vm_status_idx,vm_dev_idx;
		// For example, msg_id 0x40000003 splits into status index 3 and device bits 0x40000000,
		// which is device 3.
		vm_status_idx = msg_id & 0x1FFFFFFF;
		vm_dev_idx    = msg_id & 0xE0000000;

		// Reloads VMStatusString when the language changed. It reads infoRepository, which only
		// SetVSInfo assigns, so message ids must arrive after SetVSInfo has run.
		SetLangIdxToVM();
		if( vm_dev_idx == GUI_OBJ_DEV1 ){
			jMsgScreenTextArea.append(s_gui_name_dev1+" :");
		}
		else if( vm_dev_idx == GUI_OBJ_DEV2 ){
			jMsgScreenTextArea.append(s_gui_name_dev2 +" :");
		}
		else if( vm_dev_idx == GUI_OBJ_DEV3 ){
			jMsgScreenTextArea.append(s_gui_name_dev3 +" :");
		}
		// The status index must lie inside VMStatusString; otherwise the lookup throws before
		// lastString or the log changes.
		String internalMsg = VMStatusString[vm_status_idx];
		jMsgScreenTextArea.append(internalMsg + newline);
		// Moving the caret into the newly appended message makes the text area scroll down to it.
		jMsgScreenTextArea.setCaretPosition(jMsgScreenTextArea.getText().length() - internalMsg.length());
		lastString = VMStatusString[vm_status_idx];
		// The log numbers devices from the top three bits: 0x40000000 >>> 29 is 2, plus 1 gives
		// "Device 3". The unsigned shift keeps the result non-negative even when bit 31 is set.
		statusLog.append("Device " + ((vm_dev_idx >>> 29) + 1) + " :" + lastString + newline);
	}
	/**
	 * Blinks a label: it starts itself from the constructor, then alternates the colorPic icon and
	 * /res/nocolor.jpg, one second each, forever. Only the second lookup swallows the
	 * NullPointerException from a missing resource, and interrupts are printed without ending the
	 * loop.
	 */
	private class InnerThread  extends Thread{
		JLabel jLabelPtr = null;
		String colorPic = null;
		InnerThread(String threadName, JLabel jLabsPicDevPtr, String colorPic)
		{
			super(threadName);
			this.jLabelPtr = jLabsPicDevPtr;
			this.colorPic = colorPic;
			start();
		}
		public void run() 
		{
			while(true)
			{
				jLabelPtr.setIcon(new ImageIcon(this.getClass().getResource(colorPic)));
				try
				{
		            TimeUnit.SECONDS.sleep(1);
				}
				catch (InterruptedException e)
				{
		            e.printStackTrace();
				}
				try
				{
					jLabelPtr.setIcon(new ImageIcon(this.getClass().getResource("/res/nocolor.jpg")));
				}
				catch(NullPointerException e)
				{
				}
				try
				{
		            TimeUnit.SECONDS.sleep(1);
				}
				catch (InterruptedException e)
				{
		            e.printStackTrace();
				}
			}			
		}
	}
	/**
	 * Each DevN thread makes a single native call and ends when that call returns.
	 */
	private class Dev1Thread  implements Runnable {
		public void run ()  {
			StartDev1Thread();
		}
	}
	private class Dev2Thread implements Runnable{
		public void run() {
			StartDev2Thread();
		}
	}
	private class Dev3Thread implements Runnable{
		public void run(){
			StartDev3Thread();
		}
	}
	//Show message thread
	private class ShowMsgThread  implements Runnable {
		public void run ()  {
			// Calls the native method again each time it returns, until VS_Terminate clears
			// runThread.
			while(runThread)
			{
				StartShowMsgThread();
			}
		}
	}

	//Change GUI object thread
	private class C_GUIObjectThreadThread  implements Runnable {
		public void run ()  {
			// Same loop as ShowMsgThread, for the native GUI-state work.
			while(runThread)
			{
				StartChangeGUIObjectThread();
			}
		}
	}
	//Check device
	private class C_DevExistThread  implements Runnable {
		public void run ()  {
			StartCheckDevExistThread();
		}
	}
	/**
	 * Loops with no exit condition; runThread does not stop it.
	 */
	private class GetDevHealthStatusThread  implements Runnable {
		public void run ()  {
			while(true)
			{
				StartGetDevHealthStatusThread();
			}
		}
	}

	/**
	 * The only consumer of eventQueue. Each event is handled to completion, including dialogs and
	 * the 4-second wait after a plug-in, before the next one is taken, so clicks are processed
	 * strictly in order.
	 */
	private class EventThread implements Runnable {

		public void run() {
			VSBtnEventInfo vsbtn = null;
			try {
				while(runThread) {
					// take blocks while the queue is empty; an interrupt ends the whole loop
					// through the catch at the bottom.
					Object event = eventQueue.take();
					if (event instanceof VSBtnEventInfo) {
						vsbtn = (VSBtnEventInfo)event;
						// Switch codes are 1-based, and the native calls below use the 0-based
						// index of the same device.
						switch (vsbtn.getDevIdx()) {
						case DEVICE1 : 
							switch (vsbtn.getBtnIdx()) {
							case REFRESH:
								// A fresh 512-entry array on every refresh, so no names from an
								// earlier refresh remain. The combo box is emptied and then
								// refilled up to the first null.
								final String[] deviceList_1 =new String[MAX_CB_IDX];
								RefreshDevCBContents(0,0,deviceList_1);
								jCBDev1.removeAllItems();
								for(int i=0;(i<deviceList_1.length)&&(deviceList_1[i]!=null);i++){
									jCBDev1.addItem(deviceList_1[i]);
								}
								break;
							case PLUGIN:
								// The path, drive index and drive name are read before the native
								// call, and lastString is cleared so that only a reply arriving
								// during the following 4-second wait counts.
								String tmpText = jTFDev1.getText();
								int tmpCBIndex = jCBDev1.getSelectedIndex();
								String tmpCBSelectName = (String) jCBDev1.getSelectedItem();							
								lastString = "";
								VUSPlugIn(0,tmpText ,tmpCBIndex,tmpCBSelectName);
								sleep(4);
								// Only "OK" in lastString decides success. With combo index 2
								// selected and an OK reply, dev1MountIndex becomes 2; any other
								// reply gives 0. A selected index of 0 can therefore never be
								// recorded as mounted.
								if( lastString != null && lastString.indexOf("OK")!=-1){								 	
									dev1MountIndex = tmpCBIndex;
								}
								else{
									dev1MountIndex = 0;
								}
								break;
							case PLUGOUT:
								// Plug-out passes the currently selected combo index, not
								// dev1MountIndex, and resets the record without waiting for a
								// reply.
								int tmpCBIndex1 = jCBDev1.getSelectedIndex();
								VUSPlugOut(0,tmpCBIndex1);
								dev1MountIndex = 0;
								break;
							case  OPIMGFILE:
								// Folder mode uses a JFileChooser owned by this frame and leaves
								// the field unchanged on cancel. File mode writes whatever
								// FullScreenFileChooser returns into the field.
								if( MountFolder_en == 1 )
								{
									JFileChooser jframe = new JFileChooser();
									jframe.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
									int result = jframe.showOpenDialog(pthis);
									if (result == JFileChooser.APPROVE_OPTION) {
										jTFDev1.setText(jframe.getSelectedFile().getPath());
									}
								}
								else
								{
									String opstring = FullScreenFileChooser.showOpenDialog(parent, parent,null);
									jTFDev1.setText(opstring);
								}
								break;
							case  CB_SELECT:
								// Tells native code which drive entry is now selected. This runs
								// both for user choices and for selections made by
								// NFChangeGUIObject.
								int cb_sel_idx = jCBDev1.getSelectedIndex();
								ChangeCBSelect(0,cb_sel_idx);
								break;
							default:
								break;
							}
							// The object goes back to the pool for every action code, including
							// unknown ones; the listener that reuses it overwrites both fields
							// with set.
							synchronized (vsbtnEventPool) { vsbtnEventPool.add(vsbtn); }
							break;
						case DEVICE2 :
							switch (vsbtn.getBtnIdx()) {
							case REFRESH:
								final String[] deviceList_2 =new String[MAX_CB_IDX];
								RefreshDevCBContents(1,0,deviceList_2);
								jCBDev2.removeAllItems();

								for(int i=0;(i<deviceList_2.length)&&(deviceList_2[i]!=null);i++)              
									jCBDev2.addItem(deviceList_2[i]);
								break;
							case PLUGIN:
								String tmpText = jTFDev2.getText();
								int tmpCBIndex = jCBDev2.getSelectedIndex();
								String tmpCBSelectName = (String) jCBDev2.getSelectedItem();
								lastString = "";
								VUSPlugIn(1,tmpText ,tmpCBIndex,tmpCBSelectName);
								sleep(4);
								if( lastString != null && lastString.indexOf("OK")!=-1){
									dev2MountIndex = tmpCBIndex;
								}									 
								else{
									dev2MountIndex = 0;
								}
								break;
							case PLUGOUT: 
								int tmpCBIndex1 = jCBDev2.getSelectedIndex();
								VUSPlugOut(1,tmpCBIndex1);
								dev2MountIndex = 0;
								break;
							case  OPIMGFILE:
								if( MountFolder_en == 1 ) 
								{
									JFileChooser jframe = new JFileChooser();
									jframe.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
									int result = jframe.showOpenDialog(pthis);
									if (result == JFileChooser.APPROVE_OPTION) {
										jTFDev2.setText(jframe.getSelectedFile().getPath());
									}
								}
								else
								{
									String opstring = FullScreenFileChooser.showOpenDialog(parent,parent,null);
									jTFDev2.setText(opstring);
								}
								break;
							case  CB_SELECT:
								int cb_sel_idx = jCBDev2.getSelectedIndex();
								ChangeCBSelect(1,cb_sel_idx);
								break;
							default:
								break;
							}
							synchronized (vsbtnEventPool) { vsbtnEventPool.add(vsbtn); }
							break;
						case DEVICE3 :
							switch (vsbtn.getBtnIdx()) {
							case REFRESH:
								final String[] deviceList_3 =new String[MAX_CB_IDX];
								RefreshDevCBContents(2,0,deviceList_3);
								jCBDev3.removeAllItems();
								for(int i=0;(i<deviceList_3.length)&&(deviceList_3[i]!=null);i++)
									jCBDev3.addItem(deviceList_3[i]);
								break;
							case PLUGIN:
								String tmpText = jTFDev3.getText();
								int tmpCBIndex = jCBDev3.getSelectedIndex();
								String tmpCBSelectName = (String) jCBDev3.getSelectedItem();
								lastString = "";
								VUSPlugIn(2,tmpText ,tmpCBIndex,tmpCBSelectName);
								sleep(4);
								if( lastString != null && lastString.indexOf("OK")!=-1){
									dev3MountIndex = tmpCBIndex;
								}
								else{
									dev3MountIndex = 0;
								}
								break;
							case PLUGOUT: 
								int tmpCBIndex1 = jCBDev3.getSelectedIndex();
								VUSPlugOut (2,tmpCBIndex1);
								dev3MountIndex = 0;
								break;
							case  OPIMGFILE:
								if( MountFolder_en == 1 )
								{
									JFileChooser jframe = new JFileChooser();
									jframe.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
									int result = jframe.showOpenDialog(pthis);
									if (result == JFileChooser.APPROVE_OPTION) {
										jTFDev3.setText(jframe.getSelectedFile().getPath());
									}
								}
								else
								{
									String opstring = FullScreenFileChooser.showOpenDialog(parent,parent,null);
									jTFDev3.setText(opstring);
								}
								break;
							case  CB_SELECT:
								int cb_sel_idx = jCBDev3.getSelectedIndex();
								ChangeCBSelect(2,cb_sel_idx);
								break;
							default:
								break;
							}
							synchronized (vsbtnEventPool) { vsbtnEventPool.add(vsbtn); }
							break;
						// UPLOAD events and any other device code end here without being returned
						// to the pool.
						default : break;
						}
					}
				}
			} catch (InterruptedException e) {
				// After an interrupt the event loop is over; later clicks are queued but nothing
				// takes them.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Standalone form: no parent viewer, and SetVSInfo runs at the end of construction.
	 */
	public VirtualStorage(InfoRepository infoRepository){
		this(null, infoRepository, true);
	}

	/**
	 * Used by main when there is no Viewer, so FullScreenFileChooser in EventThread gets this
	 * frame as its owner.
	 */
	public void setParentAsSelf(){
		parent = this;
	}
	/**
	 * The repository must already hold platform, user, connection and virtual USB info, because
	 * each of those getters is dereferenced below.
	 */
	public VirtualStorage(Viewer parent, InfoRepository infoRepository, boolean isStandAloneMode) {

		this.parent = parent;
		this.isStandAloneMode = isStandAloneMode;
		this.platformInfo = infoRepository.getPlatformInfo();

		id =infoRepository.getUserInfo().getUserName();
		password = infoRepository.getUserInfo().getPassword();
		ipaddr =  infoRepository.getConnInfo().getIp();
		this.platformVer = platformInfo.getPlatformVer();
		this.companyId = platformInfo.getCompanyId();
		this.boardId = platformInfo.getBoardId();
		port = infoRepository.getVirtualUsbInfo().getPort();
		hostname = infoRepository.getConnInfo().getHostName();
		System.out.println("platformVer =" + platformVer);
		System.out.println("companyId =" + companyId);
		System.out.println("boardId =" + boardId);
		// Native state receives the platform ids before initialize builds the controls and before
		// any native thread starts.
		JASWInit(platformVer, companyId, boardId);
		initialize();
		pthis = this;
		// obtainEvent allocates new objects when the pool runs dry, and returned objects can make
		// the pool grow beyond 100.
		vsbtnEventPool= new LinkedList<VSBtnEventInfo>();
		for (int i = 0; i < 100; ++i) {
			vsbtnEventPool.add(new VSBtnEventInfo());
		}
		// Non-fair queue of 200 entries. EventThread starts right after it, so clicks queued from
		// now on are consumed.
		eventQueue = new ArrayBlockingQueue<Object>(EVENT_CAPACITY,false);
		eventThread = new Thread(new EventThread());
		eventThread.start();

		// The message and GUI-state threads start before the first list refresh below.
		showmsgThread = new Thread(new ShowMsgThread());
		showmsgThread.start();

		ChangeGUIObjectThread = new Thread(new C_GUIObjectThreadThread());
		ChangeGUIObjectThread.start();


		CheckDevExistThread = new Thread(new C_DevExistThread());
		CheckDevExistThread.start();
		// The lists fill the arrays that the command line's mount and status read.
		final String[] deviceList_1 = dev1Array;
		final String[] deviceList_2 = dev2Array;
		final String[] deviceList_3 = dev3Array;

		// The second argument is 1 here, while Refresh clicks and refreshDevList pass 0. Each
		// combo box shows entries up to the first null in its array.
		RefreshDevCBContents(0,1,deviceList_1);
		jCBDev1.removeAllItems();

		for(int i=0;(i<deviceList_1.length)&&(deviceList_1[i]!=null);i++)              
			jCBDev1.addItem(deviceList_1[i]);

		RefreshDevCBContents(1,1,deviceList_2);
		jCBDev2.removeAllItems();
		for(int i=0;(i<deviceList_2.length)&&(deviceList_2[i]!=null);i++)              
			jCBDev2.addItem(deviceList_2[i]);

		RefreshDevCBContents(2,1,deviceList_3);
		jCBDev3.removeAllItems();
		for(int i=0;(i<deviceList_3.length)&&(deviceList_3[i]!=null);i++)              
			jCBDev3.addItem(deviceList_3[i]);
		// The device threads start only after all three combo boxes are filled.
		dev1thread = new Thread(new Dev1Thread());
		dev1thread.start();
		dev2thread = new Thread(new Dev2Thread());
		dev2thread.start();
		dev3thread = new Thread(new Dev3Thread());
		dev3thread.start();

		// The tabs stay hidden until SetVSInfo runs; in embedded mode the owner must call it to
		// show them.
		getJAllDevTPane().setVisible(false);
		if (isStandAloneMode)
			SetVSInfo(infoRepository);
	}
	/**
	 * Shows the tabs, stores the repository that SetLangIdxToVM reads later, and pushes the user
	 * name, password, address and virtual USB port to native code. It also removes tabs by
	 * platformVer: only the upload tab for 0x57, 0x58 and 0x60, and device 3's tab as well for
	 * 0x59 and 0x61; other values keep all four.
	 */
	public void SetVSInfo(InfoRepository infoRepository){
		getJAllDevTPane().setVisible(true);
		this.infoRepository = infoRepository;

		id = infoRepository.getUserInfo().getUserName();
		password = infoRepository.getUserInfo().getPassword();
		ipaddr = infoRepository.getConnInfo().getIp();
		port = infoRepository.getVirtualUsbInfo().getPort();
		JASetUNamePwdIPPort(id, password, ipaddr, port);

		if(platformVer == 0x57 || platformVer == 0x58 || platformVer == 0x60) {
			jAllDevTPane.remove(getJUploadPanel());
		}
		else if(platformVer == 0x59 || platformVer == 0x61) {
			jAllDevTPane.remove(getJDevPanelDev3());
			jAllDevTPane.remove(getJUploadPanel());
		}
	}
	public static String GetVSVersion() {
		return vm_java_version;
	}
	public void ShowVSUI(){
		pthis.setVisible(true);
	}
	/**
	 * Stops native work first, then clears runThread, so the looping threads leave after their
	 * current native call returns.
	 */
	public void VS_Terminate(){
		JThterminate();
		runThread = false;
	}
	public void VSReset_LANDisconnect(){
		ResetLANDisconnect();
	}
	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	private void initialize() {

		// The size is fixed and the frame is not resizable because every panel uses absolute
		// bounds with a null layout.
		this.setSize(630, 360);
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		this.setResizable(false);
		// Building the content pane creates every label, button and panel. reloadText must come
		// after it, because it dereferences those fields.
		this.setContentPane(getJVSUIContentPane());
		changeTitle("Virtual Storage");
		reloadText();
	}

	private void changeTitle(String title) {
		// The title is the given text, the Java-side version and the host name in square brackets.
		setTitle(title + " " + vm_java_version  + " [ " + hostname + " ]");
	}
	//=================================================================


	/**
	 * This method initializes jvsuiContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJVSUIContentPane() {
		// Built once and reused. With a null layout, each child places itself through setBounds.
		if (jvsuiContentPane == null) {
			jvsuiContentPane = new JPanel();
			jvsuiContentPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			jvsuiContentPane.setLayout(null);
			jvsuiContentPane.add(getJAllDevTPane(), null);
			jvsuiContentPane.add(getJMsgScreenPanel(), null);
		}
		return jvsuiContentPane;
	}

	/**
	 * This method initializes jAllDevTPane
	 *
	 * @return javax.swing.JTabbedPane
	 */
	public JTabbedPane getJAllDevTPane() {
		// The tab order fixes index 0 to 2 for devices 1 to 3, which the setTitleAt calls in
		// reloadText depend on; the upload tab is index 3.
		if (jAllDevTPane == null) {
			jAllDevTPane = new JTabbedPane();
			jAllDevTPane.setBounds(new Rectangle(10, 11, 602, 174));
			jAllDevTPane.addTab(s_gui_name_dev1, null, getJDevPanelDev1(), null);
			jAllDevTPane.addTab(s_gui_name_dev2, null, getJDevPanelDev2(), null);
			jAllDevTPane.addTab(s_gui_name_dev3, null, getJDevPanelDev3(), null);
			jAllDevTPane.addTab("Upload IMA", null, getJUploadPanel(), null);
		}
		return jAllDevTPane;
	}

	/**
	 * This method initializes jDevHealthPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJDevHealthPanel() {
		// Builds one row per device: a header label at the left and a picture label beside it,
		// each at fixed coordinates.
		if (jDevHealthPanel == null) {
			jLabPicDev3 = new JLabel();
			jLabPicDev3.setBounds(new Rectangle(121, 86, 18, 20));
			jLabPicDev3.setText("");
			jLabPicDev2 = new JLabel();
			jLabPicDev2.setBounds(new Rectangle(121, 64, 18, 20));
			jLabPicDev2.setText("");
			jLabPicDev1 = new JLabel();
			jLabPicDev1.setBounds(new Rectangle(121, 41, 18, 20));
			jLabPicDev1.setText("");
			jLabDevHealthHeaderDev3 = new JLabel();
			jLabDevHealthHeaderDev3.setText("Device 3 Health");
			jLabDevHealthHeaderDev3.setBounds(new Rectangle(20, 84, 100, 18));
			jLabDevHealthHeaderDev2 = new JLabel();
			jLabDevHealthHeaderDev2.setText("Device 2 Health");
			jLabDevHealthHeaderDev2.setBounds(new Rectangle(20, 63, 100, 18));
			jLabDevHealthHeaderDev1 = new JLabel();
			jLabDevHealthHeaderDev1.setText("Device 1 Health");
			jLabDevHealthHeaderDev1.setBounds(new Rectangle(20, 44, 100, 18));
			jDevHealthPanel = new JPanel();
			jDevHealthPanel.setLayout(null);
			jDevHealthPanel.setBounds(new Rectangle(10, 189, 177, 132));
			jDevHealthPanel.setBorder(BorderFactory.createTitledBorder(null, "Device Health", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jDevHealthPanel.add(jLabDevHealthHeaderDev1, null);
			jDevHealthPanel.add(jLabDevHealthHeaderDev2, null);
			jDevHealthPanel.add(jLabDevHealthHeaderDev3, null);
			jDevHealthPanel.add(jLabPicDev1, null);
			jDevHealthPanel.add(jLabPicDev2, null);
			jDevHealthPanel.add(jLabPicDev3, null);
		}
		return jDevHealthPanel;
	}

	/**
	 * This method initializes jMsgScreenScrollPane
	 *
	 * @return javax.swing.JScrollPane
	 */
	public JScrollPane getJMsgScreenPanel() {
		// Both scroll bars are always shown, and reloadText replaces the title set here.
		if (jMsgScreenScrollPane == null) {
			jMsgScreenScrollPane = new JScrollPane();
			jMsgScreenScrollPane.setBounds(new Rectangle(194, 190, 420, 131));
			jMsgScreenScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			jMsgScreenScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			jMsgScreenScrollPane.setBorder(BorderFactory.createTitledBorder(null, "Connection Status History", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jMsgScreenScrollPane.setViewportView(getMsgScreenJTextArea());
		}
		return jMsgScreenScrollPane;
	}

	/**
	 * This method initializes msgScreenJTextArea
	 *
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getMsgScreenJTextArea() {
		if (jMsgScreenTextArea == null) {
			// Read-only; text enters only through append in NFGetMsgID and setMessage.
			jMsgScreenTextArea = new JTextArea();
			jMsgScreenTextArea.setEditable(false);
		}
		return jMsgScreenTextArea;
	}

	/**
	 * Loads the bundle for the default locale and relabels the frame, panels, buttons and first
	 * three tabs. getString throws MissingResourceException for an absent key, which leaves all
	 * later texts unchanged.
	 */
	public void reloadText() {
		final String RESOURCE_BUNDLE_NAME =
			"tw.com.obterel.ikvm.impl.huawei.bundle.VirtualMediaFrameStrings";

		ResourceBundle bundle = ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME);

		changeTitle(bundle.getString("title"));
		((TitledBorder) jSetPanelDev1.getBorder()).setTitle(bundle.getString("panel.dev1"));
		((TitledBorder) jSetPanelDev2.getBorder()).setTitle(bundle.getString("panel.dev2"));
		((TitledBorder) jSetPanelDev3.getBorder()).setTitle(bundle.getString("panel.dev3"));

		jMsgScreenScrollPane.setBorder(BorderFactory.createTitledBorder(null, bundle.getString("panel.history"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));

		jLabLDTSelHeaderDev1.setText(bundle.getString("label.devType"));
		jLabLDTSelHeaderDev2.setText(bundle.getString("label.devType"));
		jLabLDTSelHeaderDev3.setText(bundle.getString("label.devType"));
		jLabFileHeaderDev1.setText(bundle.getString("label.filePath"));
		jLabFileHeaderDev2.setText(bundle.getString("label.filePath"));
		jLabFileHeaderDev3.setText(bundle.getString("label.filePath"));


		jBtPlugInDev1.setText(bundle.getString("button.plugin"));
		jBtPlugInDev2.setText(bundle.getString("button.plugin"));
		jBtPlugInDev3.setText(bundle.getString("button.plugin"));
		jBtPlugOutDev1.setText(bundle.getString("button.plugout"));
		jBtPlugOutDev2.setText(bundle.getString("button.plugout"));
		jBtPlugOutDev3.setText(bundle.getString("button.plugout"));
		jBtOpFileDev1.setText(bundle.getString("button.openImage"));
		jBtOpFileDev2.setText(bundle.getString("button.openImage"));
		jBtOpFileDev3.setText(bundle.getString("button.openImage"));
		jBtRefreshDev1.setText(bundle.getString("button.refresh"));
		jBtRefreshDev2.setText(bundle.getString("button.refresh"));
		jBtRefreshDev3.setText(bundle.getString("button.refresh"));
		jBtOKDev1.setText(bundle.getString("button.ok"));
		jBtOKDev2.setText(bundle.getString("button.ok"));
		jBtOKDev3.setText(bundle.getString("button.ok"));

		jAllDevTPane.setTitleAt(0, bundle.getString("tab.dev1"));
		jAllDevTPane.setTitleAt(1, bundle.getString("tab.dev2"));
		jAllDevTPane.setTitleAt(2, bundle.getString("tab.dev3"));

		// Keeps the history-line prefixes used by NFGetMsgID equal to the tab titles.
		s_gui_name_dev1 = bundle.getString("tab.dev1");
		s_gui_name_dev2 = bundle.getString("tab.dev2");
		s_gui_name_dev3 = bundle.getString("tab.dev3");
	}

	/**
	 * UIString needs at least 117 entries for 0x57, 0x58 and 0x60 (highest index 116), at least 73
	 * for 0x59 and 0x61 (highest 72), and at least 69 otherwise, where only the title at index 68
	 * is set.
	 */
	public void changeUILanguage(String[] UIString) {

		VMUIString = UIString;
		if(platformVer == 0x59 || platformVer == 0x61){
			jSetPanelDev1.setBorder(BorderFactory.createTitledBorder(null, UIString[31], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jSetPanelDev2.setBorder(BorderFactory.createTitledBorder(null, UIString[32], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jMsgScreenScrollPane.setBorder(BorderFactory.createTitledBorder(null, UIString[37], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jLabLDTSelHeaderDev1.setText(UIString[33]);
			jLabLDTSelHeaderDev2.setText(UIString[33]);
			jLabFileHeaderDev1.setText(UIString[39]);
			jLabFileHeaderDev2.setText(UIString[39]);
			jBtPlugInDev1.setText(UIString[35]);
			jBtPlugInDev2.setText(UIString[35]);
			jBtPlugOutDev1.setText(UIString[72]);
			jBtPlugOutDev2.setText(UIString[72]);
			jBtOpFileDev1.setText(UIString[38]);
			jBtOpFileDev2.setText(UIString[38]);
			jBtRefreshDev1.setText(UIString[41]);
			jBtRefreshDev2.setText(UIString[41]);
			jBtOKDev1.setText(UIString[42]);
			jBtOKDev2.setText(UIString[42]);
			// addTab on a panel that is already in the pane first removes its old tab, so each
			// device tab moves to the end under its new title, keeping device order.
			jAllDevTPane.addTab(UIString[70], null, getJDevPanelDev1(), null);
			jAllDevTPane.addTab(UIString[71], null, getJDevPanelDev2(), null);

			s_gui_name_dev1 = UIString[70];
			s_gui_name_dev2 = UIString[71];
		}
		else if(platformVer == 0x57 || platformVer == 0x58 || platformVer == 0x60){
			jSetPanelDev1.setBorder(BorderFactory.createTitledBorder(null, UIString[31], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jSetPanelDev2.setBorder(BorderFactory.createTitledBorder(null, UIString[32], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jSetPanelDev3.setBorder(BorderFactory.createTitledBorder(null, UIString[113], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jMsgScreenScrollPane.setBorder(BorderFactory.createTitledBorder(null, UIString[37], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jLabLDTSelHeaderDev1.setText(UIString[33]);
			jLabLDTSelHeaderDev2.setText(UIString[33]);
			jLabLDTSelHeaderDev3.setText(UIString[33]);
			jLabFileHeaderDev1.setText(UIString[39]);
			jLabFileHeaderDev2.setText(UIString[39]);
			jLabFileHeaderDev3.setText(UIString[39]);
			jBtPlugInDev1.setText(UIString[35]);
			jBtPlugInDev2.setText(UIString[35]);
			jBtPlugInDev3.setText(UIString[35]);
			jBtPlugOutDev1.setText(UIString[72]);
			jBtPlugOutDev2.setText(UIString[72]);
			jBtPlugOutDev3.setText(UIString[72]);
			jBtOpFileDev1.setText(UIString[38]);
			jBtOpFileDev2.setText(UIString[38]);
			jBtOpFileDev3.setText(UIString[38]);
			jBtRefreshDev1.setText(UIString[41]);
			jBtRefreshDev2.setText(UIString[41]);
			jBtRefreshDev3.setText(UIString[41]);
			jBtOKDev1.setText(UIString[42]);
			jBtOKDev2.setText(UIString[42]);
			jBtOKDev3.setText(UIString[42]);
			jAllDevTPane.addTab(UIString[114], null, getJDevPanelDev1(), null);
			jAllDevTPane.addTab(UIString[115], null, getJDevPanelDev2(), null);
			jAllDevTPane.addTab(UIString[116], null, getJDevPanelDev3(), null);

			s_gui_name_dev1 = UIString[114];
			s_gui_name_dev2 = UIString[115];
			s_gui_name_dev3 = UIString[116];
		}
		// Unlike changeTitle, this title carries no host name.
		setTitle(UIString[68]+ " " + vm_java_version);
	}

	/**
	 * Index 0 and index 7 fetch the strings for that exact index; every other value takes the
	 * repository's default set.
	 */
	public void SetLangIdxToVM()
	{
		int langIndex = infoRepository.getLangIdx();
		if( org_lang_idx != langIndex )
		{
			org_lang_idx = langIndex ; 
			if( langIndex == 0 || langIndex == 7)
			{
				VMStatusString = infoRepository.getVMStatusString(langIndex);
			}
			else
			{
				VMStatusString = infoRepository.getVMStatusString();
			}
		}
	}
	/**
	 * Device tab: the settings sub-panel, with Refresh, Plug In, Plug Out and a hidden OK button
	 * in a row below it.
	 */
	private JPanel getJDevPanelDev1() {
		if (jDevPanelDev1 == null) {
			jDevPanelDev1 = new JPanel();
			jDevPanelDev1.setLayout(null);
			jDevPanelDev1.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			jDevPanelDev1.add(getJSetPanelDev1(), null);
			jDevPanelDev1.add(getJBTRefreshDev1(), null);
			jDevPanelDev1.add(getJBTPlugInDev1(), null);
			jDevPanelDev1.add(getJBTPlugOutDev1(), null);
			jDevPanelDev1.add(getJBTOKDev1(), null);
		}
		return jDevPanelDev1;
	}

	/**
	 * This method initializes jSetPanelDev1
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJSetPanelDev1() {
		// The drive-type combo box, the read-only path field and the Open Image button sit under
		// two header labels. Only the Open Image handler in EventThread writes the path.
		if (jSetPanelDev1 == null) {
			jLabFileHeaderDev1 = new JLabel();
			jLabFileHeaderDev1.setText("Image Filename and Full Path");
			jLabFileHeaderDev1.setBounds(new Rectangle(216, 27, 228, 18));
			jLabLDTSelHeaderDev1 = new JLabel();
			jLabLDTSelHeaderDev1.setText("Logical Drive Type");
			jLabLDTSelHeaderDev1.setBounds(new Rectangle(17, 27, 168, 18));
			jSetPanelDev1 = new JPanel();
			jSetPanelDev1.setLayout(null);
			jSetPanelDev1.setBounds(new Rectangle(9, 7, 578, 92));
			jSetPanelDev1.setBorder(BorderFactory.createTitledBorder(null, "Setting for Device 1", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jSetPanelDev1.add(jLabLDTSelHeaderDev1, null);
			jSetPanelDev1.add(jLabFileHeaderDev1, null);
			jSetPanelDev1.add(getJCBDev1(), null);
			jSetPanelDev1.add(getJTFDev1(), null);
			jSetPanelDev1.add(getJBtOpFileDev1(), null);
		}
		return jSetPanelDev1;
	}

	/**
	 * This method initializes jCBDev1
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJCBDev1() {
		// The listener runs for every action event from this box, including those fired by
		// setSelectedIndex in NFChangeGUIObject.
		if (jCBDev1 == null) {
			jCBDev1 = new JComboBox();
			jCBDev1.setBounds(new Rectangle(17, 49, 140, 23));
			jCBDev1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The head of the pool is removed for this click. Its device and button fields
					// are overwritten before the event is queued.
					VSBtnEventInfo vsbtn = obtainEvent();
					vsbtn.set(DEVICE1, CB_SELECT);
					eventQueue.add(vsbtn);
				}
			});
		}
		return jCBDev1;
	}

	/**
	 * This method initializes jTFDev1
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTFDev1() {
		if (jTFDev1 == null) {
			jTFDev1 = new JTextField();
			jTFDev1.setBounds(new Rectangle(182, 49, 268, 23));
			// Disabled and not editable, so the path changes only through the Open Image handler.
			jTFDev1.setEnabled(false);
			jTFDev1.setEditable(false);
		}
		return jTFDev1;
	}

	/**
	 * This method initializes jBtOpFileDev1
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJBtOpFileDev1() {
		if (jBtOpFileDev1 == null) {
			jBtOpFileDev1 = new JButton();
			jBtOpFileDev1.setBounds(new Rectangle(461, 49, 102, 23));
			// Starts disabled; a NFChangeGUIObject state for device 1 with bit 0x20 enables it.
			jBtOpFileDev1.setEnabled(false);
			jBtOpFileDev1.setText("Open Image");
			jBtOpFileDev1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Listeners only queue work. The native calls and dialogs run later on
					// EventThread, not inside this handler.
					VSBtnEventInfo vsbtn = obtainEvent();
					vsbtn.set(DEVICE1, OPIMGFILE);
					eventQueue.add(vsbtn);
				}
			});
		}
		return jBtOpFileDev1;
	}

	/**
	 * This method initializes jBTRefreshDev1
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJBTRefreshDev1() {
		if (jBtRefreshDev1 == null) {
			jBtRefreshDev1 = new JButton();
			jBtRefreshDev1.setBounds(new Rectangle(39, 106, 100, 24));
			jBtRefreshDev1.setText(s_gui_refresh);
			jBtRefreshDev1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					VSBtnEventInfo vsbtn = obtainEvent();
					vsbtn.set(DEVICE1, REFRESH);
					eventQueue.add(vsbtn);
				}
			});
		}
		return jBtRefreshDev1;
	}

	/**
	 * This method initializes jBTPlugInDev1
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJBTPlugInDev1() {
		if (jBtPlugInDev1 == null) {
			jBtPlugInDev1 = new JButton();
			jBtPlugInDev1.setBounds(new Rectangle(178, 106, 100, 24));
			jBtPlugInDev1.setText(s_gui_mt);
			jBtPlugInDev1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					VSBtnEventInfo vsbtn = obtainEvent();
					vsbtn.set(DEVICE1, PLUGIN);
					eventQueue.add(vsbtn);
				}
			});
		}
		return jBtPlugInDev1;
	}

	/**
	 * This method initializes jBTPlugOutDev1
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJBTPlugOutDev1() {
		if (jBtPlugOutDev1 == null) {
			jBtPlugOutDev1 = new JButton();
			jBtPlugOutDev1.setBounds(new Rectangle(317, 106, 100, 24));
			// Starts disabled until a NFChangeGUIObject state for device 1 sets bit 0x02.
			jBtPlugOutDev1.setEnabled(false);
			jBtPlugOutDev1.setText(s_gui_unmt);
			jBtPlugOutDev1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					VSBtnEventInfo vsbtn = obtainEvent();
					vsbtn.set(DEVICE1, PLUGOUT);
					eventQueue.add(vsbtn);
				}
			});
		}
		return jBtPlugOutDev1;
	}

	/**
	 * This method initializes jBTOKDev1
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJBTOKDev1() {
		if (jBtOKDev1 == null) {
			jBtOKDev1 = new JButton();
			jBtOKDev1.setBounds(new Rectangle(456, 106, 100, 24));
			jBtOKDev1.setText(s_gui_ok);
			jBtOKDev1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Four getParent steps lead from the tab pane through the content panel,
					// layered pane and root pane to this frame, so this hides the window.
					jAllDevTPane.getParent().getParent().getParent().getParent().setVisible(false);
				}
			});
		}
		// Runs on every call, not only on creation, so the OK button is hidden whenever this
		// getter is used.
		jBtOKDev1.setVisible(false);
		return jBtOKDev1;
	}
	/**
	 * This method initializes jDevPanelDev2
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJDevPanelDev2() {
		if (jDevPanelDev2 == null) {
			jDevPanelDev2 = new JPanel();
			jDevPanelDev2.setLayout(null);
			jDevPanelDev2.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			jDevPanelDev2.add(getJSetPanelDev2(), null);
			jDevPanelDev2.add(getJBTRefreshDev2(), null);
			jDevPanelDev2.add(getJBTPlugInDev2(), null);
			jDevPanelDev2.add(getJBTPlugOutDev2(), null);
			jDevPanelDev2.add(getJBTOKDev2(), null);
		}
		return jDevPanelDev2;
	}

	/**
	 * This method initializes jSetPanelDev2
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJSetPanelDev2() {
		if (jSetPanelDev2 == null) {
			jLabFileHeaderDev2 = new JLabel();
			jLabFileHeaderDev2.setBounds(new Rectangle(216, 27, 228, 18));
			jLabFileHeaderDev2.setText("Image Filename and Full Path");
			jLabLDTSelHeaderDev2 = new JLabel();
			jLabLDTSelHeaderDev2.setBounds(new Rectangle(17, 27, 168, 18));
			jLabLDTSelHeaderDev2.setText("Logical Drive Type");
			jSetPanelDev2 = new JPanel();
			jSetPanelDev2.setLayout(null);
			jSetPanelDev2.setBounds(new Rectangle(9, 7, 578, 92));
			jSetPanelDev2.setBorder(BorderFactory.createTitledBorder(null, "Setting for Device 2", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jSetPanelDev2.add(jLabLDTSelHeaderDev2, null);
			jSetPanelDev2.add(jLabFileHeaderDev2, null);
			jSetPanelDev2.add(getJCBDev2(), null);
			jSetPanelDev2.add(getJTFDev2(), null);
			jSetPanelDev2.add(getJBtOpFileDev2(), null);
		}
		return jSetPanelDev2;
	}

	/**
	 * This method initializes jCBDev2
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJCBDev2() {
		if (jCBDev2 == null) {
			jCBDev2 = new JComboBox();
			jCBDev2.setBounds(new Rectangle(17, 49, 140, 23));
			jCBDev2.addActionListener(new ActionListener() {
				// Same as device 1, but tagged DEVICE2, which EventThread maps to native index 1.
				public void actionPerformed(ActionEvent e) {
					VSBtnEventInfo vsbtn = obtainEvent();
					vsbtn.set(DEVICE2, CB_SELECT);
					eventQueue.add(vsbtn);
				}
			});
		}
		return jCBDev2;
	}

	/**
	 * This method initializes jTFDev2
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTFDev2() {
		if (jTFDev2 == null) {
			jTFDev2 = new JTextField();
			jTFDev2.setBounds(new Rectangle(182, 49, 268, 23));
			jTFDev2.setEditable(false);
			jTFDev2.setEnabled(false);
		}
		return jTFDev2;
	}

	/**
	 * This method initializes jBtOpFileDev2
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJBtOpFileDev2() {
		if (jBtOpFileDev2 == null) {
			jBtOpFileDev2 = new JButton();
			jBtOpFileDev2.setBounds(new Rectangle(461, 49, 102, 23));
			jBtOpFileDev2.setText("Open Image");
			jBtOpFileDev2.setEnabled(false);
			jBtOpFileDev2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					VSBtnEventInfo vsbtn = obtainEvent();
					vsbtn.set(DEVICE2, OPIMGFILE);
					eventQueue.add(vsbtn);
				}
			});
		}
		return jBtOpFileDev2;
	}

	/**
	 * This method initializes jBTRefreshDev2
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJBTRefreshDev2() {
		if (jBtRefreshDev2 == null) {
			jBtRefreshDev2 = new JButton();
			jBtRefreshDev2.setBounds(new Rectangle(39, 106, 100, 24));
			jBtRefreshDev2.setText(s_gui_refresh);
			jBtRefreshDev2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					VSBtnEventInfo vsbtn = obtainEvent();
					vsbtn.set(DEVICE2, REFRESH);
					eventQueue.add(vsbtn);
				}
			});
		}
		return jBtRefreshDev2;
	}

	/**
	 * This method initializes jBTPlugInDev2
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJBTPlugInDev2() {
		if (jBtPlugInDev2 == null) {
			jBtPlugInDev2 = new JButton();
			jBtPlugInDev2.setBounds(new Rectangle(178, 106, 100, 24));
			jBtPlugInDev2.setText(s_gui_mt);
			jBtPlugInDev2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					VSBtnEventInfo vsbtn = obtainEvent();
					vsbtn.set(DEVICE2, PLUGIN);
					eventQueue.add(vsbtn);
				}
			});
		}
		return jBtPlugInDev2;
	}

	/**
	 * This method initializes jBTPlugOutDev2
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJBTPlugOutDev2() {
		if (jBtPlugOutDev2 == null) {
			jBtPlugOutDev2 = new JButton();
			jBtPlugOutDev2.setBounds(new Rectangle(317, 106, 100, 24));
			jBtPlugOutDev2.setText(s_gui_unmt);
			jBtPlugOutDev2.setEnabled(false);
			jBtPlugOutDev2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					VSBtnEventInfo vsbtn = obtainEvent();
					vsbtn.set(DEVICE2, PLUGOUT);
					eventQueue.add(vsbtn);

				}
			});
		}
		return jBtPlugOutDev2;
	}

	/**
	 * This method initializes jBTOKDev2
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJBTOKDev2() {
		if (jBtOKDev2 == null) {
			jBtOKDev2 = new JButton();
			jBtOKDev2.setBounds(new Rectangle(456, 106, 100, 24));
			jBtOKDev2.setText(s_gui_ok);
			jBtOKDev2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Same hiding path as device 1's OK button.
					jAllDevTPane.getParent().getParent().getParent().getParent().setVisible(false);
				}
			});
		}
		jBtOKDev2.setVisible(false);
		return jBtOKDev2;
	}

	/**
	 * This method initializes jDevPanelDev3
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJDevPanelDev3() {
		if (jDevPanelDev3 == null) {
			jDevPanelDev3 = new JPanel();
			jDevPanelDev3.setLayout(null);
			jDevPanelDev3.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			jDevPanelDev3.add(getJSetPanelDev3(), null);
			jDevPanelDev3.add(getJBTRefreshDev3(), null);
			jDevPanelDev3.add(getJBTPlugInDev3(), null);
			jDevPanelDev3.add(getJBTPlugOutDev3(), null);
			jDevPanelDev3.add(getJBTOKDev3(), null);
		}
		return jDevPanelDev3;
	}

	/**
	 * This method initializes jSetPanelDev3
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJSetPanelDev3() {
		if (jSetPanelDev3 == null) {
			jLabFileHeaderDev3 = new JLabel();
			jLabFileHeaderDev3.setBounds(new Rectangle(216, 27, 228, 18));
			jLabFileHeaderDev3.setText("Image Filename and Full Path");
			jLabLDTSelHeaderDev3 = new JLabel();
			jLabLDTSelHeaderDev3.setBounds(new Rectangle(17, 27, 168, 18));
			jLabLDTSelHeaderDev3.setText("Logical Drive Type");
			jSetPanelDev3 = new JPanel();
			jSetPanelDev3.setLayout(null);
			jSetPanelDev3.setBounds(new Rectangle(9, 7, 578, 92));
			jSetPanelDev3.setBorder(BorderFactory.createTitledBorder(null, "Setting for Device 3", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jSetPanelDev3.add(jLabLDTSelHeaderDev3, null);
			jSetPanelDev3.add(jLabFileHeaderDev3, null);
			jSetPanelDev3.add(getJCBDev3(), null);
			jSetPanelDev3.add(getJTFDev3(), null);
			jSetPanelDev3.add(getJBtOpFileDev3(), null);
		}
		return jSetPanelDev3;
	}

	/**
	 * This method initializes jCBDev3
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJCBDev3() {
		if (jCBDev3 == null) {
			jCBDev3 = new JComboBox();
			jCBDev3.setBounds(new Rectangle(17, 49, 140, 23));
			jCBDev3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					VSBtnEventInfo vsbtn = obtainEvent();
					vsbtn.set(DEVICE3, CB_SELECT);
					eventQueue.add(vsbtn);
				}
			});
		}
		return jCBDev3;
	}

	/**
	 * This method initializes jTFDev3
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTFDev3() {
		if (jTFDev3 == null) {
			jTFDev3 = new JTextField();
			jTFDev3.setBounds(new Rectangle(182, 49, 268, 23));
			jTFDev3.setEditable(false);
			jTFDev3.setEnabled(false);
		}
		return jTFDev3;
	}

	/**
	 * This method initializes jBtOpFileDev3
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJBtOpFileDev3() {
		if (jBtOpFileDev3 == null) {
			jBtOpFileDev3 = new JButton();
			jBtOpFileDev3.setBounds(new Rectangle(461, 49, 102, 23));
			jBtOpFileDev3.setText("Open Image");
			jBtOpFileDev3.setEnabled(false);
			jBtOpFileDev3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					VSBtnEventInfo vsbtn = obtainEvent();
					vsbtn.set(DEVICE3, OPIMGFILE);
					eventQueue.add(vsbtn);
				}
			});
		}
		return jBtOpFileDev3;
	}

	/**
	 * This method initializes jBTRefreshDev3
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJBTRefreshDev3() {
		if (jBtRefreshDev3 == null) {
			jBtRefreshDev3 = new JButton();
			jBtRefreshDev3.setBounds(new Rectangle(39, 106, 100, 24));
			jBtRefreshDev3.setText(s_gui_refresh);
			jBtRefreshDev3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					VSBtnEventInfo vsbtn = obtainEvent();
					vsbtn.set(DEVICE3, REFRESH);
					eventQueue.add(vsbtn);
				}
			});
		}
		return jBtRefreshDev3;
	}

	/**
	 * This method initializes jBTPlugInDev3
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJBTPlugInDev3() {
		if (jBtPlugInDev3 == null) {
			jBtPlugInDev3 = new JButton();
			jBtPlugInDev3.setBounds(new Rectangle(178, 106, 100, 24));
			jBtPlugInDev3.setText(s_gui_mt);
			jBtPlugInDev3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					VSBtnEventInfo vsbtn = obtainEvent();
					vsbtn.set(DEVICE3, PLUGIN);
					eventQueue.add(vsbtn);
				}
			});
		}
		return jBtPlugInDev3;
	}

	/**
	 * This method initializes jBTPlugOutDev3
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJBTPlugOutDev3() {
		if (jBtPlugOutDev3 == null) {
			jBtPlugOutDev3 = new JButton();
			jBtPlugOutDev3.setBounds(new Rectangle(317, 106, 100, 24));
			jBtPlugOutDev3.setText(s_gui_unmt);
			jBtPlugOutDev3.setEnabled(false);
			jBtPlugOutDev3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					VSBtnEventInfo vsbtn = obtainEvent();
					vsbtn.set(DEVICE3, PLUGOUT);
					eventQueue.add(vsbtn);
				}
			});
		}
		return jBtPlugOutDev3;
	}

	/**
	 * This method initializes jBTOKDev3
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJBTOKDev3() {
		if (jBtOKDev3 == null) {
			jBtOKDev3 = new JButton();
			jBtOKDev3.setBounds(new Rectangle(456, 106, 100, 24));
			jBtOKDev3.setText(s_gui_ok);
			jBtOKDev3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jAllDevTPane.getParent().getParent().getParent().getParent().setVisible(false);
				}
			});
		}
		jBtOKDev3.setVisible(false);
		return jBtOKDev3;
	}
	/**
	 * This method initializes jUploadPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJUploadPanel() {
		// Upload tab: an editable path field, Open Image, Upload, a disabled Plug Out, and an OK
		// button that hides the frame through pthis.
		if (jUploadPanel == null) {
			jUploadPanel = new JPanel();
			jUploadPanel.setLayout(null);
			jUploadPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			jUploadPanel.add(getJSetUploadPanel(), null);
			jUploadPanel.add(getJBTIMAUpload(), null);
			jUploadPanel.add(getJBTPlugOut(), null);
			jUploadPanel.add(getJBTOKUpload(), null);
		}
		return jUploadPanel;
	}

	/**
	 * This method initializes jSetUploadPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJSetUploadPanel() {
		if (jSetUploadPanel == null) {
			jLabFileHeaderUpload = new JLabel();
			jLabFileHeaderUpload.setBounds(new Rectangle(19, 27, 228, 18));
			jLabFileHeaderUpload.setText("IMA Filepath");
			jSetUploadPanel = new JPanel();
			jSetUploadPanel.setLayout(null);
			jSetUploadPanel.setBounds(new Rectangle(9, 7, 578, 92));
			jSetUploadPanel.setBorder(BorderFactory.createTitledBorder(null, "Upload Image", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			jSetUploadPanel.add(jLabFileHeaderUpload, null);
			jSetUploadPanel.add(getJTFUpload(), null);
			jSetUploadPanel.add(getJBtOpFileUpload(), null);
		}
		return jSetUploadPanel;
	}

	/**
	 * This method initializes jTFUpload
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTFUpload() {
		if (jTFUpload == null) {
			jTFUpload = new JTextField();
			jTFUpload.setBounds(new Rectangle(17, 49, 268, 23));
			jTFUpload.setEditable(true);
			jTFUpload.setEnabled(true);
		}
		return jTFUpload;
	}

	/**
	 * This method initializes jBtOpFileUpload
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJBtOpFileUpload() {
		if (jBtOpFileUpload == null) {
			jBtOpFileUpload = new JButton();
			jBtOpFileUpload.setBounds(new Rectangle(296, 49, 102, 23));
			jBtOpFileUpload.setText("Open Image");
			jBtOpFileUpload.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					VSBtnEventInfo vsbtn = obtainEvent();
					// Queued with UPLOAD, a code EventThread's device switch has no case for.
					vsbtn.set(UPLOAD, OPIMGFILE);
					eventQueue.add(vsbtn);
				}
			});
		}
		return jBtOpFileUpload;
	}

	/**
	 * This method initializes jBTIMAUpload
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJBTIMAUpload() {
		if (jBtIMAUpload == null) {
			jBtIMAUpload = new JButton();
			jBtIMAUpload.setBounds(new Rectangle(39, 106, 100, 24));
			jBtIMAUpload.setText("Upload");
			jBtIMAUpload.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					VSBtnEventInfo vsbtn = obtainEvent();
					vsbtn.set(UPLOAD, UPLOADIMG);
					eventQueue.add(vsbtn);
				}
			});
		}
		return jBtIMAUpload;
	}


	/**
	 * This method initializes jBTPlugOut
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJBTPlugOut() {
		if (jBtPlugOutUpload == null) {
			jBtPlugOutUpload = new JButton();
			jBtPlugOutUpload.setBounds(new Rectangle(178, 106, 100, 24));
			jBtPlugOutUpload.setText(s_gui_unmt);
			jBtPlugOutUpload.setEnabled(false);
			jBtPlugOutUpload.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					VSBtnEventInfo vsbtn = obtainEvent();
					vsbtn.set(UPLOAD, PLUGOUTIMG);
					eventQueue.add(vsbtn);
				}
			});
		}
		return jBtPlugOutUpload;
	}

	/**
	 * This method initializes jBTOKUpload
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJBTOKUpload() {
		if (jBtOKUpload == null) {
			jBtOKUpload = new JButton();
			jBtOKUpload.setBounds(new Rectangle(317, 106, 100, 24));
			jBtOKUpload.setText(s_gui_ok);
			jBtOKUpload.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Unlike the device OK buttons, this one stays visible and hides the frame
					// through pthis directly.
					pthis.setVisible(false);
				}
			});
		}
		return jBtOKUpload;
	}
	/**
	 * Unplugs the mounted devices, switches to the given connection and
	 * plugs the devices in again where the target does not occupy them.
	 */
	public void switchVirtualStorage(InfoRepository infoRepository) {
		boolean isDev1Occupied = false;
		boolean isDev2Occupied = false;
		boolean isDev3Occupied = false;

		// Each plug-out uses the recorded drive index and waits 4 seconds. The mount indexes stay
		// nonzero, so the re-plug step below knows which devices to restore.
		if (dev1MountIndex != 0) {
			VUSPlugOut(0, dev1MountIndex);
			sleep(4);
		}
		if (dev2MountIndex != 0) {
			VUSPlugOut(1, dev2MountIndex);
			sleep(4);
		}
		if (dev3MountIndex != 0) {
			VUSPlugOut(2, dev3MountIndex);
			sleep(4);
		}
		// Logged only when an earlier SetVSInfo stored a repository; ipaddr still holds the old
		// address at this point.
		if (this.infoRepository != null)
			setMessage("Disconnect " + ipaddr);
		setMessage("Connect " + infoRepository.getConnInfo().getIp());
		// Switches native code to the new credentials and address before the status query runs.
		SetVSInfo(infoRepository);
		// Null when no session could be opened or the reply has a nonzero completion code; then no
		// device counts as occupied.
		byte[] vmStatus = getVMMountStatus(infoRepository);
		if (vmStatus != null) {
			System.out.println("vmStatus =" + ByteUtility.bytesToHex(vmStatus));
			// A data byte is sign-extended before it is compared with 0xFFFFFFFF, so only a byte
			// of 0xFF matches. For example, bytes FF 02 FF mark only device 2 as occupied on the
			// target.
			if (vmStatus.length >= 1 &&  vmStatus[0] != 0xFFFFFFFF) {
				isDev1Occupied = true;
			}
			if (vmStatus.length >= 2 &&  vmStatus[1] != 0xFFFFFFFF) {
				isDev2Occupied = true;
			}
			if (vmStatus.length >= 3 &&  vmStatus[2] != 0xFFFFFFFF) {
				isDev3Occupied = true;
			}
		}
		// Re-plugs using the path and combo selection now shown, and keeps or clears the record by
		// the same OK test as a Plug In click. An occupied device keeps its old nonzero index
		// without being plugged in.
		if (dev1MountIndex != 0 && !isDev1Occupied) {
			String tmpText = jTFDev1.getText();
			int tmpCBIndex = jCBDev1.getSelectedIndex();
			String tmpCBSelectName = (String) jCBDev1.getSelectedItem();
			lastString = "";
			VUSPlugIn(0,tmpText ,tmpCBIndex,tmpCBSelectName);
			sleep(4);
			if( lastString != null && lastString.indexOf("OK")!=-1){								 	
				dev1MountIndex = tmpCBIndex;
			}
			else{
				dev1MountIndex = 0;
			}
		}

		if (dev2MountIndex != 0 && !isDev2Occupied) {
			String tmpText = jTFDev2.getText();
			int tmpCBIndex = jCBDev2.getSelectedIndex();
			String tmpCBSelectName = (String) jCBDev2.getSelectedItem();
			lastString = "";
			VUSPlugIn(1,tmpText ,tmpCBIndex,tmpCBSelectName);
			sleep(4);
			if( lastString != null && lastString.indexOf("OK")!=-1){								 	
				dev2MountIndex = tmpCBIndex;
			}
			else{
				dev2MountIndex = 0;
			}
		}

		if (dev3MountIndex != 0 && !isDev3Occupied) {
			String tmpText = jTFDev3.getText();
			int tmpCBIndex = jCBDev3.getSelectedIndex();
			String tmpCBSelectName = (String) jCBDev3.getSelectedItem();
			lastString = "";
			VUSPlugIn(2,tmpText ,tmpCBIndex,tmpCBSelectName);
			sleep(4);
			if( lastString != null && lastString.indexOf("OK")!=-1){								 	
				dev3MountIndex = tmpCBIndex;
			}
			else{
				dev3MountIndex = 0;
			}
		}
	}

	/**
	 * Opens its own IPMI session with the given repository's credentials, sends one OEM request
	 * and closes the session. It returns the reply data only for completion code 0, and null
	 * otherwise.
	 */
	public byte[] getVMMountStatus(InfoRepository infoRepository) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(infoRepository.getConnInfo().getIp());
		config.setUserName(infoRepository.getUserInfo().getUserName());
		config.setPassword(infoRepository.getUserInfo().getPassword());
		config.setPrivilege((byte) 0x04);

		IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(config, ipmiMicroBladeOEMCommand);
		// Returns before sending anything when the factory left no interface.
		if (ipmiMicroBladeOEMCommand.getIPMIInterface() == null) {
			System.out.println("ip or password error");
			return null;
		}
		IPMIMessage ipmiMessage = new IPMIMessage();
		byte[] data = new byte[1];
		data[0] = (byte)0x0c;
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
		IPMIMessage resMessage = ipmiMicroBladeOEMCommand.getIPMIInterface().send(ipmiMessage);
		// send has already returned the reply, so closing the session first does not lose it.
		sessionController.closeSession();
		if (resMessage != null && resMessage.completionCode == 0) {
			return resMessage.data;
		}
		else {
			return null;
		}
	}

	/**
	 * Appends one line to the history area only; unlike NFGetMsgID it changes neither lastString
	 * nor statusLog.
	 */
	public void setMessage(String msg){
		jMsgScreenTextArea.append(msg + newline);
	}

	/**
	 * Under the pool lock, takes the head, or a new object when the pool is empty, so a burst of
	 * clicks never waits here.
	 */
	private VSBtnEventInfo obtainEvent() {
		synchronized (vsbtnEventPool) {
			return vsbtnEventPool.isEmpty() ? new VSBtnEventInfo() : vsbtnEventPool.removeFirst();
		}
	}


	/**
	 * The argument is in seconds. An interrupt ends the wait early and is swallowed, and the
	 * thread's interrupt flag is left cleared.
	 */
	public void sleep(int second) {
		try {
			Thread.sleep(second*1000);
		} catch (InterruptedException e) {
		}
	}


	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Closing is handled entirely here and never reaches super, so the HIDE_ON_CLOSE set in
		// initialize does not apply to it.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {

			// Embedded in a viewer, closing only hides the frame, and native work and threads keep
			// running.
			if (!isStandAloneMode) {
				pthis.setVisible(false);
				return;
			}
			int ret = JOptionPane.showConfirmDialog(this, "Are you sure ?", "Request Confirmation", JOptionPane.YES_NO_OPTION);

			if (ret != JOptionPane.YES_OPTION) return;

			System.out.println(stunnelFolder);
			// Stops the tunnel, then native work, before disposing the frame and exiting with
			// status 0.
			StunnelUtility.stopStunnel(stunnelFolder);
			this.VS_Terminate();
			this.dispose();
			System.exit(0);
		}
		else {
			super.processWindowEvent(e);
		}
	}

	/**
	 * Arguments: [0] address, [1] user, [2] password and [4] port are required, so fewer than five
	 * arguments throws ArrayIndexOutOfBoundsException. Optional: [5] virtual media port (default
	 * "623"), [6] company id, [7] board id, [8] language (default "ENG"), [9] VM flag, [10]
	 * encrypted-credentials flag, [11] tunnel version, each 0 when absent. Index 3 is not read.
	 */
	public static void main(String[] args) {
		int companyId;
		int boardId;
		// Fixed for standalone runs, so SetVSInfo removes only the upload tab.
		int platformVer = 0x57;

		UIManager.getSystemLookAndFeelClassName();	
		String osArch = System.getProperty("os.arch");
		try {
			// An os.arch containing "64", such as amd64, loads iKVM64 and SharedLibrary64; others,
			// such as x86, load the 32 versions. A missing library shows the error and exits with
			// status 1.
			if (osArch.indexOf("64") != -1) {
				System.loadLibrary("iKVM".concat("64"));
				System.loadLibrary("SharedLibrary".concat("64"));
			}
			else {
				System.loadLibrary("iKVM".concat("32"));
				System.loadLibrary("SharedLibrary".concat("32"));
			}
		}	    
		catch (UnsatisfiedLinkError ule) {	    
			String message = ule.getLocalizedMessage();		
			JOptionPane.showMessageDialog(null,message,"Error",JOptionPane.ERROR_MESSAGE);	    
			System.exit(1);
		}
		// Makes the bundle lookup in reloadText use English instead of the system locale.
		Locale.setDefault(Locale.ENGLISH);

		StunnelParameters parameters = null;	
		String ip= Converter.toIP(args[0]);
		String userName = args[1];
		String passwd = args[2];
		// hostName keeps the address as given, for the title, even when the tunnel below replaces
		// ip.
		String hostName = ip;
		String port = args[4];
		String vm_port = args.length > 5 ? args[5] : "623";
		companyId = args.length > 6 ? Integer.parseInt(args[6]) :0;
		boardId = args.length > 7 ? Integer.parseInt(args[7]) :0;
		String lang = args.length > 8 ? args[8] : "ENG";
		int isVM = args.length > 9 ? Integer.parseInt(args[9]) :0;
		int isBlowFish = args.length >10 ? Integer.parseInt(args[10]) :0;
		int stunnelVer = args.length >11 ? Integer.parseInt(args[11]) :0;

		InfoRepository infoRepository = new InfoRepository();

		// With flag 1, the user and password arguments are hex strings that are decoded and then
		// decrypted before use.
		if (isBlowFish==1) {
			userName = KVMMain.getDecryptedData(ByteUtility.hexToBytes(userName));
			passwd = KVMMain.getDecryptedData(ByteUtility.hexToBytes(passwd));
		}

		KVMMain.LoadNativeLibrary(stunnelVer);
		// For tunnel version 0x0D or VM flag 1, the credentials come from a KVM login when it
		// yields a user. The address and both ports are then replaced by the tunnel's: port from
		// the first tunnel port and vm_port from the second.
		if (stunnelVer == 0x0D || isVM == 1)  {
			KVMSessionConnection connection = new KVMSessionConnection(ip, userName, passwd);
			try {
				KVMUser user = connection.getLoginUser();
				if (user == null)
					System.out.print("Could not establish KVM connction");
				else {
					userName = user.getUsername();
					passwd = user.getPassword();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			parameters = KVMMain.setupStunnel(ip, port, vm_port, stunnelVer);
			stunnelFolder = parameters.getStunnelFolder();
			port = parameters.getSturnnlPortList().get(0) + "";
			vm_port = parameters.getSturnnlPortList().get(1) + "";
			ip = parameters.getStunnelIP();				
		}
		// A non-numeric port or vm_port string throws NumberFormatException here.
		infoRepository.getConnInfo().setIp(ip);
		infoRepository.getConnInfo().setPort(Integer.parseInt(port));
		infoRepository.getConnInfo().setHostName(hostName);
		infoRepository.getUserInfo().setUserName(userName);
		infoRepository.getUserInfo().setPassword(passwd);
		infoRepository.getUserInfo().setLanguage(lang);
		infoRepository.getVirtualUsbInfo().setPort(Integer.parseInt(vm_port));
		infoRepository.getPlatformInfo().setCompanyId(companyId);
		infoRepository.getPlatformInfo().setBoardId(boardId);
		infoRepository.getPlatformInfo().setPlatformVer(platformVer);




		VirtualStorage vs = new VirtualStorage(infoRepository);

		Point centerPoint = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();

		vs.setLocation(centerPoint.x - vs.getWidth() / 2,  
				centerPoint.y - vs.getHeight() / 2);
		// Must come after construction, because the constructor received a null parent and
		// FullScreenFileChooser in EventThread uses parent as its owner.
		vs.setParentAsSelf();
		vs.setVisible(true);
	}

	/**
	 * Path of the image mounted by dev2ISOMount; mountStatus shows it while dev2MountIndex is 1.
	 */
	String isoFilename;
	/**
	 * Every status line from NFGetMsgID, returned whole by getLog and never cleared.
	 */
	StringBuffer statusLog = new StringBuffer();
	/**
	 * Filled by RefreshDevCBContents. The command-line methods refer to entries by the same index
	 * that dev1List and dev2List print, starting at 2.
	 */
	public String[] dev1Array = new String[256];
	public String[] dev2Array = new String[256];
	public String[] dev3Array = new String[256];
	int dev1Count;
	int dev2Count;
	
	/**
	 * Clears all three arrays (the loop bound comes from dev1Array, so all three must have the
	 * same length of 256), has native code refill them, then waits 5 seconds. An interrupt only
	 * prints a trace.
	 */
	private void refreshDevList() {
		for(int i=0; i<dev1Array.length;i++) {
			dev1Array[i] = null;
			dev2Array[i] = null;			
			dev3Array[i] = null;	
		}
		
		RefreshDevCBContents(0, 0, dev1Array);
		RefreshDevCBContents(1, 0, dev2Array);
		RefreshDevCBContents(2, 0, dev3Array);	
        
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}
	
	/*--------------------------------------------------------
	 * SMCIPMITool APIS___________________________________NEW
	--------------------------------------------------------*/
	public void SMCIPMITool_API________________________________________________(){}
	/**
	 * Lists entries from index 2 upward and skips nulls: entries at 2 and 4 give the two lines "2:
	 * [name]" and "4: [name]" and set dev1Count to 2. With no entries the text is "No available
	 * device". Each call refreshes all three arrays and costs the 5-second wait.
	 */
	public String dev1List() {
		int count = 0;
		StringBuffer sb = new StringBuffer();
		refreshDevList();
    	for(int i=2; i<dev1Array.length;i++) {
			if (dev1Array[i] == null) continue;
			sb.append(i+": ["+dev1Array[i]+"]\n");
			count++;
		}
		dev1Count = count;
		if (count == 0) {
			sb.append("No available device");
		}
		return sb.toString();
	}
	
	/**
	 * For example, index 1 is always false, and index 3 is true only if dev1Array[3] holds an
	 * entry after the refresh.
	 */
	public boolean checkIsDev1IndexValid(int index)
	{
		// Calls dev1List only for its side effect of refreshing dev1Array (and dev1Count), which
		// also costs the 5-second refresh wait.
		dev1List(); //refresh dev1Array
		boolean flag = true;
		if (index < 2) flag = false;
		// Valid indexes are the slots from 2 upward that hold a device, as listed by dev1List.
		if (flag && (index >= dev1Array.length || dev1Array[index] == null)) flag = false;
		return flag;
	}
	
	/**
	 * Returns the field itself, so callers see later refreshes and can change entries.
	 */
	public String[] getDev1Array() {
    	return dev1Array;
    }
	
	public String dev2List() {
		int count = 0;
		StringBuffer sb = new StringBuffer();
		refreshDevList();
    	for(int i=2; i<dev2Array.length;i++) {
			if (dev2Array[i] == null) continue;
			sb.append(i+": ["+dev2Array[i]+"]\n");
			count++;
		}
    	dev2Count = count;
		if (count == 0) {
			sb.append("No available device");
		}
		
		return sb.toString();
	}
	
    public String[] getDev2Array() {
	    return dev2Array;       
	}
    
	/**
	 * Same rule as for device 1, applied to dev2Array: refresh first, then the index must be at
	 * least 2, below 256, and hold an entry.
	 */
	public boolean checkIsDev2IndexValid(int index)
	{
		dev2List(); //refresh dev2Array
		boolean flag = true;
		if (index < 2) flag = false;
		if (flag && (index >= dev2Array.length || dev2Array[index] == null)) flag = false;
		return flag;
	}
    
    /**
     * Plugs in device 1 with no path, the given index as drive index and its listed name, then
     * polls lastString every 2 seconds, up to 45 times (about 90 seconds). The "take some time"
     * note prints once, at the sixth poll, after 10 seconds.
     */
    public void dev1Mount(int index) {        
        	if (VMWACommand.isShowDebugMsg) System.out.println("Debug: clear last string ");
        	lastString = "";
    		// index must lie inside dev1Array or this line throws before anything is sent;
    		// checkIsDev1IndexValid checks that.
    		VUSPlugIn(0, "", index, dev1Array[index]);
    		int count = 0;
    		while(lastString.isEmpty() && (count++) < 45) {
    			if (count == 6) System.out.println("This command will take some time ...");
            	if (VMWACommand.isShowDebugMsg) System.out.println("Debug: Wait "+(2*(count-1))+" sec");
    			sleep(2);
    		}
    		// Success needs both "Plug-In" and "OK" in the reply. An empty reply after the wait is
    		// replaced by a fixed message, and any failure records no mount.
    		if (lastString == null || lastString.indexOf("Plug-In") == -1 || lastString.indexOf("OK") == -1)	{
    			if (lastString.isEmpty()) lastString = "Can't get mount response\n";
    			dev1MountIndex = 0;
    		}
    		else {			
    			dev1MountIndex = index;	
    		}
	}
    
	/**
	 * index must lie inside dev2Array. Success needs both "Plug-In" and "OK", as in dev1Mount, and
	 * then records index as the mount.
	 */
	public void dev2CDMount(int index) {        
        lastString = "";
        VUSPlugIn(1, "", index, dev2Array[index]);
		
		// This method clears lastString first and waits a fixed 5 seconds, so only a reply
		// arriving after this command can decide the result.
		sleep(5);
		
		if (lastString == null || lastString.indexOf("Plug-In") == -1 || lastString.indexOf("OK") == -1)	{
			dev2MountIndex = 0;
		}
		else {	
			dev2MountIndex = index;	
		}
		
	 
    }
    
	/**
	 * Mounts a path on device 2 with drive index 1 and the name "ISO File", polling as dev1Mount
	 * does. On success dev2MountIndex becomes 1 and the path is kept for mountStatus; otherwise
	 * both are cleared.
	 */
	public void dev2ISOMount(String filename) {
		if (VMWACommand.isShowDebugMsg) System.out.println("Debug: clear last string ");
    	lastString = "";
		
        VUSPlugIn(1, filename, 1, "ISO File");
        
		int count = 0;
		while(lastString.isEmpty() && (count++) < 45) {
			if (count == 6) System.out.println("This command will take some time ...");
        	if (VMWACommand.isShowDebugMsg) System.out.println("Debug: Wait "+(2*(count-1))+" sec");
			sleep(2);
		}
		
		if (lastString == null || lastString.indexOf("Plug-In") == -1 || lastString.indexOf("OK") == -1)	{
			if (lastString.isEmpty()) lastString = "Can't get mount response\n";
			if (lastString.indexOf("Plug-Out") != -1 && lastString.indexOf("OK") != -1) { }
			dev2MountIndex = 0;
			isoFilename = "";
		}
		else {
			dev2MountIndex = 1;	
			isoFilename = filename;
		}
	}
    
	/**
	 * Plugs out the recorded drive, polls up to 15 times at 2-second steps (about 30 seconds), and
	 * clears the record whatever the reply says.
	 */
	public void dev1UnmountTemp() {

		if (VMWACommand.isShowDebugMsg) System.out.println("Debug: clear last string ");
        lastString = "";
		// With nothing recorded, only the fixed message is left in lastString and no native call
		// is made.
		if (dev1MountIndex == 0){
			lastString =  "No Mounted Device\n";
			return;
		} 
		
		VUSPlugOut(0, dev1MountIndex);
		
    	int count = 0;
    	while(lastString.isEmpty() && (count++) < 15) {
			if (VMWACommand.isShowDebugMsg) System.out.println("Debug: Wait "+(2*(count-1))+" sec");
    		sleep(2);
    	}
    	if (lastString.isEmpty()) lastString = "Can't get unmount response\n";
		dev1MountIndex = 0;
	}
		
	/**
	 * Same steps as dev1UnmountTemp, for device 2 at native index 1.
	 */
	public void dev2Unmount() {

		if (VMWACommand.isShowDebugMsg) System.out.println("Debug: clear last string ");
        lastString = "";
		if (dev2MountIndex == 0){
			lastString =  "No Mounted Device\n";
			return;
		} 
		
		VUSPlugOut(1, dev2MountIndex);
		
    	int count = 0;
    	while(lastString.isEmpty() && (count++) < 15) {
			if (VMWACommand.isShowDebugMsg) System.out.println("Debug: Wait "+(2*(count-1))+" sec");
    		sleep(2);
    	}
    	if (lastString.isEmpty()) lastString = "Can't get unmount response\n";
		dev2MountIndex = 0;
	}
    	
	/**
	 * Same steps as dev1UnmountTemp, without the debug line.
	 */
	public void dev1Unmount() {
		lastString = "";
		if (dev1MountIndex == 0){
			lastString =  "No Mounted Device\n";
			return;
		} 
		
		VUSPlugOut(0, dev1MountIndex);
		
    	int count = 0;
    	while(lastString.isEmpty() && (count++) < 15) {
			if (VMWACommand.isShowDebugMsg) System.out.println("Debug: Wait "+(2*(count-1))+" sec");
    		sleep(2);
    	}
    	if (lastString.isEmpty()) lastString = "Can't get unmount response\n";
		dev1MountIndex = 0;
	}

	/**
	 * Plugs out and clears the record at once, without clearing lastString or waiting for a reply.
	 */
	public void dev2UnmountOriginal() {
		VUSPlugOut(1, dev2MountIndex);
		dev2MountIndex = 0;
	}
    
	/**
	 * Returns the reply or fixed message left by the last mount or unmount call.
	 */
	public String lastMessage() {
		return lastString;
	}
    
	public String getLog() {
		return statusLog.toString();
	}
    
	/**
	 * Covers devices 1 and 2 only. Each name is looked up by index in the current array, so a
	 * refresh after mounting changes the name shown. For example, dev1MountIndex 0 and
	 * dev2MountIndex 1 give "Device 1: None", then entry 1 of dev2Array followed by the ISO path
	 * in brackets.
	 */
	public String mountStatus() {
		StringBuffer sb = new StringBuffer();
		if (dev1MountIndex != 0) {
			sb.append("Device 1: " + dev1Array[dev1MountIndex]);
		} else {
			sb.append("Device 1: " + "None");
		}
		sb.append("\n");
		if (dev2MountIndex != 0) {
			sb.append("Device 2: " + dev2Array[dev2MountIndex]);
			if (dev2MountIndex == 1) sb.append(" ["+isoFilename+"]");
		} else {
			sb.append("Device 2: " + "None");
		}
		sb.append("\n");
		
		return sb.toString();
	}	
	
	public int getDev1MountIndex() {
		return dev1MountIndex;
	}

	public int getDev2MountIndex() {
		return dev2MountIndex;
	}

	/**
	 * Same text for one device, without the trailing newline; values other than 1 and 2 return an
	 * empty string.
	 */
	public String mountStatus(int device) {
		StringBuffer sb = new StringBuffer();
		switch (device)
		{
		case 1: 
			if (dev1MountIndex != 0) {
				sb.append("Device 1: " + dev1Array[dev1MountIndex]);
			} else {
				sb.append("Device 1: " + "None");
			}
			break;
		case 2: 	
			if (dev2MountIndex != 0) {
				sb.append("Device 2: " + dev2Array[dev2MountIndex]);
				if (dev2MountIndex == 1) sb.append(" ["+isoFilename+"]");
			} else {
				sb.append("Device 2: " + "None");
			}
			break;
		}		
		return sb.toString();
	}

	/**
	 * Loads the native library set for version 0.
	 */
	public static void loadLibrary()
	{
		KVMNativeLibLoader.loadLibraries(VirtualStorage.class,0);
	}

	/**
	 * Reduces the tunnel version to two library sets: 0, 5 and 9 become 0, while 11, 13, 15 and
	 * any other value become 11.
	 */
	public static void loadLibrary(int stunnelVer)
	{
		switch(stunnelVer) 
		{
		case 0:
		case 5:
			stunnelVer = 0;
		  break;
		case 9:
			stunnelVer = 0;
		  break;
		case 11:
		case 13:
		case 15:
			stunnelVer = 11;
		  break;
		default:
			stunnelVer = 11;
		}
		
		KVMNativeLibLoader.loadLibraries(VirtualStorage.class,stunnelVer);
	}

	
	/**
	 * Same mapping, except that unknown versions become 0. It then checks the link with keepActive
	 * up to 11 times, 500 ms apart (10 waits, about 5 seconds), and validates the user. It returns
	 * false on timeout, on an invalid user, or when a native method cannot be linked.
	 */
	public static boolean loadLibraryAndValidateUser(int stunnelVer, InfoRepository infoRepository) {

		switch (stunnelVer) {
		case 0:
		case 5:
			stunnelVer = 0;
			break;
		case 9:
			stunnelVer = 0;
			break;
		case 11:
		case 13:
		case 15:
			stunnelVer = 11;
			break;
		default:
			stunnelVer = 0;
		}

		KVMNativeLibLoader.loadLibraries(VirtualStorage.class, stunnelVer);

		int retry = 0;
		final int maxRetry = 10;

		try {

			// Example: if keepActive fails every time, the eleventh failure finds retry at 10 and
			// the method returns false.
			while (!RMConnection.keepActive(infoRepository.getConnInfo())) {

				if (retry == maxRetry) {
					return false;
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					// Restores the interrupt flag. Each later sleep then throws at once, so the
					// remaining retries run without pause.
					Thread.currentThread().interrupt();
				}
				retry++;
			}

			// Runs only after keepActive has succeeded.
			if (!RMConnection.checkValidUser(infoRepository.getUserInfo())) {
				return false;
			}

			return true;

		} catch (UnsatisfiedLinkError ule) {
			// A native method that cannot be linked becomes a false result instead of an error
			// thrown to the caller.
			ule.printStackTrace();
			return false;
		}

	}
}
