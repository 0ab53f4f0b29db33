/*
 * Sends vendor-specific requests to a management controller through the inherited ipmiInterface
 * and turns the replies into booleans, bytes, strings, arrays or exceptions. Low-level *Command
 * methods fill a payload, call setCommandAndData and send, and return the raw reply; some of them
 * also throw IPMIException on a missing reply or a non-zero completion code. The public methods
 * built on them either post failures to MessageCenter and return false, null or 0, or throw, so
 * each caller must know which style a method uses. A request for a node behind a blade sends
 * command 0x70 with a 0xF7, blade, node, 0x30 header followed by the direct command byte. The
 * idToBoard table turns the two-byte product ID into a board name or link and can be exported as
 * nested JSON, while configuration backup, restore and listing add file handling and a four-byte
 * CRC trailer around KIRAConfiguration. An instance keeps no state beyond its interface, which
 * must be set before any call, as main_1 shows.
 */
package com.velvera.ipmi;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.velvera.ipmi.algo.AES_CBC_128;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Inherits ipmiInterface, getIPMIInterface, setIPMIInterface and ccode2Exception from IPMICommand;
 * every request in this class goes out through that one interface, so an instance talks to
 * whichever session it was last pointed at.
 */
public class IPMIOEMCommand extends IPMICommand {
	static AES_CBC_128 aes = new AES_CBC_128();
	static byte[] iv = new byte[16];
	static byte[] key = new byte[16];
	
	/**
	 * Public LAN type codes offered to callers as named bytes; they are declared as byte, so they
	 * compare directly with a byte taken from a reply without widening.
	 */
	public static final byte SIM_LAN_TYPE_DEDICATED = 0x00;
	public static final byte SIM_LAN_TYPE_SHARED    = 0x01;
	
	/**
	 * Public interface codes numbered 1 to 5 in sequence, declared as bytes for direct comparison
	 * with reply bytes.
	 */
	public static final byte SIM_LAN_ETH0    = 0x01;
	public static final byte SIM_LAN_ETH1    = 0x02;
	public static final byte SIM_LAN_TCO_FML = 0x03;
	public static final byte SIM_LAN_MCP55   = 0x04;
	public static final byte SIM_LAN_ECO_I2C = 0x05;
	
