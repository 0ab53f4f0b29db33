/*
 * Validates and applies user accounts on a management controller over two paths: IPMI commands
 * issued through an IPMIMessagingCommand, and Redfish HTTP requests to the account service. Static
 * validators check user IDs, usernames, privileges and passwords against limits held in mutable
 * static fields, so every caller sees the same limits. The instance wrappers each perform one IPMI
 * operation and mostly return false, zero or an empty name when no command is given. addUser,
 * modifyUser and deleteUser chain those wrappers in a fixed order, undo earlier steps on failure
 * where coded, and report an EXEC_CODE_* status. The Redfish methods read one account with a GET,
 * edit its AccountTypes list and write it back with a PATCH.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.text.SNMPBaseCommand;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Holds no instance state; an instance is needed only for the IPMI and Redfish wrappers, and
 * constructing one may change the shared static limits.
 */
public class UserAccountHelper {

    // Redfish
    public static final String REDFISH_MANAGERS_ACCOUNT_SERVICE_URL = "/redfish/v1/AccountService/Accounts/";
    /**
     * JSON keys looked up in the entry map returned by the account GET: AccountTypes holds the
     * enabled types joined by backslashes, and Enabled holds the text true or false.
     */
    public static final String REDFISH_MANAGERS_ACCOUNT_NODE_TYPES = "AccountTypes";
    public static final String REDFISH_MANAGERS_ACCOUNT_NODE_ENABLED = "Enabled";

    /**
     * Type names written into the PATCH body; getAccountTypeString maps index 1 to the first and
     * index 0 to the second.
     */
    public static final String ACCOUNT_TYPE_IPMI_REDFISH = "Redfish";
    public static final String ACCOUNT_TYPE_SNMP = "SNMP";

    /**
     * Only these four values pass isValidPrivilege.
     */
    public static final byte IPMI_USER_PRIVILEGE_USER = 0x2;
    public static final byte IPMI_USER_PRIVILEGE_OPERATOR = 0x3;
    public static final byte IPMI_USER_PRIVILEGE_ADMIN = 0x4;
    public static final byte IPMI_USER_PRIVILEGE_NO_ACCESS = 0xF;

    /**
     * Status codes returned by the add, modify, delete and Redfish methods; 0 means success, and
     * each step in a chain has its own failure code so the caller can tell which step stopped it.
     */
    public static final int EXEC_CODE_SUCCESS = 0x0;
    public static final int EXEC_CODE_VERIFY_PASSWORD_LENGTH_INVALID = 0x1;
    public static final int EXEC_CODE_VERIFY_PASSWORD_EQUAL_USERNAME = 0x2;
    public static final int EXEC_CODE_VERIFY_PASSWORD_EQUAL_REVERSE_USERNAME = 0x3;
    public static final int EXEC_CODE_VERIFY_PASSWORD_SECURITY_POLICY_INVALID = 0x04;
    public static final int EXEC_CODE_SET_USER_ID_FAILED = 0x5;
    public static final int EXEC_CODE_SET_USER_ID_OCCUPIED = 0x6;
    public static final int EXEC_CODE_SET_USER_ID_RESERVED = 0x7;
    public static final int EXEC_CODE_SET_USER_ENABLE_FAILED = 0x8;
    public static final int EXEC_CODE_SET_USER_PRIVILEGE_FAILED = 0x09;
    public static final int EXEC_CODE_SET_USER_PASSWORD_FAILED = 0xA;
    public static final int EXEC_CODE_SET_USER_NAME_FAILED = 0xB;
    public static final int EXEC_CODE_SET_USER_NAME_DUPLICATED = 0xC;
    public static final int EXEC_CODE_CLEAR_USER_ENABLE_FAILED = 0xD;
    public static final int EXEC_CODE_CLEAR_USER_PRIVILEGE_FAILED = 0x0E;
    public static final int EXEC_CODE_CLEAR_USER_PASSWORD_FAILED = 0xF;
    public static final int EXEC_CODE_CLEAR_USER_NAME_FAILED = 0x10;
    public static final int EXEC_CODE_CLEAR_USER_ID_INVALID = 0x11;
    public static final int EXEC_CODE_USER_IS_DISABLED = 0x12;

    public static final int EXEC_CODE_PARAMETER_NOT_SUPPORTED = 0x13;
    public static final int EXEC_CODE_HTTPS_ACTION_FAILED = 0x14;
    public static final int EXEC_CODE_UNKNOWN = 0x15;

    /**
     * Indexes accepted as the type argument of enableAccountType; any other value makes it return
     * EXEC_CODE_PARAMETER_NOT_SUPPORTED.
     */
    public static final int ACCOUNT_TYPE_INDEX_IPMI_REDFISH = 1;
    public static final int ACCOUNT_TYPE_INDEX_SNMP = 0;

    /**
     * User IDs are numbered from 1; USER_ID_END caps the one-argument isValidUserID, while the
     * instance overload uses the count the controller reports.
     */
    public static int USER_ID_BEGIN             = 1;
    public static int USER_ID_END_LEGACY        = 10; // Number of Supported Users: 10
    public static int USER_ID_END               = 16; // Number of Supported Users: 16
    
