/*
 * Sets the raw-traffic debug level from a single numeric argument, or prints the current level
 * with usage text. The level is stored in the static GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL, so it
 * applies to every later command in the same process. No session is needed because only local
 * state changes.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ConfigAccessor;
import com.velvera.ipmi.GlobalDefine;

public class DebugCommand extends SuperBladeCommand {
    public DebugCommand() { sessionRequired = false; }
    
    @Override
    public void runCommand() throws Exception {
        // Status is 0 on every path, including the usage output and bad input.
        if(parameters != null && parameters.length == 1) {
            int level = 0;

            try {
                level = Integer.parseInt(parameters[0]);
            } catch (NumberFormatException ex) {
                // After usage is printed, execution falls through with level still 0, so "debug
                // abc" also switches raw output off.
                printUsage();
            }
            
            setLevel(level);

            statusCode = 0;
            
        } else {
            printUsage();

            statusCode = 0;
        }        
        
    }
    
    public void printUsage(){
        MOut.G(this).println("debug level = " + GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL);
        
        MOut.G(this).println("Usage:");
        MOut.G(this).println("debug [0|1|2|3] : Display raw data between you and BMC");
        MOut.G(this).println("level 0 : No raw displayed");
        MOut.G(this).println("level 1 : Human read raw data.");
        MOut.G(this).println("          IPMI Reqeuest (NetFn, Cmd, Data ...)");
        MOut.G(this).println("          BMC  Response (Completion, Data ...)");
        MOut.G(this).println("level 2 : IPMI Message raw format");
        MOut.G(this).println("level 3 : IPMI Message raw format with detailed field list");

    }
    
    /**
     * Only 0 through 3 change the level. Any other value, such as 4 or -1, prints usage and leaves
     * the current level as it was.
     */
    public void setLevel(int level){
        ConfigAccessor configAccessor = new ConfigAccessor(".", SuperBladeTool.softwareName + ".properties");

        // Each case stores the level and then prints only that level's description, not the full
        // usage text.
        switch(level){
            case 0:
            {
                GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = level;

                MOut.G(this).println("debug level = " + GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL);
                MOut.G(this).println("level 0 : No raw displayed");
                break;
            }
            case 1:
            {
                GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = level;
                
                MOut.G(this).println("debug level = " + GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL);
                MOut.G(this).println("level 1 : Human read raw data.");
                MOut.G(this).println("          IPMI Reqeuest (NetFn, Cmd, Data ...)");
                MOut.G(this).println("          BMC  Response (Completion, Data ...)");
                break;
            }
            case 2:
            {
                GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = level;
                
                MOut.G(this).println("debug level = " + GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL);
                MOut.G(this).println("level 2 : IPMI Message raw format");
                break;
            }
            case 3:
            {
                GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = level;
                
                MOut.G(this).println("debug level = " + GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL);
                MOut.G(this).println("level 3 : IPMI Message raw format with detailed field list");
                break;
            }
            default:
            {
                printUsage();
                break;
            }
        }
    }
    
}
