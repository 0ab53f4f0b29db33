/*
 * Connects Java callers to a native virtual-storage library. The constructor copies user, address,
 * port and platform values out of an InfoRepository, initializes the native side, and starts
 * threads whose run methods call native Start methods. The dev1 and dev2 methods list devices and
 * plug them in or out through native calls, then poll the shared lastString field every two
 * seconds until a status message arrives. NFGetMsgID writes that message after looking up the
 * message id in the language-specific VMStatusString table. Mount state lives in dev1MountIndex,
 * dev2MountIndex and isoFilename, which the mountStatus methods read; main calls loadLibrary
 * before constructing, so the native methods are linked.
 */
package tw.com.obterel.vstorage;

import com.velvera.ipmi.text.VMWACommand;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.bean.PlatformInfo;
import tw.com.obterel.ikvm.jni.RMConnection;
import tw.com.obterel.vstorage.bean.VSBtnEventInfo;

public class VirtualStorage 
{
	private static final long    serialVersionUID      = 1L;
	private VirtualStorage				pthis                 = null;
	private InfoRepository    			infoRepository        = null;
	private String 		  		   		id                    = null;
	private String 		  		  		password              = null;
	private String 		  		  		ipaddr                = null;
	/**
	 * Returned by GetVSVersion; static, so every instance shares it.
	 */
	private static String                      vm_java_version       = "1.2 r2";
	/**
	 * Static and overwritten by NFFillVMVersion, so the last call from any instance wins.
	 */
	private static String                      vm_lib_version        = "1.1 r1";
	private int port 							= 0;

    private  LinkedList<VSBtnEventInfo>   vsbtnEventPool; 
    private  BlockingQueue<Object>        eventQueue; 
    private	 PlatformInfo 					platformInfo;
    private int platformVer;
    /**
     * 0xff only starts the cache: unless the repository reports 255, the first SetLangIdxToVM call
     * sees a change and loads VMStatusString.
     */
    private int org_lang_idx = 0xff; //to distinguish  org_lang_idx 
    int companyId;
    int boardId;
  
    private static final int EVENT_CAPACITY = 200;
    
    private static final int DEVICE1        = 1;
    private static final int DEVICE2        = 2;
    private static final int DEVICE3        = 3;
    private static final int UPLOAD         = 4;

    private static final int REFRESH     = 1;
    private static final int PLUGIN      = 2;
    private static final int PLUGOUT     = 3;
    private static final int OPIMGFILE   = 4;
    private static final int UPLOADIMG   = 5;
    private static final int PLUGOUTIMG  = 6;
    private static final int CB_SELECT   = 7;

	/**
	 * Device tags stored in the top three bits of a message id and matched by NFGetMsgID after
	 * masking with 0xe0000000; device 1's tag is zero.
	 */
	private static final int GUI_OBJ_DEV1   		  = 0;
	private static final int GUI_OBJ_DEV2   		  = 0x20000000;
	private static final int GUI_OBJ_DEV3   		  = 0x40000000;
	
    /**
     * Each value is a distinct power of two, so the flags can be OR-ed into one int without
     * overlapping.
     */
    private static final int GUI_OBJ_PLUGIN                = 1;
    private static final int GUI_OBJ_PLUGOUT               = 2;
    private static final int GUI_OBJ_REFRESH               = 4;
    private static final int GUI_OBJ_OPEN_DEV_FILE_MF_EN   = 512;
    private static final int GUI_OBJ_OK                    = 8;
    private static final int GUI_OBJ_CB                    = 16;
    private static final int GUI_OBJ_FILE_PATH_FIELD       = 32;
    private static final int GUI_OBJ_OPEN_DEV_FILE         = 64;
    private static final int GUI_OBJ_SET_CB_IDX            = 128;
    private static final int GUI_OBJ_DEV_NAME              = 256;
    private static final int MASK_CB_IDX                   = 528482304;

    /*------------------------------------------------------------------------------
     * Widget
     *----------------------------------------------------------------------NEW */
	private static final String newline = "\n";
	private JPanel jvsuiContentPane = null;
	private JTabbedPane jAllDevTPane = null;
	private JPanel jDevHealthPanel = null;
	private JScrollPane jMsgScreenScrollPane = null;
	public JTextArea jMsgScreenTextArea = null;
	
	private String s_gui_mt = "Plug In";
	private String s_gui_unmt = "Plug Out";
	private String s_gui_refresh = "Refresh";
	private String s_gui_ok = "OK";
	private String s_gui_name_dev1 = "Device 1";
	private String s_gui_name_dev2 = "Device 2";
	private String s_gui_name_dev3 = "Device 3";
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
	