    /**
     * Inclusive bounds used by isValidUsernameLength, so names of both 4 and 15 characters pass.
     */
    public static int USERNANE_LENGTH_MIN       = 4;
    public static int USERNANE_LENGTH_MAX       = 15;
    
    
    
    /**
     * Inclusive password length bounds and the number of character classes
     * isValidPasswordSecurityPolicy demands; the constructor may raise both the minimum and the
     * class count.
     */
    public static int PASSWORD_LENGTH_MIN       = 8;
    public static int PASSWORD_LENGTH_MAX       = 20;
    public static int PASSWORD_SECURITY_POLICY  = 3;
    
    /**
     * Inclusive bounds for SNMP passwords, checked separately from the account password limits.
     */
    public static int SNMP_PASSWORD_LENGTH_MIN       = 8;
    public static int SNMP_PASSWORD_LENGTH_MAX       = 64;

    /**
     * Writes static fields, so once any instance is built under this flag, the tighter limits
     * apply to every later static check in the process, including checks made without an instance.
     */
    public UserAccountHelper() {
        
        if (GlobalDefine.THALES_PROJECT) {
            PASSWORD_LENGTH_MIN         = 14;
            PASSWORD_SECURITY_POLICY    = 4;
        }

    }

    public static boolean isReservedUserID(String userIDStr) {
        // Integer.valueOf throws NumberFormatException on non-numeric text rather than returning
        // false as isValidUserID does.
        int userID = Integer.valueOf(userIDStr);
        
        // Only IDs 1 and 2 count as reserved.
        return userID == USER_ID_BEGIN || userID == USER_ID_BEGIN+1;
    }
    
    public static boolean isValidUserID(String userIDStr) {
        // Casts 16 to a byte, so the accepted range is 1 to 16.
        return isValidUserID(userIDStr, (byte)USER_ID_END);
    }

    public static boolean isValidUserID(String userIDStr, byte maxUserID) {
        try {
            // Byte.parseByte rejects text outside -128..127, so "300" reaches the catch and yields
            // false instead of wrapping around.
            byte userID = Byte.parseByte(userIDStr);
            if (userID < USER_ID_BEGIN || userID > maxUserID) {
                return false;
            }
        } catch (NumberFormatException ex) {
            return false;
        }

        return true;
    }

    public static boolean isValidUsernameLength(String username) {
        // A null username throws NullPointerException from length().
        if (username.length() < USERNANE_LENGTH_MIN || USERNANE_LENGTH_MAX < username.length()) 
            return false;
        else
            return true;
    }

    public static boolean isValidPrivilege(String privilegeStr) {
        try {
            // Accepts only the decimal text of 2, 3, 4 or 15; for example "15" passes as the
            // no-access level, while "0" or "0xF" fail.
            byte privilege = Byte.parseByte(privilegeStr);
            if (privilege != IPMI_USER_PRIVILEGE_USER
                    && privilege != IPMI_USER_PRIVILEGE_OPERATOR
                    && privilege != IPMI_USER_PRIVILEGE_ADMIN
                    && privilege != IPMI_USER_PRIVILEGE_NO_ACCESS) {
                return false;
            }
        } catch (NumberFormatException ex) {
            return false;
        }

        return true;
    }

    /**
     * A password passes when it contains characters from at least PASSWORD_SECURITY_POLICY of four
     * classes: digit, lowercase, uppercase and listed symbol. For example, "abcDEF12" passes with
     * three classes under the default policy of three.
     * Characters outside these classes, such as a space, count toward none of them.
     */
    public static boolean isValidPasswordSecurityPolicy(String password) {
        int matchCount = 0;
        
        Pattern numberPattern               = Pattern.compile("\\d+");
        Pattern alphaLowercasePattern       = Pattern.compile("[a-z]+");
        Pattern alphaUppercasePattern       = Pattern.compile("[A-Z]+");
        Pattern specialSymbolPattern        = Pattern.compile("[`~!,;#@$%\\^&*()\\-\\_=\\\\+\\[{\\]}\\|<.>\\/?]+");

        // Each find() needs only one character of its class anywhere in the password, so the order
        // of characters does not matter.
        matchCount += numberPattern.matcher(password).find() ? 1 : 0;
        matchCount += alphaLowercasePattern.matcher(password).find() ? 1 : 0;
        matchCount += alphaUppercasePattern.matcher(password).find() ? 1 : 0;
        matchCount += specialSymbolPattern.matcher(password).find() ? 1 : 0;

        // Under the constructor's stricter setting of 4, a password must contain a digit, a
        // lowercase letter, an uppercase letter and a listed symbol.
        return matchCount >= PASSWORD_SECURITY_POLICY;
    }

