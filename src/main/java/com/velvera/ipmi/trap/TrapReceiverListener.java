package com.velvera.ipmi.trap;

import com.velvera.ipmi.trap.traps.BaseTrap;

/**
 * Receiver Interface
 */

public interface TrapReceiverListener {

    /**
     * Called for each received trap.
     *
     * @param trap BaseTrap
     */
    void action(BaseTrap trap);
}
