package com.velvera.ipmi.text;

/**
 * Burst power up of every blade; the types are those of BladeBurstUpCommand.
 */
public class BladeBurstAllUpCommand extends BladeBurstAbstractCommand {

    @Override
    public boolean preValidate() {
        // Type 1 on both CMM kinds. Parameters are ignored, and validation always passes.
        selectAllBlades((byte) 1, (byte) 1);
        return true;
    }
}
