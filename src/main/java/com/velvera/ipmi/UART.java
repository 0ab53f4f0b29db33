package com.velvera.ipmi;

/**
 * The serial (system-side) IPMI interface type. Requests over it carry long passwords like RMCP+
 * and IPMB do (see IPMIMessagingCommand.setUserPasswordCommand); no serial implementation is
 * built in this tool.
 */
public abstract class UART implements IPMIInterface {
}
