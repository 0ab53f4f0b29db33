/*
 * Swing panel for one blade: a model-name label above one numbered button per node. Hovering over
 * the label or a button sends BMC addresses to the mediator. Clicking a button copies that node's
 * BMC address and decrypted credentials from the info manager into fields. It then opens an IPMI
 * session, reads the KVM port and stunnel version from the BMC, optionally starts a stunnel, and
 * launches an external iKVM jar as a separate JVM. As an Observer, the panel reapplies button
 * enable states whenever the info manager reports a change.
 */
package com.velvera.ipmi.microblade.kvm;

import com.velvera.ipmi.ConfigAccessor;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMPortServiceCommand;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.kvm.authentication.KVMSessionConnection;
import com.velvera.ipmi.kvm.authentication.KVMUser;
import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.MicroBladeInfoManager;
import com.velvera.ipmi.microblade.NodeRemoteInfo;
import com.velvera.ipmi.stunnel.StunnelParameterBuilder;
import com.velvera.ipmi.stunnel.StunnelParameters;
import com.velvera.ipmi.stunnel.StunnelUtility;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/***
 * Panel of KVM buttons, one per node of a blade.
 *
 */
public class MicroBladeKVMButtons extends JPanel implements ActionListener,
        MouseListener, Observer {
    /**
     * bladeIndex selects this panel's blade in every infoManager lookup. The field nodeSize keeps
     * the constructor argument, while the button count uses the local value, which may be replaced
     * by the blade's node count.
     */
    int nodeSize, bladeIndex;
    JButton[] kvmButtons;
    JLabel bladeModelNamelabel;
    MicroBladeInfoManager infoManager;
    MicroBladeKVMMediator mediator;
    /**
     * bmcIP, id and password describe the most recently clicked node. startKVMFnction reads them
     * through initIPMIInterfaceConfig and the launchers.
     */
    String bmcIP = "";
    /**
     * These start as StunnelUtility.testADMIN() until a click overwrites them.
     */
    String id = StunnelUtility.testADMIN();
    String password = StunnelUtility.testADMIN();
    /**
     * Set by createSessionController and closed at the end of startKVMFnction. It is shared so
     * that startSessionConnect can use the controller created just before it.
     */
    ISessionController sessionController;

    public MicroBladeKVMButtons(MicroBladeKVMMediator mediator,
                         String bladeModelNamelabel, int bladeIndex, int nodeSize, int width,
                         int height, MicroBladeInfoManager infoManager) {
        this.infoManager = infoManager;
        this.mediator = mediator;
        this.bladeIndex = bladeIndex;
        this.nodeSize = nodeSize;

        // When the blade is present, its reported node count replaces the passed nodeSize as the
        // number of buttons to create.
        BladeRemoteInfo info = infoManager.getBladeRemoteInfo(bladeIndex);
        if (info.isPresent()) {
            nodeSize = info.nodeCount;
        }
        // Zero rows makes the grid a single column that grows with each added component.
        this.setLayout(new GridLayout(0, 1, 0, 0));
        this.bladeModelNamelabel = new JLabel(bladeModelNamelabel);
        this.bladeModelNamelabel.setVerticalAlignment(SwingConstants.TOP);
        this.bladeModelNamelabel
                .setHorizontalAlignment(SwingConstants.HORIZONTAL);
        this.bladeModelNamelabel.addMouseListener(this);
        this.add(this.bladeModelNamelabel);

        kvmButtons = new JButton[nodeSize];
        for (int k = 0; k < nodeSize; k++) {
            kvmButtons[k] = new JButton("" + (k + 1));
            // A zero margin lets the digit fit in narrow buttons.
            kvmButtons[k].setMargin(new Insets(0, 0, 0, 0)); // set the
            // margin of the
            // button to 0
            kvmButtons[k].addActionListener(this);
            kvmButtons[k].addMouseListener(this);
            this.add(kvmButtons[k]);
        }

        // Pads the column to four node rows so each panel has the same row height. Example: 2
        // nodes gives the label, 2 buttons and 2 empty labels, 5 rows in all. With 4 or more nodes
        // nothing is added.
        for (int k = nodeSize; k < 4; k++) {
            this.add(new JLabel());
        }
        // Enable states come from the blade info, so buttons beyond the reported node count start
        // disabled.
        setButtonsEnabled(info.nodeCount, info.isPresent());
        this.setPreferredSize(new Dimension(width, height));
    }

    /**
     * Matches by equals against this panel's buttons only. Returns -1 for any other source, such
     * as the model label.
     */
    private int getKVMButtonIndex(JButton kvmButton) {

        for (int i = 0; i < kvmButtons.length; i++) {
            if (kvmButtons[i].equals(kvmButton)) {
                return i;
            }
        }
        return -1;
    }

    public JButton getKVMButton(int index) {
        return kvmButtons[index];
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Clicks do nothing while the blade is absent.
        if (!infoManager.getBladeRemoteInfo(bladeIndex).isPresent()) {
            return;
        }
        try {
            // The label shares this listener. Casting its source to JButton throws
            // ClassCastException, which the empty catch absorbs, so a click on the label starts
            // nothing.
            int index = getKVMButtonIndex((JButton) e.getSource());
            NodeRemoteInfo nriTemp = infoManager.getBladeRemoteInfo(bladeIndex)
                    .getNodeRemoteInfo(index);
            String kvm = " " + bladeModelNamelabel.getText() + "-"
                    + (index + 1) + "-" + nriTemp.getBMCPIP() + "-"
                    + nriTemp.getDecryptedUsername() + "-"
                    + nriTemp.getDecryptedPassword();
            // The fields must be set before startKVMFnction, which builds its IPMI config and
            // launch arguments from them.
            bmcIP = nriTemp.getBMCPIP();
            id = nriTemp.getDecryptedUsername();
            password = nriTemp.getDecryptedPassword();
            startKVMFnction();
        } catch (Exception e1) {
        }

    }

    @Override
    public void mousePressed(MouseEvent e) {

    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

        if (!infoManager.getBladeRemoteInfo(bladeIndex).isPresent()) {
            return;
        }
        BladeRemoteInfo bladeRemoteInfo = infoManager
                .getBladeRemoteInfo(bladeIndex);
        // Hovering over the label lists every node as label text, a dash, the 1-based node number,
        // a colon, the BMC IP and four spaces, all concatenated into one line.
        if (e.getSource() instanceof JLabel) {
            String output = "";
            for (int i = 0; i < bladeRemoteInfo.nodeCount; i++) {
                NodeRemoteInfo node = bladeRemoteInfo.getNodeRemoteInfo(i);
                String temp = " " + bladeModelNamelabel.getText() + "-" + (i + 1)
                        + ":" + node.getBMCPIP() + "    ";
                output += temp;
            }
            mediator.showSelectedInfo(output);

        } else if (e.getSource() instanceof JButton) {
            int kvmIndex = getKVMButtonIndex((JButton) e.getSource());
            // Buttons at or past the blade's current node count show nothing. This covers buttons
            // created from a larger count than the blade now reports.
            if (kvmIndex >= bladeRemoteInfo.nodeCount)
                return;
            NodeRemoteInfo nriTemp = bladeRemoteInfo
                    .getNodeRemoteInfo(kvmIndex);
            String kvm = " " + bladeModelNamelabel.getText() + "-"
                    + (kvmIndex + 1) + " IP:" + nriTemp.getBMCPIP();
            mediator.showSelectedInfo(kvm);
        }

    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (!infoManager.getBladeRemoteInfo(bladeIndex).isPresent()) {
            return;
        }
        // Clears the mediator's info text when the pointer leaves, but only while the blade is
        // present.
        mediator.showSelectedInfo("");

    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // KVM sessions are started from mouseClicked, which also fires for button clicks. This
        // handler only looks up the pressed button's node.
        int index = getKVMButtonIndex((JButton) e.getSource());
        NodeRemoteInfo nriTemp = infoManager.getBladeRemoteInfo(bladeIndex)
                .getNodeRemoteInfo(index);
        String kvm = " " + bladeModelNamelabel.getText() + "-" + (index + 1);
    }

    /**
     * Re-reads the blade info and reapplies enable states, so changes in presence or node count
     * show on the buttons.
     */
    @Override
    public void update(Observable arg0, Object arg1) {
        BladeRemoteInfo bladeRemoteInfo = infoManager
                .getBladeRemoteInfo(bladeIndex);

        setButtonsEnabled(bladeRemoteInfo.nodeCount, bladeRemoteInfo.isPresent());
    }

    /**
     * When present, buttons below nodeCount are enabled and the rest are disabled (set to
     * !isPresent, which is false). Example: 4 buttons and nodeCount 2 enable buttons 1 and 2 only.
     * When absent, all buttons are disabled.
     */
    private void setButtonsEnabled(int nodeCount, boolean isPresent) {
        if (isPresent) {
            for (int i = 0; i < kvmButtons.length; i++) {
                if (i < nodeCount) {
                    kvmButtons[i].setEnabled(isPresent);
                } else {
                    kvmButtons[i].setEnabled(!isPresent);
                }
            }
        } else {
            for (int i = 0; i < kvmButtons.length; i++) {
                kvmButtons[i].setEnabled(isPresent);
            }

        }

    }

    private void startKVMFnction() {
        // set view type
        int vm = 0;
        int port = 5900;
        // The config must exist before the controller is chosen. createSessionController stores
        // the controller in the field that startSessionConnect then uses.
        IPMIInterfaceConfig ipmiInterfaceConfig = initIPMIInterfaceConfig();
        createSessionController(ipmiInterfaceConfig);

        IPMIInterface rmcp = startSessionConnect(ipmiInterfaceConfig);

        if (null == rmcp) {
            System.out.println("Session create fail, rmcp == null");
            return;
        }
        IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand = new IPMIOEMPortServiceCommand(
                null);
        ipmiOEMPortServiceCommand.setIPMIInterface(rmcp);
        try {
            // Port selector 2 yields the KVM port used by the plain, non-stunnel launch.
            port = ipmiOEMPortServiceCommand.getPort((byte) 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The GUID feeds both the stunnel parameter builder and, for version 11, the KVM session
        // login.
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(ipmiInterfaceConfig
                .getIp());
        int stunnelVer = 0;
        try {
            // Selector 0xF reports the stunnel version. A zero or a failed query leaves 0 and
            // selects the plain launch.
            stunnelVer = ipmiOEMPortServiceCommand.getPort((byte) 0xF);
        } catch (Exception e) {
        }
        String folderId = "";
        // The vm_security setting lives in stunnel.properties in the working directory. "off" is
        // written when the key is missing, so getProperty afterwards is not null.
        ConfigAccessor cf = new ConfigAccessor(".", "stunnel.properties");
        if (cf.getProperty("vm_security") == null) {
            cf.setProperty("vm_security", "off");
        }
        String isVMStunnel = cf.getProperty("vm_security");
        boolean isForceStunnelVer11 = false;
        if (isVMStunnel.equalsIgnoreCase("on")) {
            isForceStunnelVer11 = true;
        }
        // Version mapping: vm_security "on" forces 11, a reported 13 becomes 11, and other values
        // are kept. Example: the BMC reports 13 with security off, so stunnel 11 is used; a
        // reported 5 stays 5 and goes through the pre-check below.
        if (stunnelVer > 0) {// Stunnel enable
            if (isForceStunnelVer11) {
                stunnelVer = 11;
            } else if (stunnelVer == 13) {
                stunnelVer = 11;
            }
            try {
                StunnelParameters stunnelParameters = StunnelParameterBuilder
                        .run(stunnelVer, bmcIP, ipmiOEMPortServiceCommand, guid,
                                ipmiInterfaceConfig.getUserName(),
                                ipmiInterfaceConfig.getPassword());

                // If the builder returns a user whose KVM session is already connected, no stunnel
                // is started and no viewer is launched.
                if ((stunnelParameters.getUser() != null)
                        && (stunnelParameters.getUser()
                        .isKVMSessionConnected()))
                    return;
                // Check if ver5 can connect kvm then cfg and start stunnel
                // fail...using ver11
                // instead.
                if (stunnelVer == 5) {
                    StunnelUtility.configAndStartStunnel(stunnelParameters,
                            ipmiOEMPortServiceCommand.getIPMIInterface(),
                            stunnelParameters.getCAMode());
                    // For version 5, the stunnel is started and then checked. If the check fails,
                    // that stunnel's folder is stopped and the parameters are rebuilt and
                    // restarted as version 11. The launcher then receives the final version.
                    boolean isStunnelWorkVer5 = StunnelUtility.preCheck(
                            stunnelParameters, ipmiInterfaceConfig, stunnelVer);
                    if (!isStunnelWorkVer5) {
                        StunnelUtility.stopStunnel(stunnelParameters
                                .getStunnelFolder());
                        stunnelVer = 11;
                        stunnelParameters = StunnelParameterBuilder
                                .run(stunnelVer, bmcIP,
                                        ipmiOEMPortServiceCommand, guid,
                                        ipmiInterfaceConfig.getUserName(),
                                        ipmiInterfaceConfig.getPassword());
                        StunnelUtility.configAndStartStunnel(stunnelParameters,
                                ipmiOEMPortServiceCommand.getIPMIInterface(),
                                stunnelParameters.getCAMode());
                    }
                } else {
                    StunnelUtility.configAndStartStunnel(stunnelParameters,
                            ipmiOEMPortServiceCommand.getIPMIInterface(),
                            stunnelParameters.getCAMode());
                }
                // The folder and the possibly changed stunnelVer go to the viewer as command-line
                // arguments. The stunnel's local IP and port list replace the BMC address as the
                // connection target.
                folderId = stunnelParameters.getStunnelFolder();
                lunchKVMFromJRE(stunnelParameters.getStunnelIP(), id, password,
                        stunnelParameters.getSturnnlPortList(), vm, bmcIP,
                        folderId, stunnelVer, ipmiOEMPortServiceCommand, guid);
            } catch (Exception e) {
                // Any failure in stunnel setup or launch is shown in a dialog, and execution still
                // reaches closeSession.
                JOptionPane.showMessageDialog(null, e.getMessage());
            }
        } else {
            lunchKVMFromJRE(bmcIP, id, password, port, vm);
        }

        // The launched viewer runs as its own process, so the IPMI session can be closed right
        // after exec.
        sessionController.closeSession();
    }

    /**
     * Plain launch. On non-Windows systems, the ID, password, port and view type are written to
     * "<bmcIP>.temp" in StunnelUtility's temp directory, and only the address and fixed flags go
     * on the command line. On Windows they are passed as arguments instead. Write failures are
     * ignored.
     */
    private static void lunchKVMFromJRE(String bmcIP, String id, String pw,
                                        int port, int vmType) {
        File f = new File("jre");
        String[] execCommand;
        try {
            if (System.getProperty("os.name").indexOf("Windows") < 0) {
                String tempPath = StunnelUtility.getTmpDir();
                FileWriter fw = new FileWriter(tempPath + bmcIP + ".temp");
                fw.write("ID: " + id + "\n");
                fw.write("Password: " + pw + "\n");
                fw.write("Port: " + port + "\n");
                fw.write("Vm: " + vmType + "\n");
                fw.close();
            }
        } catch (IOException io) {
        }

        // A "jre" directory in the working directory is preferred, with a Mac-specific java path.
        // Otherwise "java" is resolved from the PATH. 623 is the standard IPMI RMCP port.
        if (f.isDirectory()) {
            if (System.getProperty("os.name").indexOf("Windows") >= 0) {
                execCommand = new String[] { ".\\jre\\bin\\java",
                        "-Djava.library.path=.", "-jar", "iKVM.jar", bmcIP,
                        id, pw, "null", String.valueOf(port), "623",
                        String.valueOf(vmType), "0" };
            } else if (System.getProperty("os.name").indexOf("Mac") >= 0) {
                execCommand = new String[] { "./jre/Contents/Home/bin/java",
                        "-Djava.library.path=.", "-jar", "iKVM.jar", bmcIP,
                        "0", "0", "--FR" };

            } else {
                execCommand = new String[] { "./jre/bin/java",
                        "-Djava.library.path=.", "-jar", "iKVM.jar", bmcIP,
                        "0", "0", "--FR" };
            }
        } else {
            if (System.getProperty("os.name").indexOf("Windows") >= 0) {
                execCommand = new String[] { "java", "-Djava.library.path=.",
                        "-jar", "iKVM.jar", bmcIP, id, pw, "null",
                        String.valueOf(port), "623", String.valueOf(vmType),
                        "0" };
            } else {
                execCommand = new String[] { "java", "-Djava.library.path=.",
                        "-jar", "iKVM.jar", bmcIP, "0", "0", "--FR" };
            }
        }

        try {
            Runtime rn = Runtime.getRuntime();
            // exec starts the viewer without waiting for it to finish.
            rn.exec(execCommand); // execute KVM
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }

    }

    /**
     * Stunnel launch. The first bmcIP is the stunnel endpoint, while BMCIP is the real BMC
     * address, used for the temp file name and the --BMCIP argument.
     */
    private static void lunchKVMFromJRE(String bmcIP, String id, String pw,
                                        List<Integer> vmkPortList, int vmType, String BMCIP,
                                        String folderId, int stunnelVer,
                                        IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand, byte[] guid) {

        File f;
        String kvm_jar = "iKVM.jar";

        // Versions 9 and 11 use iKVM_ssl.jar. Version 11 also logs in through
        // KVMSessionConnection, using HTTP and HTTPS ports from selectors 0 and 1, which default
        // to 80 and 443 if the query fails. The returned user's credentials replace id and pw, and
        // a null user aborts the launch.
        if ((stunnelVer == 9) || (stunnelVer == 0x0B)) {
            kvm_jar = "iKVM_ssl.jar";
            if (stunnelVer == 0x0B) {
                String port = "80";
                String sslPort = "443";
                try {
                    port = String.valueOf(ipmiOEMPortServiceCommand
                            .getPort((byte) 0));
                    sslPort = String.valueOf(ipmiOEMPortServiceCommand
                            .getPort((byte) 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                KVMSessionConnection connection = new KVMSessionConnection(BMCIP,
                        id, pw, port, sslPort, guid);
                KVMUser user;
                try {
                    user = connection.getLoginUser();
                    if (user == null) {
                        System.out.print("Could not establish KVM connction");
                        return;
                    }

                    id = user.getUsername();
                    pw = user.getPassword();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }
        // The chosen jar must exist in the working directory, or nothing is launched.
        f = new File(kvm_jar);
        if (!f.exists()) {
            System.out.println("Cannot find " + kvm_jar);
            return;
        }

        f = new File("jre");

        // The first list entry is the KVM port, so the list must not be empty. The second entry,
        // when present, replaces 623 as the virtual media port. Example: a list of [a, b] gives
        // Port a and Vm_port b.
        int vmport = 623;
        if (vmkPortList.size() > 1)
            vmport = vmkPortList.get(1);

        try {
            // Same temp-file scheme as the plain launch, with extra Vm_port and Version lines.
            if (System.getProperty("os.name").indexOf("Windows") < 0) {
                String temppath = StunnelUtility.getTmpDir();
                FileWriter fw = new FileWriter(temppath + BMCIP + ".temp");
                fw.write("ID: " + id + "\n");
                fw.write("Password: " + pw + "\n");
                fw.write("Port: " + vmkPortList.get(0) + "\n");
                fw.write("Vm: " + vmType + "\n");
                fw.write("Vm_port: " + vmport + "\n");
                fw.write("Version: " + stunnelVer + "\n");
                fw.close();
            }
        } catch (IOException io) {
        }

        String[] execCommand;
        // The Windows commands carry credentials, both ports, the view type, the BMC address, the
        // folder and the version. The other commands pass only the address, the --FR flag, the BMC
        // address and the folder.
        if (f.isDirectory()) {
            if (System.getProperty("os.name").indexOf("Windows") >= 0) {
                execCommand = new String[] { ".\\jre\\bin\\java",
                        "-Djava.library.path=.", "-jar", kvm_jar, bmcIP, id,
                        pw, "null", String.valueOf(vmkPortList.get(0)),
                        String.valueOf(vmport), String.valueOf(vmType), "0",
                        "--BMCIP" + BMCIP, "--stunnelFolder-" + folderId,
                        "--stunnelVer-" + stunnelVer };
            } else if (System.getProperty("os.name").indexOf("Mac") >= 0) {
                execCommand = new String[] { "./jre/Contents/Home/bin/java",
                        "-Djava.library.path=.", "-jar", kvm_jar, bmcIP, "0",
                        "0", "--FR", "--BMCIP" + BMCIP,
                        "--stunnelFolder-" + folderId };

            } else {
                execCommand = new String[] { "./jre/bin/java",
                        "-Djava.library.path=.", "-jar", kvm_jar, bmcIP, "0",
                        "0", "--FR", "--BMCIP" + BMCIP,
                        "--stunnelFolder-" + folderId };
            }
        } else {
            if (System.getProperty("os.name").indexOf("Windows") >= 0) {
                execCommand = new String[] { "java", "-Djava.library.path=.",
                        "-jar", kvm_jar, bmcIP, id, pw, "null",
                        String.valueOf(vmkPortList.get(0)),
                        String.valueOf(vmport), String.valueOf(vmType), "0",
                        "--BMCIP" + BMCIP, "--stunnelFolder-" + folderId,
                        "--stunnelVer-" + stunnelVer };
            } else {
                execCommand = new String[] { "java", "-Djava.library.path=.",
                        "-jar", kvm_jar, bmcIP, "0", "0", "--FR",
                        "--BMCIP" + BMCIP, "--stunnelFolder-" + folderId };
            }
        }

        try {
            Runtime rn = Runtime.getRuntime();
            rn.exec(execCommand); // execute KVM
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }

    }

    /**
     * Replaces the shared field and returns it. The return value is null when no controller exists
     * for this config.
     */
    ISessionController createSessionController(
            IPMIInterfaceConfig ipmiInterfaceConfig) {
        sessionController = null;
        sessionController = IPMIVersion
                .getSessionController(ipmiInterfaceConfig);

        if (sessionController == null) {
            System.out.println("divice didn't exist");
            return null;
        }
        return sessionController;
    }

    /**
     * Needs createSessionController to have set the field first. Login success or failure is
     * posted to MessageCenter, and null is returned on failure.
     */
    IPMIInterface startSessionConnect(
            IPMIInterfaceConfig ipmiInterfaceConfig) {
        IPMIInterface rmcp = sessionController.startup(ipmiInterfaceConfig);

        if (rmcp != null) {
            MessageCenter.getInstance().put("RMCP Login successfully");
            return rmcp;
        }

        System.out.println("Network error");
        MessageCenter.getInstance().put("Network error");
        return null;
    }

    /**
     * Builds the config from the last clicked node's fields, with 2 retries and a timeout of 5.
     * Cipher suite ID 3 in the IPMI 2.0 table is RAKP-HMAC-SHA1 authentication, HMAC-SHA1-96
     * integrity and AES-CBC-128 confidentiality.
     */
    private IPMIInterfaceConfig initIPMIInterfaceConfig() {
        IPMIInterfaceConfig ipmiInterfaceConfig = new IPMIInterfaceConfig();

        ipmiInterfaceConfig.setIp(bmcIP);
        ipmiInterfaceConfig.setUserName(id);
        ipmiInterfaceConfig.setPassword(password);

        ipmiInterfaceConfig.setRetry(2);

        ipmiInterfaceConfig.setTimeout(5);

        ipmiInterfaceConfig.setCipherSuiteID((byte) 0x03);
        return ipmiInterfaceConfig;
    }

}
