/*
 * Loads every file in one directory whose extension is 'eco' in any case into a map keyed by board
 * ID, acting as its own FileFilter for the listing. A later file with the same boardID replaces an
 * earlier one, and a file without boardID is stored under the null key. A file that fails
 * ECOInfo.load aborts the whole load, while entries already added stay in the map.
 */
package com.velvera.ipmi.task.mbtauto;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;

public class ECOInfoList implements FileFilter
{
	HashMap<String, ECOInfo> ecoInfoLists = new HashMap<String, ECOInfo>();
	String searchExtname = "eco";
	
	public void putECOInfo(String boardID, ECOInfo ecoInfo)
	{
		ecoInfoLists.put(boardID, ecoInfo);
	}
	
	public ECOInfo getECOInfo(String boardID)
	{
		return ecoInfoLists.get(boardID);
	}
	
	public boolean isContain(String boardID)
	{
		return ecoInfoLists.containsKey(boardID);
	}
	
	public void load(String path) throws Exception
	{
		File[] ecoFiles = findECOFiles(path);
		// listFiles returns null when the path is not a readable directory, and the null check
		// turns that case into loading nothing.
		for (int i=0; ecoFiles != null && i<ecoFiles.length; i++)
		{
			ECOInfo ecoInfo = new ECOInfo();
			ecoInfo.load(ecoFiles[i].toString());
			System.out.println(ecoFiles[i].toString());
			System.out.println("-------------");
			System.out.println(ecoInfo.toString());
			ecoInfoLists.put(ecoInfo.boardID, ecoInfo);
		}
	}

	public File[] findECOFiles(String path)
	{
		File f = new File(path);
		return f.listFiles(this);
	}
	
	@Override
	public boolean accept(File pathname)
	{
		
		String filename = pathname.getName();
		String extname = getExtname(filename);
		
		if (searchExtname.equalsIgnoreCase(extname))
			return true;
		
		return false;
	}
	
	public String getExtname(String filename)
	{
		// Uses the last dot, so 'a.b.eco' gives 'eco'; a name with no dot gives null, which
		// equalsIgnoreCase in accept rejects.
		int index = filename.lastIndexOf(".");
		
		if (index == -1)
			return null;
		
		String extname = filename.substring(index+1, filename.length());
		
		return extname;
	}
	
	public static void main(String[] args) throws Exception
	{
		ECOInfoList ecoList = new ECOInfoList();
		ecoList.load("c:\\");
	}
}