	/**
	 * Board lookup table. Each row is {name, first hex byte, second hex byte}, with an optional
	 * fourth element holding a web link. getBoardModel and getBoardModelLink parse the hex cells
	 * with ByteUtility.hexToBytes and compare them with the two product ID bytes. Several byte
	 * pairs appear in more than one row, and lookups stop at the first match in array order, so
	 * inserting a row above an existing pair changes what that pair resolves to. Hex cells are
	 * written in mixed case; exportBaordnameToMap upper-cases them before using them as keys.
	 */
	public static String idToBoard[][] = {
		{"AOC-S100GCN-I2C","1E","7A"},
		{"B5SN1-CPU","1E","79"},
		{"X15SNE-F","1E","78"},
		{"X15SNL-F","1E","77"},
		{"X15SNV","1E","76"},
		{"X15SNQ","1E","75"},
		{"X15SNWE","1E","74"},
		{"X15SNW-F","1E","73"},
		{"H15SPG","1E","72"},
		{"NSB-T8264C","1E","71"},
		{"H15SMF","1E","70"},
		{"G3DBV-RH","1E","6F"},
		{"G3SBV-RH","1E","6E"},
		{"H15SMW-N/NT","1E","6D"},
		{"H15SMW","1E","6C"},
		{"AOM-SCM-DCX6+","1E","6B"},
		{"AOM-GP203-IO","1E","6A"},
		{"AOM-PLX6-GP203","1E","69"},
		{"AOM-CX9S-GP203","1E","68"},
		{"X14DBG-R","1E","67"},
		{"AOC-S25G-B4S","1E","66"},
		{"AOC-A25G-B4SM/G","1E","65"},
		{"H15SMG-QT","1E","64"},
		{"H14SSEL","1E","63"},
		{"AOM-GT222DF-IO","1E","62"},
		{"BH15DMS-25G","1E","61"},
		{"AOC-ATGL-I2TM/G","1E","60"},
		{"AOC-S25GCN-I4S","1E","5F"},
		{"AOC-S25GCN-I2S","1E","5E"},
		{"SSE-G3850","1E","5D"},
		{"AOC-ATGW-B2SM","1E","5C"},
		{"AOC-STGW-B2S","1E","5B"},
		{"AOM-DN-5NM","1E","5A"},
		{"AOC-S100GT2-B2C","1E","59"},
		{"AOC-A100GT2-B2CM","1E","58"},
		{"X15DOG-AP-TEST","1E","57"},
		{"AOC-SCX9U-TEST","1E","56"},
		{"H15DMHM","1E","55"},
		{"B14DBE-S","1E","54"},
		{"AOM-GPU-GP203","1E","53"},
		{"AOM-SCM-GP203","1E","52"},
		{"AOM-CX9-GP203","1E","51"},
		{"H15DPG","1E","50"},
		{"GPU-NVVR-NVL72","1E","4F"},
		{"H15DPT-F","1E","4E"},
		{"H15SMHM","1E","4D"},
		{"X15DOT-F","1E","4C"},
		{"X15SOGM-AP","1E","4B"},
		{"X14DBG-SP","1E","4A"},
		{"GPU-NVGB300-12-MAXQ","1E","49"},
		{"R14SPD","1E","48"},
		{"X15SOW-F-AP","1E","47"},
		{"AOC-S800G-B1O","1E","46"},
		{"AOC-S400G9-N2C","1E","45"},
		{"AOC-S800G9-N1O","1E","44"},
		{"H15SPT-G","1E","43"},
		{"X14SBPM","1E","42"},
		{"X14DBT-FLAP2","1E","41"},
		{"X15SOT-AP","1E","40"},
		{"X15SOF-AP","1E","3F"},
		{"GPU-NVGB300-WSHPM","1E","3E"},
		{"AOM-SCMC-MG204","1E","3D"},
		{"H15SPG-Q","1E","3C"},
		{"X14SDW-42C-SP9F","1E","3B"},
		{"X14SDW-36CE-SP9F","1E","3A"},
		{"X14SDW-36C-SP9F","1E","39"},
		{"AOC-S400G8-N2C","1E","38"},
		{"BPN-NVME4-SG401PL","1E","37"},
		{"BH4SR2-25G","1E","36"},
		{"X14SRG-TF","1E","35"},
		{"B15SOE-CPU-AP","1E","34"},
		{"AR3SPD","1E","33"},
		{"AR3DPD","1E","32"},
		{"G3DBV","1E","31"},
		{"X15DOM-AP","1E","30"},
		{"NSB-T8264","1E","2F"},
		{"AOC-ATGL-i4TM/G","1E","2E"},
		{"X14SDI-36C/40C/64C/72C-SP3F","1E","2D"},
		{"H13SSH-E","1E","2C"},
		{"AOM-USB-SCM-TEST","1E","2B"},
		{"SAS5132W","1E","2A"},
		{"SAS5132W","1E","29"},
		{"SAS5132W","1E","28"},
		{"SAS5132W","1E","27"},
		{"SAS5132W (AOC-S5132L-H32IR)","1E","26"},
		{"X14SPN-H/-E/-L/-C","1E","25"},
		{"AOC-SLG5-2M2","1E","24"},
		{"X14DBG-LC2","1E","23"},
		{"H15SPF","1E","22"},
		{"GPU-NVGB300-12","1E","21"},
		{"X15SOH-AP","1E","20"},
		{"AOC-A100GCN-I2CM","1E","1F"},
		{"H14SRV-HLN4F","1E","1E"},
		{"H14SST-GE","1E","1D"},
		{"AOM-D25GCN-I8ST","1E","1C"},
		{"BH4SRG","1E","1B"},
		{"H15DPH","1E","1A"},
		{"AOC-S25G-B2S-8-NI22","1E","19"},
		{"AOC-STG-b2T-8-NI22","1E","18"},
		{"AOC-A100G-B2CM (R1.02)","1E","17"},
		{"G1SBC","1E","16"},
		{"AOC-SCX8U-TEST","1E","15"},
		{"GPU-NVGB200-NVL4","1E","14"},
		{"H14DSG-OM","1E","13"},
		{"AOC-SLG5-4E4P-GB","1E","12"},
		{"X14DBG-LC","1E","11"},
		{"H15SPHM","1E","10"},
		{"CIPTLK-i","1E","0F"},
		{"X14SDV-20C/32C/36C/36CE/42C-SP9F","1E","0E"},
		{"CARAM5-M","1E","0D"},
		{"H13SRA-TF","1E","0C"},
		{"AOM-JSOR-002","1E","0B"},	
		{"AOM-JSOR-001","1E","0A"},		
		{"X14SRA-F(2)","1E","09"},
		{"X14SRA-F","1E","08"},
		{"X14SRA-T (2)","1E","07"},
		{"X14SRA-T","1E","06"}, 
		{"X13SAZ-TLN4F-SM005/X13SAZ-F-SM005","1E","05"},
		{"X14DBG-LC+","1E","04"},
		{"H13SVW-NT-OS2","1E","03"},
		{"B14DBE-AP","1E","02"},
		{"H14DSH-TI036","1E","01"},
		{"H14SSL-N/NT","1D","9F"},
		{"X14DBG-EAP","1D","9E"},
		{"NSB-CB26-D1700","1D","9D"},
		{"AOC-SLG4-2H2M2","1D","9C"},
		{"G2DMH-B","1D","9B"},
		{"AOM-PCIE5-GP402P","1D","9A"},
		{"X14SAE-F","1D","99"},
		{"X14SAE","1D","98"},
		{"G1SMP","1D","97"},
		{"AOM-PN-4NMB","1D","96"},
		{"AOM-PN-4NMS","1D","95"},
		{"AOM-PN-4NM","1D","94"},
		{"AOC-SMG5-2M2-BD","1D","93"},
		{"AOC-C25G-I2S","1D","92"},
		{"AOC-STGL-I4T","1D","91"},
		{"X14SDW-36C/36CE/42C/40C/64C/72C-SP9F","1D","90"},
		{"BPN-NVME5-229PL-J","1D","8F"},
		{"AOM-P400G7-N10C","1D","8E"},
		{"AOM-P400G7-N8C","1D","8D"},
		{"X14SBGM","1D","8C"},
		{"X14DBG-XAP","1D","8B"},		
		{"X14SAV-LVDS","1D","8A"},		
		{"X14SAZ-TLN4F/F","1D","89"},		
		{"X14SDV-20C/32C/36C/36CE/42C-SP3F","1D","88"},		
		{"X14SAV-TLN4F/F","1D","87"},	
		{"AOM-DP805-LPIO","1D","86"},	
		{"AOC-STGL-I2T","1D","85"},	
		{"X14SBH-AP","1D","84"},									
		{"X14SBT-GAP","1D","83"},		
		{"C9B860-MW","1D","82"},							
		{"C9Q870-M","1D","81"},								
		{"C9Z890-MW","1D","80"},		
		{"X14DBT-FAP","1D","7F"},							
		{"AOC-G200G-I1C","1D","7E"},	
		{"X14SBI-F/TF","1D","7D"},							
		{"H14DST-F","1D","7C"},								
		{"AOC-PG-I1","1D","7B"},
		{"AOC-AH25G6-N2S2TM","1D","7A"},
		{"H14SST-G","1D","79"},		
		{"X14SAE-F","1D","78"},	
		{"X14SAE","1D","77"},			
		{"X14DBG-MAP","1D","76"},							
		{"B14SBE-CPU-AP","1D","75"},							
		{"AOM-BPN-MC301","1D","74"},
		{"AOM-DP805-IO","1D","73"},
		{"H14DSG-OD","1D","72"},							
		{"B14DBE","1D","71"},								
		{"B14DBT","1D","70"},
		{"H14DST-G","1D","6F"},
		{"H13SRE-F","1D","6E"},		
		{"X14SBSC","1D","6D"},								
		{"H14DSG-O-CPU","1D","6C"},  
		{"H14SHM","1D","6B"},								
		{"G2DMH-GI","1D","6A"},	
		{"X14DBI-T","1D","69"},
		{"B14SBE","1D","68"},								
		{"AOM-SCM-DCX6","1D","67"},
		{"A4SAP-H/-E/-L-WOHS","1D","66"},
		{"AOM-SCM-NV2","1D","65"},
		{"AOM-SCM-DC6","1D","64"},
		{"AOC-S200GCN-I1C","1D","63"},
		{"AOC-A200GCN-I1CM","1D","62"},
		{"X14DBHM","1D","61"},  
		{"A4SAN-H/-E/-L/-WOHS","1D","60"},
		{"SCC-A2NM2241GH-B1","1D","5F"},
		{"SAS3808","1D","5E"},
		{"SAS3808 (H15SMF)","1D","5D"},
		{"SAS3808 (X15SOF-AP)","1D","5C"},
		{"SAS3808 (H14SSF)","1D","5B"},
		{"SAS3808 (H15SPF)","1D","5A"},
		{"SAS3808 (AOC-S3808L-L2iR)","1D","59"},
		{"SAS3808 (AOM-M3808NI-4HM)","1D","58"},
		{"SAS3808 (AOC-SMG4-2E1S)","1D","57"},
		{"SAS3808","1D","56"},
		{"X14DBG-GD","1D","55"},
		{"X13SEB-TF","1D","54"},
		{"AOM-GP805-LPIO","1D","53"},
		{"AOM-GP805-IO","1D","52"},
		{"X14DBG-DAP","1D","51"},
		{"X14DBG-AP","1D","50"},
		{"X13DEG-D","1D","4F"},
		{"AOC-G200G-B1C","1D","4E"},
		{"GPU-NVGB200-12","1D","4D"},
		{"H13SVW-NT-OS1","1D","4C"},
		{"X14SBHM","1D","4B"},
		{"X14SBT-G","1D","4A"},
		{"X14SBW-F/-TF","1D","49"},
		{"X14SBH","1D","48"},
		{"AOM-SXM5-IO-CI061","1D","47"},
		{"AOM-PCIE5-GP402","1D","46"},
		{"H14SSF","1D","45"},
		{"X14SBM-TF/TP4F","1D","44"},
		{"H13QSH","1D","43"},
		{"AOC-S400G-b1C","1D","42"},
		{"AOC-A400G-b1CM","1D","41"},
		{"H14DSH","1D","40"},
		{"X14QBH+","1D","3F"},
		{"X13SEW-TF-OS1","1D","3E"},	
		{"SSE-C4732","1D","3D"},
		{"X14DBT-B","1D","3C"},
		{"G2DMH-G","1D","3B"},
		{"AOC-SLG4-4X4T","1D","3A"},
		{"AOC-A200G-B2CM","1D","39"},
		{"AOC-S200G-B2C","1D","38"},
		{"X14DBM-SP","1D","37"},
		{"AOM-DP801-SW","1D","36"},	
		{"H13SRH","1D","35"},
		{"AOM-GP401-SW","1D","34"},	
		{"X13SAW","1D","33"},
		{"X13DEG-R","1D","32"},
		{"G1SMH-G","1D","31"},
		{"B3SD1-20C-25G","1D","30"},
		{"H13SRA-T/TF","1D","2F"},
		{"X13DEG-PVC","1D","2E"},
		{"X13SET-PT","1D","2D"},
		{"X13DEG-M/-MA","1D","2C"},
		{"B3SD1","1D","2B"},
		{"H13DSG-OM","1D","2A"},
		{"H13DSG-O-CPU-GI029","1D","29"},
		{"X13SRN-H/-E/-WOHS","1D","28"},
		{"X14DBM-AP","1D","27"},
		{"AOM-SXM5-IOF","1D","26"},
		{"AOM-SXM5-IO","1D","25"},
		{"AOM-PCIe5-418P-1","1D","24"},
		{"B4SC1-CPU","1D","23"},
		{"H13SVW-N/NT","1D","22"},
		{"X13SEVR-SP13F","1D","21"},
		{"B13SEG","1D","20"},
		{"AOM-528G-FAN-CAS2","1D","1F"},
		{"AOM-GP801-SW","1D","1E"},
		{"AOM-SXM5-IO","1D","1D"},
		{"H13DSG-O-CPU-D","1D","1C"},
		{"X13SCD-F","1D","1B"},
		{"X13SCL-F","1D","1A"},
		{"R12SPD-R","1D","19"},
		{"X13DEG-OA-IN001","1D","18"},
		{"X13DEH","1D","17"},
		{"H13SSF","1D","16"},
		{"NSB-T8196-SWITCH","1D","15"},
		{"X13DEG-OAD","1D","14"},
		{"H12SSG-ANP6","1D","13"},
		{"AOC-STG-b2TA","1D","12"},
		{"AOC-A25G-b2SMA","1D","11"},
		{"G1SMH","1D","10"},
		{"H13SSFR","1D","0F"},
		{"AOC-A25G7-N4SM","1D","0E"},
		{"AOC-S25G7-N4C","1D","0D"},
		{"AOC-A200G7-N2CM","1D","0C"},
		{"AOC-S200G7-N2C","1D","0B"},
		{"SAS 4016","1D","0A"},
		{"SAS 4016","1D","09"},
		{"SAS 4016 (AOC-S4016L-L16IR)","1D","08"},
		{"SAS 4016 (AOC-S4016L-L16IT)","1D","07"},													
		{"SAS 4116","1D","06"},
		{"SAS 4116","1D","05"},
		{"SAS 4116","1D","04"},
		{"SAS 4116 (AOC-S4116L-H16IR)","1D","03"},
		{"X13SCW-F","1D","02"},
		{"AOC-S25G6-M2S","1D","01"},
		{"H13SSH","1C","9F"},
		{"C9Z790-CG/CGW","1C","9E"},
		{"X13SCH-F/-LN4F/-SYS","1C","9D"},
		{"X13SCL-IF","1C","9C"},
		{"X13SAV-PS","1C","9B"},
		{"AOC-GTG-b2T","1C","9A"},
		{"H13SRD-F","1C","99"},
		{"AOM-PTG-B2T","1C","98"},
		{"H13SAE-MF","1C","97"},
		{"B4SA1-CPU","1C","96"},
		{"SSC-A2NM2241-H1","1C","95"},
		{"SSC-A2NM2241G3-B1","1C","94"},
		{"X12STW-LN4F-II008","1C","93"},
		{"X12DPG-GD2","1C","92"},
		{"AOC-CTG-b2T/AOM-CTG-b2T","1C","91"},
		{"B13DEE","1C","90"},
		{"X12DPG-OA6-GD2","1C","8F"},
		{"R13SPD","1C","8E"},
		{"AOC-ATG-i8SU-CP022","1C","8D"},
		{"X13SEED-F/SF","1C","8C"},
		{"X12DGU","1C","8B"},
		{"AOC-URG4N4-b2XT","1C","8A"},
		{"X12DPG-QBT6","1C","89"},
		{"AOC-ATG-b2TM","1C","88"},
		{"X13DAI-T","1C","87"},
		{"X13SAN-H/-E/-L/-C-WOHS","1C","86"},
		{"H13SSW","1C","85"},
		{"H13DSH","1C","84"},
		{"X13DGU","1C","83"},
		{"X13DEI-(T)","1C","82"},
		{"B13SEE","1C","81"},
		{"AOC-STGC-i2T","1C","80"},
		{"X12SPT-PT","1C","7F"},
		{"H13DSG-O-CPU","1C","7E"},
		{"H13SSL-N/NT","1C","7D"},
		{"C9Z690-CG(W)","1C","7C"},
		{"X13DEG-OA","1C","7B"},
		{"X13SRA-TF","1C","7A"},
		{"X13SRA-T","1C","79"},
		{"X13DSF-A","1C","78"},
		{"X13DET-B","1C","77"},
		{"AOM-PTG-i2T","1C","76"},
		{"B13DET","1C","75"},
		{"X13QEH+","1C","74"},
		{"X13SEFR-A","1C","73"},
		{"X13SET-G/GC","1C","72"},
		{"SAS 3808","1C","71"},
		{"SAS 3808","1C","70"},
		{"SAS 3808","1C","6F"},
		{"SAS 3808","1C","6E"},
		{"SAS 3808","1C","6D"},
		{"X12SPT-GC","1C","6C"},
		{"X13DEG-QT","1C","6B"},
		{"AOM-C25G-i2SM","1C","6A"},
		{"AOC-G25G-m2S","1C","69"},
		{"X13SEFR-A","1C","68"},
		{"AOC-A25G-i4SM","1C","67"},
		{"X13OEi","1C","66"},
		{"X13SEDW-F","1C","65"},
		{"AOM-BPNIO-MSC8","1C","64"},
		{"H13SST-G/-GC","1C","63"},
		{"X12SPED-F","1C","62"},
		{"X12SPT-G","1C","61"},
		{"R12SPD-M","1C","60"},
		{"R12SPD-A","1C","5F"},
		{"X13DDW-A","1C","5E"},
		{"H12DGQ-NT6","1C","5D"},
		{"X13SAZ-Q","1C","5C"},
		{"X13SAZ-F","1C","5B"},
		{"X12SPT-G","1C","5A"},
		{"NSB-CB26-D1518","1C","59"},
		{"X12SDV-SPT4F","1C","58"},
		{"X13SAQ","1C","57"},
		{"X13SEI-TF/-F","1C","56"},
		{"X12DPG-QR","1C","55"},
		{"C9Z690","1C","54"},
		{"AOC-A25G-i2SM","1C","53"},
		{"X13SEM","1C","52"},
		{"X13SEW-F/TF","1C","51"},
		{"A3SPI-4C","1C","50"},
		{"X12SDV-SPT8F","1C","4F"},
		{"X13SWA-T","1C","4E"},
		{"X13SWA-TF","1C","4D"},
		{"A2SAP","1C","4C"},
		{"H12DSU","1C","4B"},
		{"H12SSG","1C","4A"},
		{"X13SAV","1C","49"},
		{"X13SAE-F","1C","48"},
		{"X13SAE","1C","47"},
		{"B3ST1","1C","46"},
		{"AOC-B25G-6CVL","1C","45"},
		{"AOC-2UR68G4-m2TS","1C","44"},
		{"SAS3408","1C","43"},
		{"X12DPI-N(T)","1C","42"},
		{"X12SPG-NF","1C","41"},
		{"AOC-S25GC-i4S","1C","40"},
		{"X12DSC-A6","1C","3F"},
		{"X12SCA-5F","1C","3E"},
		{"H12DSG-CPU6-TI036","1C","3D"},
		{"B12DPE-6","1C","3C"},
		{"X12STL-IF","1C","3B"},
		{"X12STH-F","1C","3A"},
		{"X12STE-F","1C","39"},
		{"AOC-URG4N4-m2TS","1C","38"},
		{"X12DGQ-R","1C","37"},
		{"X12DPG-AR","1C","36"},
		{"X12STL-F","1C","35"},
		{"X12STW-F","1C","34"},
		{"B3ST1-CPU","1C","33"},
		{"AOC-A100G-m2CM","1C","32"},
		{"X12STD","1C","31"},
		{"X13DEM","1C","30"},	
		{"X11DPU-NEBS","1C","2F"},
		{"X12DSC-6","1C","2E"},
		{"B12SPE-CPU-25G","1C","2D"},
		{"H12SSG-AN6","1C","2C"},
		{"X12DPG-U6","1C","2B"},
		{"A3SEV","1C","2A"},
		{"AOC-S25GC-i2S","1C","29"},
		{"X12SAE-5/X12SCA-5F","1C","28"},
		{"AOC-ATGC-i2TM","1C","27"},
		{"X12SCV- OC012","1C","26"},
		{"X12SCV-W","1C","25"},
		{"X12STN","1C","24"},
		{"HGI-MEZZ","1C","23"},
		{"H12DSi-6/NT6","1C","22"},
		{"Marvell 88SE9230","1C","21"},
		{"X13SEi","1C","20"},
		{"H12SSW-AN6 ","1C","1F"},
		{"H12DGO-6","1C","1E"},
		{"C9Z590-PG(W)","1C","1D"},
		{"M12SWA-TF","1C","1C"},
		{"AOC-A25G-M2s","1C","1b"},
		{"AOC-IBH-X6HS","1C","1a"},
		{"H12SSFF-AN6","1C","19"},
		{"X12SDV","1C","18"},
		{"X12DPT-PT6/PT46","1C","17"},
		{"BMB-IBS-H4020","1C","16"},
		{"SAS3616","1C","15"},
		{"H12SSFR-AN6","1C","14"},
		{"X11SDC","1C","13"},
		{"X12DPT-B6S","1C","12"},
		{"H12DSG-Q","1C","11"},
		{"B2SC2-TF","1C","10"},
		{"AOM-CTG-i2SM","1C","0f"},
		{"X12DHM","1C","0e"},
		{"X12DPL-i","1C","0d"},
		{"AOC-ATG-i2T2S","1C","0c"},
		{"AOC-2UR68G4-i4XTS","1C","0b"},
		{"AOC-2UR68G4-i2XT","1C","0a"},
		{"SAS 3916","1C","09"},
		{"SAS 3916","1C","08"},
		{"SAS 3916","1C","07"},
		{"SAS 3916","1C","06"},
		{"SAS 3908","1C","05"},
		{"SAS 3908","1C","04"},
		{"SAS 3908","1C","03"},
		{"SAS 3908","1C","02"},
		{"SAS 3816","1C","01"},	
		{"SAS 3816","1b","9f"},
		{"SAS 3816","1b","9e"},
		{"SAS 3816","1b","9d"},
		{"SAS 3808","1b","9c"},
		{"SAS 3808","1b","9b"},
		{"SAS 3808","1b","9a"},
		{"SAS 3808","1b","99"},
		{"H12SSW-iNL","1b","98"},
		{"X12SCV-LVDS","1b","97"},
		{"X12SPZ","1b","96"},
		{"H12SSL-i","1b","95"},
		{"X12DGO","1b","94"},
		{"AOC-AG-i2","1b","93"},
		{"AOC-AG-i4","1b","92"},
		{"Broadcom SAS3224","1b","91"},
		{"BH12SSi-M25","1b","8f"},	
		{"X12SPL-LN4F","1b","8e"},
		{"A2SAN-LN4-C","1b","8d"},
		{"X12DPD-A/AM25","1b","8b"},	
		{"AOC-SMG3-2H8M2-BW","1b","8A"},	
		{"AOC-SMG3-2M2-U","1b","89"},	
		{"X12DPG-OA","1b","88"},	
		{"X12SPM-TF","1b","87"},	
		{"AOC-URG4N4-i2XT","1B","86"},	
		{"AOC-AH25G-m2S2T","1B","85"},	
		{"AOC-SLG3-2H8M2","1B","84"},	
		{"ESXi USB driver","1B","83"},	
		{"B12SPE-CPU-TF","1B","82"},	
		{"AOC-A100G-b2C","1B","81"},				
		{"AOC-ATG-i4S","1B","7F"},				
		{"AOC-ATG-i2S","1B","7E"},		
		{"AOC-ATG-i2T","1B","7D"},				
		{"X12SCQ","1B","7C"},				
		{"AOC-URG4N4-i4XTS","1B","7B"},				
		{"X11SDW-16C","1B","7A"},				
		{"AOC-MIBE6-m1C","1B","79"},				
		{"AOC-MTG-i2T2S","1B","78"},				
		{"X11DSC","1B","77"},		
		{"AOC-SMG3-2M2-B","1B","76"},		
		{"X12DAi-N","1B","75"},		
		{"H12SSW-iNR","1B","74"},		
		{"AOC-A25G-b2S","1B","73"},		
		{"Mellanox 25G","1B","72"},		
		{"B12DPT","1B","71"},		
		{"X12DPFR","1B","6F"},		
		{"X12SCZ","1B","6E"},		
		{"X12SAE-M/X12SCA-MF","1B","6D"},		
		{"X12SAE/X12SCA","1B","6C"},		
		{"AOC-SMG4-2M2-F","1B","6B"},		
		{"X12DPT-B","1B","6A"},		
		{"AOC-SLG4-4E4T","1B","69"},		
		{"AOC-SLG4-2E4T","1B","68"},		
		{"SAS 3916","1B","67"},		
		{"SAS 3908","1B","66"},		
		{"SAS 3816","1B","65"},		
		{"SAS 3808","1B","64"},		
		{"SAS 3408","1B","63"},		
		{"X12SPW","1B","62"},		
		{"X12DPG-QT6","1B","61"},		
		{"AOC-SLG3-2M2","1B","5F"},				
		{"AOC-SMG3-2H8M2","1B","5E"},		
		{"AOC-SMG3-2H8M2-B","1B","5D"},		
		{"AOC-SHG3-4M2P","1B","5C"},		
		{"X12SPO-NTF-F","1B","5B"},		
		{"X12QCH+","1B","5A"},		
		{"AOC-UR-I4xtf","1B","59"},	
		{"X12DDW-A/A6","1B","58"},	
		{"X12SPA-TF","1B","57"},			
		{"C9Z490-PG(W)","1B","56"},			
		{"H12DSG-O-CPU","1B","55"},	
		{"H12DSU-IN","1B","54"},	
		{"X11DPFF-SNR ","1B","53"},	
		{"X11QPL","1B","52"},	
		{"AOC-S100GC-i2C","1B","51"},			
		{"X11DPD-L/M25","1B","4F"},			
		{"AOC-SLG3-4E4T","1B","4E"},			
		{"X11SWN","1B","4D"},			
		{"X11SRi-IF","1B","4C"},			
		{"X12DPU","1B","4B"},			
		{"X12SPi-TF ","1B","4A"},			
		{"A3SSV","1B","49"},			
		{"B2SD2 ","1B","48"},			
		{"X12DPi ","1B","47"},			
		{"X11DPT-BR","1B","46"},			
		{"H12SST-PS","1B","45"},			
		{"X11DPU-R","1B","44"},			
		{"AOC-AG-i4S","1B","43"},			
		{"X11DPU-S","1B","42"},			
		{"X11SRL-F","1B","41"},		
		{"X11SPD-F","1B","3F"},		
		{"AOC-S100G-b2C","1B","3E"},		
		{"B11SCG-CTF","1B","3D"},		
		{"AOM-SDW-B16X2","1B","3C"},		
		{"X11SDS-8C","1B","3B"},		
		{"H12DST-B","1B","3A"},		
		{"B11SCG-ZTF","1B","39"},		
		{"X11DPT-BV","1B","38"},		
		{"X11DPU-V","1B","37"},		
		{"X11SCD-F","1B","36"},		
		{"X11SDW","1B","35"},		
		{"X11SPA-T","1B","34"},		
		{"B11SRE","1B","33"},		
		{"B11SRE-CPU ","1B","32"},		
		{"AOC-M25G-m2S","1B","31"},		
		{"AOM-SMF-TP4F","1B","2F"},		
		{"AOC-MG-b2","1B","2E"},		
		{"M11SDV","1B","2D"},		
		{"H12SSW-NT","1B","2C"},		
		{"H12SSW-iN","1B","2B"},		
		{"AOC-2MG-i8","1B","2A"},		
		{"B2SC1","1B","29"},		
		{"X11SPA-TF","1B","28"},		
		{"AOC-S100G-b1C","1B","27"},		
		{"AOC-2UR68-b2TS","1B","26"},		
		{"X11DPU-ZE+","1B","25"},		
		{"BPN-6S3008S6","1B","24"},		
		{"RSC-UM2R-8+-NI22","1B","23"},		
		{"AOC-SMG2-2TM2","1B","22"},		
		{"AOC-SLG2-4TM2","1B","21"},		
		{"AOC-SLG2-2TM2","1B","20"},		
		{"X11DPG-HGX2","1B","1F"},		
		{"AOC-URN4-B2ts","1B","1E"},		
		{"X11DPT-L","1B","1D"},		
		{"X11SDD","1B","1C"},		
		{"AOC-CTG-i2S","1B","1B"},		
		{"C9Z390-CG(W)","1B","1A"},		
		{"H11SSW-NT/iN","1B","19"},		
		{"C7B360-CB-ML","1B","18"},		
		{"X11DPFF-SN","1B","17"},		
		{"AOM-PICO-3L","1B","16"},		
		{"X11SCL-LN4F","1B","15"},		
		{"C9X299-PG300F","1B","14"},		
		{"AOC-4UR66-i4XTF","1B","13"},
		{"AOC-SGP-i4","1B","12"},
		{"X11SCH-LN4F","1B","11"},
		{"A2SDV-LN8F/LN10PF","1B","10"},
		{"X11SCM","1B","0F"},
		{"X11SCL-IF","1B","0E"},
		{"X11SCV-Q/L","1B","0D"},
		{"AOC-B25G-6X4D","1B","0C"},
		{"AOC-STG-b2T","1B","0B"},
		{"B10DRT-IBF2","1B","0A"},
		{"X11SCZ-F","1B","09"},
		{"C9X299-PG300","1B","08"},
		{"X11SCW-F","1B","07"},
		{"X11SCQ-L","1B","06"},
		{"X11SCQ","1B","05"},
		{"X11DPT-LC019","1B","04"},
		{"AOC-2UR688-i4XTF","1B","03"},
		{"X11DGO-T","1B","02"},
		{"X11DSN-TS","1B","01"},
		{"X11SCL-F","1A","1F"},
		{"X11DAC","1A","1E"},
		{"X11SCA-F/W","1A","1D"},
		{"X11DSF","1A","1C"},
		{"X11SCE-F","1A","1B"},
		{"A2SD1-3750F/3955F","1A","1A"},
		{"AOC-URN4-b2XT","1A","09"},
		{"AOC-STG-b2T","1A","08"},
		{"B11SPE-CPU-TF/25G","1A","07"},
		{"X11DPG-OT-CPU","1A","06"},
		{"AOM-M25G-i2S","1A","05"},
		{"B10KNM","1A","04"},
		{"H11SSL-i/c/nc","1A","03"},
		{"C7C242-CB-M","1A","02"},
		{"C7B360-CB-M","1A","01"},
		{"C7Z390-CG-IW","09","9F"},
		{"C7Z390-PGW","09","9E"},
		{"X11DSC+","09","9D"},
		{"SAS 3616","09","9C"},
		{"AOC-OPH-WFR","09","9B"},
		{"X11DPS-R","09","9A"},
		{"AOC-MHIBE-m1CG","09","99"},
		{"C7Z370-CG-iW","09","98"},
		{"B11DPE","09","97"},
		{"AOC-MTG-b2T","09","96"},
		{"X11DPG-SN","09","95"},
		{"AOC-B25G-M2S","09","94"},
		{"AOC-URN4-i2TS","09","93"},
		{"B11SPi-CPU-TF","09","92"},
		{"C7Z370-CG-L","09","91"},
		{"B11QPi","09","8F"},		
		{"X11SRA-R/F","09","8E"},		
		{"A2SAP-H/E/L","09","8D"},		
		{"X11DPX-T","09","8C"},		
		{"X11SSN","09","8B"},		
		{"H11DST-B","09","8A"},		
		{"B10DRE","09","89"},		
		{"X11DGQ","09","88"},		
		{"X11SDV-TLN2F","09","87"},		
		{"X11SDV","09","86"},		
		{"P9DSU-C","09","85"},		
		{"X11SRM-(V)F","09","84"},		
		{"AOC-M25G-m4S","09","83"},		
		{"A2SDV-TLN5F","09","82"},		
		{"X11DPH-i","09","81"},		
		{"X11OPi","09","80"},		
		{"X11QPH+","09","7F"},		
		{"X11SPG-F","09","7E"},		
		{"C7B250-CB-i","09","7D"},		
		{"AOC-IBH-X4ES","09","7C"},		
		{"C9X299","09","7B"},		
		{"X11DAI-N","09","7A"},		
		{"BMB-IBD-E3616","09","79"},		
		{"AOC-S25G-i2S","09","78"},		
		{"X11DPFR-SN","09","77"},		
		{"SAS3324","09","76"},		
		{"SAS3316","09","75"},		
		{"SAS3516","09","74"},		
		{"SAS3508","09","73"},		
		{"SAS3216","09","72"},		
		{"X11SRE-EXP-SI030","09","71"},		
		{"C7Z270-CG-M","09","70"},		
		{"AOC-IBH-X4ED","09","6F"},		
		{"X11SPL-F","09","6E"},		
		{"X11DPG-Qt","09","6D"},		
		{"X11DPU-Z+","09","6C"},		
		{"X11DPT-P-SG007","09","6B"},		
		{"C7C232-CB-ML","09","6A"},		
		{"A2SDi-HLN4F","09","69"},		
		{"X11DPL-i","09","68"},		
		{"X11DDW","09","67"},		
		{"B11DPT","09","66"},		
		{"C7B250-CB-ML","09","65"},		
		{"H11DSi-NT","09","64"},		
		{"H11DSU-i","09","63"},		
		{"X11DPT-B+","09","62"},		
		{"P9DSC","09","61"},		
		{"X11SAN","09","60"},		
		{"X11SAA","09","5F"},		
		{"X11SPH-NCTPF","09","5E"},		
		{"X11SPM-T(P)F","09","5D"},		
		{"X11DPU-X","09","5C"},		
		{"X11DPU-XLL","09","5B"},		
		{"X10DGO","09","5A"},		
		{"R10SR2","09","59"},		
		{"X11SSH","09","58"},		
		{"AOC-MHIBF-m2Q2G","09","57"},		
		{"AOC-MHIBF-m1Q2G","09","56"},		
		{"X11SSW","09","55"},		
		{"AOC-C25G-m1S","09","54"},		
		{"X11SPW-(c)TF","09","53"},		
		{"X11SPX-TF","09","52"},		
		{"B2SS1(2)-MTF","09","51"},		
		{"X10DRW-SE","09","50"},		
		{"P8DNU","09","4F"},		
		{"AOC-MH25G-b2S2G","09","4E"},		
		{"AOC-MHIBF","09","4D"},		
		{"AOC-S25G-m2S","09","4C"},		
		{"AOC-S100G-m2C","09","4B"},		
		{"AOC-2UR68-m2TS","09","4A"},		
		{"AOC-MH25G-m2S2T","09","49"},		
		{"AOC-C25G-m2S","09","48"},		
		{"A2SAN","09","47"},		
		{"X10SDV","09","46"},		
		{"C7Q270-CB-ML","09","45"},		
		{"C7H270-CG-ML","09","44"},		
		{"C7Z270-PG","09","43"},		
		{"K1SPE","09","42"},			
		{"X11SPi-TF","09","41"},	
		{"C7Z270-CG","09","40"},	
		{"C7Z270-CG-L","09","3F"},	
		{"X10DRT-B+","09","3E"},	
		{"AOC-S3216L-L16iT","09","3D"},	
		{"A2SAV","09","3C"},	
		{"AOC-STGF-i2S","09","3B"},	
		{"X11SSV-M4F","09","3A"},	
		{"X11SSV-M4","09","39"},	
		{"X11DPT","09","38"},	
		{"X11DPT","09","37"},	
		{"AOC-UR-i4XTF","09","36"},	
		{"AOC-STG-i4T","09","35"},	
		{"AOC-MHFI-i1C","09","34"},	
		{"P8DTU","09","33"},	
		{"X10DRL-LN4","09","32"},	
		{"B2SS1-CF","09","31"},	
		{"X11SSQ-L","09","30"},	
		{"AOC-S40G-i1Q","09","2F"},	
		{"AOC-2UR68-B2TS","09","2E"},	
		{"X10SDE-DF","09","2D"},	
		{"AOC-S8069L-16xR","09","2C"},	
		{"X10DSN-TS","09","2B"},	
		{"AOC-M25G-b2S","09","2A"},	
		{"AOC-2UR66-i4XTF","09","29"},	
		{"AOC-S25G-b2S","09","28"},	
		{"X11DPT-PS","09","27"},	
		{"AOC-MHIBF-1QG","09","26"},	
		{"AOC-MHIBF-2QG","09","25"},	
		{"X10SRM-(T)F","09","24"},	
		{"AOM-X10OBI-PCH","09","23"},
		{"X10SRW-LN4F","09","22"},
		{"X10SDV-7TP8F","09","21"},
		{"AOC-MTG-i2T","09","20"},
		{"AOC-MTG-i4T","09","1F"},
		{"X10SD7-AC107","09","1E"},
		{"X11SSW-LN4F","09","1D"},
		{"X11DPU","09","1C"},
		{"AOC-UR-i4XT+","09","1B"},
		{"AOC-2UR6-i4xT+","09","1A"},
		{"X10SDD-F","09","19"},
		{"AOC-UR-i4GXS","09","18"},
		{"X11DPi-N(T)","09","17"},
		{"X10DSC-TP4S","09","16"},
		{"AOC-STGS-i2T","09","15"},
		{"AOC-STGS-i1T","09","14"},
		{"AOC-MG-i4","09","13"},
		{"AOC-MG-i2","09","12"},
		{"X10DRT-PS","09","11"},
		{"A2SDi-H","09","10"},
		{"A2SDi","09","0F"},
		{"K1SPE(-T)","09","0E"},
		{"X11SRE-DS018","09","0D"},
		{"AOC-MTG-I2s","09","0C"},
		{"AOC-MTG-i4S","09","0B"},
		{"AOC-SLG3-4E4","09","0A"},
		{"X11SSD-F","09","09"},
		{"B2SS2","09","08"},
		{"X11SAT(-F)","09","07"},
		{"K1SPi-KB-SG007","09","06"},
		{"K1SPI-KA-SG007","09","05"},
		{"AOC-2UR6N4-i4XT","09","04"},
		{"AOC-CTGS-i2T","09","03"},
		{"C7Z170-OCE","09","02"},
		{"X11SSM","09","01"},
		{"X11SAE-M","08","9F"},
		{"AOC-URN2-i4GXS","08","9E"},
		{"X10DSC+","08","9D"},
		{"X11SSH-CTF","08","9C"},
		{"X11SSW-F","08","9B"},
		{"X11SSL","08","9A"},
		{"X10DRH","08","99"},
		{"X11SSE","08","98"},
		{"B1SD1-TF","08","97"},
		{"X11SSL/M-F","08","96"},
		{"X11SAE","08","95"},
		{"X11SSV-Q","08","94"},
		{"X10DGQ","08","93"},
		{"X10DRG-O+-CPU","08","92"},
		{"X11SBA","08","91"},
		{"X11SSQ","08","90"},
		{"AOM-PIO-i2XT","08","8F"},
		{"AOC-PIO-i2G","08","8E"},
		{"AOC-S100G-i2C","08","8D"},
		{"AOM-S3108-H8S-SB","08","8C"},
		{"C7Z170-SQ","08","8B"},
		{"AOC-URN6-i2XT","08","8A"},
		{"B10DRG","08","89"},
		{"X11SSZ","08","88"},
		{"AOC-S8076L-L16e","08","87"},
		{"X11SSA(-F)/X11SSi-LN4(F)","08","86"},
		{"X11SSL-CF/-NF","08","85"},
		{"X11SSH-F/-LN4F","08","84"},
		{"K1SPI","08","83"},
		{"X10DRX","08","82"},
		{"X10DRT-XB-SG007","08","81"},
		{"X10DRT-XA-SG007","08","80"},
		{"X10DRFF-iG","08","7F"},
		{"AOC-STG-i4S","08","7E"},
		{"X10SRD-F","08","7D"},
		{"AOC-XEH-i4M","08","7C"},
		{"AOC-XEH-i2M","08","7B"},
		{"B1SD2-TF","08","7A"},
		{"X10DRD-I/L/NT","08","79"},
		{"RSC-S2-88","08","78"},
		{"X10DRT-HB-SG007","08","77"},
		{"A2SCL-IN001","08","76"},
		{"AOC-2UR66-i4G","08","75"},
		{"AOC-2UR8N4-i2XT","08","74"},
		{"AOC-2URN4-i4XT","08","73"},
		{"X10QRH+","08","72"},
		{"AOC-2UR68-i2XS","08","71"},
		{"AOC-URN2-ii2SX","08","70"},
		{"X10DRT-L","08","6F"},
		{"X10DDW-iN","08","6E"},
		{"X10SDV-TLN4F","08","6D"},
		{"X10DAL-i","08","6C"},
		{"X10DRS","08","6B"},
		{"AOC-URN2-i2XT","08","6A"},
		{"AOC-2UR68-i2XT","08","5F"},
		{"AOC-2UR6-i4XT","08","5E"},
		{"AOC-UR-i2XT","08","5D"},
		{"X10DRU-XLL","08","5C"},
		{"X10DRT-HA/HB-SG007","08","5B"},
		{"A1SRM-LN7F","08","5A"},
		{"AOC-STGN-i2SF","08","4F"},
		{"AOC-STGN-i1SF","08","4D"},
		{"C7Z97-MF","08","4C"},
		{"X10SRG","08","4B"},
		{"AOC-S40G-i2Q","08","4A"},
		{"AOC-URN2-i4XT","08","69"},
		{"AOC-SLG3-2E4","08","68"},
		{"AOC-SLG3-4E4R","08","67"},
		{"AOC-SLG3-2E4R","08","66"},
		{"X10DRD-i/LTP","08","65"},
		{"X10DRW-E/NT","08","64"},
		{"RSC-W2-66","08","63"},
		{"B1SL1-F","08","62"},
		{"B10DRT","08","61"},
		{"X10DRL-C/CT","08","60"},
		{"X10DRH-C","08","59"},
		{"X10DRT-H","08","58"},
		{"X10SRA","08","57"},
		{"C7X99","08","56"},
		{"H9SKV-420","08","55"},
		{"X10DRU-X","08","54"},
		{"X10QBL","08","53"},
		{"X10DRG-Q","08","52"},
		{"PMC PM8076","08","51"},
		{"AOC-PG-i4M","08","50"},
		{"AOC-UR-i4G","08","49"},
		{"AOC-2UR68-i4G","08","48"},
		{"AOC-UR-i4XT","08","47"},
		{"B1DRi","08","46"},
		{"X10DDW-iN","08","45"},
		{"X10DRU-i+","08","44"},
		{"X10DRG-H(T)","08","43"},
		{"X10SLH-N6-ST031","08","42"},
		{"X9DRD-iT+","08","41"},
		{"B9DRG-3M","08","40"},
		{"B9QR7","08","3F"},
		{"B10DRi","08","3E"},
		{"LSI 2116","08","3D"},
		{"A1SA7-2750F","08","3C"},
		{"X10DDW-iT","08","3B"},
		{"X10DBT-T","08","3A"},
		{"AOC-SLG3-2E4","08","39"},
		{"X10SRH-F","08","38"},
		{"X10DRT-D-SG007","08","37"},
		{"X10DAi","08","36"},
		{"X10DRC/i-LN4+/T4+","08","35"},
		{"X10SRI","08","34"},
		{"X10SRW-F","08","33"},
		{"X10SRL","08","32"},
		{"X10DRL-i","08","31"},
		{"X10DRFR","08","30"},
		{"C7Z97-OCE","08","29"},
		{"A1SA2-2750F","08","28"},
		{"X9QRH-TF","08","27"},
		{"X10SRE-EXP-SI030","08","26"},
		{"X10SRE-DS018","08","25"},
		{"X10DRT-P","08","24"},
		{"AOC-CTG-I1S","08","23"},
		{"X10DRFF(-C)","08","22"},
		{"X10DRW-i(T)","08","21"},
		{"AOC-STG-I2T","07","34"},
		{"X9DB3-CPU-AI026","07","33"},
		{"X9DRG-OF","07","32"},
		{"X9DRT-P","07","31"},
		{"A1SAM","08","20"},
		{"X10SLV-Q","08","19"},
		{"B1SA4-F","06","61"},
		{"X9DAX-HFT","07","30"},
		{"X10SAT","08","18"},
		{"X9SKV","08","20"},
		{"X10SLE-DF","08","17"},
		{"X10SBA","08","16"},
		{"B9DRG-E","07","29"},
		{"X10SLV","08","15"},
		{"X10SLX-TF","08","14"},
		{"X10DRI/T","07","28"},
		{"X9DRW-CF31/CTF31","07","27"},
		{"X10SEAA-LN4F","08","13"},
		{"X10QBi","07","26"},
		{"X9DRG+HF+II","07","25"},
		{"AOC-STGN-I1S","06","59"},
		{"X10SLL+-F","08","12"},
		{"X10SLM-F","08","11"},
		{"X9DRH-if-NV","07","24"},
		{"AOC-STG-B4S","06","58"},
		{"C7Z87-OCE","06","57"},
		{"X10SLD","08","10"},
		{"AOC-SGP-i2","06","56"},
		{"LSI3108","08","09"},
		{"LSI3008","08","08"},
		{"X10SLE","08","07"},
		{"X10SLM-LN4F","08","06"},
		{"AOC-XEH-IN2","06","55"},
		{"C7Q87","06","54"},
		{"C7Z87","06","53"},
		{"X10SAE","08","05"},
		{"H8SME-F","D1","11"},
		{"X10SL7-f","08","04"},
		{"X9DRL-7F/EF","07","23"},
		{"AOC-CGP-i2","06","52"},
		{"H8QG7","D0","11"},
		{"X9DB3-TPF","07","22"},
		{"X9DBS-F","07","21"},
		{"X9SBAA","06","51"},
		{"X9SPV-M4","06","50"},
		{"X9DRW-7TPF+","07","20"},
		{"X10SLH","08","03"},
		{"X10SLA","08","02"},
		{"X10SLL","08","01"},
		{"X9SCE-F","06","47"},
		{"H8SML-7/i(F)","CF","11"},
		{"B9DRP","07","19"},
		{"X9DRFF-7G+","07","18"},
		{"X9DRFF-7+/i+","07","17"},
		{"C7B75","06","48"},
		{"X9SCAA","06","47"},
		{"X9DBU-3F-AI034","07","16"},
		{"X9SCFF","06","46"},
		{"X9DRW-7TPF","07","15"},
		{"X9SRH-7F","07","14"},
		{"X9DRFF-7","07","13"},
		{"B9DRG-X","07","12"},
		{"C7H61","06","45"},
		{"X9DRG-HTF+","07","11","http://www.boardvendor.example/products/motherboard/Xeon/C600/X9DRG-HTF.cfm"},
		{"X9SRE","07","10","http://www.boardvendor.example/products/motherboard/Xeon/C600/X9SRE-F.cfm"},
		{"X9QR7-TF","07","0F"},
		{"X9DAX-7","07","0E"},
		{"B9DR7","07","0D"},
		{"x9SAE","06","44"},
		{"X9SRD-CD","07","0C"},
		{"X9SRL-CF","07","0B"},
		{"X9DRF-F","07","0A"},
		{"X9DA7/E","07","09"},
		{"X9DRT-F","07","08"},
		{"X9QR7-TF+","07","07"},
		{"X9SPU","07","43"},
		{"X9DRT-HF+","07","06"},
		{"X9DR7/E-LN4F","07","05"},
		{"X9DR7/E-TF+","07","04"},
		{"X9DBL-6F","07","03"},
		{"X9DRD-7LN4F","07","02"},
		{"X9DRT-HIBQF-AI034","07","01","http://www.boardvendor.example/products/motherboard/Xeon/C600/X9DRT-HIBQF.cfm"},
		{"X9DRT-HF-AI034","07","00"},
		{"X9DRW-LN4F+-AI034","06","6f"},
		{"X9DR6-LN4F+-AI034","06","6e"},
		{"X9DR6+-F-AI034","06","6d"},
		{"B9DRG","06","6C"},
		{"X9SRL-F","06","6b"},
		{"C7Q67-H","06","42"},
		{"B9DRT","06","6A"},
		{"X9DRX+-F","06","69","http://www.boardvendor.example/products/motherboard/Xeon/C600/X9DRX_-F.cfm"},
		{"X9SRD","06","68"},
		{"X9DRL-3/iF","06","67","http://www.boardvendor.example/products/motherboard/Xeon/C600/X9DRL-3F.cfm"},
		{"X9DRT-D-SG007","06","66"},
		{"X9DRG-QF","06","65","http://www.boardvendor.example/products/motherboard/Xeon/C600/X9DRG-QF.cfm"},
		{"X9SCV-LN4F+","06","41"},
		{"X9SCL/SCM-II","06","40","http://www.boardvendor.example/products/motherboard/Xeon/C202_C204/X9SCL-F.cfm"},
		{"X9DRH-7F","06","64","http://www.boardvendor.example/products/motherboard/Xeon/C600/X9DRH-7F.cfm"},
		{"X9SRW","06","63","http://www.boardvendor.example/products/motherboard/Xeon/C600/X9SRW-F.cfm"},
		{"X9DRG-QF+","06","62"},
		{"X9SRG","06","61","http://www.boardvendor.example/products/motherboard/Xeon/C600/X9SRG-F.cfm"},
		{"2308","06","91"},		
		{"2208","06","90"},
		{"X9DRD-3/iF","06","60","http://www.boardvendor.example/products/motherboard/Xeon/C600/X9DRD-iF.cfm"},
		{"X8QB6-LF","06","38","http://www.boardvendor.example/products/motherboard/Xeon7000/7500/X8QB6-LF.cfm"},
		{"X9DBU-3F","06","37"},
		{"X9DRW-3F","06","36","http://www.boardvendor.example/products/motherboard/Xeon/C600/X9DRW-3F.cfm"},
		{"X9DAL-6/i","06","35"},
		{"H8DCT-HLN4F","CE","11"},
		{"X9SCD","06","34","http://www.boardvendor.example/products/motherboard/Xeon/C202_C204/X9SCD-F.cfm"},
		{"X9SCV-Q","06","33"},
		{"X8DTG-QF+","06","32","http://www.boardvendor.example/products/motherboard/QPI/5500/X8DTG-QF_.cfm"},
		{"X9SCA/X9SCI","06","31","http://www.boardvendor.example/products/motherboard/Xeon/C202_C204/X9SCA-F.cfm"},
		{"X9DRW-3TF+","06","30","http://www.boardvendor.example/products/motherboard/Xeon/C600/X9DRW-3TF_.cfm"},
		{"X9DRT-HF","06","2F","http://www.boardvendor.example/products/motherboard/Xeon/C600/X9DRT-HF.cfm"},
		{"H8DCL-6F","CD","11"},
		{"X8STE-DS018","06","2E"},
		{"X8SIL-SIOM-FI005","06","2D"},
		{"H8DGT-CM","CB","11"},
		{"X9DAi","06","2C","http://www.boardvendor.example/products/motherboard/Xeon/C600/X9DAi.cfm"},
		{"X9SRi","06","2B","http://www.boardvendor.example/products/motherboard/Xeon/C600/X9SRi-F.cfm"},
		{"X9SRA","06","2A","http://www.boardvendor.example/products/motherboard/Xeon/C600/X9SRA.cfm"},
		{"X9SRT-F","06","29"},
		{"X9DR3/i-F","06","28","http://www.boardvendor.example/products/motherboard/Xeon/C600/X9DR3-F.cfm"},
		{"H8QGL","CA","11"},
		{"X7SPT-DF-D525","06","27"},
		{"X9DR3-LN4F+","06","26","http://www.boardvendor.example/products/motherboard/Xeon/C600/X9DR3-LN4F_.cfm"},
		{"B9DRi","06","25"},
		{"X9SCM","06","24","http://www.boardvendor.example/products/motherboard/Xeon/C202_C204/X9SCM-F.cfm"},
		{"H8DME-EX-LS006","BF","11"},
		{"C7Q67","06","23"},
		{"C7P67","06","22"},
		{"X8OBN","06","21","http://www.boardvendor.example/products/motherboard/Xeon7000/7500/X8OBN-F.cfm"},
		{"H8DCT","BE","11"},
		{"H8DGT-C","BD","11"},
		{"BHQG6/E","BC","11"},
		{"B8DTG","06","20"},
		{"B8DTP","06","1F"},
		{"X9SCL","06","1E"},
		{"H8DCT-IBQF","BD","11"},
		{"H8DG6/i-F","BC","11"},
		{"C7SIA","06","1D"},
		{"BHDGT","BB","11"},
		{"H8SCM-F","BA","11"},
		{"B8DTT-AI034","06","1E"},
		{"B8DT6-AI034","06","1C"},
		{"H8DGU-LN4F+-AI034","AF","11"},
		{"H8QGI-F-AI034","AE","11"},
		{"H8DGT-HIBQF-AI034","AD","11"},
		{"H8DGU-LN4","AC","11"},
		{"H8QG6","AB","11"},
		{"X8DTT-HA","06","1B"},
		{"X8SIU","06","1A","http://www.boardvendor.example/products/motherboard/Xeon3000/3400/X8SIU.cfm?IPMI=Y"},
		{"X8DTU-6TF+","06","0D","http://www.boardvendor.example/products/motherboard/QPI/5500/X8DTU_.cfm?TYP=SAS&LAN=10"},
		{"X8DTU-LN4F+","06","0C","http://www.boardvendor.example/products/motherboard/QPI/5500/X8DTU_.cfm"},
		{"H8DGT","AA","11"},
		{"H8DGG-QF","A9","11"},
		{"H8DGU","A8","11"},
		{"X8DTU-F-AI034","06","14","http://www.boardvendor.example/products/motherboard/QPI/5500/X8DTU-F.cfm"},
		{"X8DTT-C-SG007","06","13"},
		{"B8DTT","06","12"},
		{"AOC-STGN-I2S","06","11"},
		{"X8QB6/E","06","10","http://www.boardvendor.example/products/motherboard/Xeon7000/7500/X8QB6.cfm?SAS=Y"},
		{"X8DTN+-F","06","0F"},
		{"X8SIT","06","0E","http://www.boardvendor.example/products/motherboard/Xeon3000/3400/X8SIT.cfm?IPMI=Y"},
		{"X8DTU+","06","0C"},
		{"X8SIA","06","0B","http://www.boardvendor.example/products/motherboard/Xeon3000/3400/X8SIA.cfm?IPMI=Y"},
		{"H8DGU","A8","11"},
		{"X7SPA","06","0A"},
		{"H8SGL","A7","11"},
		{"BHQIE","A6","11"},
		{"X8SII/X8SI6","04","0D","http://www.boardvendor.example/products/motherboard/Xeon3000/3400/X8SIE.cfm?IPMI=Y&TYP=SAS"},
		{"X8DT6/E","04","04","http://www.boardvendor.example/products/motherboard/QPI/5500/X8DT6-F.cfm?IPMI=N&SAS=Y"},
		{"B8DTL","01","01"},
		{"X8DTS","06","09"},
		{"X8DTG-DF","06","08","http://www.boardvendor.example/products/motherboard/QPI/5500/X8DTG-DF.cfm"},
		{"X8DTW-6+/i+","04","0B"},
		{"X8DTL-6/L","04","10","http://www.boardvendor.example/products/motherboard/QPI/5500/X8DTL-6.cfm"},
		{"X8DA6/i-X","04","03"},
		{"H8QI6/E(+)(-F)","04","09"},
		{"C2G41","06","07"},
		{"X8DTG-4","06","06"},
		{"X8SIL","06","05","http://www.boardvendor.example/products/motherboard/Xeon3000/3400/X8SIL.cfm?IPMI=Y"},
		{"winbond IPMI (Aten)","06","04"},		
		{"C2SEM-Q","06","03"},
		{"X7SLA","06","02"},		
		{"X8DTH-6/i","04","00","http://www.boardvendor.example/products/motherboard/QPI/5500/X8DTH-6F.cfm"},
		{"x8DAL-3/i","06","01"},
		{"X8DTU","06","00","http://www.boardvendor.example/products/motherboard/QPI/5500/X8DTU.cfm"},
		{"B8DT3","00","0A"},
		{"X8DTH-RC014","04","01"},
		{"X8STi-3/-LN4","00","09","http://www.boardvendor.example/products/motherboard/Xeon3000/X58/X8STi-3F.cfm"},
		{"H8DI3+","A5","11"},
		{"X7SLM-L","ba","80"},
		{"X8DAH+","01","00","http://www.boardvendor.example/products/motherboard/QPI/5500/X8DAH_.cfm"},
		{"H8DME-2-LS006","25","11"},
		{"X8DTT-B-SG","00","08"},
		{"X8DTT-IBX","00","07","http://www.boardvendor.example/products/motherboard/QPI/5500/X8DTT-IBXF.cfm"},
		{"X8DTL-3/i","00","06","http://www.boardvendor.example/products/motherboard/QPI/5500/X8DTL-3F.cfm"},		
		{"X8DTW-3/i/-LN4","00","03"},
		{"C2SLM-OC012","00","02"},
		{"X8ST3","F5","80","http://www.boardvendor.example/products/motherboard/Xeon3000/X58/X8ST3-F.cfm"},
		{"X8SAX","F3","80"},
		{"X8DT3/i/-LN4","00","01","http://www.boardvendor.example/products/motherboard/QPI/5500/X8DT3-F.cfm"},
		{"Winbond IPMI (AMI)","B9","80"},
		{"H8QM3-EX","A3","11"},
		{"H8DMT-IBX","24","11"},
		{"X7DCX","F4","80"},
		{"X7SB3","A9","80"},
		{"BHDME","23","11"},
		{"X8DA3/i","A8","80"},
		{"X8DTN+","F2","80","http://www.boardvendor.example/products/motherboard/QPI/5500/X8DTN_.cfm?IPMI=O"},
		{"X7DWT-CD-SG007","B7","80"},
		{"AOC-USASLP-H8iR","C3","80"},
		{"C2SEA","B8","80"},
		{"X7SBU","F1","80"},
		{"X7SBT","F0","80"},
		{"B7DC3","A7","80"},
		{"H8DMT","22","11"},
		{"B7DCE","BB","80"},
		{"X7DWE","DF","80"},
		{"X7DWT-C-SG007","AA","80"},
		{"X7DCT-10G","DE","80"},
		{"X7DCA-3/i","A6","80"},
		{"X7SBX","DD","80"},
		{"X7DCA-L","DC","80"},
		{"X7DCU","DB","80"},
		{"C2SBM-Q","DA","80"},
		{"X7DWP","D0","80"},
		{"X7DWU","AC","80"},
		{"B7DW3","C2","80"},
		{"PDSMP-JN001","AE","80"},
		{"AOC-UTG-I2","AF","80"},
		{"X7SBF","D5","80"},
		{"BHQME","AD","11"},
		{"X7SBi-LN4","D4","80"},
		{"C2SBM-Q","AB","80"},
		{"C2SBi","BF","80"},
		{"C2SBC","BE","80"},
		{"X7SBL-LN1/LN2","AA","80"},
		{"AOC-USAS-H8i","C1","80"},
		{"AOC-USAS-H4i","C0","80"},
		{"C2SBC","BE","80"},
		{"C2SBM","BD","80"},
		{"X7DWT/-INF","BC","80"},
		{"X7SBA","D3","80"},
		{"M8QME","21","11"},
		{"X7SB4/E","D2","80"},
		{"C2SBX","BA","80"},
		{"X7DCA-3/i","D6","80"},
		{"X7DCL-3","A4","80"},
		{"H8QM3-2","A2","11"},
		{"X7QC3","A3","80"},
		{"X7SBi","D1","80"},
		{"C2SBA","B7","80"},
		{"AOC-USAS-L8I","A5","80"},
		{"X7DGT-ATOKAP","B6","80"},
		{"PDSBM-LN2","B5","80"},
		{"X7DW3+","A2","80"},
		{"AOC-UG-i4","B4","80"},
		{"X7DWN","B3","80"},
		{"X7DVL-L","B2","80"},
		{"H8SMU","20","11"},
		{"H8DA3-2","A1","11"},
		{"H8DMU","19","11"},
		{"X7DBI+","B1","80"},
		{"H8DM3-2","A0","11"},
		{"H8SSL-I2","18","11"},
		{"B7DBE","B0","80"},
		{"X7DBT","99","80"},
		{"PDSMU+","98","80"},
		{"X7DVL-3","A0","80"},
		{"X7DBU","97","80"},
		{"X7DBN","96","80"},
		{"X6QT8","95","80"},
		{"H8SMI-2","17","11"},
		{"H8DM8-2","16","11"},
		{"H8DMR-82","15","11"},
		{"H8DA8-2","14","11"},
		{"H8QM8-2","13","11"},
		{"X7DAL-E","94","80"},
		{"PDSLM","93","80"},
		{"X7DBR-3","92","80"},
		{"PDSME+","91","80"},
		{"X7DB8-X","90","80"},
		{"X7DBP-8","89","80"},
		{"X7DBX","88","80"},
		{"PDSBA","87","80"},
		{"X7DVL","86","80"},
		{"H8DC8","12","11"},
		{"PDSML","85","80"},
		{"H8DCR-3","11","11"},
		{"X7DBR-8+","84","80"},
		{"X7DBP-X","83","80"},
		{"PDSMI-LN4","82","80"},
		{"X7DA8","81","80"},
		{"X7DB8","80","80"},
	};
	
