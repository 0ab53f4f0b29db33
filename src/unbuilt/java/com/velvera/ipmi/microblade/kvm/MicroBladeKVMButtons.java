/*
 * Shows one blade as a single column holding its name label and numbered node buttons, and starts
 * a KVM console for the node that is clicked. Hovering sends node BMC addresses through the
 * mediator to the switch panel's status label. A click copies that node's address and decrypted
 * credentials into the bmcIP, id and password fields, which startKVMFnction reads to open an IPMI
 * session, query the BMC, optionally start a stunnel tunnel and launch the client jar as a
 * separate process. Observer updates re-apply the enabled state from fresh blade info.
 */
package com.velvera.ipmi.microblade.kvm;

import com.velvera.ipmi.ConfigAccessor;
import com.velvera.ipmi.IPMIException;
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

public class MicroBladeKVMButtons extends JPanel implements ActionListener, MouseListener, Observer {

    /**
     * Set from the clicked node in mouseClicked right before startKVMFnction runs;
     * initIPMIInterfaceConfig and both launch calls read them from these fields.
     */
    String bmcIP = "";
    String id ="ADMIN";
    String password = "ADMIN";
    ISessionController sessionController;

    /**
     * The caller's value, replaced by the blade's nodeCount when the blade is present; it sets the
     * button array length and bounds getKVMButtonIndex's search.
     */
    int nodeSize;
    int bladeIndex;
    JButton[] kvmButtons;
    JLabel bladeModelNamelabel;
    MicroBladeInfoManager infoManager;
    MicroBladeKVMMediator mediator;
    /**
     * Create the panel.
     */
    public MicroBladeKVMButtons(MicroBladeKVMMediator mediator, String bladeLabel, int bladeIndex, int nodeSize,
        int width, int height, MicroBladeInfoManager infoManager) {

        this.infoManager = infoManager;
        this.mediator = mediator;
        this.bladeIndex = bladeIndex;
        this.nodeSize = nodeSize;
        BladeRemoteInfo bladeRemoteInfo = infoManager.getBladeRemoteInfo(bladeIndex);
        // Assigns both the parameter and the field, so the button loop below also uses the blade's
        // own count.
        if (bladeRemoteInfo.isPresent())
            nodeSize = this.nodeSize = bladeRemoteInfo.nodeCount;

        setLayout(new GridLayout(0, 1, 0, 0));

        bladeModelNamelabel = new JLabel(bladeLabel);
        bladeModelNamelabel.setVerticalAlignment(SwingConstants.TOP);
        bladeModelNamelabel.setHorizontalAlignment(SwingConstants.CENTER);
        bladeModelNamelabel.addMouseListener(this);
        add(bladeModelNamelabel);

        // Initialize kvmButtons
        kvmButtons = new JButton[nodeSize];
        for(int i=0;i<nodeSize;i++){
            kvmButtons[i] = new JButton(""+ (i+1));
            kvmButtons[i].setMargin(new Insets(0, 0, 0, 0));
            kvmButtons[i].addActionListener(this);
            kvmButtons[i].addMouseListener(this);
            add(kvmButtons[i]);
        }

        // Pads with blank labels up to four node slots; with nodeSize 2, two blanks are added and
        // the column has five rows including the name label.
        for(int i=nodeSize; i < 4; i++){
            add(new JLabel());
        }



        // enable the buttons only when the blade is present
        setButtonsEnabled(bladeRemoteInfo.nodeCount, bladeRemoteInfo.isPresent());

        setPreferredSize(new Dimension(width, height));
    }

    /**
     * Compares the source against the first nodeSize buttons and returns its position, or -1 when
     * it is not one of them.
     */
    private int getKVMButtonIndex(JButton button){
        for(int i=0; i < nodeSize; i++){
            if (kvmButtons[i].equals(button))
                return i;
        }
        return -1;
    }

