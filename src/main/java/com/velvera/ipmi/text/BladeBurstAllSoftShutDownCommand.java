package com.velvera.ipmi.text;

/**
 * Burst soft shutdown of every blade; the types are those of BladeBurstSoftShutDownCommand.
 */
public class BladeBurstAllSoftShutDownCommand extends BladeBurstAbstractCommand {

    @Override
    public boolean preValidate() {
        // MicroBlade uses type 5 and SuperBlade type 3. Validation always passes.
        selectAllBlades((byte) 5, (byte) 3);
        return true;
    }
}
