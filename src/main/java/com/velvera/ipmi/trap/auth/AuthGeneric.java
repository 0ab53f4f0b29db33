/*
 * Derives a localized authentication key from a password and checks a trap's authentication code;
 * concrete subclasses supply the algorithm-specific authenticate step. passwordToKey repeats the
 * password to fill 1 MiB, hashes that, then hashes digest, engine ID and digest again. isAuthentic
 * copies the received code, calls authenticate, and compares the trap's parameters afterwards
 * against the copy. The static helpers convert between protocol names and the 0/1 codes.
 */
package com.velvera.ipmi.trap.auth;

import com.velvera.ipmi.trap.traps.SNMPv3Trap;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
* The class represents the authentication. 
*/
public abstract class AuthGeneric{
    
    /**
     * 1,048,576 bytes (1 MiB), filled in 64-byte blocks, so the outer loop runs 16,384 times.
     */
    public static final int HMAC_BUFFER_SIZE = 1048576;
    public static final int HMAC_BLOCK_SIZE = 64;
    /**
     * Only the first 12 bytes of the authentication parameters are copied and compared.
     */
    public static final int AUTHENTICATION_CODE_LENGTH = 12;
    
    public static final int AUTHENTICATION_PROTOCOL_ENUM_MD5 = 0;
    public static final int AUTHENTICATION_PROTOCOL_ENUM_SHA1 = 1;
        
    public static final String AUTHENTICATION_PROTOCOL_MD5 = "MD5";
    public static final String AUTHENTICATION_PROTOCOL_SHA1 = "SHA-1";
    /**
     * Accepted by getProtocolEnum as a name for code 1, but getProtocolStr(1) returns "SHA-1", so
     * this name does not round-trip.
     */
    public static final String AUTHENTICATION_PROTOCOL_SHA96 = "SHA96";
    
    // algorithm based on RFC 3414
    public byte[] passwordToKey (int authProtocol, byte[] password, byte[] engineID) throws NoSuchAlgorithmException{
	String authProtocolStr = null;
	// Any code other than 0 or 1 prints a message and returns null, so callers must handle a null
	// key.
	if(authProtocol == AUTHENTICATION_PROTOCOL_ENUM_MD5){
	    authProtocolStr = AUTHENTICATION_PROTOCOL_MD5;
	}else if(authProtocol == AUTHENTICATION_PROTOCOL_ENUM_SHA1){
	    authProtocolStr = AUTHENTICATION_PROTOCOL_SHA1;
	}else{
	    System.out.println("Unsupportd authentication protocol: " + authProtocol);
	    return null;
	}
	// The names are standard JCA digest names; an unavailable algorithm throws
	// NoSuchAlgorithmException to the caller.
	MessageDigest md = MessageDigest.getInstance(authProtocolStr);
	
	ByteBuffer buf = ByteBuffer.allocate(HMAC_BUFFER_SIZE);
	int password_index = 0;
	int count = 0, i = 0;
	
	// The index wraps modulo the password length, so "abc" fills the buffer as abcabc…; an empty
	// password makes the modulo throw ArithmeticException.
	for (count = 0; count < HMAC_BUFFER_SIZE; count += HMAC_BLOCK_SIZE) {
	    for (i = 0; i < HMAC_BLOCK_SIZE; i++) {
		buf.put(password[password_index++ % password.length]);
	    }
	}
	
	// Without flip the position would sit at the limit and update would hash nothing.
	buf.flip();
	md.update(buf);
	byte[] digest = md.digest();
	md.reset();
	// Second pass hashes digest, engineID, digest; the result is 16 bytes for MD5 and 20 for
	// SHA-1.
	md.update(digest);
	md.update(engineID);
	md.update(digest);
	digest = md.digest();
	
	return digest;
    }
    
    // abstract method to force specific authentication algorithm to implement
    public abstract boolean authenticate(SNMPv3Trap trap, byte[] authenticationKey) throws NoSuchAlgorithmException;

    // check if authenticatoin parameter in the trap matches authentication calculated
    public boolean isAuthentic(SNMPv3Trap trap, byte[] authenticationKey) throws NoSuchAlgorithmException{
	// The copy must be taken before authenticate, because the comparison below reads the trap's
	// parameters again after it returns.
	byte[] origDigest = new byte[AUTHENTICATION_CODE_LENGTH];
	// Parameters shorter than 12 bytes make arraycopy throw IndexOutOfBoundsException.
	System.arraycopy(trap.getMsgAuthenticationParameters(), 0, origDigest, 0, AUTHENTICATION_CODE_LENGTH);
	if(!authenticate(trap, authenticationKey)){
		return false;
	}
	byte[] authParameters = trap.getMsgAuthenticationParameters();
	for(int idx = 0; idx < AUTHENTICATION_CODE_LENGTH; idx++){
		if(authParameters[idx] != origDigest[idx]){
			// On mismatch the original received bytes are put back into the trap before returning
			// false.
			trap.setMsgAuthenticationParameters(origDigest);
			return false;
		}
	}
	return true;
    }
    
    // get the enum of the authentication protocol based on a protocol name
    public static int getProtocolEnum(String value){
    	// Null returns -1; contentEquals is exact and case-sensitive, so "md5" also returns -1.
    	if( null != value && value.contentEquals(AuthGeneric.AUTHENTICATION_PROTOCOL_MD5) ){
    		return AuthGeneric.AUTHENTICATION_PROTOCOL_ENUM_MD5;
    	}else if( null != value && (value.contentEquals(AuthGeneric.AUTHENTICATION_PROTOCOL_SHA1) || 
    			value.contentEquals(AuthGeneric.AUTHENTICATION_PROTOCOL_SHA96)) ){
    		return AuthGeneric.AUTHENTICATION_PROTOCOL_ENUM_SHA1;
    	}
    	return -1;
    }
    
    // get the authentication protocol based on a protocol enum
    public static String getProtocolStr(int index) {
	// Any index other than 0 or 1 returns null.
	if (index == AuthGeneric.AUTHENTICATION_PROTOCOL_ENUM_MD5) {
	    return AuthGeneric.AUTHENTICATION_PROTOCOL_MD5;
	} else if (index == AuthGeneric.AUTHENTICATION_PROTOCOL_ENUM_SHA1) {
	    return AuthGeneric.AUTHENTICATION_PROTOCOL_SHA1;
	} else {
	    return null;
	}
    }
}