    /**
     * Checks run in a fixed order and the first failure is returned: length, then equality with
     * the username, then the reversed username, then the character-class policy.
     */
    public static int isValidPassword(String password, String username, boolean hasSecurityPolicy) {
        // Starts at EXEC_CODE_SUCCESS, so when hasSecurityPolicy is false and the earlier checks
        // pass, 0 is returned without checking character classes.
        int result = 0;

        if (password.length() < PASSWORD_LENGTH_MIN || PASSWORD_LENGTH_MAX < password.length()){
            result = EXEC_CODE_VERIFY_PASSWORD_LENGTH_INVALID;
            return result;
        }else if (username.equalsIgnoreCase(password)){
            result = EXEC_CODE_VERIFY_PASSWORD_EQUAL_USERNAME;
            return result;
        }else{
            StringBuilder usernameStringBuilder = new StringBuilder(username);
            // Example: the username "operator1" reversed is "1rotarepo", so the password
            // "1ROTAREPO" is rejected with code 3. Under the default minimum of 8, a username
            // shorter than 8 characters cannot reach this check with a matching password, because
            // the length test fails first.
            if (usernameStringBuilder.reverse().toString().equalsIgnoreCase(password)) {
                result = EXEC_CODE_VERIFY_PASSWORD_EQUAL_REVERSE_USERNAME;
                return result;
            }else if (hasSecurityPolicy) {
                if (isValidPasswordSecurityPolicy(password) == false) {
                    result = EXEC_CODE_VERIFY_PASSWORD_SECURITY_POLICY_INVALID;
                    return result;
                }else
                    result = EXEC_CODE_SUCCESS;
            }
        }

        return result;
    }
    
    public static boolean isValidSNMPPasswordLength(String password) {
        
        // Only length is checked here; the SNMP character rules live in
        // isValidSNMPPasswordSecurityPolicy.
        if ((password.length() < SNMP_PASSWORD_LENGTH_MIN) || (SNMP_PASSWORD_LENGTH_MAX < password.length())) 
            return false;
        else
            return true;
    }
    
    /**
     * Unlike the account policy, all three classes are required, and symbols are neither required
     * nor counted; "abcdefG1" passes while "abcdefgh!" fails.
     */
    public static boolean isValidSNMPPasswordSecurityPolicy(String password) {
        boolean result = true;
        
        Pattern numberPattern               = Pattern.compile("\\d+");
        Pattern alphaLowercasePattern       = Pattern.compile("[a-z]+");
        Pattern alphaUppercasePattern       = Pattern.compile("[A-Z]+");
        
        // Each &= keeps the result false once any class is missing.
        result &= numberPattern.matcher(password).find();
        result &= alphaLowercasePattern.matcher(password).find();
        result &= alphaUppercasePattern.matcher(password).find();

        return result;
    }
    
    /**
     * The upper bound comes from the controller's user count cast to a byte, and the lower bound
     * stays USER_ID_BEGIN; with no command the count is 0, so every ID fails.
     */
    public boolean isValidUserID(IPMIMessagingCommand command, byte userID) {
        int maxUserID   = getNumberOfAvailableUser(command);
        String userIDStr = String.valueOf(userID);

        return isValidUserID(userIDStr, (byte) maxUserID);
    }

    public boolean isEnabledSOL(IPMIMessagingCommand command, byte userID) {
        return (command != null) ? command.isSOLEnabled(userID) : false;
    }

    public boolean isEnabledUser(IPMIMessagingCommand command, byte userID) {
        return (command != null) ? command.isEnableUser(userID) : false;
    }

    public boolean isSupportedUserOEMCommand(IPMIMessagingCommand command){
        return (command != null) ? command.isUserOEMCommandSupported() : false;
    }
    