	//dev2 gui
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

	//dev3 gui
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

	private Thread dev1thread;
	private Thread dev2thread;
	private Thread dev3thread;
	private Thread eventThread;
	private Thread showmsgThread;
	private Thread ChangeGUIObjectThread;	
	private Thread CheckDevExistThread;
	
	/*----------------------------------------------------------------------NEW */
    String[] VMStatusString;
    String[] VMUIString;
	
	/*----------------------------------------------------------------------------
	 * various SW Tool
	 ----------------------------------------------------------------------NEW */
	String lastString;
	String isoFilename;
	StringBuffer statusLog = new StringBuffer();
	/**
	 * 256 slots per device, cleared and refilled by refreshDevList through RefreshDevCBContents; a
	 * slot number is the index the mount methods pass to VUSPlugIn.
	 */
	public String[] dev1Array = new String[256];
	public String[] dev2Array = new String[256];
	public String[] dev3Array = new String[256];
	int dev1Count;
	int dev2Count;
	/**
	 * Slot currently plugged in, with 0 meaning none; for device 2, the value 1 marks the ISO file
	 * mounted by dev2ISOMount.
	 */
	int dev1MountIndex = 0;
	int dev2MountIndex = 0;

	/*----------------------------------------------------------------------------
	 * Function Declare
	 ----------------------------------------------------------------------NEW */
	public native void RefreshDevCBContents(int devIndex, int option, String[] devArray);
	public native void VUSPlugIn(int devIndex, String isoPath, int index, String deviceName);
	public native void VUSPlugOut(int devIndex, int mountIndex);
	public native void ChangeCBSelect(int devIndex, int selectIndex);
	public native void JThterminate();
	public native void JASWInit(int platformVer, int companyId, int boardId);
	public native void JASetUNamePwdIPPort(String userName, String password, String ipaddr, int port);				
	public native void StartDev1Thread();	
	public native void StartDev2Thread();
	public native void StartDev3Thread();
	public native void StartShowMsgThread();
	public native void StartChangeGUIObjectThread();
	public native void StartCheckDevExistThread();
	public native void StartGetDevHealthStatusThread();
    public native void ResetLANDisconnect();
	
