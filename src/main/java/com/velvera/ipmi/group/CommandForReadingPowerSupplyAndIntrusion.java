package com.velvera.ipmi.group;

/**
 * Base of the group jobs that read or clear the power supply and chassis intrusion state of a
 * host (CommandForClearChassisIntru).
 */
public abstract class CommandForReadingPowerSupplyAndIntrusion extends Command {
}
