package com.velvera.ipmi.task;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.task.mbtauto.MBTConfig;
import com.velvera.ipmi.text.Command;
import com.velvera.ipmi.text.CommandIncompleteException;
import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.MOutFactory;
import com.velvera.ipmi.text.Parser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * This class is used to put into blue thread and
 * handle each blue thread task(each CLI command execution is a task)
 *
 */
public class BTask implements Runnable {
	/**
	 * WAIT
	 */
	public static final int STATE_WAIT=0;
	/**
	 * RUNNING
	 */
	public static final int STATE_RUNNING=1;
	/**
	 * END
	 */
	public static final int STATE_END=2;
	
	
	/**
	 * Task ID
	 */
	public String taskID;
	// run info
	/**
	 * TAsk execution IP address
	 */
	public String ip;
	public String id;
	public String pw;
	public String [] cmdString;
	public ArrayList<MBTConfig.IPMIAccount> ipmiAccounts;	
	/**
	 * execution start time
	 */
	public long startTime=0;
	/**
	 * execution end time
	 */
	public long endTime=0;
	/**
	 * Sstatus : WAIT , RUNNING , END
	 */
	public int status = STATE_WAIT;
	/**
	 * execution statuscode
	 */
	public int exitCode;
	
	protected Parser parser;
	protected MOut aMout;

	public BTask(){
	}
	/**
	 * constructor
	 * @param ip
	 * @param id
	 * @param pw
	 * @param cmdString
	 */

	public BTask(String ip , String id , String pw , String [] cmdString){
		this.ip=ip;
		this.id=id;
		this.pw = pw;
		this.cmdString = cmdString;
	}
	/**
	 * get parser's message output
	 * @return
	 */

	public MOut getMOut(){		
		return aMout;
	}
	
	/**
	 * Order is fixed: subclasses see beforeRunTask() while status is still WAIT and startTime is
	 * 0, and afterRunTask() only once status is END and endTime is set.
	 */
	public void run() {	
		beforeRunTask();
		startTime = Calendar.getInstance().getTime().getTime();
		status = STATE_RUNNING;		
		runTask();
		endTime = Calendar.getInstance().getTime().getTime();
		status = STATE_END;
		afterRunTask();
	}
	
	public void beforeRunTask(){
	}
	
	public void afterRunTask(){	
	}
	
	/**
	 * execution of command
	 */
	public void runTask() { 
		// A fresh Parser and buffered MOut per run, so each task's output is collected on its own
		// and read back through getMOut().
		parser = new Parser();
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(ip);
		config.setUserName(id);
		config.setPassword(pw);
		
		aMout = MOutFactory.createMOutInstanceWtihBufferOutput();		
		MOut.addMOut(parser, aMout);			
		Command command = null;
		try {
			// An incomplete command is swallowed here; it leaves command null and is reported as
			// exit code 180.
			command = parser.parse(parser.getArgumentRoot(), cmdString);						
		} catch (CommandIncompleteException e) {}		
		if((command == null)){
			exitCode = 180;
			return;
		} else if(!command.isSupportBackgroundModeForTaskRunCommand){
			exitCode = 154;
			return;
		}
		command.setConfig(config);
		command.setOriginalParser(parser);		
		try {			
			command.execute();
			
		} catch (Exception ex) {
			// An exception from execute() is written to the command's output, and the status code
			// is still read below.
			MOut.G(command).println(ex.getMessage());
		}
		exitCode = command.getStatusCode();						
	}
	
	/**
	 * return command string
	 * @return
	 */
	public String getCommandString(){
		if(cmdString == null) return "";
		//add ip , id ,pw
		String cmd = ip+" "+id+" "+helpHidePW(pw)+" ";
		for(int i=0;i<cmdString.length;i++){
			// Tokens that look like keys are masked the same way; all others are shown as given.
			cmd += (this.isOOBKey(cmdString[i])?helpHideOOBKey(cmdString[i]):cmdString[i])+" ";
		}
		return cmd;
	}
	
