/*
 * Decrypts the encrypted PDU of an SNMPv3 trap with AES-128 in CFB mode. decrypt builds a 16-byte
 * IV from the trap's engine boots, engine time and privacy parameters. It then passes the slice of
 * the whole message given by the encrypted PDU offset and length to doDecrypt. doDecrypt takes its
 * cipher from the pool shared through PrivacyGeneric.
 */
package com.velvera.ipmi.trap.privacy;

import com.velvera.ipmi.trap.traps.SNMPv3Trap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PrivAES128 extends PrivacyGeneric
{
    public static final String CIPHER_INSTANCE = "AES/CFB/NoPadding";

    public static final String PROTOCOL_CLASS = "AES";

    public static final int KEY_BYTES = 16;

    @Override
    public byte[] decrypt( SNMPv3Trap trap, byte[] decryptionKey )
    {
        byte[] initVect = new byte[16];

        final long boots = trap.getMsgAuthoritativeEngineBoots();
        final long times = trap.getMsgAuthoritativeEngineTime();

        // IV bytes 0-3 hold the low 32 bits of boots, big-endian, so boots 258 gives 00 00 01 02;
        // bits above 32 are dropped. Bytes 4-7 hold time the same way.
        initVect[0] = ( byte ) ( ( boots >> 24 ) & 0xff );
        initVect[1] = ( byte ) ( ( boots >> 16 ) & 0xff );
        initVect[2] = ( byte ) ( ( boots >> 8 ) & 0xff );
        initVect[3] = ( byte ) ( boots & 0xff );
        initVect[4] = ( byte ) ( ( times >> 24 ) & 0xff );
        initVect[5] = ( byte ) ( ( times >> 16 ) & 0xff );
        initVect[6] = ( byte ) ( ( times >> 8 ) & 0xff );
        initVect[7] = ( byte ) ( times & 0xff );
        // The 8 privacy-parameter bytes fill IV bytes 8-15.
        System.arraycopy(trap.getMsgPrivacyParameters(), 0, initVect, 8, 8);

        return doDecrypt(trap.getMsgWholeMsg(), trap.getEncryptedPDUOffset(), 
                         trap.getEncryptedPDULength(), decryptionKey, initVect);
    }

    private byte[] doDecrypt( byte[] cryptedData, int offset, int length, byte[] decryptionKey, byte[] iv )
    {
        byte[] decryptedData = null;

        try {
           
            Cipher alg = reuseCipher(CIPHER_INSTANCE);
            
            // Only the first 16 key bytes are used; a shorter key throws here and the method
            // returns null.
            SecretKeySpec key = new SecretKeySpec(decryptionKey, 0, KEY_BYTES, PROTOCOL_CLASS );
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            // The pooled cipher may have been used before, so it is initialised with this key and
            // IV on every call before doFinal.
            alg.init( Cipher.DECRYPT_MODE, key, ivSpec  );
            decryptedData = alg.doFinal( cryptedData, offset, length );
            
        } catch( Exception e ) {
            // on failure the result stays null
        }
  
        return decryptedData;
    }
}
