package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.lic.License;

import java.io.File;

/**
 * The <code>GeneralFileUploadCommand</code> class implements the
 * SMASH ipmi oem general file upload command.
 * 
 */
public class GeneralFileUploadCommand extends SuperBladeCommand
{

  /**
   * Checks that a file name is given and that the file exists
   * @return true if the preValidate is successful
   */
  @Override
  public boolean preValidate()
  {
      // Both an option code and a file name are required; parameters[0] is not checked for being a
      // number and a bad value throws in runCommand.
      if (parameters == null || parameters.length < 2)
      {
          MOut.G(this).println("Filename is needed");
          return false;
      }

      File file = new File(parameters[1]);
      // The file must exist as a regular file before any IPMI traffic starts.
      if (!file.isFile())
      {
          MOut.G(this).println("File(" + parameters[1] + ") not found");
          return false;
      }
      return true;
  }
  
  
  /**
   * Run command to upload the given file with the given option code.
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
      
      // Only option codes 2 and 4 need an activated product key for upload, unlike 2, 3 and 4 for
      // download.
      if((optionCode == 2
              || optionCode == 4) && checkIfSWProductKeyNotActivated()){
          return;
      }
      else{
      
      IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
      boolean result = ipmiBMCFileCommand.generalFileUpload(Byte.parseByte(parameters[0]), parameters[1]);
      
      if (result)
      {
          statusCode = 0;
      }
      else
      {
          statusCode = 149;
      }
      }
 }
}
