package com.velvera.ipmi.task;

import com.velvera.ipmi.task.mbtauto.MBTConfig;
import com.velvera.ipmi.task.mbtauto.MBTTaskFlow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Used to generate task to MBT-Auto or blue thread
 *
 */
public class BTaskFactory {
	/**
	 * generate one command task
	 * @param ip
	 * @param id
	 * @param pw
	 * @param cmdString CLI
	 * @return BTask
	 */
	synchronized public static BTask createBTask(String ip , String id , String pw , String [] cmdString){
		// Every factory method is synchronized, so calls that go through them never share a task
		// ID while keyCount is incremented.
		String taskID = generateTaskID();
		BTask bTask = new BTask(ip,id,pw,cmdString);		
		bTask.taskID = taskID;
		return bTask;
	}
	/**
	 * generate taskflow task
	 * @param ip
	 * @param id
	 * @param pw
	 * @param cmdStringArray Array Command String
	 * @return BTaskFlow
	 */

	synchronized public static BTaskFlow createBTaskFlow(String ip , String id , String pw , String [][] cmdStringArray){
		String taskID = generateTaskID();
		BTaskFlow bTaskFlow = new BTaskFlow(ip,id,pw,cmdStringArray);		
		bTaskFlow.taskID = taskID;
		return bTaskFlow;
	}
	/**
	 * genterate MBTTaskFlow task
	 * @param ip
	 * @param id
	 * @param pw
	 * @param cmdStringArray Array Command String
	 * @return MBTTaskFlow
	 */

	synchronized public static MBTTaskFlow createMBTTaskFlow(String ip , String id , String pw , String [][] cmdStringArray){
		String taskID = generateTaskID();
		MBTTaskFlow bTaskFlow = new MBTTaskFlow(ip,id,pw,cmdStringArray);
		bTaskFlow.taskID = taskID;
		return bTaskFlow;
	}
	/**
	 * generate MBTTaskFlow task with a list of IPMI accounts
	 * @param ip
	 * @param cmdStringArray Arry Command String
	 * @param accounts IPMIAccout Array
	 * @return MBTTaskFlow
	 */

	synchronized public static MBTTaskFlow createMBTTaskFlow(String ip , String [][] cmdStringArray, ArrayList<MBTConfig.IPMIAccount> accounts){
		String taskID = generateTaskID();
		MBTTaskFlow bTaskFlow = new MBTTaskFlow(ip, cmdStringArray, accounts);
		bTaskFlow.taskID = taskID;
		return bTaskFlow;
	}
	
	/**
	 * Shared counter behind every task ID; it is only incremented through generateTaskID().
	 */
	static int keyCount=0;
	/**
	 * return TaskID
	 * @return
	 */
	public static String generateTaskID(){
		long timeStamp = Calendar.getInstance().getTime().getTime();
		SimpleDateFormat f = new SimpleDateFormat ("MMddHHmmss");
		Date d = new Date(timeStamp);			
		// The timestamp prefix goes only into taskKey; the returned ID is the counter alone, after
		// increment, so the first ID is "1".
		String taskKey = f.format(d) + keyCount++;
		return keyCount+"";
	}	
}
