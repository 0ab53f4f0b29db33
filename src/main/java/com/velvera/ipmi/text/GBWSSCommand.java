package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMICMMOEMCommand;
import com.velvera.ipmi.IPMILanCommand;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The <code>GBWSSCommand</code> class implements the
 * SMASH ipmi oem smbus set gigabit switch settings command.
 *
 */
public class GBWSSCommand extends SuperBladeCommand{
  /////IP
  public static final int IP = 0;
  /////NETMASK
  public static final int NETMASK = 1;
  /////GATEWAY
  public static final int GATEWAY = 2;
  /////DATETIME
  public static final int DATETIME = 3;
  /////USERNAME
  public static final int USERNAME = 4;
  /////PASSWORD
  public static final int PASSWORD = 5;

  /**
   * Set by preValidate to one of the constants above; -1 means no valid subcommand, and runCommand
   * then does nothing.
   */
  private int subCommand = -1;

  /**
   * Creates a new instance of GBWSSCommand
   */
  public GBWSSCommand()
  {
	  super.setMasterCheckingRequired(true);
  }
  
  /**
   * This is for tab completion
   * @return String[] list of gb subcommands
   */
  public String[] getSubCommandsForTabCompletion(){
     return new String[]{"ip", "netmask", "gateway", "datetime", "username", "password"};
  }

  /**
   * Before executing this command, it will check if the entered command is valid or not
   * @return true if this command is valid, false if this command is invalid
   */
  @Override
  public boolean preValidate() {

    boolean passValidate = false;

    // The index must parse as a byte; a non-numeric value throws instead of printing the range
    // message.
    byte gbIndex = Byte.parseByte(preParameters.get(1));
    // This message goes to System.out rather than MOut, unlike the other messages of this command.
    if (gbIndex < 1 || gbIndex > 4) {
          System.out.println("Gigabit switch Index out of range");
          return false;
    }
    
    // Without parameters, or with an unknown word, the usage list below is printed and validation
    // fails.
    if(parameters!=null){
       if(parameters[0].equalsIgnoreCase("ip")){
          subCommand = IP;
          passValidate = true;
       }else if(parameters[0].equalsIgnoreCase("netmask")){
          subCommand = NETMASK;
          passValidate = true;
       }else if(parameters[0].equalsIgnoreCase("gateway")){
          subCommand = GATEWAY;
          passValidate = true;
       }else if(parameters[0].equalsIgnoreCase("datetime")){
          subCommand = DATETIME;
          passValidate = true;
       }else if(parameters[0].equalsIgnoreCase("username")){
          subCommand = USERNAME;
          passValidate = true;
       }else if(parameters[0].equalsIgnoreCase("password")){
          subCommand = PASSWORD;
          passValidate = true;
       }
    }

    if(!passValidate){
      MOut.G(this).println("Available command: ");
      MOut.G(this).println("ip []");
      MOut.G(this).println("netmask []");
      MOut.G(this).println("gateway []");
      MOut.G(this).println("datetime []");
      MOut.G(this).println("username []");
      MOut.G(this).println("password []");
      return false;
    }
    return true;
  }
 
  /**
   * Execute this command and show the result in current terminal window
   * @throws java.lang.Exception if this command meet some problem caused by sending ipmi command
   */
  public void runCommand() throws Exception {
    
    if (!isMaster) {
      printSlaveCMMUnavailableMessage();
      statusCode = 150; //fail
      return;
    }
	
    byte gbIndex = Byte.parseByte(preParameters.get(1));
    // Presence is checked before any read or write, so an empty slot gets status 151 and no IPMI
    // writes are sent.
    if (!isGigabitPresent(gbIndex)) {
      MOut.G(this).println("Gigabit Switch " + gbIndex + " is not presented");
      statusCode = 151;
      return;
    }

    switch(subCommand){
       case IP:
        // One parameter reads the current value; a second parameter is the new value to write.
        if(parameters.length==1){
          showData(IP, gbIndex, ipmiCMMOEMCommand);
        }else{
          setIP(gbIndex,  ipmiCMMOEMCommand, parameters[1]);
        }
        break;
       case NETMASK:
        if(parameters.length==1){
          showData(NETMASK, gbIndex, ipmiCMMOEMCommand);
        }else{
          setNetmask(gbIndex,  ipmiCMMOEMCommand, parameters[1]);
        }
        break;
       case GATEWAY:
        if(parameters.length==1){
          showData(GATEWAY, gbIndex, ipmiCMMOEMCommand);
        }else{
          setGateway(gbIndex,  ipmiCMMOEMCommand, parameters[1]);
        }
        break;
       case DATETIME:
        if(parameters.length==1){
          showData(DATETIME, gbIndex, ipmiCMMOEMCommand);
        }else{
          setDatetime(gbIndex,  ipmiCMMOEMCommand, parameters[1]);
        }
        break;
       case USERNAME:
        if(parameters.length==1){
          showData(USERNAME, gbIndex, ipmiCMMOEMCommand);
        }else{
          setUsername(gbIndex, ipmiCMMOEMCommand, parameters[1]);
        }
        break;
       case PASSWORD:
        if(parameters.length==1){
          showData(PASSWORD, gbIndex, ipmiCMMOEMCommand);
        }else{
          setPassword(gbIndex, ipmiCMMOEMCommand, parameters[1]);
        }
        break;
    }
    
  }

