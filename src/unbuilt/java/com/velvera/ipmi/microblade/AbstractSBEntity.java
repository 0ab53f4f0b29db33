/*
 * Base for entities decoded from raw bytes. fromRaw stores the byte array, and subclasses supply
 * the formatted body and sensor count. The shared five-column table header and the watchdog status
 * text are provided here. The node type IDs pair with length constants of matching suffix, except
 * ID_SB_B11SCG_CTF, which has no length constant.
 */
package com.velvera.ipmi.microblade;

public abstract class AbstractSBEntity {
	/**
	 * Five left-aligned columns of widths 15, 16, 12, 8 and 8; it is protected and not final, so
	 * subclasses may replace it.
	 */
	protected String formatTemplate = " %-15s | %-16s | %-12s | %-8s | %-8s \n";
	//Node type IDs
	public static final int ID_SB_B1SA4F = 1633;
	public static final int ID_SB_B1DRI = 2118;
	public static final int ID_SB_B1SL1F = 2146;
	public static final int ID_SB_B1SD2 = 2170;
	public static final int ID_SB_B2SS2 = 2312;
	public static final int ID_SB_B2SS1= 2353;
	public static final int ID_SB_B2SS2_MTF = 2385;
	public static final int ID_SB_B11DPT = 2406;
	public static final int ID_SB_B10DRE = 2441;
	public static final int ID_SB_B11QPI = 2447;
	public static final int ID_SB_B11DPE = 2455;
	public static final int ID_SB_B10KNM = 6660;
	public static final int ID_SB_B11SPE = 6663;
	public static final int ID_SB_B2SC1 = 6953;
	public static final int ID_SB_B11SRE = 6963;
	public static final int ID_SB_B11SCG = 6969;
	public static final int ID_SB_B11SCG_CTF = 6973;
	public static final int ID_SB_B2SD2 = 6984;
	public static final int ID_SB_B12DPT = 7025;
	public static final int ID_SB_BH12SSI = 7055;
	
	public static final int SB_B1SA4F_LENGTH = 168;
	public static final int SB_B1DRI_LENGTH = 444;
	public static final int SB_B1SD2_LENGTH = 264;
	public static final int SB_B1SL1F_LENGTH = 252;
	public static final int SB_B2SS2_LENGTH = 228;
	public static final int SB_B2SS1_LENGTH = 240;
	public static final int SB_B2SS2_MTF_LENGTH = 240;
	public static final int SB_B11DPT_LENGTH = 648;
	public static final int SB_B10DRE_LENGTH = 612;
	public static final int SB_B11QPI_LENGTH = 1200;
	public static final int SB_B11DPE_LENGTH = 744;
	public static final int SB_B10KNM_LENGTH = 504;
	public static final int SB_B11SPE_LENGTH = 492;
	public static final int SB_B2SC1_LENGTH = 312;
	public static final int SB_B11SRE_LENGTH = 396;
	public static final int SB_B11SCG_LENGTH = 336;
	public static final int SB_B2SD2_LENGTH = 336;
	public static final int SB_B12DPT_LENGTH = 600;
	public static final int SB_BH12SSI_LENGTH = 420;
	
	
	//Output as strings
	public abstract String toFormatedString();
	
	/**
	 * Holds the array reference given to fromRaw, not a copy; null until fromRaw is called.
	 */
	byte[] raw;
	public abstract int getSensorDisplayNumber();
	public void fromRaw(byte[] raw) {
		this.raw = raw;
	}
	
	
	/**
	 * Built from formatTemplate, so changing the template also reshapes the header and its dashed
	 * underline.
	 */
	public String toFormatedHeader() {
		StringBuffer header = new StringBuffer();
		header.append(String.format(formatTemplate,"Status", "Name           ", "Reading", "Low CT", "High CT"));
		header.append(String.format(formatTemplate,"---------------","---------------", "------------", "--------", "--------"));
		return header.toString();
	}
	
	/**
	 * Matches only the exact values 1, 2 and 4; any other byte, including 0 or a combination such
	 * as 3, gives "N/A".
	 */
	public String getWatchDogStatus(byte watchdog) {
		String s = "";
		switch(watchdog) {
		case 0x1:
			s = "Tr. to Idle";
			break;
		case 0x2:
			s = "Tr. to Active";
			break;
		case 0x04:
			s = "Tr. to Busy";
			break;
		default:
			s  = "N/A";
		}
		return s;
	}
}
