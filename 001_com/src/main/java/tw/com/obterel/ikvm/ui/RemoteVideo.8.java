package tw.com.obterel.ikvm.ui;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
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
import java.security.CodeSource;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

import smc.MicroBladeKVMSwitchDialog2;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.ikvm.bean.KVMInfoRepository;
import tw.com.obterel.ikvm.bean.UserInterfaceStyle;
import tw.com.obterel.ikvm.util.FullScreenFileChooser;
import tw.com.obterel.ikvm.util.VideoRecorder;

public class RemoteVideo extends JPanel implements MouseInputListener, MouseWheelListener {

    private boolean isSynPowerStatus = false;
    /**
     * These are the choices for recording size. Each must be written as WIDTHxHEIGHT because it is
     * parsed by splitting on "x".
     */
    private static final String SUPPORTED_VIDEO_RESOLUTION[] = {"640x480", "800x600", "1024x768", "1280x1024"};

    private Viewer parent;

    // Video Recoder
    private VideoRecorder vr;
    /**
     * This is the frame rate passed to the recorder on each start.
     */
    private int videoFps = 4;
    private BufferedImage mergeBI;
    private Timer recScheduler;
    private String recordPath;
    private int recordTime;
    private String saveImagePath;
    private String tmpImagePath;

    public OptionFrame optionDialog;

    private KVMInfoRepository kvmInfoRepository;

    private enum frameType {
        HOTKEY, VIRTUALSTORAGE, VIRTUALKEYBOARD, OPTION, PRIVILEGE;
    }

    private class StopRecordTask extends TimerTask {
        public void run() {
            // This runs on the Timer thread, not the event thread. It clicks the stop item in code
            // so the stop item's own action does the teardown instead of repeating it here.
            toolbar.recStopItem.doClick();
            JOptionPane.showMessageDialog(null, "Stop recording automatically");
        }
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
                // A missing file or a directory that cannot be written exits the whole application
                // with status 0. Other I/O errors are only printed.
                System.out.println(ex.getMessage() + " in the specified directory.");
                System.exit(0);
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
        }
    }

    private InfoRepository infoRepository;

    /**
     * The toolbar runs every command from its buttons and menu items through the single
     * actionPerformed below.
     */
    public class ToolBarWindow extends JPanel implements ActionListener, MouseInputListener {

        private JButton setPowerButton;
        private JButton macroButton;
        private JButton recButton;

        private JMenuItem setPowerOnItem;
        private JMenuItem setPowerOffItem;
        private JMenuItem setPowerSoftOffItem;
        private JMenuItem setPowerResetItem;

        private JMenuItem recStartItem;
        private JMenuItem recStopItem;

        private JPopupMenu PowerPopupMenu;
        private JPopupMenu ActionMarcoMenu;
        private JPopupMenu recStartPopupMenu;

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
    }
    /**
     * This starts null, and "Switch KVM" expects it to have been assigned.
     */
    MicroBladeKVMSwitchDialog2 microBladeKVMSwitchDialog = null;
}
