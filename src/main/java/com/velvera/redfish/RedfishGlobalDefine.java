/*
 * Holds Redfish path fragments as string constants that callers join by plain concatenation, with
 * the host text placed between HTTPS and a root-based path. Base paths start at /redfish/v1/ and
 * end in a slash, so a leaf name can be appended directly; for example, UPDATESERVICE is
 * /redfish/v1/UpdateService/.
 */
package com.velvera.redfish;

public class RedfishGlobalDefine {

    public static final String HTTPS = "https://";
    public static final String REDFISH_PATH = "/redfish/";
    public static final String VERSION = "v1/";
    public static final String DEFAULT_ROOT_PATH = REDFISH_PATH + VERSION;
    public static final String SESSION_PATH = DEFAULT_ROOT_PATH + "SessionService/Sessions/";

    public static final String OEM = "Oem/";
    public static final String VELVERA = "Velvera/";

    /**
     * Resolves to /redfish/v1/Oem/Velvera/DumpService/.
     */
    public static final String DUMPSERVICE = DEFAULT_ROOT_PATH + OEM + VELVERA + "DumpService" + "/";
    public static final String UPDATESERVICE = DEFAULT_ROOT_PATH + "UpdateService/";
    public static final String ACCOUNTSERVICE = DEFAULT_ROOT_PATH + "AccountService/";
    public static final String TASKSERVICE = DEFAULT_ROOT_PATH + "TaskService/";
    public static final String MANAGERS = DEFAULT_ROOT_PATH + "Managers/1/";
    public static final String SYSTEMS = DEFAULT_ROOT_PATH + "Systems/1/";
    public static final String CHASSIS = DEFAULT_ROOT_PATH + "Chassis/1/";

    /**
     * Unlike the other paths, this one lies outside the /redfish/ root.
     */
    public static final String INTERNAL_BMC_INFO = "/restapi/smci/BmcInfo/";
    /**
     * These fragments have no leading slash and are meant to follow a base path that ends in one.
     */
    public static final String LOGSERVICE = "LogServices/";
    public static final String ACTIONS = "Actions/";
    public static final String STORAGE = "Storage/";
    public static final String NETWORKADAPTERS = "NetworkAdapters/";
    public static final String ETHERNETINTERFACES = "EthernetInterfaces/";
    /**
     * No trailing slash here: RedfishFlashARM appends /BMC or /BIOS itself.
     */
    public static final String FWINVENTORY = "FirmwareInventory";
    public static final String INSTALL = "SmcUpdateService.Install";
    public static final String UPLOAD = "upload";
    public static final String RADIUS = "RADIUS";

    public static final String IPACCESS = "IPAccessControl/";
    public static final String FILTERRULE = "FilterRules";
    public static final String SNOOPING = "Snooping";
}
