/*
 * Builds a shell prompt string for one IPMI target, showing user, address, board model, ACPI
 * state, power draw, firmware version, local time and a firmware type label. One shared instance
 * holds the per-item on/off flags and the values last fetched from the board. The flags are read
 * from the properties file behind ca and written back to it. setIPMIInterfaceConfig must run
 * before updateStatus, and updateStatus must run before getPromptString, because getPromptString
 * calls length() on fetched strings that stay null until updateStatus first resets them. The
 * firmware type label comes from testing the system GUID against a fixed, ordered chain of checks.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.ConfigAccessor;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StatusPrompt {

  /**
   * getInstance hands this object to every caller, so all callers share the same flags and the
   * same last fetched values.
   */
  public static StatusPrompt instance = new StatusPrompt();

  public static StatusPrompt getInstance() {
    return instance;
  }
  /**
   * Built from "." and the tool's software name plus ".properties". loadProperties reads the
   * prompt_* keys through it, and every setter except setFlag_fwType writes them back.
   */
  ConfigAccessor ca =
      new ConfigAccessor(".", SuperBladeTool.softwareName + ".properties");

  /**
   * Every flag starts true, so until loadProperties or a setter runs, every item is shown.
   */
  private boolean flag_username = true;
  private boolean flag_ip = true;
  private boolean flag_mbName = true;
  private boolean flag_ACPI = true;
  private boolean flag_powerW = true;
  private boolean flag_fwVer = true;
  /**
   * Never read by loadProperties and never written to the properties file.
   */
  private boolean flag_fwType = true;
  private boolean flag_time = true;
  /**
   * Filled by updateStatus and still null before its first call; getPromptString reads them as
   * they stand.
   */
  String username;
  String ip;
  String mbName;
  String acpi;
  String powerW;
  String fwVer;
  String fwType;
  String time;
  IPMIInterfaceConfig config;

  public void setIPMIInterfaceConfig(IPMIInterfaceConfig config) {
    this.config = config;
  }

  /**
   * A flag is turned on only by the exact value "on". Any other value turns it off, and because
   * the test is "on".equals(temp), a null result also turns it off without throwing. Seven keys
   * are read.
   */
  public void loadProperties() {
    String temp = "";
    temp = ca.getProperty("prompt_username");
    if ("on".equals(temp)) {
      flag_username = true;
    } else {
      flag_username = false;
    }

    temp = ca.getProperty("prompt_ip");
    if ("on".equals(temp)) {
      flag_ip = true;
    } else {
      flag_ip = false;
    }

    temp = ca.getProperty("prompt_mb_name");
    if ("on".equals(temp)) {
      flag_mbName = true;
    } else {
      flag_mbName = false;
    }

    temp = ca.getProperty("prompt_acpi");
    if ("on".equals(temp)) {
      flag_ACPI = true;
    } else {
      flag_ACPI = false;
    }

    temp = ca.getProperty("prompt_powerW");
    if ("on".equals(temp)) {
      flag_powerW = true;
    } else {
      flag_powerW = false;
    }

    temp = ca.getProperty("prompt_fwVer");
    if ("on".equals(temp)) {
      flag_fwVer = true;
    } else {
      flag_fwVer = false;
    }

    temp = ca.getProperty("prompt_time");
    if ("on".equals(temp)) {
      flag_time = true;
    } else {
      flag_time = false;
    }
  }

  /**
   * Example with every flag on: user "admin", ip "bmc1", mbName "X11", acpi "S0", powerW "120w",
   * fwVer "v1.23", time "14:05" and fwType "AST2500" give "admin@bmc1 X11 (S0,120w,v1.23) 14:05
   * AST2500".
   */
  public String getPromptString() {
    String retStr = "";
    // User and address are joined with "@" only when both are shown. Neither gets an emptiness
    // check, and a null value is appended as the text "null".
    if (flag_username && flag_ip) {
      retStr += username + "@" + ip + " ";
    } else if (flag_username) {
      retStr += username + " ";
    } else if (flag_ip) {
      retStr += ip + " ";
    }
    // An empty model is skipped entirely, so it leaves no stray space behind.
    if (flag_mbName && mbName.length() != 0) {
      retStr += mbName + " ";
    }
    // ACPI, power and firmware version are collected with commas only between present items. The
    // whole parenthesised group is dropped when none of them is present.
    String status = "";
    if (flag_ACPI && acpi.length() != 0) {
      status += acpi;
    }
    if (flag_powerW && powerW.length() != 0) {
      if (status.length() == 0) {
        status += powerW;
      } else {
        status += "," + powerW;
      }
    }
    if (flag_fwVer && fwVer.length() != 0) {
      if (status.length() == 0) {
        status += fwVer;
      } else {
        status += "," + fwVer;
      }
    }
    if (status.length() != 0) {
      retStr += "(" + status + ") ";
    }
    // Time has no emptiness check. After a failed updateStatus it is "", so only its trailing
    // space is appended.
    if (flag_time) {
      retStr += time + " ";
    }
    // Appended last and without a trailing space, so the prompt ends right at the label.
    if (flag_fwType && fwType.length() != 0) {
      retStr += fwType;
    }
    return retStr;
  }

  /**
   * Returns false without touching the board when no session opens, but fields are reset first, so
   * the prompt then shows only the firmware type, user and address. Only the ACPI and power reads
   * are guarded; any exception from the other calls reaches the caller after closeSession.
   */
  public boolean updateStatus(byte[] guid) {
    // Every value is reset before fetching. A failed or partial update therefore never shows
    // values left over from an earlier call.
    username = config.getUserName();
    ip = config.getIp();
    mbName = "";
    acpi = "";
    powerW = "";
    fwVer = "";
    fwType = "";
    time = "";

    // Looked up before any session opens, so the label is present even when updateStatus returns
    // false.
    fwType = getFWType(guid);
    // The commands are created without an interface. The factory receives ipmiSDRCommand while
    // opening the session, and the lines after the null check copy its interface into the others.
    IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(null);
    IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
    IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
    IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
    IPMINM20Command ipmiNM20Command = new IPMINM20Command(null);

    ISessionController sessionController =
        SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(
            config, ipmiSDRCommand);
    if (sessionController == null) {
      return false;
    }
    ipmiSDRCommand.setIPMIInterface(ipmiSDRCommand.getIPMIInterface());
    // Every command reuses the interface now held by ipmiSDRCommand, so all the reads below go
    // over the one open session.
    ipmiOEMCommand.setIPMIInterface(ipmiSDRCommand.getIPMIInterface());
    ipmiMessagingCommand.setIPMIInterface(ipmiSDRCommand.getIPMIInterface());
    ipmiGlobalCommand.setIPMIInterface(ipmiSDRCommand.getIPMIInterface());
    ipmiNM20Command.setIPMIInterface(ipmiSDRCommand.getIPMIInterface());

    // The finally block closes the session whether the reads succeed or throw.
    try {
    mbName = ipmiOEMCommand.getBoardModel();
    // A null model becomes "", which keeps the length check in getPromptString from failing.
    if (mbName == null) {
      mbName = "";
    }

    // Any failure here leaves acpi as "", so the ACPI item is simply omitted from the prompt.
    try {
      ACPIInfo acpiInfo = ipmiGlobalCommand.getACPI();
      acpi = acpiInfo.getSystemStateInfo();
    } catch (Exception e) {
    }
    try {
      int value = ipmiNM20Command.oemGetPowerConsumption();
      // Readings of 0 and 0xFFFF are not shown. Any other value, such as 350, becomes "350w". Only
      // IPMIException is caught here.
      if (value != 0 && value != 0xFFFF) {
        powerW = "" + value + "w";
      }
    } catch (IPMIException e) {
    }

    // firmwareRevision1 is appended as its plain value, and firmwareRevision2 through
    // ByteUtility.byteToHex, after a leading "v" and a dot.
    DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
    fwVer =
        "v"
            + deviceInfo.firmwareRevision1
            + "."
            + ByteUtility.byteToHex(deviceInfo.firmwareRevision2);
    // Uses the local clock of the machine running the tool, in 24-hour form such as "14:05", taken
    // when the fetch happens.
    SimpleDateFormat f = new SimpleDateFormat("HH:mm");
    Calendar c = Calendar.getInstance();
    time = f.format(c.getTime());

    } finally {
      sessionController.closeSession();
    }

    // Reached only when a session opened and every unguarded read returned.
    return true;
  }

  /**
   * A non-null guid is labelled as given, with no lookup. A null guid is first looked up by
   * address with arguments 3 and 0, and any exception there is swallowed so the lookup through the
   * config can still run. That second lookup is unguarded, and both need config to have been set.
   */
  public String getFWType(byte[] guid) {
    String prompt;
    byte[] _guid = guid;
    if (_guid == null) {
      try {// Using ip to get guid
        _guid = IPMIMessagingCommand.getSystemGUIDByIP(this.config.getIp(), 3, 0);
      } catch (Exception e) {
      }
      if (_guid == null) {
        // Using config to get guid
        _guid = IPMIMessagingCommand.getSystemGUIDbyConfig(this.config, 3, 0);
      }
    }

    prompt = getFWTypeLabel(_guid);
    return prompt;
  }

  /**
   * Unlike the instance overload, this uses only the address lookup, with no config fallback, and
   * needs no prior setIPMIInterfaceConfig.
   */
  public static String getFWType(IPMIInterfaceConfig aConfig) {
    String prompt;
    byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(aConfig.getIp());
    prompt = getFWTypeLabel(guid);
    return prompt;
  }

  /**
   * Checks run top to bottom and the first match wins, so a GUID that passes several checks gets
   * the earliest label; a new check must be placed with that in mind. Null gives "UNKNOWN", and a
   * GUID matching nothing gives "IPMI". Several checks share one label, for example two branches
   * give "X13 AST2600RoT".
   */
  private static String getFWTypeLabel(byte[] guid) {
    String prompt = "";
    if (guid == null) {
      prompt = "UNKNOWN";
    } else if (IPMIMessagingCommand.isCMMGUID(guid)) {
      prompt = "CMM";
    } else if (IPMIMessagingCommand.isPepperconGUID(guid)) {
      prompt = "SIM-KVM-IPMI";
    } else if (IPMIMessagingCommand.isPepperconNoneKVMGUID(guid)) {
      prompt = "SIM-IPMI";
    } else if (IPMIMessagingCommand.isSIMBL(guid)) {
      prompt = "SIMBL";
    } else if (IPMIMessagingCommand.isOSAGUID(guid)) {
      prompt = "SUPERO-IPMI";
    } else if (IPMIMessagingCommand.isAMIGUID(guid)) {
      prompt = "SIM(W)";
    } else if (IPMIMessagingCommand.isAMISIMBLGUID(guid)) {
      prompt = "SIMBL(W)";
    } else if (IPMIMessagingCommand.isATENGUID(guid)) {
      prompt = "SIM(WA)";
    } else if (IPMIMessagingCommand.isAMIX9GUID(guid)) {
      prompt = "SIM(X9)";
    } else if (IPMIMessagingCommand.isATENAspeedGUID(guid)) {
      prompt = "ASPD_T";
    } else if (IPMIMessagingCommand.isAMIAspeedGUID(guid)) {
      prompt = "ASPD_M";
    } else if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid)
        || IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)
        || IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)) {
      prompt = "MicroCMM";
    } else if (IPMIMessagingCommand.isMicroBladeNodeGUID(guid)) {
      prompt = "MicroNode";
    } else if (IPMIMessagingCommand.isCB3GUID(guid)) {
      prompt = "CB3";
    } else if (IPMIMessagingCommand.isATENSuperBladeGUID(guid)) {
      prompt = "SuperBlade";
    } else if (IPMIMessagingCommand.isSAS3_946E90GUID(guid)) {
      prompt = "SAS3_946E90";
    } else if (IPMIMessagingCommand.isAST2400GUID(guid)) {
      prompt = "AST2400";
    } else if (IPMIMessagingCommand.isAST2500GUID(guid)
        || IPMIMessagingCommand.is8USuperBladeGUID(guid)
        || IPMIMessagingCommand.isAST2500HW1GUID(guid)
        || IPMIMessagingCommand.isX11RotGUID(guid)) {
      prompt = "AST2500";
    } else if (IPMIMessagingCommand.isAST2600GUID(guid)
        || IPMIMessagingCommand.isAST2600HW1GUID(guid)
        || IPMIMessagingCommand.isX12DGOGUID(guid)
        || IPMIMessagingCommand.isAST2600HW1ROT20GUID(guid)
        || IPMIMessagingCommand.isX12DSCGUID(guid)
        || IPMIMessagingCommand.isX12DGQGUID(guid)
        || IPMIMessagingCommand.isX12SPTGUID(guid)
        || IPMIMessagingCommand.isX12DGUGUID(guid)
        || IPMIMessagingCommand.isX12RoTHW2GUID(guid)) {
      prompt = "X12 AST2600RoT";
    } else if (IPMIMessagingCommand.isX12AST2600NonRoT(guid)
        || IPMIMessagingCommand.isX12AST2600NonRoTHW1(guid)) {
      prompt = "X12 AST2600NonRoT";
    } else if (IPMIMessagingCommand.isAST2600NonRoTGUID(guid)) {
      prompt = "AST2600NonRoT";
    } else if (IPMIMessagingCommand.isX12GUID(guid)
        || IPMIMessagingCommand.isX12RoTGUID(guid)
        || IPMIMessagingCommand.isX12RoTHW1GUID(guid)) {
      prompt = "X12 AST2500";
    } else if (IPMIMessagingCommand.isH11GUID(guid)) {
      prompt = "H11";
    } else if (IPMIMessagingCommand.isP8DTUGUID(guid)
        || IPMIMessagingCommand.isPOWER9GUID(guid)) {
      prompt = "OPENPOWER";
    } else if (IPMIMessagingCommand.isH12GUID(guid)) {
      prompt = "H12";
    } else if (IPMIMessagingCommand.isH12RoTGUID(guid)
        || IPMIMessagingCommand.isH12SSFFGUID(guid)
        || IPMIMessagingCommand.isH12SSFRGUID(guid)
        || IPMIMessagingCommand.isH12SSGGUID(guid)
        || IPMIMessagingCommand.isH12DSGGUID(guid)) {
      prompt = "H12RoT";
    } else if (IPMIMessagingCommand.isH13ROTMAC12GUID(guid)
        || IPMIMessagingCommand.isH13ROTMAC34GUID(guid)
        || IPMIMessagingCommand.isH13DeltaNextGUID(guid)
        || IPMIMessagingCommand.isH13DeltaNextHW1GUID(guid)
        || IPMIMessagingCommand.isH13AST2600HW1Rot20GUID(guid)) {
      prompt = "H13RoT";
    } else if (IPMIMessagingCommand.isH14AST2600ROT20HW2GUID(guid)
        || IPMIMessagingCommand.isH14AST2600ROT20MAC1GUID(guid)
        || IPMIMessagingCommand.isH14DeltaNextGUID(guid)) {
      prompt = "H14RoT";
    } else if (IPMIMessagingCommand.isB12RoTHW1GUID(guid)) {
      prompt = "B12RoT";
    } else if (IPMIMessagingCommand.isB12AST2600GUID(guid)
        || IPMIMessagingCommand.isB12AST2600MAC1GUID(guid)) {
      prompt = "B12 AST2600RoT";
    } else if (IPMIMessagingCommand.isB13AST2600RoTGUID(guid)) {
      prompt = "B13 AST2600RoT";
    } else if (IPMIMessagingCommand.isB14AST2600RoT20GUID(guid)) {
      prompt = "B14 AST2600RoT";
    } else if (IPMIMessagingCommand.isNuvotonGUID(guid)) {
      prompt = "Nuvoton";
    } else if (IPMIMessagingCommand.isJBOF2500GUID(guid)) {
      prompt = "AST2500 JBOF";
    } else if (IPMIMessagingCommand.isJBOF2600GUID(guid)) {
      prompt = "AST2600 JBOF";
    } else if (IPMIMessagingCommand.isJBOD2500GUID(guid)) {
      prompt = "AST2500 JBOD";
    } else if (IPMIMessagingCommand.isM12GUID(guid)) {
      prompt = "M12";
    } else if (IPMIMessagingCommand.isH13GUID(guid)
        || IPMIMessagingCommand.isH13AST2600NonRoTGUID(guid)) {
      prompt = "H13";
    } else if (IPMIMessagingCommand.isB3ST1GUID(guid)) {
      prompt = "B3 AST2500";
    } else if (IPMIMessagingCommand.isB3SD1GUID(guid)) {
      prompt = "B3 AST2600";
    } else if (IPMIMessagingCommand.isB4SA1GUID(guid)) {
      prompt = "B4 AST2600";
    } else if (IPMIMessagingCommand.isHGIMEZZGUID(guid)) {
      prompt = "HGI-MEZZ AST2500";
    } else if (IPMIMessagingCommand.isX13ROTGUID(guid)) {
      prompt = "X13 AST2600RoT";
    } else if (IPMIMessagingCommand.isX13ROTHW1GUID(guid)
        || IPMIMessagingCommand.isX13ROTMAC1GUID(guid)
        || IPMIMessagingCommand.isX13ROT8WAYSGUID(guid)
        || IPMIMessagingCommand.isX13DeltaNextGUID(guid)
        || IPMIMessagingCommand.isX13AST2600ROT20LegoGUID(guid)
        || IPMIMessagingCommand.isX13AST2600RoTSBBGUID(guid)) {
      prompt = "X13 AST2600RoT";
    } else if (IPMIMessagingCommand.isX13AST2600NonRoTGUID(guid)
        || IPMIMessagingCommand.isX13AST2600NonRoTHW1GUID(guid)) {
      prompt = "X13 AST2600NonRoT";
    } else if (IPMIMessagingCommand.isR12OpenBMCGUID(guid)) {
      prompt = "R12 OpenBMC";
    } else if (IPMIMessagingCommand.isR12OpenBMCRoTGUID(guid)) {
      prompt = "R12 OpenBMC RoT";
    } else if (IPMIMessagingCommand.isR13OpenBMCGUID(guid)) {
      prompt = "R13 OpenBMC";
    } else if (IPMIMessagingCommand.isX13OpenBMCGUID(guid)
        || IPMIMessagingCommand.isX13OpenBMCHW2GUID(guid)) {
      prompt = "X13 OpenBMC";
    } else if (IPMIMessagingCommand.isX14OpenBMCDeltaNextHW2GUID(guid)
        || IPMIMessagingCommand.isX14OpenBMCROT20SAS3GUID(guid)) {
      prompt = "X14 OpenBMC";
    } else if (IPMIMessagingCommand.isH13OpenBMCHW2GUID(guid)
        || IPMIMessagingCommand.isH13OpenBMCROT20GUID(guid)) {
      prompt = "H13 OpenBMC";
    } else if (IPMIMessagingCommand.isH14OpenBMCROT20HW2DCSCMGUID(guid)) {
      prompt = "H14 OpenBMC";
    } else if (IPMIMessagingCommand.isAOMSCMOpenBMCLegoGUID(guid)) {
      prompt = "AOM-SCM-NV Lego OpenBMC";
    } else if (IPMIMessagingCommand.isG1AST2600ROT20LegoGUID(guid)) {
      prompt = "G1 AST2600RoT";
    } else if (IPMIMessagingCommand.isX14AST2600ROT20HW1GUID(guid)
        || IPMIMessagingCommand.isX14AST2600RoT20HW2GUID(guid)
        || IPMIMessagingCommand.isX14AST2600RoT20GD3GUID(guid)
        || IPMIMessagingCommand.isX14AST2600RoT20DCMHSGUID(guid)
        || IPMIMessagingCommand.isX14AST2600RoT20MAC1GUID(guid)) {
      prompt = "X14 AST2600RoT";
    } else {
      prompt = "IPMI";
    }
    return prompt;
  }

  /**
   * Sets and persists all seven persisted flags to the same value. flag_fwType keeps whatever
   * value it had.
   */
  public void setFlag_All(boolean flag) {
    flag_username = flag;
    flag_ip = flag;
    flag_mbName = flag;
    flag_ACPI = flag;
    flag_powerW = flag;
    flag_fwVer = flag;
    flag_time = flag;
    ca.setProperty("prompt_username", (flag ? "on" : "off"));
    ca.setProperty("prompt_ip", (flag ? "on" : "off"));
    ca.setProperty("prompt_mb_name", (flag ? "on" : "off"));
    ca.setProperty("prompt_acpi", (flag ? "on" : "off"));
    ca.setProperty("prompt_powerW", (flag ? "on" : "off"));
    ca.setProperty("prompt_fwVer", (flag ? "on" : "off"));
    ca.setProperty("prompt_time", (flag ? "on" : "off"));
  }

  /**
   * Each persisting setter updates its flag and writes "on" or "off" under the same key that
   * loadProperties reads back.
   */
  public void setFlag_username(boolean flag_username) {
    this.flag_username = flag_username;
    ca.setProperty("prompt_username", (flag_username ? "on" : "off"));
  }

  public void setFlag_ip(boolean flag_ip) {
    this.flag_ip = flag_ip;
    ca.setProperty("prompt_ip", (flag_ip ? "on" : "off"));
  }

  public void setFlag_mbName(boolean flag_mbName) {
    this.flag_mbName = flag_mbName;
    ca.setProperty("prompt_mb_name", (flag_mbName ? "on" : "off"));
  }

  public void setFlag_ACPI(boolean flag_ACPI) {
    this.flag_ACPI = flag_ACPI;
    ca.setProperty("prompt_acpi", (flag_ACPI ? "on" : "off"));
  }

  public void setFlag_powerW(boolean flag_powerW) {
    this.flag_powerW = flag_powerW;
    ca.setProperty("prompt_powerW", (flag_powerW ? "on" : "off"));
  }

  public void setFlag_fwVer(boolean flag_fwVer) {
    this.flag_fwVer = flag_fwVer;
    ca.setProperty("prompt_fwVer", (flag_fwVer ? "on" : "off"));
  }

  /**
   * Unlike the other setters this one is not persisted.
   */
  public void setFlag_fwType(boolean flag_fwType) {
    this.flag_fwType = flag_fwType;
  }

  public void setFlag_time(boolean flag_time) {
    this.flag_time = flag_time;
    ca.setProperty("prompt_time", (flag_time ? "on" : "off"));
  }

  public boolean isFlag_username() {
    return flag_username;
  }

  public boolean isFlag_ip() {
    return flag_ip;
  }

  public boolean isFlag_mbName() {
    return flag_mbName;
  }

  public boolean isFlag_ACPI() {
    return flag_ACPI;
  }

  public boolean isFlag_powerW() {
    return flag_powerW;
  }

  public boolean isFlag_fwVer() {
    return flag_fwVer;
  }

  public boolean isFlag_fwType() {
    return flag_fwType;
  }

  public boolean isFlag_time() {
    return flag_time;
  }
}
