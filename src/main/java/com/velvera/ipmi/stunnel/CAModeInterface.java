/*
 * Base for the CA mode objects. The constructor records the mode and stores the subclass's file
 * list, and getStunnelDir picks the working folder name.
 */
package com.velvera.ipmi.stunnel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class CAModeInterface {

	
	public String[] CASource = null;
	int CAMode = 0;

	CAModeInterface(int mode) {
		CAMode = mode;
		// Calls the subclass override during super construction; overrides returning static arrays
		// work because those arrays exist before any instance is built.
		setCASource(CASource());
	}
	
	abstract String[] CASource();
	public String[] getCASource() {
		return CASource;
	}
	
	public String getStunnelDir() {
		// A single instance uses the "BMCSecurity" folder; otherwise the ASCII folder name is
		// followed by the current epoch milliseconds, so folders created at different milliseconds
		// differ.
		if (StunnelUtility.isSingleStunnelInstance)
			return BaseStunnel.STUNNEL_Folder + File.separator;
		else
			return BaseStunnel.STUNNEL_Folder_ASCII + timeLongFormat() + File.separator;
	}
	
	/**
	 * Current time as yyyyMMddhhmmss.
	 */
	public String timeFormat() {		
		return new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
	}

	/*
	 * milliseconds
	 */
	public String timeLongFormat() {
		return new Date().getTime() +"";
		
		
	}
	
	public int getCAMode() {
		return CAMode;
	}
	
	final void  setCASource(String[] CASource) {
		 this.CASource = CASource;
	}
	
	public static void main(String[] args) {
		CAModeOne test = new CAModeTwo(2);
		System.out.println(test.toString());
	}
	
	public String toString(){
		String str = "";
		for(int i=0;i<CASource.length;i++)
			str = str+ CASource[i] + " ";
		return str;
	}
}
