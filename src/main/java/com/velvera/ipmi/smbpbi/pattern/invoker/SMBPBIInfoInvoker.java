package com.velvera.ipmi.smbpbi.pattern.invoker;

import com.velvera.ipmi.smbpbi.pattern.OnHandleDisplayEventListenser;
import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;

import java.util.Collection;
import java.util.Vector;

/**
 * @file  SMBPBIInfoInvoker.java
 * @brief Class for invoker in command pattern
 **/
public class SMBPBIInfoInvoker{
	/**
	 * Counts only displays the listener accepted, not calls to display.
	 */
	private int displayCount;
	private Vector<SMBPBIInfoCommand> commands;
	private Vector<String> results;
	/**
	 * Constructor for SMBPBIInfoInvoker
	 * 
	 */	
	public SMBPBIInfoInvoker(){
		this.displayCount = 0;
		this.commands = new Vector<SMBPBIInfoCommand>();
		this.results = new Vector<String>();
	}
	
	/**
	 * Add the SMBPBIInfoCommand
	 * @param command     The SMBPBI info command
	 */	
	public void addCommand( final SMBPBIInfoCommand command ) {
		this.commands.add(command);
	}
	
	/**
	 * Add the Collection of SMBPBIInfoCommand
	 * @param collection     The SMBPBI info commands
	 */		
	public void addCommands( Collection<SMBPBIInfoCommand> collection ) {
		this.commands.addAll(collection);
	}
	
	/**
	 * Execute the commands in order, stopping at the first one that fails
	 * 
	 */		
	public void sendCommand(){
		// Results from the previous run are cleared, so each run starts from an empty list that
		// the commands append into in order.
		this.results.removeAllElements();
		for(int i=0; i <this.commands.size();i++)
		{
			SMBPBIInfoCommand command = this.commands.elementAt(i);
			// A command returning false ends the run; commands after it are not executed and the
			// results gathered so far stay.
			if( command.execute(this.results) == false){
				break;
			}
		}
	}
	
	/**
	 * display result for listener
	 * @param listener     result listener
	 * @param offsets      Location offset
	 */	
	public void display( final OnHandleDisplayEventListenser listener , final Vector<Integer> offsets) {
	    // Only a display the listener reports as handled counts towards displayCount.
	    if(listener.onDisplayHandleEvent(this.results, offsets)) {
	    	this.displayCount++;
	    }
	}
	
	public int getDisplayCount(){
		return this.displayCount;
	}
}