    /**
     * Returns the HMAC-SHA1 of the first length bytes of data, keyed with the bytes of id followed
     * by password in the platform charset. A length larger than data.length makes arraycopy throw,
     * and a negative length fails when the array is allocated.
     */
    public byte[] GetDataIntegrity(int length, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException {
		
	String key_str = id + password;
	byte[] key = key_str.getBytes();
	
	byte[] myArray = new byte[length];
	System.arraycopy(data, 0, myArray, 0, length);

	SecretKeySpec signingKey = new SecretKeySpec(key, HMAC_SHA1);
	Mac mac = Mac.getInstance(HMAC_SHA1);
	mac.init(signingKey);
	return mac.doFinal(myArray);
    }

    //fill vm library version
    public void NFFillVMVersion(String vm_lib_ver) {
    	vm_lib_version = vm_lib_ver;
    }

    public void NFGetVMCount(int VMCount)
    {
    }

    public void NFChangeGUIObject(int state)
    {
    }

    public void NFGetMsgID(int msg_id)
    {
    	//upper 3 bits select the device, the rest index the status string
    	int vm_status_idx = msg_id & 0x1fffffff;
    	int vm_dev_idx = msg_id & 0xe0000000;
    	SetLangIdxToVM();
    	// Example: msg_id 0x20000005 gives tag 0x20000000 and status index 5, so lastString
    	// becomes "Device 2 :" plus VMStatusString[5] and a newline. SetLangIdxToVM runs first so
    	// the table matches the current language; it reads the infoRepository field, which
    	// SetVSInfo sets.
    	if (vm_dev_idx == GUI_OBJ_DEV1) {
    		lastString = "Device 1 :";
    	} else if (vm_dev_idx == GUI_OBJ_DEV2) {
    		lastString = "Device 2 :";
    	} else if (vm_dev_idx == GUI_OBJ_DEV3) {
    		lastString = "Device 3 :";
    	}
    	// The message replaces lastString, which the mount and unmount methods poll, and is
    	// appended to statusLog, which getLog returns; nothing in this class clears statusLog.
    	lastString = lastString + VMStatusString[vm_status_idx] + newline;
    	if (VMWACommand.isShowDebugMsg) System.out.println("Debug : " + lastString);
    	statusLog.append(lastString);
    }

	static final private String HMAC_SHA1 = "HmacSHA1";

	private class Dev1Thread implements Runnable {
		@Override
		public void run() {	StartDev1Thread();	}
	}
	
	private class Dev2Thread implements Runnable {
		@Override
		public void run() {	StartDev2Thread();	}
	}
	
	private class Dev3Thread implements Runnable {
		@Override
		public void run() {	StartDev3Thread();	}
	}	

	/**
	 * Calls the native method again each time it returns, without end.
	 */
	private class ShowMsgThread implements Runnable {
		@Override
		public void run() {	

			while (true) {
			    StartShowMsgThread();
			}			
		}
	}	
	
	/**
	 * Same endless re-call pattern as ShowMsgThread.
	 */
	private class C_GUIObjectThreadThread implements Runnable {
		@Override
		public void run() {
			while (true) {
				StartChangeGUIObjectThread();
			}			
		}
	}	
	
	private class C_DevExistThread implements Runnable {
		@Override
		public void run() {	StartCheckDevExistThread();	}	
	}

	private class GetDevHealthStatusThread implements Runnable {
		@Override
		public void run() {	
			while (true) { StartGetDevHealthStatusThread();	}	
		}	
	}	
		
	private class EventThread implements Runnable {
	
		@Override
		public void run() {
		}
		
	}
		
	
	/**
	 * Constructor to connect VM properly
	 */
	public VirtualStorage(InfoRepository infoRepository) {
		this.platformInfo = infoRepository.getPlatformInfo();
		this.id           = infoRepository.getUserInfo().getUserName();
		this.password     = infoRepository.getUserInfo().getPassword();
		this.ipaddr       = infoRepository.getConnInfo().getIp();
		this.platformVer  = platformInfo.getPlatformVer();
		this.companyId    = platformInfo.getCompanyId();
		this.boardId      = platformInfo.getBoardId();
		this.port 		  = infoRepository.getVirtualUsbInfo().getPort();
		
		// Native initialization runs before any other native call the constructor makes.
		JASWInit(platformVer, companyId, boardId);
		
		initialize();
		
		pthis = this;
		
        // Pre-fills the pool with EVENT_CAPACITY / 2 = 100 event objects.
        this.vsbtnEventPool =  new LinkedList<VSBtnEventInfo>();
        for(int i=0; i< EVENT_CAPACITY / 2; i++){  //add 100 more object 
        	vsbtnEventPool.add(new VSBtnEventInfo()); 
        }
        
		// Bounded to 200 entries; false selects non-fair ordering for blocked threads.
		this.eventQueue =  new ArrayBlockingQueue<Object>(EVENT_CAPACITY,false);	
		
		eventThread = new Thread(new EventThread());
		eventThread.start();		
		
		showmsgThread = new Thread(new ShowMsgThread());
		showmsgThread.start();		
		
		ChangeGUIObjectThread = new Thread(new C_GUIObjectThreadThread());
		ChangeGUIObjectThread.start();	
		
		CheckDevExistThread = new Thread(new C_DevExistThread());
		CheckDevExistThread.start();	
		// Blocks the constructing thread about 5 seconds while the device arrays fill, before the
		// per-device threads start.
		refreshDevList();
		
		
		dev1thread = new Thread(new Dev1Thread());
		dev1thread.start();	
		
		dev2thread = new Thread(new Dev2Thread());
		dev2thread.start();
		
		dev3thread = new Thread(new Dev3Thread());
		dev3thread.start();
		
		// Stores infoRepository, which SetLangIdxToVM and therefore NFGetMsgID need, and passes
		// the credentials, address and port to the native side after all the threads have started.
		SetVSInfo(infoRepository);
	}
	
	/**
	 * Nulls all 256 slots of the three arrays, has the native side refill them, then waits 5
	 * seconds. Each list call pays this delay; an interrupt prints the trace and ends the wait
	 * early.
	 */
	private void refreshDevList() {
		for(int i=0; i<dev1Array.length;i++) {
			dev1Array[i] = null;
			dev2Array[i] = null;			
			dev3Array[i] = null;	
		}
		
		// Native device indexes are zero-based: 0 is Device 1, 1 is Device 2, 2 is Device 3.
		RefreshDevCBContents(0, 0, dev1Array);
		RefreshDevCBContents(1, 0, dev2Array);
		RefreshDevCBContents(2, 0, dev3Array);	
        
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}
	
	
	public void SetVSInfo(InfoRepository infoRepository) {
		this.infoRepository = infoRepository;
		JASetUNamePwdIPPort(this.id, this.password, this.ipaddr, this.port);
	}	

	
	public static String GetVSVersion() {
		return vm_java_version;
	}
	
	public void ShowVSUI() {
	}

	/**
	 * Terminate VS inner threads
	 */
	public void VS_Terminate() {
		JThterminate();
	}

	public void VSReset_LANDisconnect() {
		ResetLANDisconnect();
	}


	private void initialize() {
	}

	
	/**
	 * Reloads VMStatusString only when the repository's language index differs from the cached
	 * org_lang_idx, so repeated messages in one language reuse the same table.
	 */
	public void SetLangIdxToVM()
	{
		final int langIndex = infoRepository.getLangIdx();
		
		if (this.org_lang_idx != langIndex)
		{ 
			this.org_lang_idx = langIndex;		
		 
			// Languages 0 and 7 fetch their table by index; every other index uses the
			// repository's default getter.
			if( langIndex == 0 || langIndex == 7)
			{
					VMStatusString = infoRepository.getVMStatusString(langIndex);
			} else {
				VMStatusString = infoRepository.getVMStatusString();
			}
		 } 
		
	}
	
	/*--------------------------------------------------------
	 * SMCIPMITool APIS___________________________________NEW
	--------------------------------------------------------*/
	public void SMCIPMITool_API________________________________________________(){}
	/**
	 * Refreshes the arrays, then lists non-null slots from 2 upward, so slots 0 and 1 never
	 * appear. Example: names in slots 2 and 5 give "2: [a]\n5: [b]\n" and dev1Count 2; with none,
	 * the text is "No available device".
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
	 * Takes at least 5 seconds, because dev1List refreshes the arrays.
	 */
	public boolean checkIsDev1IndexValid(int index)
	{
		dev1List(); //trigger dev1Count
		boolean flag = true;
		if (index < 2) flag = false;
		// Valid indexes are the slots from 2 upward that hold a device, as listed by dev1List.
		if (flag && (index >= dev1Array.length || dev1Array[index] == null)) flag = false;
		return flag;
	}
	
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
    
	public boolean checkIsDev2IndexValid(int index)
	{
		dev2List(); //trigger dev2Count
		boolean flag = true;
		if (index < 2) flag = false;
		if (flag && (index >= dev2Array.length || dev2Array[index] == null)) flag = false;
		return flag;
	}
    
    /**
     * Precondition: index is below 256, otherwise reading dev1Array throws; checkIsDev1IndexValid
     * confirms the slot holds a device.
     */
    public void dev1Mount(int index) {        
        	if (VMWACommand.isShowDebugMsg) System.out.println("Debug: clear last string ");
        	lastString = "";
    		VUSPlugIn(0, "", index, dev1Array[index]);
    		int count = 0;
    		// Post-increment allows at most 45 two-second sleeps, about 90 seconds; the notice
    		// prints when count reaches 6, after 10 seconds without a reply.
    		while(lastString.isEmpty() && (count++) < 45) {
    			if (count == 6) System.out.println("This command will take some time ...");
            	if (VMWACommand.isShowDebugMsg) System.out.println("Debug: Wait "+(2*(count-1))+" sec");
    			sleep(2);
    		}
    		// Success needs both "Plug-In" and "OK" in the reply; any other reply or a timeout
    		// records slot 0, and a timeout also sets an error text.
    		if (lastString == null || lastString.indexOf("Plug-In") == -1 || lastString.indexOf("OK") == -1)	{
    			if (lastString.isEmpty()) lastString = "Can't get mount response\n";
    			dev1MountIndex = 0;
    		}
    		else {			
    			dev1MountIndex = index;	
    		}
	}
    
	/**
	 * Plugs slot index of Device 2 into native device 1. Without a reply within the wait,
	 * lastString stays empty instead of getting an error text.
	 */
	public void dev2CDMount(int index) {        
        lastString = "";
        VUSPlugIn(1, "", index, dev2Array[index]);
		
		// This method clears lastString first and waits a fixed 5 seconds, so only a reply to this
		// command can decide the result.
		sleep(5);
		
		if (lastString == null || lastString.indexOf("Plug-In") == -1 || lastString.indexOf("OK") == -1)	{
			dev2MountIndex = 0;
		}
		else {	
			dev2MountIndex = index;	
		}
		
	 
    }
    
	/**
	 * Mounts the file as slot 1 of Device 2 with the name "ISO File"; dev2List starts at slot 2,
	 * so slot 1 serves only the ISO.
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
			// Recording slot 1 and the file name lets mountStatus append the file in brackets.
			dev2MountIndex = 1;	
			isoFilename = filename;
		}
	}
    
	/**
	 * With nothing mounted, it sets "No Mounted Device\n" and returns without a native call.
	 */
	public void dev1UnmountTemp() {

		if (VMWACommand.isShowDebugMsg) System.out.println("Debug: clear last string ");
        lastString = "";
		if (dev1MountIndex == 0){
			lastString =  "No Mounted Device\n";
			return;
		} 
		
		VUSPlugOut(0, dev1MountIndex);
		
    	int count = 0;
    	// At most 15 two-second waits, about 30 seconds.
    	while(lastString.isEmpty() && (count++) < 15) {
			if (VMWACommand.isShowDebugMsg) System.out.println("Debug: Wait "+(2*(count-1))+" sec");
    		sleep(2);
    	}
    	if (lastString.isEmpty()) lastString = "Can't get unmount response\n";
		// Cleared whether or not a reply arrived, so a later mount can start from a free device.
		dev1MountIndex = 0;
	}
		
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
	 * Same sequence as dev1UnmountTemp, minus the debug line.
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
	 * Sends the plug-out with the recorded index, even when it is 0, and neither waits for a reply
	 * nor changes lastString.
	 */
	public void dev2UnmountOriginal() {
		VUSPlugOut(1, dev2MountIndex);
		dev2MountIndex = 0;
	}
    
	public String lastMessage() {
		return lastString;
	}
    
	public String getLog() {
		return statusLog.toString();
	}
    
	/**
	 * One line per device: the mounted slot's name or "None", plus the ISO file name when Device 2
	 * holds slot 1.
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
	 * Reports a single device; device values other than 1 and 2 return an empty string.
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
	 * An interrupt ends the wait early and is not passed on.
	 */
	public void sleep(int second) {
		try {
			Thread.sleep(second*1000);
		} catch (InterruptedException e) {
			
		}
	}

	public static void loadLibrary()
	{
		KVMNativeLibLoader.loadLibraries(VirtualStorage.class,0);
	}

	/**
	 * Maps the version to a library set: 0, 5 and 9 load set 0; 11, 13, 15 and any other value
	 * load set 11.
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
	 * Same mapping as loadLibrary(int), except unlisted versions fall to set 0; for example, 7
	 * gives set 11 there but set 0 here.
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

			// keepActive is tried up to 11 times with 500 ms pauses, about 5 seconds, before
			// returning false. An interrupt sets the flag again and the retry count still goes up.
			while (!RMConnection.keepActive(infoRepository.getConnInfo())) {

				if (retry == maxRetry) {
					return false;
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
				retry++;
			}

			if (!RMConnection.checkValidUser(infoRepository.getUserInfo())) {
				return false;
			}

			return true;

		} catch (UnsatisfiedLinkError ule) {
			ule.printStackTrace();
			return false;
		}

	}	
	
    /**
     * Sample run: prints both device lists, plugs an ISO into Device 2 and slot 3 into Device 1,
     * waits 15 seconds, unplugs Device 2, mounts another ISO, then sleeps 100 seconds so the
     * background threads keep running.
     */
    public static void main(String[] args) 
    {
		loadLibrary();
		InfoRepository infoRepository = InfoRepository.createInfoRepository("203.0.113.151", "root", "<password>");
		
    	VirtualStorage vs = new VirtualStorage(infoRepository);
    	System.out.println(vs.dev1List());
    	System.out.println(vs.dev2List());
    	
    	System.out.println("Mount winpe3 ISo file");
    	vs.VUSPlugIn(1, "d:\\ISO\\winpe3.iso", 1, "ISO File");
    	System.out.println("Mount USB HD");
    	vs.VUSPlugIn(0, "", 3, "G: USB HD");
    	System.out.println("Wait 15 seconds");
    	try {
			Thread.sleep(15000);
		} catch (InterruptedException e) {
			
		}
    	vs.VUSPlugOut(1,1);    	
    	System.out.println("Mount slax-6.0.9.iso ISo file");
    	vs.VUSPlugIn(1, "d:\\ISO\\slax-6.0.9.iso", 1, "ISO File");  	   	
    	
    	try {
			Thread.sleep(100000);
		} catch (InterruptedException e) {
			
		}
    	
    }	
	
	
}
