package com.velvera.ipmi.text;

/**
 * Burst reset of every blade; the types are those of BladeBurstResetCommand.
 */
public class BladeBurstAllResetCommand extends BladeBurstAbstractCommand {

    @Override
    public boolean preValidate() {
        // MicroBlade uses type 3 and SuperBlade type 2. Keep the pair in this order.
        selectAllBlades((byte) 3, (byte) 2);
        return true;
    }
}
