package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.lic.License;

/**
 * The <code>GeneralFileDownloadCommand</code> class implements the
 * SMASH ipmi oem general file download command.
 * 
 */
public class GeneralFileDownloadCommand extends SuperBladeCommand
{

  /**
   * Checks that an index and a file name are given and that the index is a number
   * @return true if the preValidate is successful
   */
  @Override
  public boolean preValidate()
  {
      // Both an index and a file name are required.
      if (parameters == null|| parameters.length < 2)
      {
          MOut.G(this).println("Usage: ipmi oem generalfiledownload <index> <filename>");
          return false;
      }
      
      try
      {
          // Only checks the index fits in a byte; the value is parsed again in runCommand.
          Byte.parseByte(parameters[0]);
      }
      catch (NumberFormatException ex)
      {
          MOut.G(this).println("index should be a number");
          return false;
      }
      return true;
  }
  
  
  /**
   * Run command to download a file with the given option code
   * to the given file name.
   * @throws java.lang.Exception fails when errors
   */
  @Override
  public void runCommand() throws Exception
  {
      // The result is computed but not used by the code below.
      boolean isTwitterOEMProject = false;
    if(GlobalDefine.OOB_PROJECT_TWITTER_BYPASS){
      isTwitterOEMProject = License.confirmIsTwitterOEMProject(config);
    }
    
    
      byte optionCode = Byte.parseByte(parameters[0]);
      
      // Option codes 2, 3 and 4 need an activated product key; checkIfSWProductKeyNotActivated
      // returning true stops the download here.
      if((optionCode == 2
              || optionCode == 3
              || optionCode == 4) && checkIfSWProductKeyNotActivated()){
          return;
      }else{ 
      
      IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
      // The status is 0 or 149 from the boolean result only.
      boolean result = ipmiBMCFileCommand.generalFileDownload(optionCode, parameters[1]);
      
      if (result)
      {
          statusCode = 0;
      }
      else
      {
          MOut.G(this).println("File download fail");
          statusCode = 149;
      }
      }
  }
}
