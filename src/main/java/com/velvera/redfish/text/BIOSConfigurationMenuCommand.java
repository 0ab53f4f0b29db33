/*
 * Builds and shows a menu of BIOS attributes inside the command parser's argument tree. It finds
 * the redfish > biosConfiguration > menu node and flips its recursive flag. When the flag becomes
 * 1 it fills the node with entries from the helper, sorts them, and re-parses the command line
 * plus the user's parameters, running the resulting command with the same config and parser. When
 * the flag becomes 0 it prints the entries available under the node instead. The flag lives in the
 * parser's tree, so its value carries over between runs.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.Argument;
import com.velvera.ipmi.text.Command;
import com.velvera.ipmi.text.CommandIncompleteException;
import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.Parser;

import java.util.ArrayList;

public class BIOSConfigurationMenuCommand extends BIOSConfigurationBaseCommand {
	private final static String level1Name = "redfish";
	private final static String level2Name = "biosConfiguration";
	private final static String level3Name = "menu";
	
	@Override
	public void runCommand() throws Exception {
		if(!super.isCommandAvailable()) {
			return;
		}
		
		// A fresh helper rather than the cached one from getHelper.
		BIOSConfigurationHelper helper = new BIOSConfigurationHelper(super.getConfig());
		
		// Walks down three levels; any missing level leaves menuArgument null.
		Argument menuArgument = super.getOriginalParser().getArgumentRoot();
		menuArgument = menuArgument.getArgument(level1Name);
		
		if(menuArgument!= null) {
			menuArgument = menuArgument.getArgument(level2Name);
			
			if(menuArgument!= null) {
				menuArgument = menuArgument.getArgument(level3Name);
			}
		}
		
		if(menuArgument == null) { //usually never happens
			MOut.G(this).println("Failed");
			statusCode = 0x95;
			return;
		}
		
		// A non-recursive node is set to 0 first, so the XOR below yields 1. Example: type 0
		// becomes 1 and the node is filled; type 1 becomes 0 and help is printed.
		if(menuArgument.isNonRecursiveType()) {
			menuArgument.setRecursiveType(0); //change the type to recursive type
		} 
		
		//toggle the status due to we have nextArgument, instead for specific value extends a new level 
		menuArgument.setRecursiveType(menuArgument.getRecursiveType() ^ 0x01);		
		
		if(menuArgument.getRecursiveType() == 1) { //recursive parameters exists, insert into biosConfiguration menu		
			Argument.clearNextArgument(menuArgument); //make sure the submenu is empty
			// The helper fills the cleared node; a false result aborts with 0x95.
			if(!helper.setAttributeMenu(menuArgument)) {
				MOut.G(this).println("Failed");
				statusCode = 0x95;
				return;
			}
			
			Argument.sort(menuArgument);
			// The full path is rebuilt so parsing starts at the tree root; parameters {"X"} give
			// redfish biosConfiguration menu X.
			ArrayList<String> argsList = new ArrayList<String>();
			argsList.add(level1Name);
			argsList.add(level2Name);
			argsList.add(level3Name);
			if(null != parameters) {
				for(String s : parameters) {
					argsList.add(s);
				}								
			}
			
			if(super.getOriginalParser().getArgumentRoot() != null) {
				Parser parser =  super.getOriginalParser();				
				Command command = null;
				try {
					// An incomplete command is swallowed, leaving command null, so the method
					// returns without changing statusCode.
					command = parser.parse(super.getOriginalParser().getArgumentRoot(), argsList.stream().toArray(String[]::new));
				} catch (CommandIncompleteException e1) {
				}
				
				if(command == null) {					
					return;
				}
				
				try {
					// The parsed command reuses this command's config and parser.
					command.setConfig(config);
					command.setOriginalParser(parser);		
					command.execute();
				} catch (Exception ex) {
					MOut.G(parser).println(ex.getMessage());
					statusCode = 0x95;
					return;
				}				
			}
		} else { //recursive parameters does not exist
			ArrayList<String> arrayList = new ArrayList<String>();
			arrayList.add(level1Name);
			arrayList.add(level2Name);
			arrayList.add(level3Name);
			// Prints the path prefix, then the entries under the menu node.
			super.getOriginalParser().printPreParameter(arrayList);
			super.getOriginalParser().helpPrintAvailableCommand(menuArgument);		
		}
		
		statusCode = 0;
	}

	


}