	public String getShortCommandString(){
		if(cmdString == null) return "";
		String cmd="";
		for(int i=0;i<cmdString.length;i++){
			cmd += (this.isOOBKey(cmdString[i])?helpHideOOBKey(cmdString[i]):cmdString[i])+" ";
		}
		return cmd;
	}
	
	/**
	 * Keeps the length and drops the content, e.g. "abc" gives "***".
	 */
	public String helpHidePW(String pw){
		String hidePW = "";
		for(int i=0;i<pw.length();i++){
			hidePW = hidePW+"*";
		}
		return hidePW;
	}
	
	private String helpHideOOBKey(String key){
		StringBuffer keyBuffer = new StringBuffer();
		for(int ch=0;ch<key.length();ch++){
			keyBuffer.append("*");
		}
		return keyBuffer.toString();
	}
	
	private boolean isOOBKey(String string){
		// Matches six runs of word characters joined by hyphens anywhere in the token; find()
		// allows extra text around it.
		Pattern checkPattern = Pattern.compile("\\w+-\\w+-\\w+-\\w+-\\w+-\\w+");
		// Anything wrapped in braces is also treated as a key and fully masked.
		Pattern checkHSMPattern = Pattern.compile("\\{.*\\}");
		return checkPattern.matcher(string).find() || checkHSMPattern.matcher(string).find();
	}		
	/**
	 * return execution's state : WAIT , RUNNING , END
	 * @return
	 */
	public String getStateString(){
		switch(status){
		case 0:return "WAIT";
		case 1:return "RUNNING";
		case 2:return "END";
		}
		// Empty for any status outside the three STATE_ values.
		return "";
	}
	/**
	 * return execution command's output
	 * @param tag return TaskID and command or not
	 * @return
	 */
	public String getMessageDisplay(boolean tag){
		String content = "No Message";
		if(getMOut() != null )
			content = getMOut().getBufferContent();
		
		String result = "";
		if(tag)
			result = "TaskID : " + taskID + " [Status = " + getStateString() + "] [Command : " + getCommandString() +"]\n";
		result = result+content+"\n";
		if(tag)
			result = result + "TaskID : " + taskID + " [STatus = " + getStateString() +"]\n";
		return result;
	}
	
	public void saveMessageToFile(String filename) throws Exception
	{
		// getMOut() is null until runTask() has started.
		getMOut().bufferToFile(filename);
	}
	/**
	 * return execution's elapse time
	 * @return
	 */

	public String getElapseTimeDisplay(){
		String elapse;
		// A nonzero endTime means finished, a zero startTime means not started, and otherwise the
		// time so far is shown.
		if (endTime != 0){
			elapse=BTaskManager.printTimeString(endTime-startTime);
		}
		else if (startTime == 0){
			elapse="";
		}
		else{ // still running
			elapse=BTaskManager.printTimeString(Calendar.getInstance().getTime().getTime()-startTime);
		}
		return elapse;
	}
	/**
	 * return execution's start time
	 * @return
	 */

	public String getStartTimeDisplay(){
		if (startTime == 0){
			return "no start time";
		}
		else{
			SimpleDateFormat f = new SimpleDateFormat ("MM/dd HH:mm:ss");
			return f.format(new Date(startTime));
		}
	}
	/**
	 * return execution's end time
	 * @return
	 */
	public String getEndTimeDisplay(){
		if (endTime == 0){
			return "no end time";
		}
		else{
			SimpleDateFormat f = new SimpleDateFormat ("MM/dd HH:mm:ss");
			return f.format(new Date(endTime));
		}
	}
	/**
	 * return execution statuscode
	 * @return
	 */

	public String getExitCodeDisplay(){
		// exitCode is only meaningful once the run has ended, so earlier states show a
		// placeholder.
		if (status!=STATE_END){
			return "No Exit Code";
		}
		else{
			return exitCode+"";
		}
	}
	/**
	 * clear command's parser
	 */
	public void clearMessageLinkForGC(){
		// Unregisters this task's output from MOut so the parser and its buffer are no longer
		// referenced once the task is dropped.
		if(parser != null)
			MOut.removeMOut(parser);
	}
}
