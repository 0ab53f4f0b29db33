/*
 * Implements "user enableType", which turns an account type on or off for one user; only type 0,
 * SNMP, is accepted. preValidate parses the user ID, type and status from the first three
 * arguments. When enabling, it also pulls the four SNMP options from the remaining arguments into
 * fields. runCommand first rejects devices that fail the GUID support test, then runs the lockdown
 * check, then passes the stored values with the command's config to
 * UserAccountHelper.enableAccountType. The helper's result becomes a message and a statusCode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.redfish.text.SNMPBaseCommand;

import java.util.Arrays;
import java.util.List;

public class UserEnableTypeCommand extends SuperBladeCommand {
	
	private int userID;
	private int typeIndex;
	private boolean status;
	
	private String authProtocoIndex ;
	private String privProtocoIndex ;
	private String authKey ;
	private String privKey;
	
	
	@Override
	public boolean preValidate() {
		String[] params = super.getParameters();
		// paramsCount is 0 when there are no arguments, so the single length check below also
		// covers null.
		int paramsCount = params != null ? params.length : 0;
		
		if(params != null && paramsCount >= 3) {
			try {
				userID = Integer.valueOf(params[0]);
				// User IDs 2 through 15 are accepted; 1 and anything above 15 are refused.
				if( userID < 2 || 15 < userID ) {
					MOut.G(this).println("user id is out of range");
					usage();
					return false;
				}
			} catch(java.lang.NumberFormatException ex) {
				MOut.G(this).println("Invalid parameter <user id>");
				usage();
				return false;
			}
			
			try {
				typeIndex = Integer.valueOf(params[1]);
				// Only type 0 is accepted, so every later branch can treat the type as SNMP.
				if( typeIndex != 0)
				{
					MOut.G(this).println("Not supported account type");
					usage();
					return false;
				}
			} catch(java.lang.NumberFormatException ex) {
				MOut.G(this).println("Invalid parameter <type>");
				usage();
				return false;
			}
			
			try {
				int value = Integer.valueOf(params[2]);
				if( value < 0 || 1 < value)
				{
					MOut.G(this).println("Invalid parameter <status>");
					usage();
					return false;
				}
				// Status is stored as a boolean, with 1 meaning enable and 0 meaning disable; any
				// other integer was refused just above.
				status = value == 1 ? true : false;
				
				if( typeIndex == 0)
				{
					
					if( status )
					{
						// Enabling needs the three positional arguments plus four option pairs, 3
						// + 4 × 2 = 11 tokens, as in "3 0 1 -ap 0 -pp 0 -ak key -pk key".
						// Disabling needs only the first three arguments and sets no option field.
						if( paramsCount < 11)
						{
							MOut.G(this).println("Not enough parameters");
							usage();
							return false;
						}
						if( !isValidOptionSNMP(params))
						{
							usage();
							return false;
						}
					}
				}
				
			} catch(java.lang.NumberFormatException ex) {
				MOut.G(this).println("Invalid parameter <status>");
				usage();
				return false;
			}
		}
		else
		{
			MOut.G(this).println("Not enough parameters");
			usage();
			return false;
		}
		
		
		return true;
	}

	@Override
	public void runCommand() throws Exception {

		int result;
		byte[] guid;
		IPMIMessagingCommand ipmiMessagingCommand;

		
		ipmiMessagingCommand = new IPMIMessagingCommand(null);
		ipmiMessagingCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
		
		guid = ipmiMessagingCommand.getSystemGUID();
		
		// Devices before X12 are supported only if they are B12 RoT HW1 or B3 ST1.
		if (IPMIMessagingCommand.isBeforeX12(guid) &&
			 !IPMIMessagingCommand.isB12RoTHW1GUID(guid) &&
			 !IPMIMessagingCommand.isB3ST1GUID(guid))
		{
			MOut.G(this).println("This device is not supported ");
			// Unsupported devices end with statusCode 153, which differs from the 149 used for
			// helper failures. This happens before the lockdown check runs.
			statusCode = 153;
			return ;
		}
		
		if(checkIfSystemLockdown()) return;

		// auth protocol, auth key, priv protocol, priv key
		Object[] params = {authProtocoIndex,authKey,privProtocoIndex,privKey}; 
		// The helper receives the option values as an untyped array, so their positions carry the
		// meaning. The protocol entries are still the raw index text from the command line.
		UserAccountHelper helper = new UserAccountHelper();
		// This call uses the command's config rather than the messaging command built above; that
		// messaging command only supplies the GUID here.
		result = helper.enableAccountType(super.getConfig(), (int)this.userID, this.typeIndex, this.status, params);
		
		// Code 18 means the target user ID is disabled, and any other nonzero code prints Failed.
		// Every failure sets statusCode 149.
		switch(result) {
		case 0:
			MOut.G(this).println("Done");
			statusCode = 0;
			break;
		case 18:
			MOut.G(this).println("User ID " + this.userID + " is disabled");
			statusCode = 149;
			break;
		default:
			MOut.G(this).println("Failed");
			statusCode = 149;
			break;
		}		
	}
	
	private void usage() {
        // This usage text joins its lines with the platform line separator, while the other user
        // commands build theirs with "\n".
        String lineSeparator = System.getProperty("line.separator");
		StringBuilder strBuilder = new StringBuilder();
		
		strBuilder.append("Usage: user enableType <user id> <type> <status> [options]").append(lineSeparator);
		strBuilder.append("user id:").append(lineSeparator);
		strBuilder.append("  2 ~ 16 - enabled user id").append(lineSeparator);
		strBuilder.append("type:").append(lineSeparator);
		strBuilder.append("  0 - SNMP").append(lineSeparator);
		
		strBuilder.append("status:").append(lineSeparator);
		strBuilder.append("  0 - Disable").append(lineSeparator);
		strBuilder.append("  1 - Enable").append(lineSeparator);
		strBuilder.append("----------------------------------------------------------").append(lineSeparator);
		strBuilder.append("options:").append(lineSeparator);
		
		
		strBuilder.append(" * If enable SNMP type, following options are mandatory").append(lineSeparator);
		strBuilder.append(" * Key require 8 to 64 characters includes at least").append(lineSeparator);
		strBuilder.append("   3 of character classes from 'a-z', 'A-Z', '0-9'").append(lineSeparator);
		strBuilder.append(" * Example: user enableType 3 0 1 -ap 0 -pp 0 -ak P@ssw0rd -pk P@ssw0rd").append(lineSeparator);
		
		strBuilder.append("-ap: authentication protocol").append(lineSeparator);
		strBuilder.append("  0 - " + SNMPBaseCommand.SNMP_AUTH_PROTOCOL_ABBR_MD5).append(lineSeparator);
		strBuilder.append("  1 - " + SNMPBaseCommand.SNMP_AUTH_PROTOCOL_ABBR_SHA).append(lineSeparator);
		
		strBuilder.append("-pp: private protocol").append(lineSeparator);
		strBuilder.append("  0 - " + SNMPBaseCommand.SNMP_PRIV_PROTOCOL_ABBR_DES).append(lineSeparator);
		strBuilder.append("  1 - " + SNMPBaseCommand.SNMP_PRIV_PROTOCOL_ABBR_AES).append(lineSeparator);
		
		strBuilder.append("-ak: authentication key").append(lineSeparator);
		strBuilder.append("-pk: private key");
		
		MOut.G(this).println(strBuilder.toString());
	}
	
	/**
	 * Returns the token after the first occurrence of key, or null when key is absent or is the
	 * last token. For example, for ["3","0","1","-ap","1"] and "-ap" it returns "1".
	 */
	private String getOptionValue(List<String> paramsList, String key) {
		if( !paramsList.contains(key) || paramsList.indexOf(key) == paramsList.size() - 1 ) {
			return null;
		}
		return paramsList.get(paramsList.indexOf(key)+1);
	}
	
	private boolean isValidOptionSNMP(String[] params) {
		// Arrays.asList gives a fixed-size view of the argument array, which is enough for the
		// contains and indexOf lookups. The options may appear in any order, because the whole
		// argument list is searched.
		List<String> paramsList = Arrays.asList(params);
			
		authProtocoIndex = getOptionValue(paramsList, "-ap");
		privProtocoIndex = getOptionValue(paramsList, "-pp");
		authKey = getOptionValue(paramsList, "-ak");
		privKey = getOptionValue(paramsList, "-pk");
		
		// All four options must be present. Each key is then checked against the 8 to 64 character
		// length rule and the character-class rule, and the first key that fails ends validation
		// with its own message.
		if(authProtocoIndex != null && privProtocoIndex != null && authKey != null && privKey != null)
		{	
			if( !UserAccountHelper.isValidSNMPPasswordLength(authKey) || !UserAccountHelper.isValidSNMPPasswordSecurityPolicy(authKey))
			{
				MOut.G(this).println("Authentication Key require 8 to 64 characters includes at least 3 of character classes from 'a-z', 'A-Z', '0-9'");
				return false;
			}
			
			if( !UserAccountHelper.isValidSNMPPasswordLength(privKey) || !UserAccountHelper.isValidSNMPPasswordSecurityPolicy(privKey))
			{
				MOut.G(this).println("Private Key require 8 to 64 characters includes at least 3 of character classes from 'a-z', 'A-Z', '0-9'");
				return false;
			}
		}
		else
		{
			MOut.G(this).println("Invalid options");
			return false;
		}
		
		return true;
	}
}
