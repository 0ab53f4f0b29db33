/*
 * Reads a script file into a list of commands, one per line that is neither empty nor starts with
 * ';', each split on spaces into tokens. Callers can then test for the key-setting command, drop
 * the key-setting or key-clearing command, and export what remains as a jagged String array. A
 * command matches a template only when the token count is equal and every token is equal ignoring
 * case, so 'BIOS SETKEY $product_key' matches. load must run first, since every other method works
 * on the list it fills, and a second load appends to that list rather than replacing it.
 */
package com.velvera.ipmi.task.mbtauto;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class BatchCommand
{
	/**
	 * Each inner list holds one command's tokens in file order; load appends to it and the discard
	 * methods remove from it.
	 */
	ArrayList<ArrayList<String>> commandArrays = new ArrayList<ArrayList<String>>();
	
	// bios setKey $PRODUCT_KEY
	public final String[] ACTIVATE_KEY_SET = { "bios", "setKey", "$PRODUCT_KEY" };
	
	// ipmi raw 30 70 f2
	public final String[] DEACTIVATE_KEY_SET = { "ipmi", "raw", "30", "70", "f2" };
	
	public void load(String filename) throws Exception
	{
		BufferedReader in = new BufferedReader(new FileReader(filename));
		String line;

		while ((line = in.readLine()) != null)
		{
			if (line.length() == 0 || line.startsWith(";"))
				continue;
			
			ArrayList<String> command = new ArrayList<String>();
			// Only the space character delimits, so tabs stay inside tokens, while runs of spaces
			// yield no empty tokens.
			StringTokenizer st = new StringTokenizer(line, " ");
			
			while (st.hasMoreTokens())
				command.add(st.nextToken().trim());
			
			commandArrays.add(command);
		}
		
		in.close();
	}
	
	/**
	 * Contains "bios setKey $PRODUCT_KEY"
	 */
	public boolean isContainsActivateKey()
	{
		boolean isContains = false;
		
		for (ArrayList<String> strArrList : commandArrays)
		{
			 // isContains turns true only for a command of the same length and drops back to false
			 // at the first differing token, so the outer loop stops at the first full match and
			 // returns false when none matches.
			 if (strArrList.size() == ACTIVATE_KEY_SET.length) {
				 isContains = true;
				 for (int index = 0; index < strArrList.size(); index++) {
					 if (strArrList.get(index).equalsIgnoreCase(ACTIVATE_KEY_SET[index]))
						 continue;
					 else {
						 isContains = false;
						 break;
					 }
				 }
			 }
			 if (isContains)
				 break;
		}
		
		return isContains;
	}
	
	/**
	 * Remove {"bios", "setKey", "$PRODUCT_KEY"}
	 */
	public boolean discardActivateKey()
	{
		return discardCommandSet(ACTIVATE_KEY_SET);
	}
	
	/**
	 * Remove {"ipmi", "raw", "30", "70", "f2"}
	 */
	public boolean discardDeactivateKey()
	{
		return discardCommandSet(DEACTIVATE_KEY_SET);
	}
	
	/**
	 * Collects matches first and removes them after the loop so that commandArrays is not changed
	 * while it is being iterated; returns true if at least one command was removed.
	 */
	private boolean discardCommandSet(String...cmdSet)
	{
		List<String> cmdList = Arrays.asList(cmdSet);
		List<ArrayList<String>> discardSet = new ArrayList<ArrayList<String>>();
		
		for (ArrayList<String> strArrList : commandArrays)
		{
			Iterator<String> strIter = strArrList.iterator();
			Iterator<String> cmdIter = cmdList.iterator();
			// Checking equal size up front means both iterators run out together, so
			// cmdIter.next() never runs past the template's end.
			boolean isMatch = strArrList.size() == cmdList.size();

			while (isMatch && strIter.hasNext())
				if (!strIter.next().equalsIgnoreCase(cmdIter.next()))
					isMatch = false;
			if (isMatch)
				discardSet.add(strArrList);
		}
		// removeAll compares by list equality, so every copy of a matched command goes, duplicates
		// included.
		return commandArrays.removeAll(discardSet);
	}
	
	public String[][] toStringArray()
	{
		// Each row keeps its own command's length, e.g. 'ipmi raw 30 70 f2' becomes a row of 5
		// strings.
		String[][] commandArrayStrings = new String[commandArrays.size()][];
		
		for (int i = 0; i < commandArrays.size(); i++)
		{
			commandArrayStrings[i] = new String[commandArrays.get(i).size()];
			for (int j = 0; j < commandArrays.get(i).size(); j++)
				commandArrayStrings[i][j] = commandArrays.get(i).get(j);
		}
		return commandArrayStrings;
	}
	
	public void testPrint()
	{
		String[][] commandArrayStrings = toStringArray();
		for (int i = 0; i < commandArrays.size(); i++)
		{
			for (int j = 0; j < commandArrays.get(i).size(); j++)
				System.out.print(commandArrayStrings[i][j] + " ");
			System.out.println();
		}
	}
	
	/**
	 * Manual check: loads a hard-coded local script, drops both key commands and prints what
	 * remains.
	 */
	public static void main(String args[]) throws Exception
	{
		BatchCommand script = new BatchCommand();
		script.load("C:\\workspace\\resources\\MBT_Config\\Redfish_ActivationTool_Test\\script\\222.cmd");
		if (script.discardActivateKey())
			System.out.println("discardActivateKey true");
		if (script.discardDeactivateKey())
			System.out.println("discardDeactivateKey true");
		
		script.testPrint();
	}
}