  /**
  * Get data from IPMI, and show.
  * @param ipmiCMMOEMCommand IPMICMMOEMCommand any command container.
  * @param subCommand value represents the type of data to show.
   * @throws java.lang.Exception if this command meet some problem caused by sending ipmi command
  */
  public void showData(int subCommand, int index, IPMICMMOEMCommand ipmiCMMOEMCommand) throws Exception
  {
    // Each case prints the value read from the switch; statusCode is 0 whenever no exception is
    // thrown.
    String data = null;
    switch(subCommand){
      case IP:
        data = ipmiCMMOEMCommand.getGBIP((byte) index);
        MOut.G(this).println(data);
        break;
      case NETMASK:
        data = ipmiCMMOEMCommand.getGBNetMask((byte) index);
        MOut.G(this).println(data);
        break;
      case GATEWAY:
        data = ipmiCMMOEMCommand.getGBGateway((byte) index);
        MOut.G(this).println(data);
        break;
      case DATETIME:
        Calendar c = ipmiCMMOEMCommand.getGBTime((byte) index);
        // Same pattern as setDatetime, so a printed time can be fed back unchanged.
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        data = f.format(c.getTime());
        MOut.G(this).println(data);
        break;
      case USERNAME:
        data = ipmiCMMOEMCommand.getGBUsername((byte) index);
        MOut.G(this).println(data);
        break;
      case PASSWORD:
        data = ipmiCMMOEMCommand.getGBPassword((byte) index);
        MOut.G(this).println(data);
        break;
    }
    
    statusCode = 0;
  }

  /**
   * Set IP address to gigabit switch
   * @param ipmiCMMOEMCommand IPMICMMOEMCommand any command container.
   * @param ip String which we want to assign to gigabit switch
   * @throws java.lang.Exception if this command meet some problem caused by sending ipmi command
   */
  public void setIP(int gbIndex, IPMICMMOEMCommand ipmiCMMOEMCommand, String ip) throws Exception
  {
    if(!IPMILanCommand.isIPAddress(ip)){
      MOut.G(this).println("IP format error!");
      statusCode = 147;
      return;
    }else if(ip.equals("0.0.0.0")){
      MOut.G(this).println("IP cannot be 0.0.0.0!");
      statusCode = 147;
      return;
    }

    boolean result = ipmiCMMOEMCommand.setGBIP((byte) gbIndex, ip);

    // The commit is sent even when the set failed; both must succeed for "Done".
    boolean result2 = ipmiCMMOEMCommand.setGBCommit((byte) gbIndex);
    if(result && result2) {
      MOut.G(this).println("Done");
      statusCode = 0;
    }else{
      MOut.G(this).println("Failed");
      statusCode = 149;
    }
  }

  /**
   * Set Netmask to gigabit switch
   * @param ipmiCMMOEMCommand IPMICMMOEMCommand any command container.
   * @param netmask String which we want to assign to gigabit switch
   * @throws java.lang.Exception if this command meet some problem caused by sending ipmi command
   */
  public void setNetmask(int gbIndex, IPMICMMOEMCommand ipmiCMMOEMCommand,String netmask) throws Exception
  {
    if(!IPMILanCommand.isIPAddress(netmask)){
      MOut.G(this).println("Netmask format error!");
      statusCode = 147;
      return;
    }else if(netmask.equals("0.0.0.0")){
      MOut.G(this).println("Netmask cannot be 0.0.0.0!");
      statusCode = 147;
      return;
    }

    // A netmask must be contiguous ones followed by zeros.
    int intValue = ByteUtility.ipToInt(netmask);
    if( (((0-intValue)&intValue)-1 | intValue) != 0xffffffff ){
      MOut.G(this).println("Wrong netmask!");
      statusCode = 147;
      return;
    }

    boolean result = ipmiCMMOEMCommand.setGBNetMask((byte) gbIndex, netmask);
    // Committed separately after the set, as with the other settings.
    boolean result2 = ipmiCMMOEMCommand.setGBCommit((byte) gbIndex);
    if(result && result2){
      MOut.G(this).println("Done");
      statusCode = 0;
    }else{
      MOut.G(this).println("Failed");
      statusCode = 149;
    }
  }

