/*
 * Builds IPMI chassis requests, sends them through the inherited ipmiInterface and turns the
 * replies into simple results. Each ...Command method packs a command byte and its data bytes into
 * a new IPMIMessage, calls send and returns the reply as it is, which callers treat as possibly
 * null. The boolean wrappers call those builders and count a non-null reply with completion code 0
 * as success. Otherwise they post a text to MessageCenter and return false. The boot device
 * methods translate between GlobalDefine.BootDevice values and the flag and device bytes of boot
 * options parameter 5, using the same bx9 swap in both directions.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.stunnel.StunnelUtility;

public class IPMIChassisCommand extends IPMICommand {

	public IPMIChassisCommand(IPMIInterface oIntf)
	{
		super(oIntf);
	}
    /**
     * Sends command byte 1 with no data. isPowerOn reads bit 0 of the first reply data byte as the
     * power state.
     */
    public IPMIMessage getChassisStatusCommand()
    {
        IPMIMessage reqMessage = new IPMIMessage();
        final byte[] data = new byte[0];
        reqMessage.setCommandAndData((byte) 0, (byte) 1, data);

        IPMIMessage resMessage = ipmiInterface.send(reqMessage);

        return resMessage;
    }


    /**	Get Restart Cause Command
    *
    */
   public IPMIMessage getSystemRestartCauseCommand()
   {
       // Command byte 7 with no data asks for the system restart cause. The reply is returned raw,
       // and main prints its data as hex.
       IPMIMessage sMessage = new IPMIMessage();
       final byte[] data = new byte[0];

       sMessage.setCommandAndData((byte) 0, (byte) 7, data);
       IPMIMessage rMessage =ipmiInterface.send(sMessage);
       return rMessage;

   }

   /** get boot options command
   * param: <parameter> - boot option parameter selector
          <setSelector> - set selector
          <blockSelector> - block selector
   */
   public IPMIMessage getSystemBootOptionsCommand(final byte parameter, final byte setSelector, final byte blockSelector)
   {
       // The three request bytes go out in argument order. Both boot device readers below use
       // parameter 5 with selectors 0 and 0, which reads the boot flags.
       IPMIMessage reqMessage = new IPMIMessage();
       final byte[] data = new byte[3];
       data[0] = parameter;
       data[1] = setSelector;
       data[2] = blockSelector;
       reqMessage.setCommandAndData((byte) 0, (byte) 9, data);
       IPMIMessage resMessage = ipmiInterface.send(reqMessage);
       return resMessage;

   }

   /**
    * Description: Set System Boot Options command
    *
    * @param parameter: Parameter selector
    * @param pData: Configuration data
    * @return message object
    */
   public IPMIMessage setSystemBootOptionsCommand(final byte parameter, final byte[] pData)
   {
       IPMIMessage reqMessage = new IPMIMessage();
       // Prepends the parameter selector to the caller's bytes, so a 5-byte pData becomes a 6-byte
       // request. A null pData throws NullPointerException here, before anything is sent.
       final byte[] data = new byte[1 + pData.length];
       data[0] = parameter;
       System.arraycopy(pData, 0, data, 1, (pData.length));
       reqMessage.setCommandAndData((byte) 0, (byte) 8, data);
       IPMIMessage resMessage = ipmiInterface.send(reqMessage);
       return resMessage;

   }

   /**
   * Description: Set Power Cycle Interval
   */
  public IPMIMessage setPowerCycleIntervalCommand(byte interval) 
  {
      // The interval goes out as one raw byte. Java bytes are signed, so a value above 127 must be
      // passed wrapped: for example, 200 is (byte) -56, whose bits are 0xC8.
      IPMIMessage reqMessage = new IPMIMessage();
      byte[] data = new byte[1];
      data[0] = interval;
      reqMessage.setCommandAndData((byte) 0, (byte) 11, data);
      IPMIMessage rMessage =ipmiInterface.send(reqMessage);
      return rMessage;
  }

  /* Description: Chassis control
   *  Parameter:  Chassis control operators
   *  Returns:    IPMI object
   *  */
  public IPMIMessage chassisControlCommand(final byte parameter) 
  {
      // Command byte 2 carries one operation code. The wrappers below use 0 power down, 1 power
      // up, 2 power cycle, 3 reset, 4 NMI and 5 soft shutdown.
      IPMIMessage reqMessage = new IPMIMessage();
      final byte[] data = new byte[1];
      
      data[0] = parameter;
            
      reqMessage.setCommandAndData((byte) 0, (byte) 2, data);
      
      IPMIMessage rMessage = ipmiInterface.send(reqMessage);
      
      return rMessage;

  }

  /**
  * Description: Set Chassis Identify
  *
  * IdentifyInterval: control the duration of turning on the UID LED, ff means force on
  * forceIdentifyOn: 1 means force on UID LED, 0 means turn on UID LED for the duration as
  * identified by identifyInterval.
  */
 public IPMIMessage setChassisIdentifyCommand(final byte identifyInterval, final byte forceIdentifyOn)
 {
     // Command byte 4 takes the interval byte, then the force byte. setChassisIdentify always
     // sends interval 0 and only switches the force byte.
     IPMIMessage reqMessage = new IPMIMessage();
     final byte[] data = new byte[2];

     data[0] = identifyInterval;
     data[1] = forceIdentifyOn;

     reqMessage.setCommandAndData((byte) 0, (byte) 4, data);
     IPMIMessage rMessage =ipmiInterface.send(reqMessage);
     return rMessage;

 }
  
  /** 
  * power off the chassis
  *
  */
  public boolean powerDown() 
  {
      // Operation 0. A reply with a nonzero completion code posts that code's text, while no reply
      // at all posts a generic message; both cases return false.
      IPMIMessage resMessage = chassisControlCommand((byte) 0);
      if (resMessage != null) 
      {
          if (resMessage.completionCode == 0) 
          {
              return true;
          } 
          else 
          {
              MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
              return false;
          }
      } 
      else 
      {
          MessageCenter.getInstance().put(this,"Can't execute Chassis controls");
          return false;
      }
  }
  
  /** 
  * power on the chassis
  *
  */
  public boolean powerUp() 
  {
      // Operation 1, with the same success test and reporting as powerDown.
      IPMIMessage resMessage = chassisControlCommand((byte) 1);
      if (resMessage != null) 
      {
          if (resMessage.completionCode == 0) 
          {
              return true;
          }
          else 
          {
              MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
              return false;
          }
      } 
      else 
      {
          MessageCenter.getInstance().put(this,"Can't execute Chassis controls");
          return false;
      }
  }
  
  /** 
  * power cycle the server
  *
  */
  public boolean powerCycle() 
  {
      // Operation 2, with the same success test and reporting as powerDown.
      IPMIMessage resMessage = chassisControlCommand((byte) 2);
      if (resMessage != null) 
      {
          if (resMessage.completionCode == 0) 
          {
              return true;
          } 
          else 
          {
              MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
              return false;
          }
      } 
      else 
      {
          MessageCenter.getInstance().put(this,"Can't execute Chassis controls");
          return false;
      }
  }
  
  /** 
  * reset the server
  *
  */
  public boolean reset() 
  {
      // Operation 3, with the same success test and reporting as powerDown.
      IPMIMessage resMessage = chassisControlCommand((byte) 3);
      if (resMessage != null) 
      {
          if (resMessage.completionCode == 0) 
          {
              return true;
          } 
          else 
          {
              MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
              return false;
          }
      } 
      else 
      {
          MessageCenter.getInstance().put(this,"Can't execute Chassis controls");
          return false;
      }
  }
  public boolean softShutdown() 
  {
    // Operation 5 uses the same success test as the other control wrappers, but a missing reply
    // posts its own soft shutdown message.
    byte command=5 ;
	IPMIMessage resMessage = chassisControlCommand(command);
      if (resMessage != null) 
      {
          if (resMessage.completionCode == 0) 
          {
              return true;
          } 
          else 
          {
              MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
              return false;
          }
      } 
      else 
      {
          MessageCenter.getInstance().put(this,"Can't execute soft shut down");
          return false;
      }
  }
  
  /**
  * Set Power Cycle Interval Time.
  *
  *
  * @param seconds: Power cycle interval.
  * @return result if success
  */
 public boolean setPowerCycleInterval(byte seconds) 
 {

     // Unlike the power wrappers, a nonzero completion code and a missing reply are reported with
     // the same text, so the code value itself is not posted.
     IPMIMessage rMessage = this.setPowerCycleIntervalCommand(seconds);

     if ((rMessage == null) || (rMessage.completionCode != 0)) 
     {
         MessageCenter.getInstance().put(this,"Can't set power cycle interval");
         return false;
     }

     return true;
 }
  
  /** 
  * keep boot flag valid bit in case When system boot with next boot flag, 
  * the flag is invalidated when the command receiving from BMC.
  *
  */
  public boolean keepBootFlagValidBit() 
  {
      // First writes parameter 4 with mask byte 1 and data byte 1. The second write is sent only
      // if this one returns completion code 0.
      byte[] data = new byte[2];
      data[0] = 1;
      data[1] = 1;
      IPMIMessage resMessage = setSystemBootOptionsCommand((byte) 4, data);
      if (resMessage!=null&&resMessage.completionCode==0) 
      {
          data = new byte[1];
          // 31 (binary 11111) sets bits 0 to 4 of parameter 3, the valid bit clearing control. A
          // failure in either step falls through to one message and false.
          data[0] = 31;
          resMessage = setSystemBootOptionsCommand((byte) 3, data);
          if (resMessage!=null&&resMessage.completionCode==0) 
          {            
              return true;
          }
      } 
	  MessageCenter.getInstance().put(this,"Can't keep boot flag valid bit");
      return false;
  }

  /** boolean isOn
  *true-- on
  *false-- off
  */
 public boolean setChassisIdentify(boolean isOn) 
 {
	// Either branch sends interval 0; only the force byte changes. 1 forces the LED on, and 0 with
	// a zero interval turns it off.
	IPMIMessage resMessage=null;
	if(isOn)
	{
	   resMessage=setChassisIdentifyCommand((byte)0, (byte)1);
	}
	else
	{
	  resMessage=setChassisIdentifyCommand((byte)0, (byte)0);
	}
      
      if(resMessage!=null&&resMessage.completionCode==0) 
      {
          return true;
      }
      MessageCenter.getInstance().put(this,"Can't set chassis identify");
      return false;
 }
  
  /** set boot device option
  * bootDev - boot device to select
  */
  public boolean setBootDeviceOption(GlobalDefine.BootDevice bootDev)
  {
      // Defaults bx9 to false, so UEFI HD and UEFI USB key use the standard codes.
      return setBootDeviceOption(bootDev, false);
  }
  
  /** set boot device option
  * bootDev - boot device to select
  * bx9 - selects the alternate code mapping for UEFI HD and UEFI USB key
  */
  public boolean setBootDeviceOption(GlobalDefine.BootDevice bootDev, boolean bx9)
  {
      // Defaults bPersist to false, so bit 6 of the flags byte stays clear and the choice is not
      // marked persistent.
      return setBootDeviceOption(bootDev, bx9, false);
  }
  /**
   * Set boot options command bootDev used to select boot device, bx9 selects the alternate code mapping
   * for UEFI HD and UEFI USB key, bPersist boot option persistence flag;
   */

  public boolean setBootDeviceOption(GlobalDefine.BootDevice bootDev, boolean bx9, boolean bPersist)
  {
	  try
	  {
		  // Same parameter 4 write as keepBootFlagValidBit. The boot flags are written only after
		  // it succeeds.
		  byte[] data = new byte[2];
		  data[0] = 1;
		  data[1] = 1;
		  IPMIMessage resMessage = setSystemBootOptionsCommand((byte) 4, data);
		  if (resMessage != null && resMessage.completionCode == 0)
		  {
			  // Builds parameter 5: byte 0 holds the flags, byte 1 the device code, and bytes 2 to
			  // 4 stay zero. 0x80 sets the valid bit, and 0xA0 sets valid plus the UEFI bit.
			  data = new byte[5];
			  data[0] = (byte) 0x80;
			  data[2] = 0;
			  data[3] = 0;
			  data[4] = 0;

			  // A null bootDev throws NullPointerException at this switch, and the catch turns it
			  // into false. The decimal legacy codes equal the hex codes getBootDeviceOption reads
			  // back: CD_DVD 20 is 0x14 and BIOS 24 is 0x18.
			  switch (bootDev)
			  {
				  case PXE:
					  data[1] = 4;
					  break;
				  case HD_DEFAULT:
					  data[1] = 8;
					  break;
				  case CD_DVD:
					  data[1] = 20;
					  break;
				  case BIOS:
					  data[1] = 24;
					  break;
				  case FLOPPY_REMOVABLE_MEDIA:
					  data[1] = 60;
					  break;
				  case USB_KEY:
					  data[1] = 36;
					  break;
				  case USB_HDD:
					  data[1] = 44;
					  break;
				  case USB_FLOPPY:
					  data[1] = 28;
					  break;
				  case USB_CD_DVD:
					  data[1] = 32;
					  break;
				  case UEFI_USB_KEY:
					  // With bx9 the USB key takes code 8 and UEFI HD takes 36, the reverse of the
					  // default mapping. getBootDeviceOption undoes the same swap when given the
					  // same bx9.
					  if (bx9)
					  {
						  data[1] = 8;
					  }
					  else
					  {
						  data[1] = 36;
					  }
					  data[0] = (byte) 0xA0;
					  break;
				  case UEFI_CD_DVD:
					  data[1] = 20;
					  data[0] = (byte) 0xA0;
					  break;
				  case UEFI_HD:
					  if (bx9)
					  {
						  data[1] = 36;
					  }
					  else
					  {
						  data[1] = 8;
					  }
					  data[0] = (byte) 0xA0;
					  break;
				  case UEFI_USB_HDD:
					  data[1] = 44;
					  data[0] = (byte) 0xA0;
					  break;
				  case UEFI_USB_CDDVD:
					  data[1] = 32;
					  data[0] = (byte) 0xA0;
					  break;
				  case UEFI_PXE:
					  data[1] = 4;
					  data[0] = (byte) 0xA0;
					  break;
				  default:
					  // Values not listed, such as NONE, send zero flags and device code, so the
					  // valid bit is clear.
					  data[0] = 0;
					  data[1] = 0;
					  break;
			  }

			  if (bPersist)
			  {
				  // Example: UEFI_HD with bx9 false and bPersist true gives flags 0xA0 | 0x40 =
				  // 0xE0 and device 8. That reads back as valid, persistent and UEFI_HD.
				  data[0] |= 0x40;
			  }
			  resMessage = setSystemBootOptionsCommand((byte) 5, data);
			  if (resMessage != null && resMessage.completionCode == 0)
			  {
				  return true;
			  }
		  }
	  }
	  catch(Exception ex)
	  {
		  // After the catch, control still reaches the common failure message below, so any
		  // exception ends in false.
		  MessageCenter.getInstance().put(this, "Can't execute set boot device option");
	  }

      MessageCenter.getInstance().put(this,"Can't execute set boot device option");
      return false;
  }

  /** 
  * get boot device option
  *
  */
  public GlobalDefine.BootDevice getBootDeviceOption(boolean bx9) throws Exception 
  {
      // Reads parameter 5 and decodes it. A nonzero completion code throws IPMIException with its
      // text, and no reply throws a plain Exception.
      IPMIMessage resMessage = getSystemBootOptionsCommand((byte) 5, (byte) 0, (byte) 0);
      if (resMessage != null) 
      {
          if (resMessage.completionCode == 0) 
          {
              return getBootDeviceOption(resMessage.data, bx9);
          } 
          else 
          {
              throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
          }
      } 
      else 
      {
          throw new Exception("Can't execute get boot device option");
      }
  }
  
  /** get boot device option
  * bootOptionParam-- boot options of IPMI chassis
  * return boot device option
  */
  public GlobalDefine.BootDevice getBootDeviceOption(byte[] bootOptionParam, boolean bx9)
  {
      // NONE is returned for any device code not listed in the chosen branch, while null is kept
      // for missing or short input.
      GlobalDefine.BootDevice bootDev = GlobalDefine.BootDevice.NONE;
      
      if (bootOptionParam == null) {
          return null;
      }
      
      // Four bytes are needed because index 2 is read as the flags byte and index 3 as the device
      // code.
      if (bootOptionParam.length < 4) {
          return null;
      }
      
      // bit 5 of the flags byte marks a UEFI boot type
      if ((bootOptionParam[2] & (byte)0x20 ) == 0x20) {
          // This branch has no cases for 0x18, 0x1C or 0x3C, so under the UEFI bit those codes
          // give NONE even though the legacy branch maps them.
          switch (bootOptionParam[3]) {
            case 0x04:
                bootDev = GlobalDefine.BootDevice.UEFI_PXE;
                break;
            case 0x08:
                // bx9 swaps the codes of UEFI HD and UEFI USB key
                if (bx9) {
                    bootDev = GlobalDefine.BootDevice.UEFI_USB_KEY;
                } else {
                    bootDev = GlobalDefine.BootDevice.UEFI_HD;
                }
                break;
            case 0x14:
                bootDev = GlobalDefine.BootDevice.UEFI_CD_DVD;
                break;
            case 0x20:
                bootDev = GlobalDefine.BootDevice.UEFI_USB_CDDVD;
                break;
            case 0x24:
                // bx9 swaps the codes of UEFI HD and UEFI USB key
                if (bx9) {
                    bootDev = GlobalDefine.BootDevice.UEFI_HD;
                } else {
                    bootDev = GlobalDefine.BootDevice.UEFI_USB_KEY;
                }
                break;
            case 0x2C:
                bootDev = GlobalDefine.BootDevice.UEFI_USB_HDD;
                break;
            default:
                break;
          }
      } else {
          //boot devices besides UEFI
          switch (bootOptionParam[3]) {
              case 0x04:
                  bootDev = GlobalDefine.BootDevice.PXE;
                  break;
              case 0x08:
                  bootDev = GlobalDefine.BootDevice.HD_DEFAULT;
                  break;
              case 0x14:
                  bootDev = GlobalDefine.BootDevice.CD_DVD;
                  break;
              case 0x18:
                  bootDev = GlobalDefine.BootDevice.BIOS;
                  break;
              case 0x1C:
                  bootDev = GlobalDefine.BootDevice.USB_FLOPPY;
                  break;
              case 0x20:
                  bootDev = GlobalDefine.BootDevice.USB_CD_DVD;
                  break;
              case 0x24:
                  bootDev = GlobalDefine.BootDevice.USB_KEY;
                  break;
              case 0x2C:
                  bootDev = GlobalDefine.BootDevice.USB_HDD;
                  break;
              case 0x3C:
                  bootDev = GlobalDefine.BootDevice.FLOPPY_REMOVABLE_MEDIA;
                  break;
              default:
                  break;
          }
      }
      
      return bootDev;
  }

  /** return -- response IPMI data
  */
 public byte[] getBootOptionsParameter() throws Exception 
 {
     // Same request and error handling as getBootDeviceOption(boolean), but the raw data is
     // returned so the caller can pass it to the flag checks and the decoder.
     IPMIMessage resMessage = getSystemBootOptionsCommand((byte) 5, (byte) 0, (byte) 0);
     if (resMessage != null) 
     {
         if (resMessage.completionCode == 0) 
         {
             return resMessage.data;
         } 
         else 
         {
             throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
         }
     } 
     else 
     {
         throw new Exception("Can't execute get boot device option");
     }
 }

  
  // Judge if system boot options valid
  public boolean isBootDeviceOptionFlagValid(byte[] bootOptionParam) 
  {
      if (bootOptionParam == null) 
      {
          return false;
      }

      // Fewer than three bytes means there is no flags byte at index 2, so the flag counts as not
      // set instead of throwing.
      if (bootOptionParam.length < 3) 
      {
          return false;
      }
      
      // (byte) 0x80 widens to 0xFFFFFF80, but a flags byte with bit 7 clear widens with no high
      // bits set. The result is therefore nonzero exactly when bit 7, the valid bit, is set.
      return (bootOptionParam[2] & (byte) 0x80) != 0;
  }
  
  // Judge if system boot options persistent
  public boolean isBootDeviceOptionPersistent(byte[] bootOptionParam) 
  {
      if (bootOptionParam == null) 
      {
          return false;
      }
      
      if (bootOptionParam.length < 3) 
      {
          return false;
      }

      // Bit 6 (0x40) is the persistence bit that setBootDeviceOption sets when bPersist is true.
      return (bootOptionParam[2] & (byte) 0x40) != 0;
  }
  
  /** 
  * inject NMI
  *
  */
  public boolean injectNMI() 
  {
      // Operation 4, the NMI case of chassis control, with the same reporting as powerDown.
      IPMIMessage resMessage = chassisControlCommand((byte) 4);
      if (resMessage != null) 
      {
          if (resMessage.completionCode == 0) 
          {
              return true;
          } 
          else 
          {
              MessageCenter.getInstance().put(this,GlobalDefine.getCompletionCodeString(resMessage.completionCode));
              return false;
          }
      } 
      else 
      {
          MessageCenter.getInstance().put(this,"Can't execute Chassis controls");
          return false;
      }
  }
  
  /**
   * Unlike the control wrappers, this throws instead of posting a message: IPMIException for a
   * nonzero completion code or for a missing reply.
   */
  public boolean isPowerOn()throws IPMIException
  {
      IPMIMessage resMessage = getChassisStatusCommand();
      if(resMessage!=null)
      {
          if (resMessage.completionCode == 0) 
          {
             // Only bit 0 of the first status byte decides the result: 0x61 gives true and 0x60
             // gives false.
             if((resMessage.data[0]&0x01)==0x01)
             {
                 return true;
             }
             else
             {
                return false; 
             }
          } 
          else 
          {
              throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
          }
      }
      else
      {
          throw new IPMIException("call getChassisStatusCommand failed");
      }
  }
  
  /**
   * Manual check: logs in through the session controller, reads chassis status and restart cause,
   * requests a soft shutdown, then closes the session.
   */
  public static void main(String[] args)
  {
      IPMIInterfaceConfig oConfig = new IPMIInterfaceConfig();
      oConfig.setIp("203.0.113.92");
      oConfig.setUserName(StunnelUtility.testADMIN());
      oConfig.setPassword(StunnelUtility.testADMIN());
      // 4 is the IPMI administrator privilege level, passed to the config as it is.
      oConfig.setPrivilege((byte) 4);
      
      ISessionController oSession =IPMIVersion.getSessionController(oConfig);
      // Built with a null interface; the live interface is attached only after startup returns
      // one, and before the first command is sent.
      IPMIChassisCommand oSub = new IPMIChassisCommand(null);
      IPMIInterface oInft = oSession.startup(oConfig);
      if(oInft!=null)
      {    
          MessageCenter.getInstance().put("RMCP Login successfully");
          oSub.setIPMIInterface(oInft);
          IPMIMessage msgRes = oSub.getChassisStatusCommand();
          if(msgRes!=null&&msgRes.completionCode==0x00)
          {
              MessageCenter.getInstance().put(ByteUtility.bytesToHex(msgRes.data));
          }
          msgRes = oSub.getSystemRestartCauseCommand();
          if(msgRes!=null&&msgRes.completionCode==0x00)
          {
              MessageCenter.getInstance().put(ByteUtility.bytesToHex(msgRes.data));
          }
          boolean bOK=oSub.softShutdown();
		  if (bOK)
		  {
			  MessageCenter.getInstance().put("ok");
		  }
		  else
		  {
			  MessageCenter.getInstance().put("failed");
		  }
          // The session is closed only on the successful login path. A null interface posts a
          // network error and skips this.
          oSession.closeSession();
      }	
	  else
	  {
		  MessageCenter.getInstance().put("Network error");
	  }
    }
}
