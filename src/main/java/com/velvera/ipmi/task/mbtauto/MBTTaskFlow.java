/*
 * Task flow that, once its commands have run, records the task's "IP-MAC" key in MBTAutomation's
 * working-list log; its constructors forward either a single ID and password or an account list to
 * BTaskFlow.
 */
package com.velvera.ipmi.task.mbtauto;

import com.velvera.ipmi.task.BTaskFlow;
import com.velvera.ipmi.task.BTaskManager;
import com.velvera.ipmi.task.BTaskVariable;

import java.util.ArrayList;

public class MBTTaskFlow extends BTaskFlow {
	public MBTTaskFlow(String ip, String id, String pw, String cmdStringArray[][]) {
		super(ip, id, pw, cmdStringArray);
	}
	
	public MBTTaskFlow(String ip, String cmdStringArray[][], ArrayList<MBTConfig.IPMIAccount> accounts) {
		super(ip, cmdStringArray, accounts);
	}
	
	@Override
	public void afterRunTask() {
		BTaskVariable bTaskVariable = BTaskManager.getInstance().getBTaskVariable(this.taskID);
		String key = bTaskVariable.get("$IP_ADDRESS") + "-" + bTaskVariable.get("$MAC_ADDRESS");
		try {
			// Failures are printed and ignored, so logging never interrupts the flow.
			MBTAutomation.getInstance().writeWorkingListLog(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
