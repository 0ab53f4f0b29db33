/*
 * Checks a Base64 SHA256withRSA signature against a message using the embedded PEM public key and
 * reports the outcome as a boolean. The typed overload builds the message from the MAC's hex text
 * plus a suffix chosen by Type and delegates to the string overload. Algorithm, key and signature
 * exceptions from the verifier become false.
 */
package com.velvera.ipmi.activation;

import com.velvera.ipmi.ByteUtility;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class VerifySignature {

	private static String publicKey = "-----BEGIN PUBLIC KEY-----\n"
            + "MIIBIDANBgkqhkiG9w0BAQEFAAOCAQ0AMIIBCAKCAQEAvDb4MxWw/FTi8pscP6S2\n"
            + "YAl/3gmVOj/StG0lu3PdCSmdpzmzbOU9KBS3t0yPZ0ynUQj/qXOwaVLvBJ+uCE0p\n"
            + "GIRWkzBersVUzmXXN8Dza5yOzlLIdsVnamUrKcRHgC+otRE/gnCxIiioacy9TkA9\n"
            + "6otbAvztCl1j1W8oCixazpfwZrayy12yCcOyquZr3prngLCgOWa9e9cLSekKuvYX\n"
            + "PKPC0CogLz0ueg+y+gcWGHGwbMtERLGfWYDrXD1mdlV0EL4A5H4v9bqzn0yHe9dI\n"
            + "b7+tdMHiN+qLjMzcVSzwfXu7Abk7rPOzwBY6gMvfhfaOTj8aU5JFQ3DEBdTPOwgt\n"
            + "SwIBAw==\n"
            + "-----END PUBLIC KEY-----\n";
	
	/**
	 * Removes newlines and the PEM marker lines, then Base64-decodes the remainder as an X.509
	 * SubjectPublicKeyInfo.
	 */
	private static RSAPublicKey getRSAPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
	    
		 String publicKeyContent = new String(publicKey);
	     publicKeyContent = publicKeyContent.replaceAll("\\n", "")
	            .replace("-----BEGIN PUBLIC KEY-----", "")
	            .replace("-----END PUBLIC KEY-----", "");
	     
	     KeyFactory kf = KeyFactory.getInstance("RSA");
	     X509EncodedKeySpec keySpecX509 = new X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyContent));
	     return (RSAPublicKey) kf.generatePublic(keySpecX509);
	}

	/**
	 * A signature that is not valid Base64 makes the decoder throw IllegalArgumentException, which
	 * is not caught here. The message is signed over its default-charset bytes.
	 */
	public static boolean verify(String signature, String message) {
		boolean result = false;
		Signature sign = null;
		
	    byte[] signatureBytes = Base64.getDecoder().decode(signature);
	    RSAPublicKey rsaPK = null;
	    
	    try {
		    rsaPK = getRSAPublicKey();
		} catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
		}

	    try {
			sign = Signature.getInstance("SHA256withRSA");
		} catch (NoSuchAlgorithmException e1) {
			return false;
		}
	    try {
			sign.initVerify(rsaPK);
		} catch (InvalidKeyException e) {
			return false;
		}
	    try {
			sign.update(message.getBytes());
		} catch (SignatureException e) {
			return false;
		}
	    
	    try {
			result = sign.verify(signatureBytes);
		} catch (SignatureException e) {
			return false;
		}

	    return result;
	}
	
	/**
	 * Type.Others matches no case, so the signature is checked against an empty message.
	 */
	public static boolean verify(Type type, byte[] mac, String signature) {
		
		String message = "";
		switch(type) {
		case OOB:
			message = ByteUtility.bytesToHexNoSpace(mac) + "+OOB";
			break;
		case DCMS:
			message = ByteUtility.bytesToHexNoSpace(mac) + "+DCMS";
			break;
		}
		return VerifySignature.verify(signature, message);
	}
	
	public enum Type {
		Others,
		OOB,
		DCMS,
	}
}
