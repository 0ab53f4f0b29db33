package com.velvera.ipmi.task;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.task.mbtauto.MBTConfig;
import com.velvera.ipmi.text.Command;
import com.velvera.ipmi.text.CommandIncompleteException;
import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.MOutFactory;
import com.velvera.ipmi.text.Parser;

import java.util.ArrayList;

/**
 * Extends from BTask , it's run much more command flow,
 * can replace the variable in the command 
 *
 */
public class BTaskFlow extends BTask {
	private String [][] cmdStringArray;
	/**
	 * Starts at 1 because the account at index 0 is already used by the constructor's id and pw.
	 */
	private int loginRetryIndex = 1;
	private int loginRetryCount = 0;
	/**
	 * Number of extra passes over the whole account list before login retries stop.
	 */
	final static int LOGIN_RETRY_COUNT_LIMIT = 3;
	/**
	 * cosntructor
	 * @param ip 
	 * @param id
	 * @param pw
	 * @param cmdStrArray Strnig Array
	 */

	public BTaskFlow(String ip, String id , String pw , String [][] cmdStrArray){
		this.ip=ip;
		this.id=id;
		this.pw = pw;					
		this.cmdStringArray = cmdStrArray;	
	}

	/**
	 * cosntructor
	 * @param ip
	 * @param cmdStrArray Strnig Array
	 * @param accounts IPMIAccount Array
	 */
	public BTaskFlow(String ip , String [][] cmdStrArray, ArrayList<MBTConfig.IPMIAccount> accounts){
		this.ip = ip;
		// The first account supplies the initial credentials; an empty list throws here.
		this.id = accounts.get(0).getUsername();
		this.pw = accounts.get(0).getPassword();	
		this.ipmiAccounts = accounts;
		this.cmdStringArray = cmdStrArray;
	}
	
	/**
	 * execution of command
	 */
	public void runTask() {
		Command command = null; 
		parser = new Parser();
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(ip);
		config.setUserName(id);
		config.setPassword(pw);
			
		aMout = MOutFactory.createMOutInstanceWtihBufferOutput();		
		MOut.addMOut(parser, aMout);
		
		for(int i=0;i<cmdStringArray.length;i++){			
			// Variables are substituted in place, so cmdStringArray keeps the replaced values
			// after this call.
			replaceVariable(cmdStringArray[i]);
			// Set so getCommandString() below prints the current step with its password and keys
			// masked.
			this.cmdString = cmdStringArray[i];

			aMout.println("\n"+(i+1) + " >"+getCommandString());
			command = null;
			try {
				command = parser.parse(parser.getArgumentRoot(), cmdStringArray[i]);						
			} catch (CommandIncompleteException e) {}
			
			// A failed or unsupported step ends the whole flow; later steps are not run.
			if((command == null)){
				exitCode = 180;
				break;
			} else if(!command.isSupportBackgroundModeForTaskRunCommand){
				exitCode = 154;
				break;
			}					
			try {				
				// Overwritten in finally on every pass, so the starting value is never reported.
				int statusCode = 144; 
				do {
					command.setConfig(config);
					command.setOriginalParser(parser);		
					try {
						command.execute();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						statusCode = command.getStatusCode();
					}
				} while ( statusCode == 146 && retryLogin(config));
				
				aMout.println("[Exit Code ="+statusCode+"]");
				// The flow stops at the first step with a nonzero status.
				if(statusCode != 0){
					break;
				}			
			} catch (Exception ex) {
				MOut.G(command).println(ex.getMessage());
				break;
			}
		}//END For		
	}//END runTask
	/**
	 * Replace the variable in command
	 * @param cmdString String Array
	 */
	public void replaceVariable(String [] cmdString){			
		BTaskVariable bTaskVariable = BTaskManager.getInstance().getBTaskVariable(taskID);
		// With no variables registered for this task, the command is left untouched, $DATE and
		// $TIME included.
		if(bTaskVariable == null) return;
		
		String [] variables = bTaskVariable.getNames();
		for(int i=0;i<cmdString.length;i++){
			for(int j=0;j<variables.length;j++){					
				// $DATETIME must be replaced before $DATE and $TIME, since both are prefixes of it
				// and would otherwise split it.
				if(cmdString[i].indexOf("$DATETIME")!=-1){
					cmdString[i] = cmdString[i].replace("$DATETIME", ByteUtility.getDateTimeShortString());	
				}
				if(cmdString[i].indexOf("$DATE")!=-1){
					cmdString[i] = cmdString[i].replace("$DATE", ByteUtility.getDateShortString());	
				}
				if(cmdString[i].indexOf("$TIME")!=-1){
					cmdString[i] = cmdString[i].replace("$TIME", ByteUtility.getTimeShortString());	
				}
								
				// Names come in sorted order, so a name that is a prefix of another is replaced
				// first, e.g. "$AAA" turns "$AAA_CC" into "TODAY_CC".
				if(cmdString[i].indexOf(variables[j]) != -1){						
					cmdString[i] = cmdString[i].replace(variables[j], bTaskVariable.get(variables[j]));
				}										
			}
		}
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
			result = "TaskID : " + taskID + " ["+getStateString()+"]\n";
		result = result+content+"\n";
		if(tag)
			result = result + "TaskID : " + taskID + " ["+getStateString()+"]\n";
		return result;
	}
	/**
	 * Test for variable replace , just can test in console.
	 * @param args
	 */	
	public static void main(String [] args){
		String a = "$AAA_CC_DDD_BBBB";
		System.out.println(a.replace("$AAA", "TODAY"));
	}
	/**
	 * retry login with the next account of ipmiAccounts, cycling through the list
	 * up to LOGIN_RETRY_COUNT_LIMIT times
	 * @param config
	 * @return boolean(true , retry ; false , stop retry)
	 */
	private boolean retryLogin(IPMIInterfaceConfig config) {		
		if (ipmiAccounts==null || ipmiAccounts.size()<=0)
			return false;		

		// Retries stop once the index runs past the list or the pass limit is reached.
		if ( loginRetryIndex > ipmiAccounts.size() || loginRetryCount >= LOGIN_RETRY_COUNT_LIMIT){
			// reset the login retry index... for next task.
			loginRetryIndex = 0;
			return false;
		}
		else{
			// all accounts tried once more, start again from the first one
			if (loginRetryIndex == ipmiAccounts.size()) {
				loginRetryCount++;
				loginRetryIndex = 0;
			}
			// Both the connection config and the task's id/pw are updated, so the command string
			// shows the account now in use.
			config.setUserName(ipmiAccounts.get(loginRetryIndex).getUsername());
			config.setPassword(ipmiAccounts.get(loginRetryIndex).getPassword());
			
			id = ipmiAccounts.get(loginRetryIndex).getUsername();
			pw = ipmiAccounts.get(loginRetryIndex).getPassword();
			loginRetryIndex++;
			return true;
		}
	}
}