    /**
     * Returns true when no slot from USER_ID_BEGIN to the reported user count holds exactly the
     * same name. The comparison is case-sensitive, and empty or null slot names are skipped, so an
     * empty username always counts as available when a command is given.
     */
    public boolean isAvailableUsername(IPMIMessagingCommand command, String username) {
        if (command == null)
            return false;

        int i;
        byte id;
        String name;
        int numberOfUsers = command.getNumberOfAvailableUser();

        for (i = USER_ID_BEGIN; i <= numberOfUsers; i++) {
            id = (byte) i;
            name = command.getUserNameByID(id);
            if (name != null && !name.isEmpty()) {
                if (name.equals(username)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns 0 for a null command, which makes every ID fail the instance isValidUserID.
     */
    public int getNumberOfAvailableUser(IPMIMessagingCommand command) {
        return (command != null) ? command.getNumberOfAvailableUser() : 0;
    }

    public byte getUserPrivilege(IPMIMessagingCommand command, byte userID) {
        return (command != null) ? command.getUserPrivilegeByID(userID) : 0;
    }

    public String getUsername(IPMIMessagingCommand command, byte userID) {
        return (command != null)? command.getUserNameByID(userID) : "";
    }

    public boolean setUserEnable(IPMIMessagingCommand command, byte userID) {
        return (command != null) ? command.setEnableUserByID(userID) : false;
    }

    public boolean setUserPrivilege(IPMIMessagingCommand command, byte userID, int privilege) {
        return (command != null) ? command.setUserPrivilegeByID(userID, (byte)privilege) : false;
    }

    public int setUserPassword(IPMIMessagingCommand command, byte userID, String password) {
        IPMIMessage resMessage;
        resMessage = command.setUserPasswordCommand(userID, (byte) 0x2, password);
        // Completion code 0 maps to success and 0xC8 to the policy failure code; a null response
        // or any other completion code maps to EXEC_CODE_SET_USER_PASSWORD_FAILED.
        if (resMessage != null) {
            if ((resMessage.completionCode) == 0) {
                return EXEC_CODE_SUCCESS;
            } else if (resMessage.completionCode == (byte) 0xC8) {
                return EXEC_CODE_VERIFY_PASSWORD_SECURITY_POLICY_INVALID;
            }
        }

        return EXEC_CODE_SET_USER_PASSWORD_FAILED;
    }

    public boolean setUsername(IPMIMessagingCommand command, byte userID, String username) {
        return (command != null) ? command.setUserNameByID(userID, username) : false;
    }

    public boolean setUserSOL(IPMIMessagingCommand command, byte userID) {
        return (command != null) ? command.setEnableUserPayloadForSOL(userID, true) : false;
    }
    
    public int setUserOEM(IPMIMessagingCommand command, byte userID, String username, String password){
        
        // Joins username and password with a colon and Base64-encodes the bytes in the platform
        // default charset; the encoded text's bytes are sent along with the two plain lengths.
        String cipher = Base64.getEncoder().encodeToString((username + ":" + password).getBytes());
        // The OEM command takes a slot counted from zero, so user ID 3 is sent as 2; both lengths
        // are cast to byte.
        int result = command.setUserOEMCommand((byte)(userID-0x1), (byte)username.length(), (byte)password.length(), cipher.getBytes());
        
        // Device results 0, 0x1, 0x11 and 0x20 map to success, name failure, policy failure and ID
        // failure; any other value becomes EXEC_CODE_UNKNOWN.
        if(result == 0x0)
            return EXEC_CODE_SUCCESS;
        else if(result == 0x1)
            return EXEC_CODE_SET_USER_NAME_FAILED;
        else if(result == 0x11)
            return EXEC_CODE_VERIFY_PASSWORD_SECURITY_POLICY_INVALID;
        else if(result == 0x20)
            return EXEC_CODE_SET_USER_ID_FAILED;
        else 
            return EXEC_CODE_UNKNOWN;
    }

    public boolean clearUserEnable(IPMIMessagingCommand command, byte userID) {
        return (command != null) ? command.setDisableUserByID(userID) : false;
    }

    /**
     * Tries the argument 0x0 first and 0xf only if that fails; it returns false only when both
     * attempts fail.
     */
    public boolean clearUserPlusEnable(IPMIMessagingCommand command, byte userID) {
        if (command == null)
            return false;

        if (command.setDisableUserPlusByID(userID, (byte) 0x0) != true
                && command.setDisableUserPlusByID(userID, (byte) 0xf) != true) {
            return false;
        }

        return true;
    }

    public boolean clearUserPrivilege(IPMIMessagingCommand command, byte userID) {
        boolean result = false;

        // Tries privilege 0x0 first and falls back to 0xf, the no-access value; it returns true if
        // either call succeeds, and false for a null command because setUserPrivilege returns
        // false then.
        if (result != true) {
            result = setUserPrivilege(command, userID, 0x0);
            if (result != true) {
                result = setUserPrivilege(command, userID, 0xf);
            }
        }

        return result;
    }

    /**
     * Clears the password by setting an empty one; this counts as cleared only when
     * setUserPassword returns EXEC_CODE_SUCCESS.
     */
    public boolean clearUserPassword(IPMIMessagingCommand command, byte userID) {
        return (command != null) ? (setUserPassword(command, userID, "") == EXEC_CODE_SUCCESS) : false;
    }

    /**
     * Legacy devices clear the name through the fill method; others get an empty name set instead.
     */
    public boolean clearUsername(IPMIMessagingCommand command, byte userID, boolean isLegacyDevice) {
        if (command == null)
            return false;

        if (isLegacyDevice)
            return command.clearUserNameByFill0XFF(userID);
        else
            return command.setUserNameByID(userID, "");
    }

    public boolean clearUserSOL(IPMIMessagingCommand command, byte userID) {
        return (command != null) ? command.setEnableUserPayloadForSOL(userID, false) : false;
    }
    
    public int clearUserOEM(IPMIMessagingCommand command, byte userID) {
        // Uses the same zero-based slot as setUserOEM, so user ID 1 is sent as 0.
        int result = command.clearUserOEMCommand((byte)(userID-1));
        
        // Only results 0 and 0x20 are translated; any other device result is returned unchanged,
        // so callers may receive values outside the EXEC_CODE_* set.
        if(result == 0)
            return EXEC_CODE_SUCCESS;
        else if(result == 0x20)
            return EXEC_CODE_CLEAR_USER_ID_INVALID;
        else
            return result;
    }

    /**
     * Each field comes from a separate command call; the account state is 1 when the user is
     * enabled and 0 otherwise, and a null command yields null rather than an empty property.
     */
    public UserAccountProperty getUser(IPMIMessagingCommand command, byte userID) {

        if (null == command)
            return null;

        UserAccountProperty properties = new UserAccountProperty();

        properties.setUserID(userID);
        properties.setNetworkPrivilege((byte) getUserPrivilege(command, userID));
        properties.setAccountState(isEnabledUser(command, userID) ? 1 : 0);
        properties.setUsername(getUsername(command, userID));
        properties.setEnabledSOL(isEnabledSOL(command, userID));

        return properties;
    }

    public List<UserAccountProperty> getAllUsers(IPMIMessagingCommand command) {
        if (null == command)
            return null;

        int i;
        byte id;
        int numberOfUsers   = command.getNumberOfAvailableUser();
        List<UserAccountProperty> accountPropList = new ArrayList<UserAccountProperty>();

        // Adds one entry per ID from USER_ID_BEGIN up to the reported count, in ID order, so a
        // count of 0 gives an empty list and each list index equals the user ID minus 1.
        for (i = USER_ID_BEGIN; i <= numberOfUsers; i++) {
            id = (byte) i;
            accountPropList.add(getUser(command, id));
        }

        return accountPropList;
    }

    /*
        The methods in the following wrap the related methods above.
     */

    /*
        Add user account.
        Return an EXEC_CODE_* status code.
     */
    public int addUser(IPMIMessagingCommand command, byte userID, String username, String password, int previlege) {
        // The OEM path is chosen when the controller reports support for it; a null command
        // reports no support and falls to the IPMI path.
        if(isSupportedUserOEMCommand(command))
            return addUserOEMCommand(command, userID, username, password, previlege);
        else
            return addUserIPMICommand(command, userID, username, password, previlege);
    }

    /*
        Modify user account.
        Return an EXEC_CODE_* status code.
     */
    public int modifyUser(IPMIMessagingCommand command, byte userID, String username, String password, int previlege) {
        int status = EXEC_CODE_SUCCESS;

        // An empty password skips the password change; otherwise the status from setUserPassword
        // is kept, and privilege and name are left untouched when it fails.
        if (password.isEmpty() || (status = setUserPassword(command, userID, password)) == EXEC_CODE_SUCCESS) {
            // Privilege is applied before the name and the first failure ends the chain; steps
            // already applied are not undone.
            if (!setUserPrivilege(command, userID, previlege)) {
                status = EXEC_CODE_SET_USER_PRIVILEGE_FAILED;
            } else if (!setUsername(command, userID, username)) {
                status = EXEC_CODE_SET_USER_NAME_FAILED;
            }
        }

        return status;
    }

    /*
        Delete user account.
        Return an EXEC_CODE_* status code.
     */
    public int deleteUser(IPMIMessagingCommand command, byte userID, boolean isLegacyDevice) {
        if(isSupportedUserOEMCommand(command))
            return deleteUserOEMCommand(command,userID);
        else
            return deleteUserIPMICommand(command, userID, isLegacyDevice);
    }

    public int addUserIPMICommand(IPMIMessagingCommand command, byte userID, String username, String password, int previlege) {
        int status = EXEC_CODE_SUCCESS;
        // The GUID is read before validation and selects the order of the set steps; a null GUID
        // takes the second order.
        byte guid[] = command.getSystemGUID();

        // Pre-checks run in order: ID within the reported user count, slot not already enabled,
        // username not held by any slot.
        if (!isValidUserID(command, userID)) {
            status = EXEC_CODE_SET_USER_ID_FAILED;
        } else if (isEnabledUser(command, userID)) {
            status = EXEC_CODE_SET_USER_ID_OCCUPIED;
        }

        else if (!isAvailableUsername(command, username)) {
            status = EXEC_CODE_SET_USER_NAME_DUPLICATED;
        }
        
        else if (guid != null && (IPMIMessagingCommand.isR12OpenBMCGUID(guid)
                || IPMIMessagingCommand.isR12OpenBMCRoTGUID(guid)
                || IPMIMessagingCommand.isR13OpenBMCGUID(guid)
                || IPMIMessagingCommand.isX13OpenBMCHW2GUID(guid)
                || IPMIMessagingCommand.isH13OpenBMCHW2GUID(guid)
                || IPMIMessagingCommand.isH13OpenBMCROT20GUID(guid)
                || IPMIMessagingCommand.isAOMSCMOpenBMCLegoGUID(guid)
        )) {
            // For controllers whose GUID matches any of these checks, the name is set first, then
            // password, privilege and enable; each failure undoes the earlier steps in reverse
            // order.
            if (!setUsername(command, userID, username)) {
                status = EXEC_CODE_SET_USER_NAME_FAILED;
            } else if ((status = setUserPassword(command, userID, password)) != EXEC_CODE_SUCCESS) {
                // The status from setUserPassword is kept, so a policy rejection surfaces as
                // EXEC_CODE_VERIFY_PASSWORD_SECURITY_POLICY_INVALID; results of the rollback calls
                // are ignored throughout.
                clearUsername(command, userID, false);
            } else if (!setUserPrivilege(command, userID, previlege)) {
                clearUserPassword(command, userID);
                clearUsername(command, userID, false);
                status = EXEC_CODE_SET_USER_PRIVILEGE_FAILED;
            } else if (!setUserEnable(command, userID)) {
                clearUserPrivilege(command, userID);
                clearUserPassword(command, userID);
                clearUsername(command, userID, false);
                status = EXEC_CODE_SET_USER_ENABLE_FAILED;
            }
        } else {
            // Other controllers enable the slot first, then set privilege, password and name,
            // undoing earlier steps on failure; the rollback here also runs clearUserPlusEnable
            // after the plain disable.
            if (!setUserEnable(command, userID)) {
                status = EXEC_CODE_SET_USER_ENABLE_FAILED;
            } else if (!setUserPrivilege(command, userID, previlege)) {
                clearUserEnable(command, userID);
                clearUserPlusEnable(command, userID);
                status = EXEC_CODE_SET_USER_PRIVILEGE_FAILED;
            } else if ((status = setUserPassword(command, userID, password)) != EXEC_CODE_SUCCESS) {
                // As in the other branch, a failed password step keeps setUserPassword's own
                // status.
                clearUserPrivilege(command, userID);
                clearUserEnable(command, userID);
                clearUserPlusEnable(command, userID);
            } else if (!setUsername(command, userID, username)) {
                clearUserPrivilege(command, userID);
                clearUserEnable(command, userID);
                clearUserPassword(command, userID);
                clearUserPlusEnable(command, userID);
                status = EXEC_CODE_SET_USER_NAME_FAILED;
            }
        }

        return status;
    }

    public int addUserOEMCommand(IPMIMessagingCommand command, byte userID, String username, String password, int previlege) {
        int status = EXEC_CODE_SUCCESS;

        // Applies the same ID and occupancy pre-checks as the IPMI path, then sets name and
        // password in one OEM call before enabling the slot and setting privilege.
        if (!isValidUserID(command, userID)) {
            status = EXEC_CODE_SET_USER_ID_FAILED;
        } else if (isEnabledUser(command, userID)) {
            status = EXEC_CODE_SET_USER_ID_OCCUPIED;
        }
        else if((status = setUserOEM(command, userID, username, password)) == EXEC_CODE_SUCCESS){
            // A non-success result from setUserOEM is returned as is, and nothing after it runs.
            if (!setUserEnable(command, userID)) {
                // Rollback clears the OEM entry and ignores the result of that clear.
                clearUserOEM(command, userID);
                status = EXEC_CODE_SET_USER_ENABLE_FAILED;
            }else if (!setUserPrivilege(command, userID, previlege)) {
                clearUserEnable(command, userID);
                clearUserOEM(command, userID);
                status = EXEC_CODE_SET_USER_PRIVILEGE_FAILED;
            }
        }
        
        return status;
    }

    public int deleteUserIPMICommand(IPMIMessagingCommand command, byte userID, boolean isLegacyDevice) {
        int status = EXEC_CODE_SUCCESS;
        // As in addUserIPMICommand, the GUID picks the clearing order, and a null GUID takes the
        // second order.
        byte guid[] = command.getSystemGUID();

        if (!isValidUserID(command, userID)) {
            status = EXEC_CODE_CLEAR_USER_ID_INVALID;
        } else if (guid != null && (IPMIMessagingCommand.isR12OpenBMCGUID(guid)
                || IPMIMessagingCommand.isR12OpenBMCRoTGUID(guid)
                || IPMIMessagingCommand.isR13OpenBMCGUID(guid)
                || IPMIMessagingCommand.isX13OpenBMCHW2GUID(guid)
                || IPMIMessagingCommand.isH13OpenBMCHW2GUID(guid)
                || IPMIMessagingCommand.isH13OpenBMCROT20GUID(guid)
                || IPMIMessagingCommand.isAOMSCMOpenBMCLegoGUID(guid)
        )) {
            // For matching GUIDs the slot is disabled, its privilege dropped, the extended disable
            // run and the name cleared; the password is not cleared in this branch. The first
            // failing step sets the status and later steps are skipped, with no rollback.
            if (!clearUserEnable(command, userID)) {
                status = EXEC_CODE_CLEAR_USER_ENABLE_FAILED;
            } else if (!clearUserPrivilege(command, userID)) {
                status = EXEC_CODE_CLEAR_USER_PRIVILEGE_FAILED;
            } else if (!clearUserPlusEnable(command, userID)) {
                status = EXEC_CODE_CLEAR_USER_ENABLE_FAILED;
            } else if (!clearUsername(command, userID, isLegacyDevice)) {
                status = EXEC_CODE_CLEAR_USER_NAME_FAILED;
            }
        } else {
            // This order drops privilege first and also clears the password before the extended
            // disable and the name.
            if (!clearUserPrivilege(command, userID)) {
                status = EXEC_CODE_CLEAR_USER_PRIVILEGE_FAILED;
            } else if (!clearUserEnable(command, userID)) {
                status = EXEC_CODE_CLEAR_USER_ENABLE_FAILED;
            } else if (!clearUserPassword(command, userID)) {
                status = EXEC_CODE_CLEAR_USER_PASSWORD_FAILED;
            } else if (!clearUserPlusEnable(command, userID)) {
                status = EXEC_CODE_CLEAR_USER_ENABLE_FAILED;
            } else if (!clearUsername(command, userID, isLegacyDevice)) {
                status = EXEC_CODE_CLEAR_USER_NAME_FAILED;
            }
        }

        return status;
    }

    public int deleteUserOEMCommand(IPMIMessagingCommand command, byte userID) {
        int status = EXEC_CODE_SUCCESS;
        
        // Only the OEM clear is issued; the slot's enable state and privilege are not touched
        // here.
        status = clearUserOEM(command,userID);

        return status;
    }
    
    /********************************** RedFish methods ***********************************/
    public List<String> getAccountTypes(IPMIInterfaceConfig config, int userID) {
        // Each call performs a fresh Redfish GET; a failed request or an entry without
        // AccountTypes returns null.
        HashMap<String, String> entryHashMap = getAccountSetting(config, userID);
        if (entryHashMap != null && entryHashMap.containsKey(REDFISH_MANAGERS_ACCOUNT_NODE_TYPES)) {
            String values = entryHashMap.get(REDFISH_MANAGERS_ACCOUNT_NODE_TYPES);
            List<String> output=new ArrayList<String>();
            // The split pattern matches a single backslash, so "Redfish\SNMP" gives ["Redfish",
            // "SNMP"], and a value without backslashes gives a one-element list.
            String[] types = values.split("\\\\");
            for (String type : types) {
                output.add(type);
            }
            return output;
        } else 
            return null;   
    }
    
    public HashMap<String, String> getAccountInfo(IPMIInterfaceConfig config, int userID) {
        return getAccountSetting(config, userID);
    }
    
    /**
     * The varargs carry SNMP settings in the order authentication protocol index, authentication
     * key, encryption protocol index, encryption key; they are used only when enabling type 0 with
     * at least four values.
     */
    public int enableAccountType(IPMIInterfaceConfig config, int userID, int type, boolean status, Object... parameter) {
        int result = EXEC_CODE_UNKNOWN;
        HashMap<String, String> entryHashMap = getAccountSetting(config, userID);
        // A null entry from a failed GET counts as disabled, so a network error on the read
        // surfaces as EXEC_CODE_USER_IS_DISABLED.
        if (isAccountEnabled(entryHashMap) == false)
            result = EXEC_CODE_USER_IS_DISABLED;
        else {
            // Null here means the type index is neither 0 nor 1, or the account entry has no
            // AccountTypes field.
            List<String> currentSettings = updateAccountTypes(entryHashMap, type, status);
            if (currentSettings == null) 
                result = EXEC_CODE_PARAMETER_NOT_SUPPORTED;
            else {
                String accountTypesBody = getAccountTypeBody(currentSettings);
                // Built outside the try, so a protocol parameter that is not numeric text makes
                // Integer.valueOf throw NumberFormatException to the caller.
                String accountSnmpBody = getAccountSnmpBody(type, status, parameter);
                // Example: enabling SNMP on an account that has only Redfish gives
                // {"AccountTypes":["Redfish","SNMP"],"SNMP":{...}}, while disabling SNMP gives
                // {"AccountTypes":["Redfish"]}.
                String requestBody = "{" + accountTypesBody + accountSnmpBody + "}";
                String requestUrl = getAccountTypeUrl(config.getIp(), userID);
                try {
                    RedfishHttpUtils utils = new RedfishHttpUtils();
                    int statusCode = utils.sendRedfishPatch(config, requestUrl, requestBody);
                    // Any status from 200 through 210 inclusive counts as success; other codes and
                    // any exception map to EXEC_CODE_HTTPS_ACTION_FAILED.
                    if (200 <= statusCode && statusCode <= 210)
                        result = EXEC_CODE_SUCCESS;
                    else 
                        result = EXEC_CODE_HTTPS_ACTION_FAILED;
                } catch (Exception ex) {
                    result = EXEC_CODE_HTTPS_ACTION_FAILED;
                    if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
                        MOut.G().println(ex.getMessage());
                }
            }
        }
        return result;
    }
    
    
    private HashMap<String, String> getAccountSetting(IPMIInterfaceConfig config, int userID) {
        HashMap<String, String> output = null;
        RedfishHttpUtils utils = new RedfishHttpUtils();
        // getUrlIP is applied to the configured address before it is placed between the scheme and
        // the account path; getAccountTypeUrl builds the same URL shape for the PATCH.
        String url = "https://" + RedfishHttpUtils.getUrlIP(config.getIp()) + REDFISH_MANAGERS_ACCOUNT_SERVICE_URL + String.valueOf(userID);
        try {
            utils.sendRedfishGet(config, url);
            // An exception from the GET or from reading the entry leaves output null, so callers
            // must handle null.
            output = utils.getEntry();
        } catch (Exception ex) {
            if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
                MOut.G().println(ex.getMessage());
        }
        return output;
    }
    
    private List<String> getAccountTypes(HashMap<String, String> entryHashMap) {
        if (entryHashMap != null && entryHashMap.containsKey(REDFISH_MANAGERS_ACCOUNT_NODE_TYPES)) {
            String values = entryHashMap.get(REDFISH_MANAGERS_ACCOUNT_NODE_TYPES);
            List<String> output=new ArrayList<String>();
            String[] types = values.split("\\\\");
            for (String type : types) {
                output.add(type);
            }
            return output;
        } else 
            return null;
    }
    
    /**
     * The Enabled value must equal "true" ignoring case; a missing key or a null map gives false.
     */
    private boolean isAccountEnabled(HashMap<String, String> entryHashMap) {
        if (entryHashMap != null && entryHashMap.containsKey(REDFISH_MANAGERS_ACCOUNT_NODE_ENABLED)) {
            return entryHashMap.get(REDFISH_MANAGERS_ACCOUNT_NODE_ENABLED).equalsIgnoreCase("true");
        } else 
            return false;
    }
    
    /**
     * Works on a fresh list parsed from the entry. Enabling appends the type only if it is absent,
     * keeping the existing order; disabling removes its first occurrence and does nothing if it is
     * absent.
     */
    private List<String> updateAccountTypes(HashMap<String, String> entryHashMap, int type, boolean status) {
        String targetType = getAccountTypeString(type);
        if (targetType != null) {
            List<String> currentSettings = getAccountTypes(entryHashMap);
            if (currentSettings == null) 
                return null;
            else {
                if (status) {
                    if (!currentSettings.contains(targetType))
                        currentSettings.add(targetType);
                } else {
                    currentSettings.remove(targetType);
                }
                return currentSettings;
            }
        } else 
            return null;
    }
    
    /**
     * Index 0 maps to SNMP and 1 to Redfish, matching the ACCOUNT_TYPE_INDEX_* constants; any
     * other index gives null.
     */
    private String getAccountTypeString(int index) {
        String accountTypeString = null;
        switch (index) {
            case 0:
                accountTypeString = ACCOUNT_TYPE_SNMP;
                break;
            case 1:
                accountTypeString = ACCOUNT_TYPE_IPMI_REDFISH;
                break;
            default:
                accountTypeString = null;
        }
        return accountTypeString;
    }
    
    private String getAccountTypeBody(List<String> typesList) {
        String body = null;
        String template="\"AccountTypes\":[%s]";
        StringBuffer typesStrBuffer=new StringBuffer();
        // Quotes each name and puts commas between them; an empty list gives "AccountTypes":[],
        // which sends an empty type list.
        for (int idx=0;idx<typesList.size();idx++) 
            typesStrBuffer.append((idx>0 ? ",\"":"\"") + typesList.get(idx)+"\"");            
        body = String.format(template, typesStrBuffer.toString());
        return body;
    }
    
    private String getAccountSnmpBody(int type, boolean status, Object[] params) {
        String body = "";
        // The SNMP object is added only when enabling SNMP with at least four parameters;
        // otherwise the empty string leaves the body as the type list alone.
        if (ACCOUNT_TYPE_INDEX_SNMP == type && status && params != null && params.length >= 4) {
            String template=",\"SNMP\":{" +
                            "\"AuthenticationProtocol\": \"%s\"," +
                            "\"EncryptionProtocol\": \"%s\"," +
                            "\"AuthenticationKey\": \"%s\"," +
                            "\"EncryptionKey\": \"%s\"}";
            // Parameters 0 and 2 are protocol indexes converted through String.valueOf then
            // Integer.valueOf, so both Integer objects and numeric strings work; parameters 1 and
            // 3 are keys passed through escapeJsonString.
            body = String.format(template, SNMPBaseCommand.getAuthProtocol(Integer.valueOf(String.valueOf(params[0])), false), 
                                SNMPBaseCommand.getPrivProtocol(Integer.valueOf(String.valueOf(params[2])), false), 
                                escapeJsonString(String.valueOf(params[1])), 
                                escapeJsonString(String.valueOf(params[3])));
        } 
        return body;
    }

    // Escapes backslashes and double quotes so the value stays inside its JSON string literal.
    private static String escapeJsonString(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
    
    /**
     * Builds the same URL as getAccountSetting, used as the PATCH target.
     */
    private final String getAccountTypeUrl(String ip, int userID) {
        return "https://" + RedfishHttpUtils.getUrlIP(ip) + REDFISH_MANAGERS_ACCOUNT_SERVICE_URL + String.valueOf(userID);
    }
    
  
}
