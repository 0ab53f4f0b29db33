/*
 * Checked exception that carries an optional reason message.
 */
package com.velvera.ipmi.trap;

public class AsnDecodingException extends Exception {

    public AsnDecodingException() {
    }

    public AsnDecodingException(String why) {
        super(why);
    }
}
