package tw.com.obterel.ikvm.ui;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Locale;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.ikvm.bean.KVMInfoRepository;
import tw.com.obterel.ikvm.bean.MouseMode;
import tw.com.obterel.ikvm.bean.OptionInfo;
import tw.com.obterel.vstorage.VirtualStorage;

@SuppressWarnings("serial")
public class RemoteVideo extends JPanel 
implements MouseInputListener, MouseWheelListener {

    private boolean isSynPowerStatus = false;
    /**
     * Band masks for the packed cursor raster. Band 0 is the low byte, which the color model
     * treats as red.
     */
    private static final int[] BAND_MASK = { 0x0000ff, 0x00ff00, 0xff0000 };
    
    private Viewer parent;
    private RemoteVideo self;
    private InfoRepository infoRepository;
    private KVMInfoRepository kvmInfoRepository;
    
    private int cursorWidth;
    private int cursorHeight;
    private int[] cursorPosition;
    /**
     * Snapshot of the last header read, used for the repaint and dirty rectangle after
     * cursorPosition can be overwritten.
     */
    private int[] cursorPositionClone;
    private int[] cursorData;
    private DataBuffer cursorDBInt;
    private WritableRaster cursorWriteableRaster;
    private ColorModel cursorDirectCM;
    private BufferedImage cursorBI;
    private ByteBuffer cursorBuffer;
    private boolean doDecode;
    
    /**
     * The rectangle where the cursor was last reported, relative to the unshifted image. It is
     * repainted on the next update to erase the old cursor.
     */
    private int dirtyCursorW = 0;
    private int dirtyCursorH = 0;
    private int dirtyCursorPosX = 0;
    private int dirtyCursorPosY = 0;
    
    private Thread workerThread;
    
    public ToolBarWindow toolbar;
    public ToolBarWindow toolbar1;
    public VirtualStorage vs;
    public HotKeyFrame hotKeyDialog;
    public OptionFrame optionDialog;
    public onScreenKeyboard kb;
    public static UserListFrame userListDialog;
    private boolean vstorageEnabled;
    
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
    };
    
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
    
    private int quickCursorRate = 0;
    private boolean isDrawCursor = false;
    private boolean replayRecord = false;
    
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
}
