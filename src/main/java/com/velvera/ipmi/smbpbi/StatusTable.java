package com.velvera.ipmi.smbpbi;

import java.util.HashMap;
import java.util.Map;

/**
 * SMBPBI status codes with their descriptions, for turning a returned status byte into a message.
 */
public class StatusTable {
    /**
     * The codes jump from 0x0C to 0x1C; the values between have no entry, so a lookup in
     * DESCRIPTIOPN returns null for them.
     */
    public final static Byte SMBPBI_NULL = 0x00;				// Invalid status, used when clearing the status before submitting a command
    public final static Byte SMBPBI_ERR_REQUEST = 0x01;			// Indicates SMBUS error while receiving the request
    public final static Byte SMBPBI_ERR_OPCODE = 0x02;			// Request is using invalid opcode value
    public final static Byte SMBPBI_ERR_ARG1 = 0x03;			// Request is using invalid arg1 value (for given opcode)
    public final static Byte SMBPBI_ERR_ARG2 = 0x04;			// Request is using invalid arg2 value (for given opcode)
    public final static Byte SMBPBI_DATA = 0x05;				// Invalid data are passed within current request (for given opcode)
    public final static Byte SMBPBI_MISC = 0x06;				// Unknown/miscellaneous error has occurred. No further details are provided
    public final static Byte SMBPBI_I2C_ACCESS = 0x07;			// Internal I2C error
    public final static Byte SMBPBI_NOT_SUPPORTED = 0x08;		// Requested parameter is not supported on given configuration
    public final static Byte SMBPBI_NOT_AVAILABLE = 0x09;		// The system is unable to handle the request at this time, but will be able to handle it later
    public final static Byte SMBPBI_BUSY = 0x0A;				// A request is already in process
    public final static Byte SMBPBI_AGAIN = 0x0B;				// Insufficient resources to process the request. Try again 
    public final static Byte SMBPBI_SESOR_DATA = 0x0C;			// The sensor was unable to complete the data transaction. 
    /**
     * SMBPBI_ACCEPTED means the request is still being processed, so the client must poll again
     * and must not read the data register yet.
     */
    public final static Byte SMBPBI_ACCEPTED = 0x1C;			// Asynchronous request is accepted.
    																//	Poll request is still being processed. 
    public final static Byte SMBPBI_INACTIVE = 0x1D;			// The GPU slave is inactive and client should not submit requests
    /**
     * SMBPBI_READY means the request did not run and has to be sent again; it is not an error and
     * not a success.
     */
    public final static Byte SMBPBI_READY = 0x1E;				// The request has not been executed and needs to be resubmitted. 
    																//	The GPU slave is active and ready to accept requests from the SMBPBI Master. 
    																//  This status code is also indicating that there was a change in the Implementation Phase 
    public final static Byte SMBPBI_SUCCESS = 0x1F;				// Request was successfully processed and data register holds output value/result 
    																//	(if defined for given opcode)
    
    public final static Map<Byte, String> DESCRIPTIOPN = new HashMap<Byte, String> () {

		private static final long serialVersionUID = 1L;

		{
			put(SMBPBI_NULL, "Invalid status. The SMBPBI Master should use this value when clearing the status prior to command-submission.");
			put(SMBPBI_ERR_REQUEST, "Indicates SMBUS error while receiving the request.");
			put(SMBPBI_ERR_OPCODE, "Request is using invalid opcode value.");
			put(SMBPBI_ERR_ARG1, "Request is using invalid arg1 value (for given opcode).");
			put(SMBPBI_ERR_ARG2, "Request is using invalid arg2 value (for given opcode).");
			put(SMBPBI_DATA, "Invalid data are passed within current request (for given opcode).");
			put(SMBPBI_MISC, "Unknown/miscellaneous error has occurred. No further details are provided.");
			put(SMBPBI_I2C_ACCESS, "Internal I2C error.");
			put(SMBPBI_NOT_SUPPORTED, "Requested parameter is not supported on given configuration.");
			put(SMBPBI_NOT_AVAILABLE, "The system is unable to handle the request at this time, but will be able to handle it later.");
			put(SMBPBI_BUSY, "A request is already in process.");
			put(SMBPBI_AGAIN, "Insufficient resources to process the request. Try again.");
			put(SMBPBI_SESOR_DATA, "The sensor was unable to complete the data transaction.");
			put(SMBPBI_ACCEPTED, "Asynchronous request is accepted.\r\n" + 
								"Poll request is still being processed.");
			put(SMBPBI_INACTIVE, "The GPU slave is inactive and client should not submit requests.");
			put(SMBPBI_READY, "The request has not been executed and needs to be resubmitted. " + 
								"The GPU slave is active and ready to accept requests from the SMBPBI Master." + 
								" This status code is also indicating that there was a change in the Implementation Phase.");
			put(SMBPBI_SUCCESS, "Request was successfully processed and data register holds output value/result " + 
								"(if defined for given opcode).");
		}
	};
}
