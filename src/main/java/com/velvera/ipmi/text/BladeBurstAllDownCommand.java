package com.velvera.ipmi.text;

/**
 * Burst power down of every blade; the types are those of BladeBurstDownCommand.
 */
public class BladeBurstAllDownCommand extends BladeBurstAbstractCommand {

    @Override
    public boolean preValidate() {
        // Type 0 on both CMM kinds. Parameters are ignored, and validation always passes.
        selectAllBlades((byte) 0, (byte) 0);
        return true;
    }
}
