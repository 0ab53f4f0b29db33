package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

public class MgFoundCommand extends SuperBladeCommand {
    public MgFoundCommand() { sessionRequired = false; }

    @Override
    public void runCommand() throws Exception {
        // After switching to the found hosts, the first connectable found host becomes current.
        HostCenter.getInstance().switchToFound();
        MOut.G(this).println( "done" );
        for (int i = 0; i < HostCenter.getInstance().size(); i++) {
			IPMIInterfaceConfig aConfig = HostCenter.getInstance().getHost(i);
			if (ChangeHostCommand.checkIfConnectable(aConfig)) {
				super.config.setIp(aConfig.getIp());
				super.config.setUserName(aConfig.getUserName());
				super.config.setPassword(aConfig.getPassword());
				break;
			}
		}
    }
}
