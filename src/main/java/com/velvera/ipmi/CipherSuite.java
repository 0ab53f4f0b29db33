/*
 * Defines the IPMI cipher suite table: byte codes for the authentication, integrity and
 * confidentiality algorithms, name arrays indexed by those same codes, and an 18-row table that
 * maps a cipher suite ID to one code of each kind. An instance holds the three codes chosen for a
 * session and starts out with the row 3 combination. setCipherSuiteById copies a row into the
 * instance, and toString turns the codes back into names through the name arrays.
 */
package com.velvera.ipmi;

public class CipherSuite {
	
	/**
	 * Authentication codes run from 0 to 3, so they double as indexes into
	 * AUTHENTICATION_ALGORITHMS.
	 */
	public static final byte AUTHENTICATION_ALGORITHM_RAKP_NONE = 0x00;
	public static final byte AUTHENTICATION_ALGORITHM_RAKP_HMAC_SHA1 = 0x01;
	public static final byte AUTHENTICATION_ALGORITHM_RAKP_HMAC_MD5 = 0x02;
	public static final byte AUTHENTICATION_ALGORITHM_RAKP_HMAC_SHA256 = 0x03;
	
	/**
	 * Integrity codes 0 to 4 likewise index INTEGIRTY_ALGORITHMS, so a new code and its name must
	 * be added in the same position.
	 */
	public static final byte INTEGRITY_ALGORITHM_NONE = 0x00;	
	public static final byte INTEGRITY_ALGORITHM_HMAC_SHA1_96 = 0x01;
	public static final byte INTEGRITY_ALGORITHM_HMAC_MD5_128 = 0x02;
	public static final byte INTEGRITY_ALGORITHM_MD5_128 = 0x03;
	public static final byte INTEGRITY_ALGORITHM_HMAC_SHA256_128 = 0x04;
	
	/**
	 * Confidentiality codes 0 to 3 index CONFIDENTICALITY_ALGORITHMS in the same way.
	 */
	public static final byte CONFIDENTIALITY_ALGORITHM_NONE = 0x00;
	public static final byte CONFIDENTIALITY_ALGORITHM_AES_CBC_128 = 0x01;
	public static final byte CONFIDENTIALITY_ALGORITHM_XRC4_128 = 0x02;
	public static final byte CONFIDENTIALITY_ALGORITHM_XRC4_40 = 0x03;
	
	
	public static final String[]  AUTHENTICATION_ALGORITHMS = {
		"RAKP-none",		
		"RAKP-HMAC-SHA1",
		"RAKP-HMAC-MD5",
		"RAKP-HMAC-SHA256"
	};
	
	public static final String[] INTEGIRTY_ALGORITHMS = {
		"None",
		"HMAC-SHA1-96",
		"HMAC-MD5-128",
		"MD5-128",
		"HMAC-SHA256-128"
	};
	
	public static final String[] CONFIDENTICALITY_ALGORITHMS = {
		"None",	
		"AES-CBC-128",
		"xRC4-128",
		"xRC4-40"
	};
		
	/**
	 * The row index is the cipher suite ID, and the columns hold the authentication, integrity and
	 * confidentiality codes; for example, ID 8 is RAKP-HMAC-MD5 with HMAC-MD5-128 and AES-CBC-128.
	 * The 18 rows cover IDs 0 to 17, which is the range setCipherSuiteById accepts.
	 */
	public static final byte[][] CIPHER_SUITES = {								
		// Authentication Algorithm	IntegrityAlgorithm	Confidentiality Algorithm	
		{AUTHENTICATION_ALGORITHM_RAKP_NONE,	 INTEGRITY_ALGORITHM_NONE,	   				CONFIDENTIALITY_ALGORITHM_NONE},
		{AUTHENTICATION_ALGORITHM_RAKP_HMAC_SHA1, INTEGRITY_ALGORITHM_NONE, 		 	 	CONFIDENTIALITY_ALGORITHM_NONE}, 
		{AUTHENTICATION_ALGORITHM_RAKP_HMAC_SHA1, INTEGRITY_ALGORITHM_HMAC_SHA1_96,   	 	CONFIDENTIALITY_ALGORITHM_NONE}, 		
		{AUTHENTICATION_ALGORITHM_RAKP_HMAC_SHA1, INTEGRITY_ALGORITHM_HMAC_SHA1_96,		 	CONFIDENTIALITY_ALGORITHM_AES_CBC_128},
		{AUTHENTICATION_ALGORITHM_RAKP_HMAC_SHA1, INTEGRITY_ALGORITHM_HMAC_SHA1_96,		 	CONFIDENTIALITY_ALGORITHM_XRC4_128},
		{AUTHENTICATION_ALGORITHM_RAKP_HMAC_SHA1, INTEGRITY_ALGORITHM_HMAC_SHA1_96,		 	CONFIDENTIALITY_ALGORITHM_XRC4_40},
		
		{AUTHENTICATION_ALGORITHM_RAKP_HMAC_MD5,  INTEGRITY_ALGORITHM_NONE,	   				CONFIDENTIALITY_ALGORITHM_NONE},
		{AUTHENTICATION_ALGORITHM_RAKP_HMAC_MD5,  INTEGRITY_ALGORITHM_HMAC_MD5_128, 		   	CONFIDENTIALITY_ALGORITHM_NONE}, 
		{AUTHENTICATION_ALGORITHM_RAKP_HMAC_MD5,  INTEGRITY_ALGORITHM_HMAC_MD5_128,   	 		CONFIDENTIALITY_ALGORITHM_AES_CBC_128}, 		
		{AUTHENTICATION_ALGORITHM_RAKP_HMAC_MD5,  INTEGRITY_ALGORITHM_HMAC_MD5_128,		 	CONFIDENTIALITY_ALGORITHM_XRC4_128},
		{AUTHENTICATION_ALGORITHM_RAKP_HMAC_MD5,  INTEGRITY_ALGORITHM_HMAC_MD5_128,		 	CONFIDENTIALITY_ALGORITHM_XRC4_40},
		
		{AUTHENTICATION_ALGORITHM_RAKP_HMAC_MD5,  INTEGRITY_ALGORITHM_MD5_128, 	   			CONFIDENTIALITY_ALGORITHM_NONE},
		{AUTHENTICATION_ALGORITHM_RAKP_HMAC_MD5,  INTEGRITY_ALGORITHM_MD5_128,   	 			CONFIDENTIALITY_ALGORITHM_AES_CBC_128}, 		
		{AUTHENTICATION_ALGORITHM_RAKP_HMAC_MD5,  INTEGRITY_ALGORITHM_MD5_128,		 			CONFIDENTIALITY_ALGORITHM_XRC4_128},
		{AUTHENTICATION_ALGORITHM_RAKP_HMAC_MD5,  INTEGRITY_ALGORITHM_MD5_128,		 			CONFIDENTIALITY_ALGORITHM_XRC4_40},
		
		{AUTHENTICATION_ALGORITHM_RAKP_HMAC_SHA256, INTEGRITY_ALGORITHM_NONE, 					CONFIDENTIALITY_ALGORITHM_NONE},
		{AUTHENTICATION_ALGORITHM_RAKP_HMAC_SHA256, INTEGRITY_ALGORITHM_HMAC_SHA256_128,   		CONFIDENTIALITY_ALGORITHM_NONE}, 		
		{AUTHENTICATION_ALGORITHM_RAKP_HMAC_SHA256, INTEGRITY_ALGORITHM_HMAC_SHA256_128,		CONFIDENTIALITY_ALGORITHM_AES_CBC_128},		 		
	};
	
