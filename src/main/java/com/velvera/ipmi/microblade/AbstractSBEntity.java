/*
 * Base for board entities: a caller hands raw bytes to fromRaw, subclasses render them through
 * toFormatedString and report a count through getSensorDisplayNumber, and this class supplies the
 * shared column header and a watchdog decoder. The ID_SB_* and *_LENGTH constants pair up by name
 * stem, and only ID_SB_B11SCG_CTF has no length of its own here. Rows that reuse formatTemplate
 * line up under the header because they share the same column widths.
 */
package com.velvera.ipmi.microblade;

public abstract class AbstractSBEntity{
	
	/**
	 * Five left-justified columns of widths 15, 16, 12, 8 and 8, joined by " | " and ending in a
	 * newline; it is protected and not final, so a subclass that assigns a new template changes
	 * the header as well.
	 */
	protected String formatTemplate = " %-15s | %-16s | %-12s | %-8s | %-8s \n" ;
	
	public static final int ID_SB_B1SA4F = 0x0661 ;
	public static final int ID_SB_B1DRI = 0x0846 ;
	public static final int ID_SB_B1SL1F = 0x0862 ;
	public static final int ID_SB_B1SD2 = 0x087A ;
	public static final int ID_SB_B2SS2 = 0x0908 ;
	public static final int ID_SB_B2SS1 = 0x0931 ;
	public static final int ID_SB_B2SS2_MTF = 0x0951 ;
	public static final int ID_SB_B11DPT = 0x0966 ;
	public static final int ID_SB_B10DRE = 0x0989 ;
	public static final int ID_SB_B11QPI = 0x098F ;
	public static final int ID_SB_B11DPE = 0x0997 ;
	public static final int ID_SB_B10KNM = 0x1A04 ;
	public static final int ID_SB_B11SPE = 0x1A07 ;
	public static final int ID_SB_B2SC1 = 0x1B29 ;
	public static final int ID_SB_B11SRE = 0x1B33 ;
	public static final int ID_SB_B11SCG = 0x1B39 ;
	public static final int ID_SB_B11SCG_CTF = 0x1B3D ;
	public static final int ID_SB_B2SD2 = 0x1B48 ;
	public static final int ID_SB_B12DPT = 0x1B71;
    public static final int ID_SB_BH12SSI = 0x1B8F;
    public static final int ID_SB_B12SPE = 0x1B82;
    public static final int ID_SB_B12SPE_CPU_25G = 0x1C2D;
    public static final int ID_SB_B12DPE = 0x1C3C;
    public static final int ID_SB_B3ST1 = 0x1C46;
    public static final int ID_SB_B13DET = 0x1C75;
    public static final int ID_SB_B13DEE = 0x1C90;
    public static final int ID_SB_B13SEE = 0x1C81;
    public static final int ID_SB_B4SA1 = 0x1C96;
    public static final int ID_SB_B13SEG = 0x1D20;
    public static final int ID_SB_B4SC1 = 0x1d23;
    public static final int ID_SB_B14SBE = 0x1d68;
    public static final int ID_SB_B14DBT = 0x1d70;
	
	/**
	 * Two IDs can share a length, for example SB_B2SS1_LENGTH and SB_B2SS2_MTF_LENGTH are both
	 * 240, so a length alone does not single out one board.
	 */
	public static final int SB_B1SA4F_LENGTH = 168 ;
	public static final int SB_B1DRI_LENGTH = 444 ;
	public static final int SB_B1SD2_LENGTH = 276 ;
	public static final int SB_B1SL1F_LENGTH = 252 ;
	public static final int SB_B2SS2_LENGTH = 228 ;
	public static final int SB_B2SS1_LENGTH = 240 ;
	public static final int SB_B2SS2_MTF_LENGTH = 240 ;
	public static final int SB_B11DPT_LENGTH = 648 ;
	public static final int SB_B10DRE_LENGTH = 612 ;
	public static final int SB_B11QPI_LENGTH = 1200 ;
	public static final int SB_B11DPE_LENGTH = 744 ;
	public static final int SB_B10KNM_LENGTH = 504 ;
	public static final int SB_B11SPE_LENGTH = 492 ;
	public static final int SB_B2SC1_LENGTH = 312 ;
	public static final int SB_B11SRE_LENGTH = 396 ;
	public static final int SB_B11SCG_LENGTH = 336 ;
	public static final int SB_B2SD2_LENGTH = 336 ;
	public static final int SB_B12DPT_LENGTH = 660 ;
    public static final int SB_BH12SSI_LENGTH = 420 ;
    public static final int SB_B12SPE_LENGTH = 492 ;
    public static final int SB_B12SPE_CPU_25G_LENGTH = 504 ;
    public static final int SB_B12DPE_LENGTH = 612 ;
    public static final int SB_B3ST1_LENGTH = 456 ;
    public static final int SB_B13DET_LENGTH = 708 ;
    public static final int SB_B13DEE_LENGTH = 672 ;
    public static final int SB_B13SEE_LENGTH = 456 ;
    public static final int SB_B4SA1_LENGTH = 420 ;
    public static final int SB_B13SEG_LENGTH = 648 ;
    public static final int SB_B4SC1_LENGTH = 420 ;
    public static final int SB_B14SBE_LENGTH = 444 ;
    public static final int SB_B14DBT_LENGTH = 744 ;

	
	
	byte[] raw ;
	/**
	 * Stores the caller's array itself, not a copy, so later writes to that array show through
	 * raw.
	 */
	public void fromRaw (byte[] raw) {
		this.raw = raw ;
	}
	
	/**
	 * The first row holds the titles and the second a rule of dashes; "Name" is already padded to
	 * 15 characters, and %-16s adds one more space.
	 */
	public String toFormatedHeader() {
		StringBuffer header = new StringBuffer() ;
		header.append(String.format(formatTemplate , "Status" , "Name           " , "Reading" , "Low CT" , "High CT")) ;
		header.append(String.format(formatTemplate , "---------------" , "---------------" , "------------" , "--------" , "--------")) ;
		return header.toString () ;
		
	}
	
	public abstract String toFormatedString () ;
	
	public abstract int getSensorDisplayNumber () ;
	
	/**
	 * Matches the whole byte exactly: 0x01, 0x02 and 0x04 each get their own label, while any
	 * other value, including zero or a mix of bits such as 0x03, gives "N/A".
	 */
	public String getWatchDogStatus(byte watchdog){
		String s = "" ;
		switch (watchdog){
			case (byte)0x01 :
				s = "Tr. to Idle" ;
				break ;
			case (byte)0x02 :
				s = "Tr. to Active" ;
				break ;
			case (byte)0x04 :
				s = "Tr. to Busy" ;
				break ;
			default :
				s = "N/A" ;
				break ;
		}
		return s ;
	}
}
