/*
 * Prints the status of one gigabit or 10-gigabit switch chosen by the index in
 * preParameters.get(1). preValidate decides from the system GUID whether the target is a
 * MicroBlade CMM, checks the index and stores the result in isMicroBlade, so it must run before
 * runCommand. For MicroBlade, runCommand asks the OEM command for a SwitchInfo and prints two
 * header and status lines. Otherwise it queries a BladeSystemEntity and picks a gigabit or 10G
 * switch entity by index, setting statusCode to 0 on success or to 150, 146 or 151 on failure.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.GigabitSwitchEntity;
import com.velvera.ipmi.blade.TenGSwitchEntity;
import com.velvera.ipmi.microblade.SwitchInfo;

/**
 * The <code>GBStatusCommand</code> class implements the 
 * SMASH ipmi smbus get gb status command.
 *
 */
public class GBStatusCommand extends SuperBladeCommand{


  /**
   * Set only by preValidate; it picks which path runCommand takes.
   */
  boolean isMicroBlade = false;
  /**
   * Creates a new instance of GBStatusCommand
   */
  public GBStatusCommand() {
    // isMaster is consulted only on the non-MicroBlade path of runCommand.
    super.setMasterCheckingRequired(true);
  }
  /**
   * Check the index value of switch here.
   * @return true if no errors.
   */
  public boolean preValidate() {
	  byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
	  // Any of the three MicroBlade CMM GUID variants selects the SwitchInfo path.
	  if((IPMIMessagingCommand.isMicroBladeCMMGUID(guid) || IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid) ||
		      IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid))){
		  isMicroBlade = true;
		  // On MicroBlade the index is looked up by SwitchInfo, where -1 means the text is not a
		  // known switch.
		  if(SwitchInfo.getIndex(preParameters.get(1)) == -1){
			  MOut.G(this).println("Gigabit switch Index out of range");
			  return false;
		  }
	  }
	  else{
		  // A non-numeric index makes Byte.parseByte throw NumberFormatException rather than
		  // return false.
		  byte gbIndex = Byte.parseByte(preParameters.get(1));
		  if (gbIndex < 1 || gbIndex > 4) {
			      MOut.G(this).println("Gigabit switch Index out of range");
			      return false;
		  }
	  }
	  
	  return true;    
  }
  /**
   * Run command to get Gigabit Switch from IPMI.
   * @throws java.lang.Exception fails when errors
   */
 public void runCommand() throws Exception {
	 //if micro blade
	 if(isMicroBlade) {
		 IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
	      // Reuses the CMM command's interface, so the query goes to the same connection.
	      ipmiMicroBladeOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
	      int sIndex = SwitchInfo.getIndex(preParameters.get(1));

	      StringBuffer sb = new StringBuffer();
	      StringBuffer sb2 = new StringBuffer();
	      SwitchInfo switchInfo = ipmiMicroBladeOEMCommand.getSwitch((byte)sIndex,(byte)1);
	      
	      
	      // For an absent switch the status buffers stay empty, but both header lines are still
	      // printed.
	      if(switchInfo.isPresent()){
		      sb.append(switchInfo.to7UStatusFormatedString1());
		      sb2.append(switchInfo.to7UStatusFormatedStringLine2());
	      }
	      
	      MOut.G(this).print(switchInfo.to7UStatusFormatedHeader1());
	      MOut.G(this).print(sb.toString());
	      MOut.G(this).println("");
	      MOut.G(this).print(switchInfo.to7UStatusFormatedHeaderLine2());
	      MOut.G(this).print(sb2.toString());
	      statusCode = 0;
	      return;
	 }
	 // This check comes after the MicroBlade branch, so MicroBlade targets skip it.
	 if (!isMaster) {
		    printSlaveCMMUnavailableMessage();
		    statusCode = 150; //fail
		    return;
	 }
		 
	 
	 BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
      // Turns off the full query so that getData fetches only the gigabit switch and InfiniBand
      // data.
      bladeSystem.setEnableAllQuery(false);
      bladeSystem.setIsQueryGigabitSwitchEntity(true);
      bladeSystem.setIsQueryInfiniBandEntity(true);  
      bladeSystem.getData();
      if(!bladeSystem.isLoginSuccessful){
          MOut.G(this).println("Login error!");
          
          statusCode = 146;	//Log in fail
          return;
      }
      
      // preValidate has already limited this to 1..4.
      byte index = Byte.parseByte(preParameters.get(1));

      if(index == 1 || index == 2){
          GigabitSwitchEntity gb = bladeSystem.getGigabitSwitchs()[index-1];
          if(gb.getPresent()==0){
              MOut.G(this).println("Gigabit Switch " + index + " is not presented");
              
              statusCode = 151;
              return;
          }
          MOut.G(this).print(gb.toFormatedHeader());
          MOut.G(this).print(gb.toFormatedString());
          
          if(gb.showModelName)
          {
              MOut.G(this).print(gb.toFormatedHeaderLine2());
              MOut.G(this).print(gb.toFormatedStringLine2());
          }

      }else if(index == 3 || index == 4){

          // A four-entry gigabit array means slots 3 and 4 are also gigabit switches; otherwise
          // they are read from the 10G array.
          if(bladeSystem.getGigabitSwitchs().length == 4){
              GigabitSwitchEntity gb = bladeSystem.getGigabitSwitchs()[index-1];
              if(gb.getPresent()==0){
                  MOut.G(this).println("Gigabit Switch " + index + " is not presented");
                  
                  statusCode = 151;
                  return;
              }
              MOut.G(this).print(gb.toFormatedHeader());
              MOut.G(this).print(gb.toFormatedString());
              
              if(gb.showModelName)
              {
                  MOut.G(this).print(gb.toFormatedHeaderLine2());
                  MOut.G(this).print(gb.toFormatedStringLine2());
              }
              
          }else{

              // Maps index 3 to entry 0 and index 4 to entry 1.
              TenGSwitchEntity g = bladeSystem.getTenGSwitches()[index-3];
              // A slot only counts as present if its present value is positive and it reports a
              // 10G switch.
              if(g.getPresent()<=0 || !g.is10GSwitch()){
                  MOut.G(this).println("10 Gigabit Switch " + index + " is not presented");
                  
                  statusCode = 151;
                  return;
              }
              MOut.G(this).print(g.toFormatedHeader());
              MOut.G(this).print(g.toFormatedString());
              
              if(g.showModelName)
              {
                  MOut.G(this).print(g.toFormatedHeaderLine2());
                  MOut.G(this).print(g.toFormatedStringLine2());
              }

          }
      }
      // Reached only after a present switch has been printed, since every failure branch returns
      // early.
      statusCode = 0;
		
    }
}
