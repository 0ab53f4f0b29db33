/*
 * Switches the host center to its default host list, then points the session config at the first
 * host in that list that is connectable. Nothing changes if no host is connectable, and no session
 * is needed to run it.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

public class MgDefaultCommand extends SuperBladeCommand {
    public MgDefaultCommand() { sessionRequired = false; }

    @Override
    public void runCommand() throws Exception {
        HostCenter.getInstance().switchToDefault();
        MOut.G(this).println( "done" );
        // The loop bound comes from the default host buffer's size, while each host is read with
        // getHost(i).
        for (int i = 0; i < HostCenter.getInstance().getDefaultHostBuffer().size(); i++) {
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
