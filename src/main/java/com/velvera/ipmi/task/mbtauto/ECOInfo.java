/*
 * Parses a properties-style ECO file into public fields that describe one board's firmware set,
 * then checks that each named BIOS, BMC, CPLD and script file exists. Backslashes are doubled
 * before Properties.load because Properties treats a single backslash as an escape, and this lets
 * Windows paths come through intact. getLicenseType turns the license text into the 0 to 3 code
 * that InitialTask maps to a key-server path. load never sets ipmiUsername, ipmiPassword, biosVer
 * or bmcVer.
 */
package com.velvera.ipmi.task.mbtauto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.util.Properties;

public class ECOInfo
{
	public String ipmiUsername;
	public String ipmiPassword;
	public String boardID;
	public String biosFile;
	public String bmcFile;
	public String cpldFile;
	public String script;
	public String note;
	public String ecoNumber;
	public String biosVer;
	public String bmcVer;
	public String licenseType;
	
	public void load(String filename) throws Exception
	{
		String propertyFileContents = "";
		String line = "";
		
		BufferedReader in = new BufferedReader(new FileReader(filename));
		while ((line = in.readLine()) != null)
		{
			// Lines are joined back with '\n' so the whole text can go to Properties again after
			// the backslashes are doubled.
			propertyFileContents += line + "\n";
		}
		
		Properties p = new Properties();
		// Example: a line biosFile=C:\fw\X.bin becomes biosFile=C:\\fw\\X.bin, which Properties
		// reads back as C:\fw\X.bin.
		StringReader sr = new StringReader(propertyFileContents.replace("\\", "\\\\"));
		p.load(sr);
		sr.close();
		boardID = p.getProperty("boardID");
		biosFile = p.getProperty("biosFile");
		bmcFile = p.getProperty("bmcFile");
		cpldFile = p.getProperty("cpldFile");
		script = p.getProperty("script");
		note = p.getProperty("note");
		licenseType = p.getProperty("licenseType");
		ecoNumber = p.getProperty("ecoNumber");
		
		// Check files
		if (biosFile != null && biosFile.length() != 0)
		{
			// A null or empty entry skips its check; a non-empty path that is not a regular file
			// stops the load with an exception naming the ECO file.
			File ff = new File(biosFile);
			if (ff.isFile() == false)
			{
				throw new Exception(filename + ": BIOS file " + biosFile + " is not exist !");
			}
		}
		if (bmcFile != null && bmcFile.length() != 0)
		{
			File ff = new File(bmcFile);
			if (ff.isFile() == false)
			{
				throw new Exception(filename + ": BMC file " + bmcFile + " is not exist !");
			}
		}
		if (cpldFile != null && cpldFile.length() != 0)
		{
			File ff = new File(cpldFile);
			if (ff.isFile() == false)
			{
				throw new Exception(filename + ": CPLD file " + cpldFile + " is not exist !");
			}
		}
		else
		{
			// Only cpldFile is set to empty when absent, so it is never null after a successful
			// load, while the other paths may stay null.
			cpldFile = "";
		}
		if (script != null && script.length() != 0)
		{
			File ff = new File(script);
			if (ff.isFile() == false)
			{
				throw new Exception(filename + ": Script file " + script + " is not exist !");
			}
		}
		
		in.close();
	}

	/**
	 * Matching ignores case; null or any other text gives -1, which InitialTask's URL builder
	 * treats as the /hsm/1/ default.
	 */
	public int getLicenseType() {
		if (licenseType != null) {
			if (licenseType.equalsIgnoreCase("OOB")) {
				return 0;
			} else if (licenseType.equalsIgnoreCase("DCMS")) {
				return 1;
			} else if (licenseType.equalsIgnoreCase("HSM-OOB")) {
				return 2;
			} else if (licenseType.equalsIgnoreCase("HSM-DCMS")) {
				return 3;
			}
		}
		return -1;
	}
	
	@Override
	public String toString()
	{
		// cpldFile, licenseType and the credential and version fields are left out of this text.
		String result = "";
		result += "boardID  = " + boardID + "\n";
		result += "biosFile = " + biosFile + "\n";
		result += "bmcFile  = " + bmcFile + "\n";
		result += "script   = " + script + "\n";
		result += "note     = " + note + "\n";
		result += "ecoNumber = " + ecoNumber + "\n";
		
		return result;
	}
	
	public static void main(String[] args) throws Exception
	{
		ECOInfo eco = new ECOInfo();
		eco.load("c:\\test.eco");
		System.out.println(eco.toString());
	}
}