    public JButton getKVMButton(int index){
        return kvmButtons[index];
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Clicks on the name label also arrive here; the cast to JButton then throws and the catch
        // ignores it, as it does any exception from the lookup or the launch.
        try{
            int nodeIndex = this.getKVMButtonIndex((JButton) e.getSource());
            NodeRemoteInfo nodeRemoteInfo =
                    infoManager.getBladeRemoteInfo(bladeIndex).getNodeRemoteInfo(nodeIndex);
            String text = " "+ bladeModelNamelabel.getText() + "-" + (nodeIndex+1) + "-" +
                    nodeRemoteInfo.getBMCPIP()+"-"+nodeRemoteInfo.getDecryptedUsername()+"-"
                    +nodeRemoteInfo.getDecryptedPassword();
            // These three fields must be set before startKVMFnction, which builds its session
            // config and launch arguments from them.
            bmcIP = nodeRemoteInfo.getBMCPIP();
            id = nodeRemoteInfo.getDecryptedUsername();
            password = nodeRemoteInfo.getDecryptedPassword();
	    startKVMFnction();
        }catch (Exception e1){
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e){
        if(!infoManager.getBladeRemoteInfo(bladeIndex).isPresent())
            return;

        BladeRemoteInfo bladeRemoteInfo = infoManager.getBladeRemoteInfo(bladeIndex);
        // The name label lists every node as label-n:ip followed by four spaces; for label L with
        // two nodes the text is " L-1:ip1     L-2:ip2    ".
        if(e.getSource() instanceof JLabel){
            String text = "";
            for(int i=0; i < bladeRemoteInfo.nodeCount; i++){
                NodeRemoteInfo nodeRemoteInfo = bladeRemoteInfo.getNodeRemoteInfo(i);
                String t1 = " "+ bladeModelNamelabel.getText() + "-" + (i+1) + ":"
                        + nodeRemoteInfo.getBMCPIP()+"    ";
                text += t1;
            }
            mediator.showSelectedInfo(text);
        }else if(e.getSource() instanceof JButton){
            int nodeIndex = this.getKVMButtonIndex((JButton) e.getSource());
            // Buttons can outnumber nodeCount when the blade was absent at construction, since the
            // array then followed the caller's nodeSize; such buttons show no text.
            if(nodeIndex >= bladeRemoteInfo.nodeCount){
                return;
            }
            NodeRemoteInfo nodeRemoteInfo = bladeRemoteInfo.getNodeRemoteInfo(nodeIndex);
            String text = " "+ bladeModelNamelabel.getText() + "-" + (nodeIndex + 1) + " IP:"
                    + nodeRemoteInfo.getBMCPIP();
            mediator.showSelectedInfo(text);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Clears the status text only for present blades, matching mouseEntered, which never sets
        // it for absent ones.
        if(!infoManager.getBladeRemoteInfo(bladeIndex).isPresent())
            return;

        mediator.showSelectedInfo("");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int nodeIndex = this.getKVMButtonIndex((JButton) e.getSource());
        NodeRemoteInfo nodeRemoteInfo =
                infoManager.getBladeRemoteInfo(bladeIndex).getNodeRemoteInfo(nodeIndex);
        String text = " "+ bladeModelNamelabel.getText() + "-" + (nodeIndex+1) ;

    }

    /**
     * Re-reads the blade so the buttons follow presence changes; the array is fixed at
     * construction, so a new node count only changes which existing buttons are enabled.
     */
    @Override
    public void update(Observable o, Object arg){
        BladeRemoteInfo bladeRemoteInfo = infoManager.getBladeRemoteInfo(bladeIndex);
        setButtonsEnabled(bladeRemoteInfo.nodeCount, bladeRemoteInfo.isPresent());
    }

    /**
     * When present, buttons below nodeSize are enabled and the rest disabled; when absent, all are
     * disabled. E.g. four buttons with nodeSize 2 present: 1 and 2 on, 3 and 4 off.
     */
    private void setButtonsEnabled(int nodeSize, boolean isEnable){
        if(isEnable) {
            for (int i = 0; i < kvmButtons.length; i++)
                if(i < nodeSize){
                    kvmButtons[i].setEnabled(isEnable);
                }else{
                    kvmButtons[i].setEnabled(!isEnable);
                }
        }else {
            for (int i = 0; i < kvmButtons.length; i++)
                kvmButtons[i].setEnabled(isEnable);
        }
    }
    /**
     * Drives one launch: session config from the fields, RMCP session, port and stunnel queries,
     * tunnel version choice, tunnel start or direct connection, client launch, then session close.
     */
    private void startKVMFnction() {
	int vmType=0;
	// Kept if getPort throws; otherwise replaced by the port the BMC reports.
	int port=5900;
        IPMIInterfaceConfig config = initIPMIInterfaceConfig();

        // Sets the sessionController field that startSessionConnect and the final closeSession
        // rely on, so it must come first.
        createSessionController(config);

        // start to connect with BMC by RMCP
        IPMIInterface rmcp = startSessionConnect(config);

        // prepare for stunnel
        IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand = new IPMIOEMPortServiceCommand(null);
        ipmiOEMPortServiceCommand.setIPMIInterface(rmcp);
        boolean isStunnelSupport = false;
        try { 
	    // get VM port
	    port = ipmiOEMPortServiceCommand.getPort((byte)2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        try {
            isStunnelSupport = ipmiOEMPortServiceCommand.checkStunnelSupport();
        } catch (Exception e1) {
            e1.printStackTrace();
            System.out.println("checkStunnelSupport fail");
	}
        ConfigAccessor ca = new ConfigAccessor(".","stunnel.properties");
        // Reads stunnel.properties from the working directory; a missing vm_security key is
        // written as off, so the check below never sees null, and on forces version 11.
        if (ca.getProperty("vm_security") == null) {
            ca.setProperty("vm_security","off");
        }
        boolean isVMStunnel = ca.getProperty("vm_security").equalsIgnoreCase("on")?true:false;
	boolean isForceStunnelVer11 = false;
	if (isVMStunnel)
	{
	    isForceStunnelVer11 = true;
	}

        if(isStunnelSupport) {
	    // Version 1 stays if the version query throws. Forcing maps every version to 11, and a
	    // reported 13 also becomes 11; e.g. 5 with forcing off stays 5.
	    int stunnelVer = 1;
            try {
		stunnelVer = ipmiOEMPortServiceCommand.checkStunenelVer();
	    } catch (IPMIException e1) {
                    e1.printStackTrace();
            }
	    if (isForceStunnelVer11 == true)
		stunnelVer = 11;
	    else if (stunnelVer == 13 )
		stunnelVer = 11;
            try {
                StunnelParameters parameters = StunnelParameterBuilder.run(stunnelVer, bmcIP, ipmiOEMPortServiceCommand, guid);
		// Only version 5 gets a pre-check: if it fails, that tunnel is stopped and rebuilt as
		// version 11, which the launch then uses.
		if (stunnelVer == 5) {
		    StunnelUtility.configAndStartStunnel(parameters, ipmiOEMPortServiceCommand.getIPMIInterface(), parameters.getCAMode());
	           // fall back to version 11 when the version 5 tunnel fails its check
	           if (!StunnelUtility.preCheck(parameters, config, stunnelVer)){
		   		StunnelUtility.stopStunnel(parameters.getStunnelFolder());
				stunnelVer = 11;
           			parameters = StunnelParameterBuilder.run(stunnelVer, bmcIP, ipmiOEMPortServiceCommand, guid);
           			StunnelUtility.configAndStartStunnel(parameters, ipmiOEMPortServiceCommand.getIPMIInterface(), parameters.getCAMode());
			}
		} else {
		    StunnelUtility.configAndStartStunnel(parameters, ipmiOEMPortServiceCommand.getIPMIInterface(), parameters.getCAMode());
		}	
		// The client connects to the tunnel's local address and ports instead of the BMC; any
		// exception from building or starting the tunnel goes to a dialog and no client starts.
		lunchKVMFromJRE(parameters.getStunnelIP(),id,password,parameters.getSturnnlPortList(),vmType,bmcIP,parameters.getStunnelFolder(), stunnelVer);
            } catch (Exception e) {
		JOptionPane.showMessageDialog(null,e.getMessage());
            }
        } else {
	    lunchKVMFromJRE(bmcIP,id, password,port,vmType);
        }

        sessionController.closeSession();
    }
    /**
     * Starts the client jar from the working directory with java from a bundled jre directory when
     * present, else java on the PATH. Only Windows passes id, password, port and vmType as
     * arguments; elsewhere the ip goes with 0, 0 and --FR, and those details are first written to
     * an ip-named .temp file in the stunnel temp directory.
     */
    private static void lunchKVMFromJRE(String ip, String id, String pw, int port,int vmType) {
    
        String[] execString;
        File jre = new File("jre");
        try {
             if (System.getProperty("os.name").indexOf("Windows") < 0){
                 String tmpPath = StunnelUtility.getTmpDir();
                 FileWriter fw = new FileWriter(tmpPath+ip+".temp");
                 fw.write("ID: "+id+"\n");
                 fw.write("Password: "+pw+"\n");
                 fw.write("Port: "+port+"\n");
                 fw.write("Vm: "+vmType+"\n");
                 fw.close();
             }
        } catch (IOException ie2){
        }

        // The bundled java path depends on the OS, with the Mac one under Contents/Home; without
        // the bundle, Mac takes the same arguments as other non-Windows systems.
        if (jre.isDirectory() == true)
        {
            if (System.getProperty("os.name").indexOf("Windows") >= 0)
            {
                execString = new String[] {".\\jre\\bin\\java", "-Djava.library.path=.", "-jar", "iKVM.jar", ip, id, pw, "null", String.valueOf(port), "623", String.valueOf(vmType), "0"};
            }
            else if (System.getProperty("os.name").indexOf("Mac") >= 0)
            {
                execString = new String[] {"./jre/Contents/Home/bin/java", "-Djava.library.path=.", "-jar", "iKVM.jar", ip, "0", "0", "--FR"};
            }
            else
            {
                execString = new String[] {"./jre/bin/java", "-Djava.library.path=.", "-jar", "iKVM.jar", ip, "0", "0", "--FR"};
            }
        }
        else
        {
            if (System.getProperty("os.name").indexOf("Windows") >= 0)
            {
                execString = new String[] {"java", "-Djava.library.path=.", "-jar", "iKVM.jar", ip, id, pw, "null", String.valueOf(port), "623", String.valueOf(vmType), "0"};
            }
            else
            {
                execString = new String[] {"java", "-Djava.library.path=.", "-jar", "iKVM.jar", ip, "0", "0", "--FR"};
            }
        }
        try {
            // exec does not wait for the client; only a failure to start it reaches the user, as a
            // dialog.
            Runtime.getRuntime().exec(execString);
        } catch (IOException e6){
            JOptionPane.showMessageDialog(null,e6.getMessage());
        }
    }
    /**
     * Tunnel launch: ip is the tunnel address, the first listed port is the KVM port and the
     * second, when present, replaces the default VM port. The BMC address and tunnel folder always
     * go as extra flags, the version only on Windows.
     */
    private static void lunchKVMFromJRE(String ip, String id, String pw, List<Integer> portList, int vmType, String BMCIP, String stunnleFolder, int stunnelVer) {
    
	    String kvmJar = "iKVM.jar";
	    // Versions 9 and 11 use the SSL client jar; version 11 also swaps in the KVM session's
	    // login user and returns without launching if there is none, keeping the original id and
	    // pw if the lookup throws.
	    if (stunnelVer == 9 || stunnelVer == 11)
	    {
		    kvmJar = "iKVM_ssl.jar";
		if (stunnelVer == 11)
		{
		    KVMSessionConnection connection = new KVMSessionConnection(BMCIP, id, pw);
		    KVMUser user;
		    try {
			user = connection.getLoginUser();
			if (user == null)
			{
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
            File f = new File(kvmJar);
            // Returns without launching when the chosen jar is not in the working directory.
            if (f.exists() == false)
            {
                System.out.println("Cannot find " + kvmJar);
                return;
            }
	    String[] execString;
	    File jre = new File("jre");
	    int vmPort = 623;

	    // E.g. ports [a, b] give KVM port a and VM port b; a one-entry list keeps 623.
	    if (portList.size() > 1)
		vmPort = portList.get(1);
	    try {
		 if (System.getProperty("os.name").indexOf("Windows") < 0){
		     String tmpPath = StunnelUtility.getTmpDir();
		     FileWriter fw = new FileWriter(tmpPath+BMCIP+".temp");
		     fw.write("ID: "+id+"\n");
		     fw.write("Password: "+pw+"\n");
		     fw.write("Port: "+portList.get(0)+"\n");
		     fw.write("Vm: "+vmType+"\n");
		     fw.write("Vm_port: "+vmPort+"\n");
		     fw.write("Version: "+stunnelVer+"\n");
		     fw.close();
		 }
	    } catch (IOException ie2){
	    }

	    if (jre.isDirectory() == true)
	    {
		if (System.getProperty("os.name").indexOf("Windows") >= 0)
		{
		    execString = new String[] {".\\jre\\bin\\java", "-Djava.library.path=.", "-jar", kvmJar, ip, id, pw, "null", String.valueOf(portList.get(0)), String.valueOf(vmPort), String.valueOf(vmType), "0", "--BMCIP" + BMCIP, "--stunnelFolder-" + stunnleFolder, "--stunnelVer-" + stunnelVer};
		}
		else if (System.getProperty("os.name").indexOf("Mac") >= 0)
		{
		    execString = new String[] {"./jre/Contents/Home/bin/java", "-Djava.library.path=.", "-jar", kvmJar, ip, "0", "0", "--FR", "--BMCIP" + BMCIP, "--stunnelFolder-" + stunnleFolder};
		}
		else
		{
		    execString = new String[] {"./jre/bin/java", "-Djava.library.path=.", "-jar", kvmJar, ip, "0", "0", "--FR", "--BMCIP" + BMCIP, "--stunnelFolder-" + stunnleFolder};
		}
	    }
	    else
	    {
		if (System.getProperty("os.name").indexOf("Windows") >= 0)
		{
		    execString = new String[] {"java", "-Djava.library.path=.", "-jar", kvmJar, ip, id, pw, "null", String.valueOf(portList.get(0)), String.valueOf(vmPort), String.valueOf(vmType), "0", "--BMCIP" + BMCIP, "--stunnelFolder-" + stunnleFolder, "--stunnelVer-" + stunnelVer};
		}
		else
		{
		    execString = new String[] {"java", "-Djava.library.path=.", "-jar", kvmJar, ip, "0", "0", "--FR", "--BMCIP" + BMCIP, "--stunnelFolder-" + stunnleFolder};
		}
	    }
	    try {
		Runtime.getRuntime().exec(execString);
	    } catch (IOException e6){
		    JOptionPane.showMessageDialog(null,e6.getMessage());
	    }
    }
    /**
     * Stores the controller chosen for this config in the field and returns it; prints a message
     * and returns null when there is none.
     */
    ISessionController createSessionController(IPMIInterfaceConfig ipmiInterfaceConfig){
        sessionController = IPMIVersion.getSessionController(ipmiInterfaceConfig);

        if(sessionController == null)
        {
            System.out.println("divice didn't exist");
            return null;
        }
        else
        {
            return sessionController;
        }
    }

    /**
     * Needs the sessionController field set by createSessionController; posts a success or
     * network-error message to the message center and returns the interface, or null on failure.
     */
    IPMIInterface startSessionConnect(IPMIInterfaceConfig ipmiInterfaceConfig){
        IPMIInterface rmcp = sessionController.startup(ipmiInterfaceConfig);
        if(rmcp != null){
            MessageCenter.getInstance().put("RMCP Login successfully");
            return rmcp;
        }else{
            System.out.println("Network error");
            MessageCenter.getInstance().put("Network error");
        }
        return null;
    }

    /**
     * Session config for the clicked node: its bmcIP, id and password, with 2 retries and a
     * timeout of 5.
     */
    private IPMIInterfaceConfig initIPMIInterfaceConfig(){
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