    /**
     * Hands the interface to IPMICommand and stores nothing else. main_1 constructs with null and
     * calls setIPMIInterface later, so no command method may run before an interface has been set,
     * since each one sends through ipmiInterface.
     */
    public IPMIOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);        
    }

    // ------------------------------------------------------------------------------------
    // Command
    // ------------------------------------------------------------------------------------    
    private void CMD____________(){}
        
    /**
     * Empty-payload request with command byte 0x03. Like most plain *Command methods it returns
     * whatever send gives back without inspecting it, leaving null and completion-code checks to
     * the wrapper, here clearChassisIntrusion.
     */
    public IPMIMessage clearChassisIntrusionCommand() {        
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x03, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * The single payload byte is the power action. In this class it comes only from the three
     * wrappers: 0x01 from gracefulPowerShutDown, 0x02 from gracefulPowerReset and 0x03 from
     * gracefulPowerCycle.
     */
    public IPMIMessage gracefulPowerControlCommand(byte param) {   
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = param;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x04, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * No payload; isUIDPresent treats the reply as present only when its first byte equals 0x01.
     */
    public IPMIMessage isUIDPresentCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x10, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Reads the UID LED state with command 0x0C; isUIDLit counts any non-zero first reply byte as
     * lit, so 0x01 and 0x02 both read as on.
     */
    public IPMIMessage isUIDLitCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();        
        byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x0C, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Enable and disable use the neighbouring command bytes 0x0D and 0x0E, next to the 0x0C state
     * query, and both send an empty payload.
     */
    public IPMIMessage enableUIDLEDCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage(); 
        byte[] data = new byte[0];        
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x0D, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage disableUIDLEDCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();        
        byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x0E, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * The sensor reply is returned whole; getSensors passes reply.data to its caller without
     * parsing any field.
     */
    public IPMIMessage getSensorsCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();        
        byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x11, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * Product ID query, command 0x21 with no payload. Its reply is read three ways: getProductID
     * takes data[0] and data[1], getNumberOfMacBy3021 takes the low three bits of data[3], and
     * getSystemMACAddress copies data[4] to data[9], so that last reader needs a reply of at least
     * ten bytes.
     */
    public IPMIMessage getProductIDCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x21, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * Bridged product ID query. The five-byte payload is 0xF7, the blade index, the node index,
     * 0x30 and then 0x21, the same command byte the direct query uses, all sent as command 0x70.
     * The other bladeIdx/nodeIdx overloads build the same header with their own inner command
     * byte.
     */
    public IPMIMessage getProductIDCommand(byte bladeIdx, byte nodeIdx) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data 	= new byte[5];
		data[0] 		= (byte) 0xF7;
		data[1] 		= bladeIdx;
		data[2] 		= nodeIdx;
		data[3] 		= (byte) 0x30;
		data[4] 		= (byte) 0x21;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Writes the two ID bytes in the opposite order from how getProductID returns them: productID
     * {0x34, 0x12} yields the payload 0x12, 0x34, 0x02, 0, 0, 0, 0, 0. A fresh array literal is
     * built on each call, and productID needs at least two elements or an
     * ArrayIndexOutOfBoundsException is thrown before anything is sent.
     */
    public IPMIMessage setProductIDCommand(byte[] productID) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = {0, 0, 0x02,0,0,0,0,0};
        data[0] = productID[1];
        data[1] = productID[0];
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x20, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * Same command byte 0x21 as getProductIDCommand but with a one-byte 0x01 payload. getProductID
     * and getProductIDOrThrow choose this form when the system GUID passes isP8DTUGUID or
     * isPOWER9GUID.
     */
    public IPMIMessage getProductID_P8_Command() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = 0x01;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x21, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Reply data is handed back unparsed by getSIMxxLanDriver.
     */
    public IPMIMessage getSIMxxLanDriverCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x14, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * checkNoVMAndWeb reads a first reply byte of exactly 0x01 as true and anything else as false.
     */
    public IPMIMessage checkNoVMandWebCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x27, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * The index byte chooses which capability is asked about. isVLANCommandSupported passes 0x01
     * and reads a first reply byte of 0x01 as supported.
     */
    public IPMIMessage isOEMCommandSupported(byte index) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = index;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x29, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * isOfficeBlade treats a first reply byte of 0x01 as true and anything else as false.
     */
    public IPMIMessage isOfficeBladeCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x41, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * isBackupAndRestoreFuncExist decides on the completion code alone; it does not read the reply
     * data.
     */
    public IPMIMessage isBackupAndRestoreFuncExistCommand() {
    	IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x28, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * The three fan requests share command 0x45 and differ in the first payload byte: 0x00 reads
     * the current mode, 0x01 followed by a value sets it, and 0x02 reads the capability.
     * getFANSpeedMode returns the first reply byte.
     */
    public IPMIMessage getFanSpeedModeCommand() {
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	byte[] data = new byte[1];
    	data[0] = 0x00;
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte) 0x45, data);    	
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);  
    	return resMessage;  	
    }
    
    /**
     * Two-byte set request: 0x01, then the mode value exactly as the caller supplied it, with no
     * range check here.
     */
    public IPMIMessage setFanSpeedModeCommand(byte value) {
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	byte[] data = new byte[2];
    	data[0] = 0x01;
    	data[1] = value;    	
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte) 0x45, data);    	
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);  
    	return resMessage;
    }
    
    /**
     * Capability read with selector 0x02; getFANSpeedModeCapability accepts only a one-byte reply.
     */
    public IPMIMessage getFanSpeedModeCapabilityCommand() {
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	byte[] data = new byte[1];
    	data[0] = 0x02;
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte) 0x45, data);    	
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);  
    	return resMessage;
    }
    
    /**
     * Uses 0xF8 as the first argument to setCommandAndData, where every other request here except
     * getSCPVersionCommand uses 0xC0. getFirmwareBuild copies ten bytes starting at reply offset
     * 20, so a successful reply needs at least 30 bytes.
     */
    public IPMIMessage getFirmwareBuildCommand() {
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	byte[] data = new byte[0];
    	ipmiMessage.setCommandAndData((byte)0xF8, (byte)0x09, data);    	
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);  
    	return resMessage;
    }
    
    /**
     * Command 0xAC with selector 0x00 followed by 0x00 reads the BIOS version; the date requests
     * below use selector 0x01 on the same command.
     */
    public IPMIMessage getBIOSVerCommand() {
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	byte[] data = new byte[2];    	
    	data[0] = 0x00;    	
    	data[1] = 0x00;
    	ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xAC, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
    	return resMessage;
    }
    
    /**
     * Short date request carrying only the selector 0x01. getBiosDate sends it as a fallback,
     * after the two-byte form from getBIOSDateCommand2 has been rejected with completion code
     * 0xC7.
     */
    public IPMIMessage getBIOSDateCommand() {
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	byte[] data = new byte[1];    	
    	data[0] = 0x01;
    	ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xAC, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
    	return resMessage;
    }
    
    /**
     * Two-byte date request, selector 0x01 then 0x00; getBiosDate tries this form first.
     */
    public IPMIMessage getBIOSDateCommand2() {
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	byte[] data = new byte[2];    	
    	data[0] = 0x01;    	
    	data[1] = 0x00;
    	ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0xAC, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
    	return resMessage;
    }
    
    /**
     * Uses 0xF0 as the first argument with a fixed payload of 0x00, 0x01. getSCPVer prints the
     * first reply byte in decimal and the rest in hex.
     */
    public IPMIMessage getSCPVersionCommand() {
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	byte[] data = new byte[2];    	
    	data[0] = 0x00;    	
    	data[1] = 0x01;
    	ipmiMessage.setCommandAndData((byte) 0xF0, (byte) 0x17, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
    	return resMessage;
    }
    
    /**
     * Reply layout relied on by the getOtherSystemMac* methods: data[0] holds a count N, followed
     * by N six-byte addresses packed from data[1], so a count of 2 spans data[1] to data[12].
     */
    public IPMIMessage getLAN2MACCommand() {
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	byte[] data = new byte[0];
    	ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x9F, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
    	return resMessage;
    }
 
    /**
     * Sub-command 0x6B on command 0x70. Unlike the bridged requests it carries no 0xF7 header and
     * no blade or node bytes; the raw reply is returned and no method here interprets it.
     */
    public IPMIMessage calculateMCUUpdateStatus() {
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	byte[] data = new byte[1];
    	data[0] = 0x6B;
    	ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
    	return resMessage;
    }

    /**
     * Payload 0x81, 0x01 on command 0x70; the reply is returned raw, with no null or
     * completion-code check.
     */
    public IPMIMessage getCPLDUpdatePercentage() {
    	byte[] data = new byte[2];
		data[0] = (byte) 0x81;
		data[1] = (byte) 0x01;
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
	    return resMessage;
    }
    
    /**
     * The flag byte is inverted relative to the argument: isRetry true sends 0x00 and false sends
     * 0x01 in data[2].
     */
    public IPMIMessage setMERecoveryRetryFlagCommand(boolean isRetry) {
    	byte[] data = new byte[3];
		data[0] = (byte) 0xC7;
		data[1] = (byte) 0x01;
		data[2] = (isRetry?(byte)0:(byte)1);
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
	    return resMessage;
    }
    
    /**
     * Both syslog-clear requests start with 0xFC on command 0x70. This one leaves data[1] at 0x00
     * and sets data[4] to 0x02; clearSyslogWithLogCommand sets data[1] to 0x04 and leaves data[4]
     * at 0x00.
     */
    public IPMIMessage clearSyslogCommand() {
    	byte[] data = new byte[5];
		data[0] = (byte) 0xFC;
		data[1] = (byte) 0x00;
		data[2] = (byte) 0x00;		
		data[3] = (byte) 0x00;		
		data[4] = (byte) 0x02;		
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
	    return resMessage;
    }
    
    /**
     * Differs from clearSyslogCommand only in data[1] and data[4]; clearSyslogWithLog is its only
     * wrapper here.
     */
    public IPMIMessage clearSyslogWithLogCommand() {
    	byte[] data = new byte[5];
		data[0] = (byte) 0xFC;
		data[1] = (byte) 0x04;
		data[2] = (byte) 0x00;		
		data[3] = (byte) 0x00;		
		data[4] = (byte) 0x00;		
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
	    return resMessage;
    }
    
    /**
     * One-byte 0x70 sub-command; isOlderBootOptionDevice compares the first reply byte with 2.
     */
    public IPMIMessage getBootOrderCommand() {
    	byte[] data = new byte[1];
		data[0] = (byte) 0x70;		
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
	    return resMessage;
    }
    
    /**
     * Command 0x68 multiplexes several settings: the first payload byte selects the feature (0x32
     * here, 0x28 for the board provision, RoT and B12 probes, 0x1A for the web session timeout,
     * 0x09 for IPv6) and, in the get/set pairs, the second byte is 0x00 for get and 0x01 for set.
     */
    public IPMIMessage getMultiNodeStatusCommand() {
    	byte[] data = new byte[2];
		data[0] = (byte) 0x32;		
		data[1] = (byte) 0x00;		
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
	    return resMessage;
    }
    
    /**
     * Set form of the 0x32 selector: 0x32, 0x01, then the caller's byte unchanged;
     * setMultinodeStatus passes its argument straight through.
     */
    public IPMIMessage setMultiNodeStatusCommand(byte enable) {
    	byte[] data = new byte[3];
		data[0] = (byte) 0x32;		
		data[1] = (byte) 0x01;		
		data[2] = (byte)  enable;		
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
	    return resMessage;
    }
    
    /**
     * Fixed nine-byte payload on command 0x70 with no caller input; getCPUID returns the reply
     * data unparsed.
     */
    public IPMIMessage getCPUIDCommand() {
    	byte[] data = new byte[9];
		data[0] = (byte) 0x6A;		
		data[1] = (byte) 0x00;		
		data[2] = (byte) 0x05;		
		data[3] = (byte) 0x05;	
		data[4] = (byte) 0xA1;	
		data[5] = (byte) 0x00;	
		data[6] = (byte) 0x00;	
		data[7] = (byte) 0x00;	
		data[8] = (byte) 0x00;	
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
	    return resMessage;
    }
    
    /**
     * Throws when send returns null but, unlike uniquePasswordCommand, does not check the
     * completion code; resetToDefault hands that code back to its caller.
     */
    public IPMIMessage resetToFactoryDefaultsCommand() throws IPMIException {   
    	
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	byte[] data = new byte[0];
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x40, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
    	if(resMessage == null)
    		throw new IPMIException("Call reset BMC configuration command failed");
    	return resMessage;
    }
    
    /**
     * Bridged factory reset: header 0xF7, blade, node, 0x30 and inner command 0x40, the same
     * command byte the direct form sends.
     */
    public IPMIMessage resetToFactoryDefaultsCommand(byte bladeIdx, byte nodeIdx) throws IPMIException {   
    	
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	byte[] data 	= new byte[5];
		data[0] 		= (byte) 0xF7;
		data[1] 		= bladeIdx;
		data[2] 		= nodeIdx;
		data[3] 		= (byte) 0x30;
		data[4] 		= (byte) 0x40;
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
    	if(resMessage == null)
    		throw new IPMIException("Call reset BMC configuration command failed");
    	return resMessage;
    }
    
    /**
     * Direct configuration reset on command 0x48. Only the low eight bits of option are sent, so
     * 256 would go out as 0; resetToDefault passes only 0 or 1.
     */
    private IPMIMessage resetBMCConfigurationCommand(int option) throws IPMIException {   
    	byte[] data = new  byte[1];
    	data[0] = (byte)option;
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x48, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
    	if(resMessage == null)
    		throw new IPMIException("Call reset BMC configuration command failed");
    	return resMessage;
    }
    
    /**
     * Six-byte bridged form: the usual header with inner command 0x48, then the option byte in
     * data[5].
     */
    private IPMIMessage resetBMCConfigurationCommand(byte bladeIdx, byte nodeIdx, int option) throws IPMIException {   
    	byte[] data 	= new byte[6];
		data[0] 		= (byte) 0xF7;
		data[1] 		= bladeIdx;
		data[2] 		= nodeIdx;
		data[3] 		= (byte) 0x30;
		data[4] 		= (byte) 0x48;
		data[5]         = (byte) option;
    	
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
    	if(resMessage == null)
    		throw new IPMIException("Call reset BMC configuration command failed");
    	
    	return resMessage;
    }
    
    /**
     * Payload is the option code followed by the password bytes, so its length is password.length
     * + 1 and an empty array sends the option code alone. Throws on a missing reply and on any
     * non-zero completion code, so the callers' own completion-code tests can only pass.
     */
    private IPMIMessage uniquePasswordCommand(byte optionCode, byte[] password) throws IPMIException {   
    	byte[] data = new  byte[password.length+1];
    	data[0] = optionCode;
    	System.arraycopy(password, 0, data, 1, password.length);    	

    	IPMIMessage ipmiMessage = new IPMIMessage();
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x74, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
    	if(resMessage == null)
    		throw new IPMIException("Call uniquePasswordCommand failed");
    	if(resMessage.completionCode != 0)
    		throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
    	return resMessage;
    }
    
    /**
     * Board provision query, 0x28 then 0x00 on command 0x68. Throws only when no reply arrives;
     * completion codes are left to isBoardProvision.
     */
    private IPMIMessage getBoardProvisionStatusCommand() throws IPMIException {
    	byte[] data = new byte[2];
		data[0] = (byte) 0x28;		
		data[1] = (byte) 0x00;		
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
		if(resMessage == null)
    		throw new IPMIException("Call getBoardProvisionStatus command failed");
	    return resMessage;
    }
    
    /**
     * Two- or three-byte RoT query on selector 0x28, sub-op 0x03. A negative index drops the third
     * byte: index 2 sends 0x28, 0x03, 0x02 while -1 sends 0x28, 0x03. Because byte is signed,
     * values 0x80 to 0xFF count as negative and are not sent either. Throws on a missing reply or
     * error code.
     */
    private IPMIMessage getRoTCPLDCommand(byte index) throws IPMIException {   
    	int len = ((index >=0?3:2));    	
    	byte[] data = new  byte[len];
    	data[0] = 0x28;
    	data[1] = 0x03;
    	if(len >=3)
    		data[2] = (byte) index;

    	
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x68, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
    	if(resMessage == null)
    		throw new IPMIException("Call getRoTCPLD command failed");
    	if(resMessage.completionCode != 0)
    		throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
    	
    	return resMessage;
    }
    
    /**
     * Index-free RoT query with the single byte 0x29; getRotCPLDversion reads the first three
     * reply bytes.
     */
    private IPMIMessage getRoTCPLDCommand() throws IPMIException {   
    	byte[] data = new  byte[1];
    	data[0] = 0x29;
    	
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x68, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
    	if(resMessage == null)
    		throw new IPMIException("Call getRoTCPLD command failed");
    	if(resMessage.completionCode != 0)
    		throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
    	
    	return resMessage;
    }
    
    /**
     * Reads the web session timeout with 0x1A, 0x00; throws on a missing reply or error code.
     */
    private IPMIMessage getWebSessionTimeoutCommand() throws IPMIException {   
    	byte[] data = new  byte[2];
    	data[0] = 0x1A;
    	data[1] = 0x00;
    	
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x68, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
    	if(resMessage == null)
    		throw new IPMIException("Call getWebSessionTime command failed");
    	if(resMessage.completionCode != 0)
    		throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
    	
    	return resMessage;
    }
    
    /**
     * Write form 0x1A, 0x01, value. Only a missing reply throws here, so setWebSessionTimeout sees
     * non-zero completion codes and turns them into false.
     */
    private IPMIMessage setWebSessionTimeoutCommand(byte time) throws IPMIException {   
    	byte[] data = new  byte[3];
    	data[0] = 0x1A;
    	data[1] = 0x01;
    	data[2] = time;
    	
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x68, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
    	if(resMessage == null)
    		throw new IPMIException("Call setWebSessionTime command failed");
    	
    	return resMessage;
    }
    
    /**
     * Payload 0x09, 0x00, 0x02 on command 0x68; throws only on a missing reply, and getIPv6Address
     * splits a successful reply into 17-byte records.
     */
    private IPMIMessage getIpv6Command() throws IPMIException {   
    	byte[] data = new  byte[3];
    	data[0] = 0x09;
    	data[1] = 0x00;
    	data[2] = 0x02;
    	
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x68, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
    	if(resMessage == null)
    		throw new IPMIException("Call reset BMC configuration command failed");
    	
    	return resMessage;
    }

    /**
     * Command 0x72 with 0x00 reads the RAKP mode; 0x01 plus a flag byte writes it. Both helpers
     * throw on a missing reply or error code.
     */
    private IPMIMessage getSMCRAKPModeCommand() throws IPMIException {   
    	byte[] data = new  byte[1];
    	data[0] = 0x00;
    	
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x72, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
    	if(resMessage == null)
    		throw new IPMIException("Call get OEM SMC RAKP command failed");
    	if(resMessage.completionCode != 0)
    		throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
    	
    	return resMessage;
    }
    
    /**
     * The flag is encoded as 0x01 for enable and 0x00 for disable, after the 0x01 write selector.
     */
    private IPMIMessage setSMCRAKPModeCommand(boolean enableSMCRakp) throws IPMIException {   
    	byte[] data = new  byte[2];
    	data[0] = 0x01;
    	data[1] = enableSMCRakp?(byte)0x01:(byte)0x00;
    	
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x72, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
    	if(resMessage == null)
    		throw new IPMIException("Call set OEM SMC RAKP command failed");
    	if(resMessage.completionCode != 0)
    		throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
    	
    	return resMessage;
    }
    
    /**
     * Two-byte PSU FRU read: the caller's index and a block number, which getPSUFRU steps from 1
     * to 8. Throws on a missing reply or error code, which aborts getPSUFRU's loop.
     */
    private IPMIMessage getPSUFRUCommand(byte index, byte block) throws IPMIException {   
    	byte[] data = new  byte[2];
    	data[0] = index;
    	data[1] = block;

    	IPMIMessage ipmiMessage = new IPMIMessage();
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte)0xA1, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
    	if(resMessage == null)
    		throw new IPMIException("Call get OEM PSU FRU command failed");
    	if(resMessage.completionCode != 0)
    		throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
    	
    	return resMessage;
    }
    
    /**
     * Payload 0xF6, 0x02 on command 0x70. One reply serves two readers: getBladePosition copies
     * data[44] and data[45], and getCMMIP copies data[28] to data[31].
     */
    public IPMIMessage getBladePositionCommand() {
    	byte[] data = new byte[2];
		data[0] = (byte) 0xF6;
		data[1] = (byte) 0x02;
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);        
	    return resMessage;
    }
  
    /**
     * Single byte 0x0E on command 0x71; getCMMVersion returns the reply data unparsed.
     */
    public IPMIMessage getCMMVersionCommand() {
    	byte[] data = new byte[1];
		data[0] = (byte) 0x0E;
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x71, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);        
	    return resMessage;
    }
    
    /**
     * The caller supplies the entire payload for command 0x70 and no header is added; the reply is
     * returned unchecked so getBladeLEDStatus can tell an empty reply from an error.
     */
    private IPMIMessage getBladeLEDStatusCommand(byte[] raw) throws IPMIException {   	    	

    	IPMIMessage ipmiMessage = new IPMIMessage();
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, raw);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
    	return resMessage;
    }
    
    /**
     * Bridged LED query: the five-byte header with inner command 0x70, then the caller's bytes
     * copied from offset 5, so a three-byte value makes an eight-byte payload. The reply is
     * returned unchecked.
     */
    private IPMIMessage getBladeLEDStatusCommand(byte bladeIdx, byte nodeIdx, byte[] value) throws IPMIException {   
    	byte[] data 	= new byte[5 + value.length];
		data[0] 		= (byte) 0xF7;
		data[1] 		= bladeIdx;
		data[2] 		= nodeIdx;
		data[3] 		= (byte) 0x30;	
		data[4] 		= (byte) 0x70;	
		System.arraycopy(value, 0, data, 5, value.length);
    	
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
    	return resMessage;
    }
    
    /**
     * Empty request, command 0x92. Throws on a missing reply or a non-zero completion code, so its
     * wrapper getB11DPELEDStatus only ever sees successful replies.
     */
    private IPMIMessage getB11DPELEDStatusCommand() throws IPMIException {
         
		byte[] data = new byte[0];
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x92, data);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
		if(resMessage == null)
    		throw new IPMIException("Call getB11DPELEDStatusCommand failed");
		if(resMessage.completionCode != 0)
			throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
	    return resMessage;
    } 
    
    /**
     * Bridged form with inner command 0x92. It does not check the reply, so
     * getB11DPELEDStatus(byte, byte) sorts the failure cases itself.
     */
    private IPMIMessage getB11DPELEDStatusCommand(byte bladeIdx, byte nodeIdx) throws IPMIException {
        byte[] data = new byte[5];
        data[0] = (byte) 0xF7;
        data[1] = bladeIdx;
        data[2] = nodeIdx;
        data[3] = (byte) 0x30; 
        data[4] = (byte) 0x92;
        
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
        return resMessage;
    }
    
    /**
     * B12 probe on selector 0x28, sub-op 0x09; value picks the probe, 0x00 from
     * detectB12CPUThrottle and 0x02 from detectB12ProHot. Throws on a missing reply or error code.
     */
    private IPMIMessage detectB12FailureCommand(byte value) throws IPMIException {
        
        byte[] data = new byte[3];
        data[0] = (byte) 0x28;
        data[1] = (byte) 0x09;
        data[2] = value;
        
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
        if (resMessage == null) {
            throw new IPMIException("Call getB12FailureDetectCommand failed");
        }
        if (resMessage.completionCode != 0) {
            throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
        return resMessage;
    }
    
    /**
     * The bridged form carries the whole direct request after the header: inner command 0x68, then
     * 0x28, 0x09 and value, for eight bytes. The reply is returned unchecked.
     */
    private IPMIMessage detectB12FailureCommand(byte bladeIdx, byte nodeIdx, byte value) throws IPMIException {
        byte[] data     = new byte[8];
        data[0]         = (byte) 0xF7;
        data[1]         = bladeIdx;
        data[2]         = nodeIdx;
        data[3]         = (byte) 0x30; 
        data[4]         = (byte) 0x68;
        data[5]         = (byte) 0x28;
        data[6]         = (byte) 0x09;
        data[7]         = value;
        
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * Command 0x31 with the single byte 0x07; throws on a missing reply or a non-zero completion
     * code, so detectCMMTrottle receives only successful replies.
     */
    private IPMIMessage detectCMMTrottleCommand() throws IPMIException {
        
        byte[] data = new byte[1];
        data[0] = (byte) 0x07;
        
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x31, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    
        if (resMessage == null) {
            throw new IPMIException("Call getB11DPELEDStatusCommand failed");
        }
        if (resMessage.completionCode != 0) {
            throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }
        return resMessage;
        }
    
    
    /**
     * Read form: 0xBC, the field byte, then 0x00. The reply is returned unchecked; getSBBFRU tells
     * a missing reply from an error code.
     */
    private IPMIMessage getSBBFRUCommand(byte field) {
    	
    	byte[] data 	= new byte[3];
		data[0] 		= (byte) 0xbc;
		data[1] 		= field;		
		data[2] 		= 0X00;		
    	
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);    		
    	return resMessage;
    }
    
    /**
     * Write form: 0xBC, field, 0x01, then the content bytes from offset 3, so five content bytes
     * make an eight-byte payload.
     */
    private IPMIMessage setSBBFRUCommand(byte field, byte[] content) {
    	
    	byte[] data 	= new byte[3 + content.length];
		data[0] 		= (byte) 0xbc;		
		data[1] 		= field;		
		data[2] 		= 0X01;		
		System.arraycopy(content, 0, data, 3, content.length);
		
    	
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x70, data);
    	IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
    	return resMessage;
    }

    // ------------------------------------------------------------------------------------
    // API 
    // ------------------------------------------------------------------------------------        
    private void API____________(){}
    
    /**
     * The power wrappers share one reporting pattern: a missing reply posts a fixed message, a
     * non-zero completion code posts its text from GlobalDefine, and both return false, so callers
     * see only the boolean while the details go to MessageCenter.
     */
    public boolean gracefulPowerCycle() {
    	byte command = 0x03;
        IPMIMessage resMessage = gracefulPowerControlCommand(command);        
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
            	return true;
            } else {
            	MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute gracefulPowerCycle");
            return false;
        }
    }
    
    /**
     * Same reporting pattern as gracefulPowerCycle, with action byte 0x02.
     */
    public boolean gracefulPowerReset() {
    	byte command = 0x02;
        IPMIMessage resMessage = gracefulPowerControlCommand(command);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;                
            } else {
            	MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute gracefulPowerReset");
            return false;
        }
    }

    /**
     * Same reporting pattern as gracefulPowerCycle, with action byte 0x01.
     */
    public boolean gracefulPowerShutDown() {
    	byte command = 0x01;
        IPMIMessage resMessage = gracefulPowerControlCommand(command);
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;                
            } else {
            	MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute gracefulPowerShutDown");            
            return false;
        }
    }
    
    /**
     * Reports failures to MessageCenter and returns false instead of throwing, like the power
     * wrappers.
     */
    public boolean clearChassisIntrusion() {
        IPMIMessage resMessage = clearChassisIntrusionCommand();
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
            	MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute clear chassis intrusion command");                    
            return false;
        }
    }

    /**
     * Throws instead of posting to MessageCenter, unlike the enable and disable wrappers, so a
     * false result means the controller answered and reported the LED off. Any non-zero first byte
     * counts as lit.
     */
    public boolean isUIDLit() throws Exception{
        IPMIMessage resMessage = isUIDLitCommand();
        if (resMessage != null) {            
            if (resMessage.completionCode == 0) {
                if (resMessage.data[0] == 0x00) {                    
                    return false;
                } else {                    
                    return true;
                }
            } else {
            	throw new Exception(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {        	
        	throw new Exception("Can't execute get UID LED state");
        }
    }
    
    /**
     * Returns true only on completion code 0; failures post a message and return false.
     */
    public boolean enableUIDLED() {
        IPMIMessage resMessage = enableUIDLEDCommand();
        if (resMessage != null) {            
            if (resMessage.completionCode == 0) {
                return true;                
            } else {
            	MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute enable UID LED");            
            return false;
        }
    }

    /**
     * Mirror of enableUIDLED with command 0x0E and the same failure handling.
     */
    public boolean disableUIDLED() {
        IPMIMessage resMessage = disableUIDLEDCommand();
        if (resMessage != null) {            
            if (resMessage.completionCode == 0) {
                return true;                
            } else {
            	MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute disable UID LED");            
            return false;
        }
    }

    /**
     * Only a first byte of exactly 0x01 means present. Errors and missing replies also return
     * false after posting a message, so false alone does not prove the UID is absent.
     */
    public boolean isUIDPresent() {
        IPMIMessage resMessage = isUIDPresentCommand();
        if (resMessage != null) {            
            if (resMessage.completionCode == 0) {
                if (resMessage.data[0] == 0x01) {
                    return true;
                } else {
                    return false;
                }
            } else {
            	MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));                
                return false;
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute isUIDPresent");            
            return false;
        }
    }

    
    /**
     * Calls getSystemGUID through a fresh IPMIMessagingCommand on the same interface to decide
     * which request form to send, then sends the product ID request. Returns a new two-byte array
     * {data[0], data[1]}, or null after posting a message when the reply is missing or carries an
     * error code.
     */
    public byte[] getProductID() {
    	
    	IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(this.getIPMIInterface());
		byte[] guid = ipmiMessagingCommand.getSystemGUID();
		IPMIMessage  resMessage;
		// GUIDs accepted by isP8DTUGUID or isPOWER9GUID get the one-byte 0x01 payload; any other
		// GUID gets the empty request.
		if(IPMIMessagingCommand.isP8DTUGUID(guid) || IPMIMessagingCommand.isPOWER9GUID(guid))
			resMessage = getProductID_P8_Command();
		else
			resMessage = getProductIDCommand();
    	
        if (resMessage != null) {            
            if (resMessage.completionCode == 0) {
                // Only the first two reply bytes are kept, in the order received; getBoardModel
                // and getBoardModelLink try both orders when matching.
                byte[] bytes = new byte[2];
                bytes[0] = resMessage.data[0];
                bytes[1] = resMessage.data[1];
                return bytes;
            } else {
            	MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute get Product ID");         
            return null;
        }
    }
    
    /**
     * Same request selection as getProductID, but failures throw IPMIException: an error code's
     * text is prefixed with "[OOB] ", and a missing reply is reported with the null message
     * attached.
     */
    public byte[] getProductIDOrThrow() throws IPMIException {
    	
    	IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(this.getIPMIInterface());
		byte[] guid = ipmiMessagingCommand.getSystemGUID();
		IPMIMessage  resMessage;
		if(IPMIMessagingCommand.isP8DTUGUID(guid) || IPMIMessagingCommand.isPOWER9GUID(guid))
			resMessage = getProductID_P8_Command();
		else
			resMessage = getProductIDCommand();
    	
        if (resMessage != null) {            
            if (resMessage.completionCode == 0) {
                byte[] bytes = new byte[2];
                bytes[0] = resMessage.data[0];
                bytes[1] = resMessage.data[1];
                return bytes;
            } else {
            	throw new IPMIException(resMessage, "[OOB] " + GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
        	throw new IPMIException(resMessage, "Can't execute get Product ID");
        }
    }
    
    /**
     * A missing reply and a non-zero completion code both produce the same bridge-failure
     * exception; a successful reply shorter than two bytes gets its own exception naming the
     * length.
     */
    public byte[] getProductID(byte bladeIdx, byte nodeIdx) throws IPMIException {
    	
    	IPMIMessage  resMessage = getProductIDCommand(bladeIdx, nodeIdx);
		
        if (resMessage != null && resMessage.completionCode == 0) {
			if(resMessage.data.length >= 2) {
	            byte[] bytes = new byte[2];
	            bytes[0] = resMessage.data[0];
	            bytes[1] = resMessage.data[1];
	            return bytes;
			} else {
            	throw new IPMIException(resMessage, "Get Product ID failed - insufficient length: " + resMessage.data.length);
			}
        } else {
        	throw new IPMIException(resMessage, "Bridge command failed - unable to get product ID");
        }
    }
    
    /**
     * Returns only bits 0 to 2 of data[3], so the count lies between 0 and 7; a byte of 0x1B gives
     * 3. Failures post a message and also return 0, which callers cannot tell from a real count of
     * zero.
     */
    public byte getNumberOfMacBy3021(){
    	IPMIMessage  resMessage = getProductIDCommand();
        if (resMessage != null) {            
            if (resMessage.completionCode == 0) {
                byte number = (byte) (resMessage.data[3] & 0x07);                
                return number;
            } else {
            	MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return 0;
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute get Product ID");         
            return 0;
        }
    }
    
    /**
     * Copies reply bytes 4 to 9 into a new six-byte array in the order received; failures post a
     * message and return null.
     */
    public byte[] getSystemMACAddress(){
        IPMIMessage resMessage = getProductIDCommand();        
        if (resMessage != null) {            
            if (resMessage.completionCode == 0)
            {
                byte[] bytes = new byte[6];
                bytes[0] = resMessage.data[4];
                bytes[1] = resMessage.data[5];
                bytes[2] = resMessage.data[6];
                bytes[3] = resMessage.data[7];
                bytes[4] = resMessage.data[8];
                bytes[5] = resMessage.data[9];
                return bytes;
            } else {
            	MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));                
                return null;
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute get System MAC address");            
            return null;
        }
    }
    
    /**
     * Turns the IPv6 reply into text addresses with prefix lengths. An error code throws;
     * getIpv6Command already throws on a missing reply.
     */
    public LinkedList<String> getIPv6Address() throws IPMIException{
        IPMIMessage resMessage = getIpv6Command();  
        
        if (resMessage != null) {            
            if (resMessage.completionCode == 0) {
            	LinkedList<String>  ipList = new LinkedList<String>();
            	// Integer division drops an incomplete trailing record: 35 data bytes give two
            	// addresses and the last byte is ignored, while fewer than 17 bytes give an empty
            	// list.
            	int count = resMessage.data.length/17;
            	for(int i=0; i<count; i++) {
            		String ip = "";
            		// Sixteen address bytes become eight colon-separated groups of two hex bytes
            		// each, then the 17th byte is printed in decimal after a slash, masked with
            		// 0xFF so 128 prints as 128; groups are joined as byteToHex produces them,
            		// with no zero compression.
            		ip = ByteUtility.byteToHex(resMessage.data[i*17]) + ByteUtility.byteToHex(resMessage.data[i*17+1]) + ":"
            				+ ByteUtility.byteToHex(resMessage.data[i*17+2]) + ByteUtility.byteToHex(resMessage.data[i*17+3]) + ":"
            				+ ByteUtility.byteToHex(resMessage.data[i*17+4]) + ByteUtility.byteToHex(resMessage.data[i*17+5]) + ":"
            				+ ByteUtility.byteToHex(resMessage.data[i*17+6]) + ByteUtility.byteToHex(resMessage.data[i*17+7]) + ":"
            				+ ByteUtility.byteToHex(resMessage.data[i*17+8]) + ByteUtility.byteToHex(resMessage.data[i*17+9]) + ":"
            				+ ByteUtility.byteToHex(resMessage.data[i*17+10]) + ByteUtility.byteToHex(resMessage.data[i*17+11]) + ":"
            				+ ByteUtility.byteToHex(resMessage.data[i*17+12]) + ByteUtility.byteToHex(resMessage.data[i*17+13]) + ":"
            				+ ByteUtility.byteToHex(resMessage.data[i*17+14]) + ByteUtility.byteToHex(resMessage.data[i*17+15]) + "/"
            				+ (resMessage.data[i*17+16] & 0xFF);
            		ipList.add(ip);
            	}
                
                return ipList;
            } else {
            	throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute get System MAC address");            
            return null;
        }
    }
    
	/**
	 * Returns the count byte data[0] of the LAN2 MAC reply. Every failure returns 0: an exception
	 * from the send, an error code or a missing reply, the last two after posting a message.
	 */
	public byte getOtherSystemMacNumber() throws Exception {
		IPMIMessage resMessage = null;
		try {
			resMessage = getLAN2MACCommand();
		} catch (Exception e) {
			return 0;
		}

		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return resMessage.data[0];
			} else {
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return 0;
			}
		} else {
			MessageCenter.getInstance().put(this, "Can't execute get System MAC2 address");

			return 0;
		}
	}
    
    /**
     * Copies data[0] * 6 bytes from data[1], returning all addresses back to back; a count of 2
     * yields twelve bytes. An exception from the send returns null without a message.
     */
    public byte[] getOtherSystemMacAddress() throws Exception{
		IPMIMessage resMessage = null;
		try {
			resMessage = getLAN2MACCommand();
		} catch (Exception e) {
			return null;
		}
        if (resMessage != null) {            
            if (resMessage.completionCode == 0)
            {
            	int length = resMessage.data[0] * 6;
                byte[] address = new byte[length];
                System.arraycopy(resMessage.data, 1, address, 0, length);
                return address;
            } else {
            	MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute get System MAC2 address");            
            return null;
        }
    }
    
    /**
     * Sends the LAN2 MAC request twice, once here and once inside getOtherSystemMacNumber, and
     * bounds index by the count from the second reply while copying from the first.
     */
    public byte[] getOtherSystemMacAddressByIndex(int index) throws Exception{
		IPMIMessage resMessage = null;
		int number;
		
		try {
			resMessage = getLAN2MACCommand();
			number = getOtherSystemMacNumber();			
		} catch (Exception e) {
			return null;
		}
		
		// Indices at or beyond the count return null; with a count of 0 every non-negative index
		// does.
		if(index > number-1)
			return null;
		
        if (resMessage != null) {            
            if (resMessage.completionCode == 0)
            {
                byte[] address = new byte[6];
                // Address number index starts at 1 + index * 6: index 0 copies data[1..6] and
                // index 1 copies data[7..12].
                System.arraycopy(resMessage.data, 1+index*6, address, 0, 6);
                return address;
            } else {
            	MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute get System MAC2 address");            
            return null;
        }
    }
    
    /**
     * Reports failure through MessageCenter and false; setProductIDCommand swaps the two ID bytes
     * before sending.
     */
    public boolean setProductID(byte[] productID) {
        IPMIMessage resMessage = setProductIDCommand(productID);   
        if (resMessage != null) {            
            if (resMessage.completionCode == 0) {
                return true;
            } else {
            	MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute set Product ID");            
            return false;
        }
    }
    
    /**
     * Alias of getProductID, returning the same two bytes or null.
     */
    public byte[] getBoardModelByte(){
    	return getProductID();
    }
   
    /**
     * Static lookup from the two product ID bytes to a name in idToBoard, trying both byte orders;
     * null input or no matching row gives null. The hex cells are re-parsed on each comparison,
     * and an unmatched ID walks the whole table twice.
     */
    static public String getBoardModel(byte[] productID){
        boolean flag = false;
        if(productID != null){       	
            for(int i = 0;i < idToBoard.length; i++){
                // First pass: idToBoard[i][1] against productID[1] and idToBoard[i][2] against
                // productID[0]. With productID {0x0C, 0x06} the earlier of the two rows holding
                // cells 06 and 0C matches here, so the later one is not reached.
                if(ByteUtility.hexToBytes(idToBoard[i][1])[0] == productID[1] && ByteUtility.hexToBytes(idToBoard[i][2])[0] == productID[0]){
                    flag = true;
                    return idToBoard[i][0];
                }
            }
            
            // Reached only when the first orientation found no row; this pass compares
            // productID[0] with the first hex cell and productID[1] with the second.
            if(!flag){
                for(int i = 0;i < idToBoard.length; i++){
                    if(ByteUtility.hexToBytes(idToBoard[i][1])[0] == productID[0] && ByteUtility.hexToBytes(idToBoard[i][2])[0] == productID[1]){
                        flag = true;
                        return idToBoard[i][0];
                    }
                }
            }
        }
        else
        	return null;
        return null;
    }

	/**
	 * Returns an empty string when the ID cannot be read, but null from the static lookup when the
	 * ID is read and matches no row.
	 */
	public String getBoardModel() {
		byte[] productID = getProductID();
		if (productID == null)
			return "";
		// Product ID 0xBC 0x11 is shared by two boards; the GUID decides which one it is
		if (productID[0] == (byte) 0xBC && productID[1] == 0x11) {
			// The static lookup alone would return whichever of the two rows with cells BC and 11
			// comes first in idToBoard, so the GUID is read here to pick between them.
			IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(this.getIPMIInterface());
			byte[] guid = ipmiMessagingCommand.getSystemGUID();
			if (IPMIMessagingCommand.isATENGUID(guid))
				return "H8DG6/i-F";
			else
				return "BHQG6/E";
		}
		return getBoardModel(productID);
	}

	/**
	 * Reads the product ID afresh and does not apply the GUID-based choice made in
	 * getBoardModel(); a null ID yields null.
	 */
	public String getBoardModelWebLink(){
    	byte[] productID = getProductID();
    	return getBoardModelLink(productID);
    }
	
	/**
	 * Finds the web link for a product ID, testing productID[0] against the first hex cell first
	 * and the swapped order second, the reverse of the static getBoardModel. The first matching
	 * row decides: a three-element row returns null at once, without looking at later rows or the
	 * other order.
	 */
	public String getBoardModelLink(byte[] productID){
        boolean flag = false;
        if(productID != null){
        	
            for(int i = 0;i < idToBoard.length; i++){
                if(ByteUtility.hexToBytes(idToBoard[i][1])[0] == productID[0] && ByteUtility.hexToBytes(idToBoard[i][2])[0] == productID[1]){
                    flag = true;
                    if(idToBoard[i].length == 4){
                        return idToBoard[i][3];                        
                    }else
                        return null;
                }
            }
            
            if(!flag){
                for(int i = 0;i < idToBoard.length ;i++){
                    if(ByteUtility.hexToBytes(idToBoard[i][1])[0] == productID[1] && ByteUtility.hexToBytes(idToBoard[i][2])[0] == productID[0]){
                        flag = true;
                        if(idToBoard[i].length == 4)
                            return idToBoard[i][3];
                        else 
                            return null;
                    }
                }
            }
        }
        return null;
    }
	
    /**
     * Returns the raw sensor reply or null; errors and missing replies are posted to
     * MessageCenter.
     */
    public byte[] getSensors() {
    
        IPMIMessage resMessage = getSensorsCommand();
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return resMessage.data;
            } else {
            	MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));                
                return null;
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute get Sensors");            
            return null;
        }
    }

    /**
     * Returns the raw reply data or null, posting failures to MessageCenter.
     */
    public byte[] getSIMxxLanDriver() {
        IPMIMessage resMessage = getSIMxxLanDriverCommand();
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return resMessage.data;
            } else {
            	MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute get getSIMxxLanDriver");            
            return null;
        }
    }

    /**
     * True only for a first reply byte of 0x01; failures also give false after posting a message.
     */
    public boolean checkNoVMAndWeb() {
        IPMIMessage resMessage = checkNoVMandWebCommand();
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                if (resMessage.data[0] == 0x01) {
                    return true;
                } else {
                    return false;
                }
            } else {
            	MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute checkNoVMandWebCommand");
            return false;
        }
    }

    /**
     * True only for a first reply byte of 0x01; failures also give false after posting a message.
     */
    public boolean isOfficeBlade() {
        IPMIMessage resMessage = isOfficeBladeCommand();
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                if (resMessage.data[0] == 0x01) {
                    return true;
                } else {
                    return false;
                }
            } else {
            	MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute isOfficeBlade");
            return false;
        }
    }
    
    /**
     * Any successful reply means true; a non-zero code returns false without a message, while a
     * missing reply posts one.
     */
    public boolean isBackupAndRestoreFuncExist() {
        IPMIMessage resMessage = isBackupAndRestoreFuncExistCommand();
        if (resMessage != null) {
            if (resMessage.completionCode == 0) {
                return true;
            } else {
                return false;
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute isBackupAndRestoreFuncExist");
            return false;
        }
    }
    
    /**
     * Fetches the configuration and its CRC from a fresh KIRAConfiguration, appends the CRC after
     * the data, optionally encrypts the combined buffer and overwrites selFile.
     * restoreConfiguration and listDecryptedConfigurationFile read the last four bytes of the
     * decrypted file as the CRC, so this layout and theirs must change together. Returns true
     * whenever no exception escapes.
     */
    public boolean backupConfiguration(File selFile, boolean isEncrypt) throws IPMIException, IOException {
    	KIRAConfiguration config = new KIRAConfiguration(ipmiInterface);    		
    	byte[] configData = config.backupConfiguration();
    	byte[] configCRC  = config.getconfigCRC();
    	FileChannel wChannel = null;
    	FileOutputStream fos = null;
    	
    	try    	
    	{ 		    		
    		// Data first, then CRC, so a 100-byte configuration with a 4-byte CRC makes a 104-byte
    		// buffer.
    		byte[] data = new byte[configData.length + configCRC.length];
    		System.arraycopy(configData, 0, data, 0, configData.length);
    		System.arraycopy(configCRC,  0, data, configData.length, configCRC.length);
    		
    		// Encryption covers the CRC too, so a reader must decrypt the whole file before it can
    		// split off the trailer.
    		if(isEncrypt) {
    			data = config.encrypt(data);
    		}    		

    		// append=false truncates an existing file instead of adding to it.
    		fos = new FileOutputStream(selFile,false);
    		wChannel = fos.getChannel();    		
    		wChannel.write(ByteBuffer.wrap(data));
    	}
    	catch (IOException e) 
    	{
    		throw e;
    	}
    	finally 
    	{
      	  	// Close failures are swallowed, including the NullPointerException when the stream was
      	  	// never opened, so an IOException from opening or writing is the one that reaches the
      	  	// caller.
      	  	try {
      	  		fos.close();
      	  		wChannel.close();
      	  	} catch (Exception e) {}       		
    	}
        return true;
    }

    /**
     * Reads the whole file into memory, optionally decrypts it, splits off the last four bytes as
     * the CRC and passes data, CRC, true and restoreOption to
     * KIRAConfiguration.restoreConfiguration, whose result is returned.
     */
    public boolean restoreConfiguration(File selFile, boolean isDecrypt, byte restoreOption) throws IPMIException, IOException{
    	KIRAConfiguration config = new KIRAConfiguration(ipmiInterface);
    	byte[] inputs;
    	byte[] configData;
    	byte[] configCRC;
    	
    	// Guard before the int cast below: a length above Integer.MAX_VALUE would wrap when cast
    	// to int.
    	if (selFile.length() > Integer.MAX_VALUE) {
    	    throw new IOException("File size is more than Integer.MAX_VALUE" + selFile.length());
    	}
    	else {
    		inputs = new byte[(int)selFile.length()];
    	}
    
    	InputStream is = null;
    	try 
    	{    		
    		int offset = 0; 
    		int numRead = 0;
    		is = new FileInputStream(selFile);
            // read may return fewer bytes than requested, so the loop advances offset until the
            // buffer is full or read returns -1 at end of stream.
            while (offset < inputs.length && (numRead=is.read(inputs, offset, inputs.length-offset)) >= 0) 
                offset += numRead;

            // A file that shrank between length() and the read leaves offset short and is rejected
            // rather than restored from a partly filled buffer.
            if (offset < inputs.length) 
                throw new IOException("Could not completely read file "+selFile.getName());
            
            // Decryption happens before the split, matching backupConfiguration, which encrypts
            // data and CRC together.
            if(isDecrypt)
            	inputs = config.decrypt(inputs);
    	}
    	catch(IOException e)
    	{
    		throw e;
    	}
    	finally 
    	{	    	  
    	  	// Close failures are ignored, including the NullPointerException when the
    	  	// FileInputStream could not be opened.
    	  	try {
    	  		is.close();
    	  	} catch (Exception e) {}       		
    	}
    	// The last four bytes are taken as the CRC: a 104-byte buffer gives 100 bytes of
    	// configuration. A buffer shorter than four bytes makes the configData length negative and
    	// throws NegativeArraySizeException.
    	configCRC = new byte[4];
    	configData = new byte[inputs.length - 4];
    	
    	System.arraycopy(inputs, 0, configData, 0, configData.length);
    	System.arraycopy(inputs, inputs.length-4, configCRC, 0, 4);
    	
    	// The true flag and restoreOption are passed straight to KIRAConfiguration, and its result
    	// is returned unchanged.
    	return config.restoreConfiguration(configData, configCRC, true, restoreOption);
    }
    
    /**
     * Same read, decrypt and split steps as restoreConfiguration with decryption unconditional;
     * instead of restoring, it prints the configuration as text and the CRC as hex to standard
     * output.
     */
    public void listDecryptedConfigurationFile(File selFile)throws IPMIException, IOException {
    	KIRAConfiguration config = new KIRAConfiguration(ipmiInterface);
    	byte[] inputs;
    	byte[] configData;
    	byte[] configCRC;
    	
    	if (selFile.length() > Integer.MAX_VALUE) {
    	    throw new IOException("File size is more than Integer.MAX_VALUE" + selFile.length());
    	}
    	else {
    		inputs = new byte[(int)selFile.length()];
    	}
    
    	InputStream is = null;
    	try 
    	{    		
    		int offset = 0; 
    		int numRead = 0;
    		is = new FileInputStream(selFile);
            while (offset < inputs.length && (numRead=is.read(inputs, offset, inputs.length-offset)) >= 0) 
                offset += numRead;

            if (offset < inputs.length) 
                throw new IOException("Could not completely read file "+selFile.getName());
            
            inputs = config.decrypt(inputs);
    	}
    	catch(IOException e)
    	{
    		throw e;
    	}
    	finally 
    	{	    	  
    	  	try {
    	  		is.close();
    	  	} catch (Exception e) {}       		
    	}
    	configCRC = new byte[4];
    	configData = new byte[inputs.length - 4];
    	
    	System.arraycopy(inputs, 0, configData, 0, configData.length);
    	System.arraycopy(inputs, inputs.length-4, configCRC, 0, 4);
    	// new String uses the platform default charset to turn the configuration bytes into text.
    	System.out.println(new String(configData));
    	System.out.println("CRC= " + ByteUtility.bytesToHex(configCRC));
    }

    /**
     * Delegates to syncCMMConfiguration on a fresh KIRAConfiguration bound to this interface; any
     * IPMIException passes through.
     */
    public boolean syncCMMCoinfiguration() throws IPMIException {
    	KIRAConfiguration config = new KIRAConfiguration(ipmiInterface);    		
        return config.syncCMMConfiguration();
    }

    /**
     * A non-zero code and a missing reply are merged: both post the same message and return false.
     */
    public boolean isVLANCommandSupported() {
        IPMIMessage resMessage = isOEMCommandSupported((byte) 0x01);
        if (resMessage != null && resMessage.completionCode == 0) {
            if (resMessage.data[0] == 0x01) {
                return true;
            } else {
                return false;
            }
        } else {
        	MessageCenter.getInstance().put(this, "Can't execute isOEMCommandSupported");
            return false;
        }
    }
    
    /**
     * NetworkInfo is an inner, non-static class, so it can be created only through an
     * IPMIOEMCommand instance; this gives outside callers a way to build one for
     * setAllNetworkInfo.
     */
    public NetworkInfo createNetworkInfo() {
        return new NetworkInfo();
    }

	/**
	 * Unlike the boolean wrappers above, failures throw: an error code becomes an exception
	 * through ccode2Exception, and a missing reply gets a fixed message.
	 */
	public byte getFANSpeedMode() throws IPMIException {
		IPMIMessage resMessage = getFanSpeedModeCommand();

		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return resMessage.data[0];
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException("Call getFanSpeedModeCommand failed");
		}
	}

	/**
	 * Returns normally only on completion code 0; the value is sent unchecked.
	 */
	public void setFANSpeedMode(byte value) throws IPMIException {
		IPMIMessage resMessage = setFanSpeedModeCommand(value);

		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return;
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException("Call setFanSpeedModeCommand failed");
		}
	}

	/**
	 * Requires exactly one reply byte even on success; a null or longer reply throws the
	 * not-supported exception.
	 */
	public byte getFANSpeedModeCapability() throws IPMIException {
		IPMIMessage resMessage = getFanSpeedModeCapabilityCommand();

		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				if (resMessage.data == null || resMessage.data.length != 1) {
					throw new IPMIException("Call getFanSpeedModeCommand failed (Not supported Command)");
				}
				return resMessage.data[0];
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException("Call getFanSpeedModeCommand failed");
		}
	}

	/**
	 * Returns the ten bytes at reply offsets 20 to 29. An exception from the send returns null,
	 * while an error code or missing reply throws, so null and an exception signal different
	 * failures; a reply shorter than 30 bytes throws from arraycopy.
	 */
	public byte[] getFirmwareBuild() throws IPMIException {
		IPMIMessage resMessage = null;
		try {
			resMessage = getFirmwareBuildCommand();
		} catch (Exception e) {
			return null;
		}

		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				byte[] date = new byte[10];
				System.arraycopy(resMessage.data, 20, date, 0, date.length);
					
				return date;
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException("Call getFirmwareBuildCommand failed");
		}
	}

	/**
	 * Copies the whole reply into a new array; an empty successful reply and an exception from the
	 * send both return null.
	 */
	public byte[] getBiosVer() throws IPMIException {
		IPMIMessage resMessage = null;
		
		try {
			resMessage = getBIOSVerCommand();
		} catch (Exception e) {
			return null;
		}

		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				if (resMessage.data.length != 0) {
					byte[] ver = new byte[resMessage.data.length];
					System.arraycopy(resMessage.data, 0, ver, 0, ver.length);
					return ver;
				}
				return null;
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException("Call getBIOSVerCommand failed");
		}
	}

	/**
	 * Tries the two-byte date request first and falls back to the one-byte form only on completion
	 * code 0xC7; other error codes throw through ccode2Exception. Either successful path returns a
	 * copy of the first ten reply bytes.
	 */
	public byte[] getBiosDate() throws IPMIException {
		IPMIMessage resMessage = null;
		IPMIMessage resMessage2 = null;
		
		try {
			resMessage = getBIOSDateCommand2();
		} catch (Exception e) {
			return null;
		}

		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				byte[] date = new byte[10];
				// A successful reply shorter than ten bytes throws IndexOutOfBoundsException from
				// arraycopy.
				System.arraycopy(resMessage.data, 0, date, 0, 10);	
				return date;
			} else {
				// Fall back to the one-byte request when the two-byte form is rejected with 0xC7
				if(resMessage.completionCode == (byte)0xC7) { 
					try {
						resMessage2 = getBIOSDateCommand();
					} catch (Exception e) {
						return null;
					}

			        if (resMessage2 != null) {
			            if (resMessage2.completionCode == 0) {
			            	byte[] date = new byte[10];
			     			System.arraycopy(resMessage2.data, 0, date, 0, 10);	                
			     			return date;
			            } else {
			            	throw ccode2Exception(resMessage2);
			            }
			        } else {
			        	throw new IPMIException("Call getBIOSDateCommand failed");
			        }
				}
				// Reached only for error codes other than 0xC7, because every branch of the
				// fallback returns or throws.
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException("Call getBIOSDateCommand failed");
		}
	}
	
	/**
	 * Builds a dotted version string: the first byte is printed in decimal through a signed int
	 * cast, so 0x83 would print -125, and every later byte as hex after a dot. An empty reply and
	 * an exception from the send both return null.
	 */
	public String getSCPVer() throws IPMIException {
		IPMIMessage resMessage = null;
		
		try {
			resMessage = getSCPVersionCommand();
		} catch (Exception e) {
			return null;
		}

		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				if (resMessage.data.length != 0) {
					StringBuilder version = new StringBuilder();
					for(int offset = 0 ; offset < resMessage.data.length; offset++){		
						if(offset == 0){							
							int majorVer = (int)(resMessage.data[offset]);
							version.append(String.valueOf(majorVer));
						}else{
							version.append(".");
							version.append(ByteUtility.byteToHex(resMessage.data[offset]));
						}
					}
					
					return version.toString();
				}
				return null;
			} else {
				throw ccode2Exception(resMessage);
			}
		} else {
			throw new IPMIException("Call getSCPVerCommand failed");
		}
	}

    /**
     * Returns the reply's completion code, 0 on success, or -1 when the request threw or no reply
     * came back; since the code is a byte, -1 is also how a 0xFF reply code reads.
     */
    public byte resetToDefault(int option) {
        
        IPMIMessage resMessage = null;
        
        // Option mapping: 1 sends a configuration reset with argument 0, 2 sends factory defaults,
        // and any other value sends a configuration reset with argument 1. Exceptions are
        // swallowed, leaving resMessage null.
        if (option == 1) {
            try {
                resMessage = resetBMCConfigurationCommand(0);
            } catch (Exception e) { }
        } else if(option == 2){
            try {
                resMessage = resetToFactoryDefaultsCommand();
            } catch (Exception e) { }
        } else {
            try {
                resMessage = resetBMCConfigurationCommand(1);
            } catch (Exception e) { }
        }

        if (resMessage != null) {
            return resMessage.completionCode;
        }
        return -1;
    }
    
    /**
     * Bridged counterpart with the same option mapping and the same -1 result when nothing usable
     * comes back.
     */
    public byte resetToDefault(byte bladeIdx, byte nodeIdx, int option) {
        
        IPMIMessage resMessage = null;
        
        if (option == 1) {
            try {
                resMessage = resetBMCConfigurationCommand(bladeIdx, nodeIdx, 0);
            } catch (Exception e) { }
        } else if(option == 2){
            try {
                resMessage = resetToFactoryDefaultsCommand(bladeIdx, nodeIdx);
            } catch (Exception e) { }
        } else {
            try {
                resMessage = resetBMCConfigurationCommand(bladeIdx, nodeIdx, 1);
            } catch (Exception e) { }
        }

        if (resMessage != null) {
            return resMessage.completionCode;
        }
        return -1;
    }
    
    /**
     * password.getBytes() uses the platform default charset. uniquePasswordCommand throws on a
     * missing reply or error code, so any normal return here is true.
     */
    public boolean setUniquePassword(String password) throws IPMIException {
        byte[] data = password.getBytes();
        IPMIMessage resMessage = uniquePasswordCommand((byte)0x01, data);
        if (resMessage != null && resMessage.completionCode == 0) {
            return true;
        }
        return false;
    }    
    
    /**
     * Sends option 0x01 with no password bytes, the one-byte payload {0x01}, which is the option
     * setUniquePassword uses with a password appended; a first reply byte of 0x01 reads as
     * present.
     */
    public boolean checkIfUniquePasswordExist() throws IPMIException {
        byte[] data = new byte[0];
        IPMIMessage resMessage = uniquePasswordCommand((byte)0x01, data);
        if (resMessage != null && resMessage.completionCode == 0) {
            if(resMessage.data[0] == 0x01)
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * Option 0x03 followed by the password bytes; a first reply byte of 0x01 means the password
     * matched.
     */
    public boolean ValidateUniquePassword(String password) throws IPMIException {
        byte[] data = password.getBytes();
        IPMIMessage resMessage = uniquePasswordCommand((byte)0x03, data);
        if (resMessage != null && resMessage.completionCode == 0) {
            if(resMessage.data[0] == 0x01)
                return true;
            else
                return false;
        }
        return false;
    }
    
    /**
     * Sends option 0x01 followed by the four ASCII bytes spelled out below, the same request
     * setUniquePassword would send for that four-letter string under an ASCII-compatible default
     * charset.
     */
    public boolean lockUniquePassword() throws IPMIException {
        byte[] data = new byte[4];
        data[0] = 0x4c; //L
        data[1] = 0x4f; //O
        data[2] = 0x43; //C
        data[3] = 0x4b; //K
        
        IPMIMessage resMessage = uniquePasswordCommand((byte)0x01, data);
        if (resMessage != null && resMessage.completionCode == 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Reverses the three reply bytes: data {0x01, 0x02, 0x03} prints as the hex of 0x03, 0x02 and
     * 0x01 joined by dots, then lower-cased. An IPMIException from the helper returns null; a
     * reply shorter than three bytes throws from arraycopy instead.
     */
    public String getRotCPLDversion(){
    	byte[] cpld = new byte[3];
    	try{
    		IPMIMessage resMessage = getRoTCPLDCommand();
    		// A missing reply is already an IPMIException from the helper, so resMessage is
    		// non-null here.
    		System.arraycopy(resMessage.data, 0, cpld, 0, cpld.length);
    	}catch(IPMIException e){
    		return null;
    	}
    	String s = ByteUtility.byteToHex(cpld[2]) +"."+ ByteUtility.byteToHex(cpld[1])+"."+ByteUtility.byteToHex(cpld[0]);
    	s = s.toLowerCase();
    	return s;
    }
    
    /**
     * Same formatting with the indexed request; a negative index sends the two-byte form without
     * an index.
     */
    public String getRotCPLDversion(byte index){
    	byte[] cpld = new byte[3];
    	try{
    		IPMIMessage resMessage = getRoTCPLDCommand(index);
    		System.arraycopy(resMessage.data, 0, cpld, 0, cpld.length);
    	}catch(IPMIException e){
    		return null;
    	}
    	String s = ByteUtility.byteToHex(cpld[2]) +"."+ ByteUtility.byteToHex(cpld[1])+"."+ByteUtility.byteToHex(cpld[0]);
    	s = s.toLowerCase();
    	return s;
    } 
    
    /**
     * Only a first byte of 0x01 counts as enabled. The helper already throws on a missing reply or
     * error code, so the false branch here covers a null data array.
     */
    public boolean isSMCRakpEnabled() throws IPMIException {
    	IPMIMessage resMessage = getSMCRAKPModeCommand();
        if(resMessage!= null && resMessage.completionCode == 0 && resMessage.data != null){
        	return (resMessage.data[0] == 0x01);
        }else{
        	return false;
        }
    }

    /**
     * Returns whether the reply's first byte is 0x01, not merely whether the write succeeded;
     * failures throw from the helper.
     */
    public boolean setSMCRakpMode(boolean enable) throws IPMIException {
    	IPMIMessage resMessage = setSMCRAKPModeCommand(enable);
        if(resMessage!= null && resMessage.completionCode == 0 && resMessage.data != null){
        	return (resMessage.data[0] == 0x01);
        }else{
        	return false;
        }
    }
    
    /**
     * Assembles a 256-byte image from eight requests, blocks 1 to 8, placing block i at offset 32
     * * (i - 1), so block 3 lands at bytes 64 to 95. One failing block aborts the whole read. A
     * block shorter than 32 bytes leaves zeros in its slot; a longer one spills into the next
     * slot, and block 8 longer than 32 bytes throws.
     */
    public byte[] getPSUFRU(byte index) throws IPMIException {
    	
    	byte[] fruData = new byte[256];
    	
    	for(int i=1; i<9; i++){
    		IPMIMessage resMessage = getPSUFRUCommand(index, (byte) i);
    		System.arraycopy(resMessage.data, 0, fruData, 32*(i-1), resMessage.data.length);	    	
    	}
    	
    	return fruData;
    }
    
    /**
     * Mutable holder for the 15-byte network record of command 0x2B: byte 0 IP source, bytes 1 to
     * 4 IP, 5 to 8 subnet, 9 to 12 gateway, and 13 to 14 the VLAN ID with its enable flag in bit 7
     * of byte 14.
     */
    public class NetworkInfo {
        public byte ipSource;
        public String ip;
        public String subnet;
        public String gateway;
        public boolean isVLANEnabled;
        public int vLanID;
        /**
         * Keeps the array given to fromRaw by reference for toString; toRaw builds its own array
         * and does not touch this field.
         */
        byte[] raw;

        /**
         * Parses a record of at least 15 bytes; shorter input throws. Each octet is masked with
         * 0xFF so values above 127 print as 128 to 255 rather than negative.
         */
        public void fromRaw(byte[] data) {
            ipSource = data[0];
            ip = ((int) (data[1] & 0xFF)) + "." + ((int) (data[2] & 0xFF)) + "." + ((int) (data[3] & 0xFF)) + "." + ((int) (data[4] & 0xFF));
            subnet = ((int) (data[5] & 0xFF)) + "." + ((int) (data[6] & 0xFF)) + "." + ((int) (data[7] & 0xFF)) + "." + ((int) (data[8] & 0xFF));
            gateway = ((int) (data[9] & 0xFF)) + "." + ((int) (data[10] & 0xFF)) + "." + ((int) (data[11] & 0xFF)) + "." + ((int) (data[12] & 0xFF));
            // The VLAN ID is twelve bits: all of byte 13 plus the low four bits of byte 14 shifted
            // up by eight, so bytes 0x2C, 0x81 give 44 + 256 = 300.
            vLanID = (int) (data[13] & 0xFF) + (int) ((data[14] & 0x0F) << 8);
            // Bit 7 of byte 14 is the enable flag. When it is clear the field is left as it was,
            // and getAllNetworkInfo uses a fresh instance whose flag starts false.
            if (((byte) (data[14] & 0x80)) == ((byte) (0x80))) {
                isVLANEnabled = true;
            }
            raw = data;
        }

        /**
         * Rebuilds the 15-byte record from the fields in fromRaw's layout; the raw field is not
         * consulted or updated.
         */
        public byte[] toRaw() {
            int index = 0;

            byte[] raw = new byte[15];
            raw[index] = ipSource;
            index++;

            // ByteUtility.ipToBytes must yield at least four bytes for each dotted address, or
            // arraycopy throws.
            System.arraycopy(ByteUtility.ipToBytes(ip), 0, raw, index, 4);
            index += 4;

            System.arraycopy(ByteUtility.ipToBytes(subnet), 0, raw, index, 4);
            index += 4;

            System.arraycopy(ByteUtility.ipToBytes(gateway), 0, raw, index, 4);
            index += 4;

            // Low byte of vLanID at offset 13 and the next byte at offset 14; 300 gives 0x2C and
            // 0x01.
            raw[index] = (byte) vLanID;
            index++;
            raw[index] = (byte) (vLanID >> 8);

            // index still points at byte 14, so the enable flag is ORed into the high part of the
            // ID: 300 with the VLAN on gives 0x81.
            if (isVLANEnabled) {
                raw[index] |= (byte) 0x80;
            }
            return raw;
        }

        /**
         * Shows raw as last passed to fromRaw, not a fresh toRaw() result, so field changes made
         * afterwards do not appear in that line.
         */
        @Override
        public String toString()
        {
        	String result = "";
            result += "\n IP Source = 0X" + ByteUtility.byteToHex(ipSource);
            result += "\n IP = " + ip;
			result += "\n Subnet = " + subnet;
			result += "\n gateway  = " + gateway;
			result += "\n vLanID  = " + vLanID;
			result += "\n isVlanEnable  = " + isVLANEnabled;
			result += "\n raw  = " + ByteUtility.bytesToHex(raw);	
			
			return result;
        }
             
    }
    
    /**
     * Command 0x2B with selector 0x00 reads the 15-byte record that NetworkInfo.fromRaw parses.
     */
    public IPMIMessage getAllNetworkInfoCommand() {

        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = 0x00;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x2B, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * Write form: selector 0x01 followed by the caller's record; setAllNetworkInfo passes
     * NetworkInfo.toRaw(), making a 16-byte payload.
     */
    public IPMIMessage setAllNetworkInfoCommand(byte[] networkRawData) {
    
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1 + networkRawData.length];
        data[0] = 0x01;
        System.arraycopy(networkRawData, 0, data, 1, networkRawData.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x2B, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Parses the reply into a new NetworkInfo; a missing reply and an error code throw the same
     * exception, and a reply shorter than 15 bytes throws from fromRaw.
     */
    public NetworkInfo getAllNetworkInfo() throws IPMIException {
    	IPMIMessage resMessage = getAllNetworkInfoCommand();
    	if(resMessage != null && resMessage.completionCode == 0) {
    		NetworkInfo networkInfo = new NetworkInfo();
    		networkInfo.fromRaw(resMessage.data);
    		return networkInfo;
    	}
    	throw new IPMIException("Call getAllNetworkInfoCommand failed");
    }
    
    /**
     * Serializes with toRaw before sending, so each address field must already hold a value
     * ipToBytes can convert; a missing reply and an error code throw the same exception.
     */
    public void setAllNetworkInfo(NetworkInfo networkInfo) throws IPMIException {
    	IPMIMessage resMessage = setAllNetworkInfoCommand(networkInfo.toRaw());
    	if(resMessage != null && resMessage.completionCode == 0) {
    		return;
    	}
    	throw new IPMIException("Call setAllNetworkInfoCommand failed");
    }
    
	/**
	 * Reports failures through MessageCenter and returns false; clearSyslogWithLog differs only in
	 * the request it sends.
	 */
	public boolean clearSyslog() {
		IPMIMessage resMessage = clearSyslogCommand();
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return true;
			} else {
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		} else {
			MessageCenter.getInstance().put(this, "Can't execute clear system event log command");			
			return false;
		}
	}

	/**
	 * Same handling as clearSyslog around the 0x04 variant of the syslog-clear request.
	 */
	public boolean clearSyslogWithLog() {
		IPMIMessage resMessage = clearSyslogWithLogCommand();
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return true;
			} else {
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return false;
			}
		} else {
			MessageCenter.getInstance().put(this, "Can't execute clear system event log command");
			return false;
		}
	}

    /**
     * A first reply byte of 2 or more returns false and 0 or 1 returns true; because the byte is
     * signed, 0x80 and above also return true. Missing replies and error codes return true as
     * well, after posting a message.
     */
    public boolean isOlderBootOptionDevice() {
		IPMIMessage resMessage = getBootOrderCommand();
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				if(resMessage.data[0] >= 2){
					return false;
				}else{
					return true;
				}
			} else {
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return true;
			}
		} else {
			MessageCenter.getInstance().put(this, "Can't execute clear system event log command");
			return true;
		}
	} 
    
    /**
     * Throws on a missing reply or non-zero code and returns nothing on success;
     * setMERecoveryRetryFlagCommand inverts the flag byte it sends.
     */
    public void setMERecoveryRetry(boolean isRetry) throws IPMIException {
    	IPMIMessage resMessage = setMERecoveryRetryFlagCommand(isRetry);
        if (resMessage != null && resMessage.completionCode == 0) {
            return;
        }
        throw new IPMIException("Call setMERecoveryRetryFlagCommand failed");
	}
    
    /**
     * Returns the first reply byte as is; a missing reply and an error code both throw the same
     * exception.
     */
    public byte getMultinodeStatus() throws IPMIException {
    	IPMIMessage resMessage = getMultiNodeStatusCommand();
        if (resMessage != null && resMessage.completionCode == 0) {
            return resMessage.data[0];
        }
        throw new IPMIException("Call getMultiNodeStatusCommand failed");
	}
    
    /**
     * Passes the byte through unchanged and throws on a missing reply or an error code.
     */
    public void setMultinodeStatus(byte isEnabled) throws IPMIException {
    	IPMIMessage resMessage = setMultiNodeStatusCommand(isEnabled);
        if (resMessage != null && resMessage.completionCode == 0) {
            return ;
        }
        throw new IPMIException("Call getMultiNodeStatusCommand failed");
	}
    
    /**
     * Returns the reply data unparsed; a non-zero code is printed to standard output before the
     * exception is thrown, and a missing reply throws directly.
     */
    public byte[] getCPUID() throws IPMIException {
    	IPMIMessage resMessage = getCPUIDCommand();
        if (resMessage != null){
        	if(resMessage.completionCode == 0){
        		return resMessage.data;
        	}else{
        		System.out.println("ccode =" + ByteUtility.byteToHex(resMessage.completionCode));
        	}
        }
        throw new IPMIException("Call getMultiNodeStatusCommand failed");
	}

    
    /**
     * A first reply byte of 0x01 means provisioned. An error code returns false instead of
     * throwing; the helper already throws on a missing reply, so the exception below is a second
     * guard.
     */
    public boolean isBoardProvision() throws IPMIException {
    	IPMIMessage resMessage = getBoardProvisionStatusCommand();
        if (resMessage != null){
        	if(resMessage.completionCode == 0){
					if(resMessage.data[0] == 0x01 ){
    					return true;
    				}else{
						return false;
					} 
        	}
        	return false;
        }
        throw new IPMIException("Call getMultiNodeStatusCommand failed");
	}
       
    /**
     * Copies data[44] and data[45] when the reply holds more than 45 bytes; a shorter successful
     * reply returns null. An error code is posted to MessageCenter and then still throws, as does
     * a missing reply.
     */
    public byte[] getBladePosition() throws IPMIException {
    	IPMIMessage resMessage = getBladePositionCommand();
        byte[] result = null;
        if (resMessage != null){
        	if(resMessage.completionCode == 0){
        		if(resMessage.data.length > 45)
        		{
        			result = new byte[2];
        			System.arraycopy(resMessage.data, 44, result, 0, 2);
        		}
        		
        		return result;
        	}else{
        		MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));    			               		
        	}
        }
        throw new IPMIException("Call getNodePositionCommand failed");
	}

	/**
	 * Reads data[28] to data[31] from the same reply getBladePosition uses. The length test
	 * requires more than 32 bytes, so a reply of exactly 32 returns null; errors post a message
	 * and throw.
	 */
	public byte[] getCMMIP() throws IPMIException {
		IPMIMessage resMessage = getBladePositionCommand();
		byte[] result = null;
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				if(resMessage.data.length > 32){
					result = new byte[4];
					System.arraycopy(resMessage.data, 28, result, 0, 4);
				}
					
				return result;
			} else {
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		throw new IPMIException("Call getNodePositionCommand failed");
	}

	/**
	 * Returns the reply data as is; an error code is posted and then thrown, a missing reply only
	 * thrown.
	 */
	public byte[] getCMMVersion() throws IPMIException {
		IPMIMessage resMessage = getCMMVersionCommand();
		if (resMessage != null) {
			if (resMessage.completionCode == 0) {
				return resMessage.data;
			} else {
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		throw new IPMIException("Call getCMMVersionCommand failed");
	}
    
    /**
     * getWebSessionTimeoutCommand already throws on missing replies and error codes, so a returned
     * value is the first reply byte.
     */
    public byte getWebSessionTimeout() throws IPMIException {
    	IPMIMessage resMessage = getWebSessionTimeoutCommand();
        if (resMessage != null){
        	if(resMessage.completionCode == 0){
        		return resMessage.data[0];
        	}else{
        		MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));    			               		
        	}
        }
        throw new IPMIException("Call getWebSessionTimeoutCommand failed");
	}
    
    /**
     * The set helper checks only for a missing reply, so a non-zero completion code reaches here
     * and yields false.
     */
    public boolean setWebSessionTimeout(byte timeout) throws IPMIException {
    	IPMIMessage resMessage = setWebSessionTimeoutCommand(timeout);
        if (resMessage != null){
        	if(resMessage.completionCode == 0){
        		return true;
        	}else{
				 return false;
        	}
        	
        }
        throw new IPMIException("Call getMultiNodeStatusCommand failed");
	}

    /**
     * Sends the caller's payload unmodified. A missing reply, an error code and an empty
     * successful reply each throw with their own message; otherwise the first reply byte is
     * returned.
     */
    public byte getBladeLEDStatus(byte[] raw) throws IPMIException {
        IPMIMessage resMessage = getBladeLEDStatusCommand(raw);
        
        if (resMessage != null){
            if (resMessage.completionCode == 0){
                if (resMessage.data.length > 0) {
                    return resMessage.data[0];
                } else {
                    throw new IPMIException(resMessage, "LED status reply is empty");
                }
            } else {
                throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
         } else {
            throw new IPMIException("Null IPMIMessage response");
        }
    }

    /**
     * Bridged LED query; the caller's bytes follow the five-byte header built by
     * getBladeLEDStatusCommand.
     */
    public byte getBladeLEDStatus(byte bladeAddr, byte nodeAddr, byte[] raw) throws IPMIException {
        IPMIMessage resMessage = getBladeLEDStatusCommand(bladeAddr, nodeAddr, raw);
        if (resMessage != null){

            if (resMessage.completionCode == 0){
                if (resMessage.data.length > 0) {
                    return resMessage.data[0];
                } else {
                    throw new IPMIException(resMessage, "LED status reply is empty");
                }
            } else if (resMessage.completionCode == -0x01) {
                throw new IPMIException(resMessage, "Bridge command failed - unable to get Blade failure LED status");
            } else {
                throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
         } else {
            throw new IPMIException(resMessage, "Null IPMI message response");
        }
    }
    
    /**
     * getB11DPELEDStatusCommand throws on a missing reply and on any non-zero completion code, so
     * a value returned here comes from the first reply byte.
     */
    public byte getB11DPELEDStatus() throws IPMIException {
        IPMIMessage resMessage = getB11DPELEDStatusCommand();
        
        if (resMessage != null){
            if (resMessage.completionCode == 0){
                return resMessage.data[0];
            }else {
                return (byte)0x63;
            }
         } else {
            throw new IPMIException("Call getB11DPELEDStatusCommand failed");
        }
    }
    
    /**
     * The bridged helper does no checking, so the failure cases are sorted here: 0xFF as a bridge
     * failure, other non-zero codes by their text, and a missing reply by its own message.
     */
    public byte getB11DPELEDStatus(byte bladeIdx, byte nodeIdx) throws IPMIException {
        IPMIMessage resMessage = getB11DPELEDStatusCommand(bladeIdx, nodeIdx);
        
        if (resMessage != null){
            if (resMessage.completionCode == 0){
                return resMessage.data[0];
            } else if (resMessage.completionCode == -0x01) { 
                throw new IPMIException(resMessage, "Bridge command failed - unable to get B11DPE failure LED status");
            } else {
                throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
         } else {
            throw new IPMIException(resMessage, "Null IPMIMessage response for B11DPE failure LED status query");
        }
    }
        
    /**
     * Probe value 0x02 on the 0x28, 0x09 selector; detectB12FailureCommand throws on missing
     * replies and error codes before this method inspects the reply.
     */
    public byte detectB12ProHot() throws IPMIException {
        IPMIMessage resMessage = detectB12FailureCommand((byte)0x02);
        
        if (resMessage != null){
            if (resMessage.completionCode == 0){
                return resMessage.data[0];
            }else {
                return (byte)0x63;
            }
         } else {
            throw new IPMIException("Call detectB12ProHotCommand failed");
        }
    }    
    
    /**
     * Bridged probe with value 0x02; failures are sorted here as in getB11DPELEDStatus(byte,
     * byte).
     */
    public byte detectB12ProHot(byte bladeIdx, byte nodeIdx) throws IPMIException {
        IPMIMessage resMessage = detectB12FailureCommand(bladeIdx, nodeIdx, (byte)0x02);
        
        if (resMessage != null){
            if (resMessage.completionCode == 0){
                return resMessage.data[0];
            } else if (resMessage.completionCode == -0x01) { 
                throw new IPMIException(resMessage, "Bridge command failed - unable to get B12 ProHot");
            } else {
                throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
         } else {
            throw new IPMIException(resMessage, "Null IPMIMessage response for B12 ProHot query");
        }
    } 
    
    /**
     * Probe value 0x00; as with detectB12ProHot the helper throws on failure, and the first reply
     * byte is returned.
     */
    public byte detectB12CPUThrottle() throws IPMIException {
        IPMIMessage resMessage = detectB12FailureCommand((byte)0x00);
        
        if (resMessage != null){
            if (resMessage.completionCode == 0){
                return resMessage.data[0];
            }else {
                return (byte)0x63;
            }
         } else {
            throw new IPMIException("Call detectB12CPUThrottleCommand failed");
        }
    }    
    
    
    /**
     * Bridged probe with value 0x00; same failure sorting as detectB12ProHot(byte, byte).
     */
    public byte detectB12CPUThrottle(byte bladeIdx, byte nodeIdx) throws IPMIException {
        IPMIMessage resMessage = detectB12FailureCommand(bladeIdx, nodeIdx, (byte) 0x00);
        
        if (resMessage != null){
            if (resMessage.completionCode == 0){
                return resMessage.data[0];
            } else if (resMessage.completionCode == -0x01) { 
                throw new IPMIException(resMessage, "Bridge command failed - unable to get B12 CPU Throttle");
            } else {
                throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
         } else {
            throw new IPMIException(resMessage, "Null IPMIMessage response for B12 CPU Throttle query");
        }
    } 
    
    /**
     * Returns the whole reply data; the helper throws on a missing reply or an error code first.
     */
    public byte[] detectCMMTrottle() throws IPMIException {
        IPMIMessage resMessage = detectCMMTrottleCommand();
        
        if (resMessage != null){
            if (resMessage.completionCode == 0){
                return resMessage.data;
            }else {
                return null;
            }
         } else {
            throw new IPMIException("Call detectB12CPUThrottleCommand failed");
        }
    } 
    
    /**
     * An error code returns null and a missing reply throws, so null and an exception mean
     * different failures.
     */
    public byte[] getSBBFRU(byte field) throws IPMIException {
    	IPMIMessage resMessage = getSBBFRUCommand(field);
    	if(resMessage != null){
    		if(resMessage.completionCode == 0){
    			return resMessage.data;
    		}
    		return null;
    	}
    	throw new IPMIException("Call getSBBFRUCommand failed");
    }

    /**
     * field is narrowed to a byte, so 0x101 would send 0x01. An error code returns false and a
     * missing reply throws.
     */
    public boolean setSBBFRU(int field, byte[] content) throws IPMIException {
    	IPMIMessage resMessage = setSBBFRUCommand((byte)field, content);
    	if(resMessage != null){
    		if(resMessage.completionCode == 0){
    			return true;
    		}
    		return false;
    	}
    	throw new IPMIException("Call setSBBFRUCommand failed");
    }
    
    /**
     * Builds first hex cell → (second hex cell → name), upper-casing both so rows written as 1b
     * and 1B share a key; LinkedHashMap keeps table order and the link column is dropped. When two
     * rows share both cells the later row overwrites, the opposite of getBoardModel, where the
     * earlier row wins: for cells 06 and 0C the two give different names.
     */
    public static Map<String, Map<String, String>> exportBaordnameToMap() {
        Map<String, Map<String, String>> resultMap = new LinkedHashMap<>();

        for (String[] entry : idToBoard) {
            String firstLevelKey = entry[1].toUpperCase();
            String secondLevelKey = entry[2].toUpperCase();
            String value =  entry[0];
            // putIfAbsent creates the inner map the first time an upper-cased first cell is seen;
            // later rows with the same pair overwrite through put.
            resultMap.putIfAbsent(firstLevelKey, new LinkedHashMap<>());
            resultMap.get(firstLevelKey).put(secondLevelKey, value);
        }
        
        return resultMap;
    }
    
    /**
     * Serializes the exported map as indented JSON into hw-config.json in the working directory,
     * replacing any existing file. Serialization errors propagate as JsonProcessingException;
     * write errors are only printed.
     */
    public static void main (String[] args) throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        mapper.enable(SerializationFeature.INDENT_OUTPUT);
        String jsonOutput = mapper.writeValueAsString(exportBaordnameToMap());
        
        try (FileWriter fileWriter = new FileWriter("hw-config.json")) {
            fileWriter.write(jsonOutput);
            System.out.println("JSON output saved to hw-config.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
    	
    }
    	
    /**
     * Manual run: builds a session configuration, opens a session through IPMIVersion's session
     * controller, attaches the resulting interface and prints board model, UID presence, VLAN
     * support and network settings; when startup returns null it posts a network error instead.
     */
    public static void main_1(String[] args){
    	
    	IPMIInterfaceConfig config = new IPMIInterfaceConfig();
    	config.setIp("203.0.113.16");
    	config.setUserName("xxx");
    	config.setPassword("xxx");
    	config.setPrivilege((byte)0x4);
    	
    	ISessionController sessionController = IPMIVersion.getSessionController(config);
    	IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
 
    	
		IPMIInterface rmcp = sessionController.startup(config);
		if(rmcp != null){ 
			MessageCenter.getInstance().put("RMCP Login successfully");
			
			// The instance was built with a null interface, so this call must come before any
			// query.
			ipmiOEMCommand.setIPMIInterface(rmcp);
			
			byte[] boardModelByte = ipmiOEMCommand.getBoardModelByte();
			String boardModel = ipmiOEMCommand.getBoardModel();
			
			System.out.println("board model is " +  ByteUtility.bytesToHex(boardModelByte) + "["+ boardModel +"]");
			System.out.println("is UID present ? " + ipmiOEMCommand.isUIDPresent());
			System.out.println("is vlan command support ? " + ipmiOEMCommand.isVLANCommandSupported());
			
			NetworkInfo networkInfo;
			try {
				networkInfo = ipmiOEMCommand.getAllNetworkInfo();
				System.out.println(networkInfo.toString());
			} catch (IPMIException e) {
			}
			
		}else
		{
			MessageCenter.getInstance().put("Network error");
		}
		
    }
    
    /**
     * Round-trips the ten bytes 0x00 to 0x09 through KIRAConfiguration.encrypt and decrypt and
     * prints both in hex, so a tester can confirm decrypt restores the input; the helper is built
     * with a null interface because only the cipher calls are used.
     */
    public static void main_2(String[] args){
        	
        byte[] data = new byte[10];
        
        data[0] = 0x00;
        data[1] = 0x01;
        data[2] = 0x02;
        data[3] = 0x03;
        data[4] = 0x04;
        data[5] = 0x05;
        data[6] = 0x06;
        data[7] = 0x07;
        data[8] = 0x08;
        data[9] = 0x09;
        
    	KIRAConfiguration k = new KIRAConfiguration(null);
    	byte[] encData = k.encrypt(data);
    	
    	System.out.println("encdata ="+  ByteUtility.bytesToHex(encData));
    	byte[] decData = k.decrypt(encData);
    	System.out.println("decdata =" + ByteUtility.bytesToHex(decData));

    }
	
}
