/*
 * Launches a KVM switch dialog for a BMC: the command line supplies IP, user name and password,
 * which become an IPMI connection config before the dialog is built on the Swing event thread.
 */
package com.velvera.ipmi.microblade.kvm;

import com.velvera.ipmi.IPMIInterfaceConfig;

import javax.swing.SwingUtilities;

public class MicroBladeKVMMain implements Runnable {

    IPMIInterfaceConfig config;
    MicroBladeKVMSwitchDialog2 microBladeKVMSwitchDialog;

    /**
     * Reads exactly the first three arguments, so callers must supply at least three; main checks
     * this before constructing.
     */
    public MicroBladeKVMMain(String[] args) {
        String bmcIP = args[0];
        String id = args[1];
        String password = args[2];
        config = initIPMIInterfaceConfig(bmcIP, id, password);
    }

    public static void main(String[] args) {
        if (args.length < 3) {
            System.out.print("Usange: microbladeKVM.jar IP UserName Password");
        } else {
            MicroBladeKVMMain KVMJframe = new MicroBladeKVMMain(args);
            // Defers dialog creation to run() on the event dispatch thread.
            SwingUtilities.invokeLater(KVMJframe);
        }
        
    }

    public IPMIInterfaceConfig initIPMIInterfaceConfig(String bmcIP, String id, String password) {
        IPMIInterfaceConfig ipmiInterfaceConfig = new IPMIInterfaceConfig();
        ipmiInterfaceConfig.setIp(bmcIP);
        ipmiInterfaceConfig.setUserName(id);
        ipmiInterfaceConfig.setPassword(password);
        // Retry count, timeout and cipher suite are fixed here, not taken from arguments.
        ipmiInterfaceConfig.setRetry(2);
        ipmiInterfaceConfig.setTimeout(5);
        ipmiInterfaceConfig.setCipherSuiteID((byte) 3);
        return ipmiInterfaceConfig;
    }

    @Override
    public void run() {
        microBladeKVMSwitchDialog = new MicroBladeKVMSwitchDialog2(config);
    }
}