	/**
	 * These defaults equal row 3 of CIPHER_SUITES (HMAC-SHA1, HMAC-SHA1-96, AES-CBC-128), so a new
	 * instance already holds that suite.
	 */
	private byte authenticationAlgorithm = CipherSuite.AUTHENTICATION_ALGORITHM_RAKP_HMAC_SHA1;
	private byte integrityAlgorithm = CipherSuite.INTEGRITY_ALGORITHM_HMAC_SHA1_96;
	private byte confidentialityAlgorithm = CipherSuite.CONFIDENTIALITY_ALGORITHM_AES_CBC_128;
 	
	public byte getAuthenticationAlgorithm() {
		return authenticationAlgorithm;
	}
	public void setAuthenticationAlgorithm(byte authenticationAlgorithm) {
		this.authenticationAlgorithm = authenticationAlgorithm;
	}
	public byte getIntegrityAlgorithm() {
		return integrityAlgorithm;
	}
	public void setIntegrityAlgorithm(byte integrityAlgorithm) {
		this.integrityAlgorithm = integrityAlgorithm;
	}
	public byte getConfidentialityAlgorithm() {
		return confidentialityAlgorithm;
	}
	public void setConfidentialityAlgorithm(byte confidentialityAlgorithm) {
		this.confidentialityAlgorithm = confidentialityAlgorithm;
	}

	/**
	 * The ID indexes the table directly with no range check, so a negative ID or one above 17
	 * throws ArrayIndexOutOfBoundsException here and in the two methods below.
	 */
	public static byte getAuthenticationAlgorithmByID(byte id) {
		return CIPHER_SUITES[id][0];
	}
	
	public static byte getIntegrityAlgorithmByID(byte id) {
		return CIPHER_SUITES[id][1];
	}
	
	public static byte getConfidentialityAlgorithmByID(byte id) {
		return CIPHER_SUITES[id][2];
	}
	
	public boolean setCipherSuiteById(byte id){
		// An ID outside 0..17 leaves the current codes unchanged and returns false instead of
		// throwing. Because byte is signed, values from 0x80 up arrive negative and fail the first
		// test.
		if(id < 0 || id > 17)
		{
			return false;
		}
		this.setAuthenticationAlgorithm(CIPHER_SUITES[id][0]);
		this.setIntegrityAlgorithm(CIPHER_SUITES[id][1]);
		this.setConfidentialityAlgorithm(CIPHER_SUITES[id][2]);
		return true;
	}

	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("Cipher Suite:\n");
		// Each stored code is used as an array index, so a code set through a setter outside its
		// name array's range makes this line throw.
		sb.append("Authentication Algorithm  : " + AUTHENTICATION_ALGORITHMS[this.getAuthenticationAlgorithm()] +  "\n");
		sb.append("Integrity Algorithm       : " + INTEGIRTY_ALGORITHMS[this.getIntegrityAlgorithm()] +  "\n");
		sb.append("Confidentiality Algorithm : " + CONFIDENTICALITY_ALGORITHMS[this.getConfidentialityAlgorithm()] +  "\n");		
		return sb.toString();
	}
}
