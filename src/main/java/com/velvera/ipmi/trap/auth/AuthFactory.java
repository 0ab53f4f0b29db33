package com.velvera.ipmi.trap.auth;

public class AuthFactory{

    /**
    * Get the authenticator for an authentication protocol.
    * @param authProtocol 0 for MD5, 1 for SHA-96
    * @return The authenticator, or null if the protocol is not supported.
    */
    static public AuthGeneric getAuthenticator(int authProtocol) {
	// The codes match AuthGeneric's protocol enums (0 MD5, 1 SHA-1). Any other value gives null,
	// so callers must check.
	if(authProtocol == 0){
	    return new AuthMD5();
	}else if(authProtocol == 1){
	    return new AuthSHA96();
	}
	else{
	    return null;
	}
    }
}
