/*
 * Opens the BMC's HTML5 KVM console in a local browser, or, with one option, switches the KVM
 * interface between Java and HTML5 or reports which one is active. An unknown option prints usage
 * and returns 147; switch and status requests return right after their KVMSessionConnection call,
 * with no launch. To launch, an IPMI session checks privilege, device type and, on pre-X12
 * devices, the DCMS license, and is then closed. The interface is then forced to HTML5, and the
 * console URI comes from the KVM session state or, failing that, from the manager's OEM IKVM
 * resource.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.kvm.authentication.KVMRedfishState;
import com.velvera.ipmi.kvm.authentication.KVMSessionConnection;
import com.velvera.ipmi.text.LicenseManager;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.awt.Desktop;
import java.io.InputStream;
import java.net.URI;

public class RedfishHTML5KVMCommand extends RedfishCommand {

    @Override
    public void runCommand() throws Exception
    {
        // -1 means no switch was requested; 0 selects Java and 1 selects HTML5, the same codes
        // getKVMInterface returns.
        int kvmInterface = -1;
        boolean isGetKvmInterface = false;

        // Only parameters[0] is examined; any further parameters are ignored.
        if (this.parameters != null && this.parameters.length > 0) {
            if ("-switchOnlyJava".equalsIgnoreCase(this.parameters[0].trim())) {
                kvmInterface = 0;
            } else if ("-switchOnlyHTML5".equalsIgnoreCase(this.parameters[0].trim())) {
                kvmInterface = 1;
            } else if("-status".equalsIgnoreCase(this.parameters[0].trim())) {
                isGetKvmInterface = true;
            }else{
                MOut.G(this).println("Usage: redfish kvm [options]");
                MOut.G(this).println("switchOptions:");
                MOut.G(this).println("-----------------------------------------------------");
                MOut.G(this).println("           -switchOnlyJava : switch to Java interface ");
                MOut.G(this).println("           -switchOnlyHTML5: switch to HTML5 interface");
                MOut.G(this).println("           -status: get current KVM interface");
                MOut.G(this).println("Note: It won't launch KVM when using the option");
                statusCode = 147;
                return;
            }
        }
        // The GUID identifies the device model for the support checks further down.
        byte[] guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config);
        KVMSessionConnection kvmSession = new KVMSessionConnection(config.getIp(),
                config.getUserName(), config.getPassword(), guid);

        if (isGetKvmInterface) {
            kvmInterface = kvmSession.getKVMInterface();
            String kvmInterfaceStr = "";
            // Any value other than 0 or 1 is reported as unknown and returns 148.
            switch (kvmInterface) {
                case 0:
                    kvmInterfaceStr = "JAVA-plugin";
                    statusCode = 0;
                    break;
                case 1:
                    kvmInterfaceStr = "HTML5";
                    statusCode = 0;
                    break;
                default:
                    statusCode = 148;
                    kvmInterfaceStr = "Can't check the current kvm interface";
                    break;
            }
            MOut.G(this).println("Current KVM interface: " + kvmInterfaceStr);
            return;
        }

        if (kvmInterface > -1) {
            boolean switchResult = kvmSession.switchKVMInterface(kvmInterface);
            if (!switchResult) {
                statusCode = 149;
                MOut.G(this).println("Switch fail");
            } else {
                statusCode = 0;
                MOut.G(this).println("Done");
            }
            return;
        }

        IPMIMessagingCommand command = new IPMIMessagingCommand(null);
        // This IPMI session exists only for the privilege and license checks, and every path
        // closes it before the HTTP work.
        ISessionController controller = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilegeEx(config, command);
        LicenseManager lm = new LicenseManager(command.getIPMIInterface(), config);

        // Privileges below 3 are refused with the message for completion code D4.
        if(config.getPrivilege() < 3)
        {
            MOut.G(this).println(GlobalDefine.completionCodeString.get("D4").toString());
            statusCode = 148;
            controller.closeSession();
            return;
        }
        if(IPMIMessagingCommand.isHGIMEZZGUID(guid)){
            MOut.G(this).println("This device is not supported");
            statusCode = 153;
            controller.closeSession();
            return;
        }

        // The DCMS license check applies only to pre-X12 devices, and only when the privilege is
        // exactly 4.
        if( IPMIMessagingCommand.isBeforeX12(guid)
                && !lm.checkIfDCMSLicenseExist()
                && config.getPrivilege() == 4){
            MOut.G(this).println("DCMS-single needs to be activated for this device");
            statusCode = 155;
            controller.closeSession();
            return;
        }
        controller.closeSession();

        // The console opened is always the HTML5 one, so the interface is switched to HTML5 first;
        // a failed switch returns 149 without a message.
        boolean switchResult = kvmSession.switchKVMInterface(1);
        if (!switchResult) {
            statusCode = 149;
            return;
        }

        String root = "https://" + RedfishHttpUtils.getUrlIP(config.getIp());

        KVMRedfishState kvmRedfishState = kvmSession.getKvmRedfishState();
        // The URI from the session state is used only when that state reports HTML5 as current and
        // holds a URI; the URI is relative and is appended to root.
        if (kvmRedfishState != null && kvmRedfishState.getCurrentInterface() == 1) {
            if (kvmRedfishState.getKvmURI() != null) {
                String kvmRUI =  root + kvmRedfishState.getKvmURI();
                openKVM(kvmRUI);
                return;
            }
        }

        // Fallback path: find the IKVM resource via Oem/Velvera/IKVM/@odata.id, then read its
        // URI.
        String url = root + "/redfish/v1/Managers/1/";
        BasicAuthClient bc = new BasicAuthClient(config);
        int result = bc.send_https_get(url);

        // A missing manager resource returns 153 rather than the generic 149.
        if(result == 404){
            MOut.G(this).println("404 not found");
            statusCode = 153;
            return;
        }

        if (result >= 200 && result <= 210) {
            ObjectMapper mapper = new ObjectMapper();
            JsonNode node = mapper.readTree(bc.getResponseString());

            // Get Oem
            JsonNode oem = node.path("Oem");
            JsonNode velvera = oem.path("Velvera");
            JsonNode ikvm = velvera.path("IKVM");
            JsonNode ikvmOdataId = ikvm.path("@odata.id");
            String ikvmOdataIdValue = ikvmOdataId.textValue();

            // The OEM link and the URI read from its target are both relative paths appended to
            // root.
            int KVMResult = bc.send_https_get(root + ikvmOdataIdValue);
            if (KVMResult >= 200 && KVMResult <= 210) {
                node = mapper.readTree(bc.getResponseString());
                String uri = node.path("URI").textValue();
                String kvmRUI =  root + uri;
                openKVM(kvmRUI);
            } else {
                printFailMessage(KVMResult, bc.getResponseString());
                statusCode = 149;
            }
        } else {
            printFailMessage(result, bc.getResponseString());
            statusCode = 149;
        }
    }


    /**
     * Uses the AWT desktop browse action where it is available; otherwise it checks that xdg-open
     * is on the path and runs it. Any exception is printed and sets 149.
     */
    void openKVM(String kvmRUI)
    {
        try {
            if (Desktop.isDesktopSupported()
                    && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop()
                        .browse(new URI(kvmRUI));

                MOut.G(this).println("Done");
            } else{

                InputStream inStream = null;
                // "which" prints a path only when xdg-open is found, so a first read of -1 (empty
                // output) means there is no launcher.
                inStream = Runtime.getRuntime().exec(new String[] { "which", "xdg-open" }).getInputStream();
                if (null == inStream || inStream.read() == -1)
                {
                    MOut.G(this)
                            .println("Can't launch HTML version KVM in this environment due to no available browser found");
                    statusCode = 149;
                    if (null != inStream) {
                        inStream.close();
                    }
                    return;
                }

                // The xdg-open process is started without waiting for it, so "Done" means only
                // that it was launched.
                java.lang.Runtime.getRuntime().exec(new String[] { "xdg-open", kvmRUI});

                inStream.close();
                MOut.G(this).println("Done");
            }


        } catch (Exception e) {
            MOut.G(this).println("Open KVM exception " + e.getMessage());
            statusCode = 149;
            return;
        }

        // Reached only after one of the two launch branches has printed "Done".
        statusCode = 0;
    }

}
