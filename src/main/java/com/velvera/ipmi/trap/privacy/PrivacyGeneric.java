/*
 * Base for privacy protocols. It maps protocol names to numeric codes and back, and declares the
 * decrypt method that subclasses implement. It also hands out Cipher objects from a static map
 * keyed by transformation string. Through that map, subclasses such as PrivAES128 reuse one Cipher
 * per transformation across all instances.
 */
package com.velvera.ipmi.trap.privacy;

import com.velvera.ipmi.trap.traps.SNMPv3Trap;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public abstract class PrivacyGeneric 
{
    public static final int PRIVACY_PROTOCOL_ENUM_DES = 0;
    public static final int PRIVACY_PROTOCOL_ENUM_AES128 = 1;

    public static final String PRIVACY_PROTOCOL_DES = "DES";
    public static final String PRIVACY_PROTOCOL_AES128 = "AES128";
    
    // Shared by all instances of the class so the ciphers are re-used.
    // The cipher is retrieved from the hash when possible,
    // and inserted into the hash if not found.
    protected static HashMap<String, Cipher> cipherPool=null;

    /**
     * Matches only the exact, case-sensitive strings DES or AES128; null or any other string gives
     * -1, so aes128 gives -1.
     */
    public static int getProtocolEnum(String privProtocolStr)
    {
        if ((null != privProtocolStr) && (privProtocolStr.contentEquals(PRIVACY_PROTOCOL_DES)))
        {
            return PRIVACY_PROTOCOL_ENUM_DES;
        }

        if ((null != privProtocolStr) && (privProtocolStr.contentEquals(PRIVACY_PROTOCOL_AES128)))
        {
            return PRIVACY_PROTOCOL_ENUM_AES128;
        }

        return -1;
    }

    /**
     * Inverse of getProtocolEnum: 0 gives DES, 1 gives AES128, and any other code gives null.
     */
    public static String getProtocolStr(int privProtocol)
    {
        if (privProtocol == PRIVACY_PROTOCOL_ENUM_DES)
        {
            return PRIVACY_PROTOCOL_DES;
        }
        
        if (privProtocol == PRIVACY_PROTOCOL_ENUM_AES128)
        {
            return PRIVACY_PROTOCOL_AES128;
        }

        return null;
    }

    public abstract byte[] decrypt( SNMPv3Trap trap, byte[] decryptionKey );

    /**
     * The first call creates the map and skips the lookup. A miss creates a Cipher and stores it,
     * so later calls with the same string return the same object. That object still carries the
     * state from its last init, so callers must init it before each use.
     */
    protected Cipher reuseCipher( final String transformation )
            throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        Cipher cipher = null;
        
        if (cipherPool == null ) {
        	cipherPool = new HashMap<String,Cipher>();
        } else {
        	cipher = cipherPool.get(transformation);
        }
        
        if (cipher == null ){
        	cipher = Cipher.getInstance(transformation);
        	cipherPool.put(transformation, cipher);
        }
     	
    	return cipher;
    }
}
