package com.velvera.ipmi.trap.parser;

import com.velvera.ipmi.trap.BerDecoder;
import com.velvera.ipmi.trap.traps.BaseTrap;

/**
 * Each parser instance creates its own BerDecoder, so decoders are not shared between instances.
 */
public abstract class BaseParser{

    //The BER decoder for parsing trap message.
    protected BerDecoder berDecoder = new BerDecoder();
    
    /**
    * Decode the trap and fill the field into the BaseTrap.
    * @param dataBuffer The trap data to be decoded
    * @param dataLength The length of the trap data to be decoded
    * @return A BaseTrap which the decoded data filled in.
    */
    abstract public BaseTrap decode( byte[] dataBuffer, int dataLength);    
}