  /**
   * Set Gateway to gigabit switch
   * @param ipmiCMMOEMCommand IPMICMMOEMCommand any command container.
   * @param gateway String which we want to assign to gigabit switch
   * @throws java.lang.Exception if this command meet some problem caused by sending ipmi command
   */
  public void setGateway(int gbIndex, IPMICMMOEMCommand ipmiCMMOEMCommand,String gateway) throws Exception {

    if(!IPMILanCommand.isIPAddress(gateway)){
      MOut.G(this).println("Gateway format error!");
      statusCode = 147;
      return;
    }else if(gateway.equals("0.0.0.0")){
      MOut.G(this).println("Gateway cannot be 0.0.0.0!");
      statusCode = 147;
      return;
    }

    boolean result = ipmiCMMOEMCommand.setGBGateway((byte) gbIndex, gateway);
    boolean result2 = ipmiCMMOEMCommand.setGBCommit((byte) gbIndex);
    if(result && result2){
      MOut.G(this).println("Done");
      statusCode = 0;
    }else{
      MOut.G(this).println("Failed");
      statusCode = 149;
    }
  }
  
  /**
   * Set date and time to gigabit switch
   * @param ipmiCMMOEMCommand IPMICMMOEMCommand any command container.
   * @param datetime String which we want to assign to gigabit switch
   * @throws java.lang.Exception if this command meet some problem caused by sending ipmi command
   */
  public void setDatetime(int gbIndex, IPMICMMOEMCommand ipmiCMMOEMCommand,String datetime) throws Exception {
    Calendar c = Calendar.getInstance();
    try{
      SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
      // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them over.
      f.setLenient(false);
      Date date = f.parse(datetime);
      c.setTime(date);
    }catch(ParseException ex1){
      MOut.G(this).println("Format error! " + ex1.getMessage());
      MOut.G(this).println("Format: MM/dd/yyyy HH:mm:ss");
      MOut.G(this).println("Example:\"05/07/2007 17:17:06\"");
      statusCode = 147;
      return;
    }

    // The calendar carries the parsed local time; the format has no time zone field.
    boolean result = ipmiCMMOEMCommand.setGBTime((byte) gbIndex, c);
    boolean result2 = ipmiCMMOEMCommand.setGBCommit((byte) gbIndex);
    if(result && result2){
      MOut.G(this).println("Done");
      statusCode = 0;
    }else{
      MOut.G(this).println("Failed");
      statusCode = 149;
    }

  }

  /**
   * Set username to gigabit switch
   * @param ipmiCMMOEMCommand IPMICMMOEMCommand any command container.
   * @param username String which we want to assign to gigabit switch
   * @throws java.lang.Exception if this command meet some problem caused by sending ipmi command
   */
  public void setUsername(int gbIndex, IPMICMMOEMCommand ipmiCMMOEMCommand,String username) throws Exception{
    // Username and password are sent as given, with no format check.
    boolean result = ipmiCMMOEMCommand.setGBUsername((byte) gbIndex, username);
    boolean result2 = ipmiCMMOEMCommand.setGBCommit((byte) gbIndex);

    if(result && result2){
      MOut.G(this).println("Done");
      statusCode = 0;
    }else{
      MOut.G(this).println("Failed");
      statusCode = 149;
    }
  }

  /**
   * Set password to gigabit switch
   * @param ipmiCMMOEMCommand IPMICMMOEMCommand any command container.
   * @param password String which we want to assign to gigabit switch
   * @throws java.lang.Exception if this command meet some problem caused by sending ipmi command
   */
  public void setPassword(int gbIndex, IPMICMMOEMCommand ipmiCMMOEMCommand,String password) throws Exception{
    boolean result = ipmiCMMOEMCommand.setGBPassword((byte) gbIndex, password);
    boolean result2 = ipmiCMMOEMCommand.setGBCommit((byte) gbIndex);

    if(result && result2){
      MOut.G(this).println("Done");
      statusCode = 0;
    }else{
      MOut.G(this).println("Failed");
      statusCode = 149;
    }
  }


  }
