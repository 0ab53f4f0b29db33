/*
 * Shows or sets the power-supply power policy on the master CMM. With no parameters it prints the
 * current policy code with its name and then the usage list. With one parameter it sends that code
 * to setPSPowerPolicy. Status 150 means not master, 147 a bad number, 149 a failed set and 0
 * success.
 */
package com.velvera.ipmi.text;

public class PowerSupplyPolicyCommand extends SuperBladeCommand
{
    byte powerPolicy;
    
    public PowerSupplyPolicyCommand() {
    	super.setMasterCheckingRequired(true);    	
    }
    
	public void runCommand() throws Exception
	{
        //Master check
        if(!isMaster){
    		printSlaveCMMUnavailableMessage();
    		this.statusCode = 150;
            return;
        }		

		if(parameters==null){
		    byte result = this.ipmiCMMOEMCommand.getPSPowerPolicy();
		    // Codes 0 to 2 have names; any other returned byte is printed with the text "Unknown".
		    switch(result){
		    	case 0: MOut.G(this).println("Current policy: 0-Max power"); break;
		    	case 1: MOut.G(this).println("Current policy: 1-Power redundancy N+1"); break;
		    	case 2: MOut.G(this).println("Current policy: 2-Power redundancy N+N"); break;
		    	default: MOut.G(this).println("Current policy: "+ result +"-Unknown");
		    	}		    	
		    this.statusCode = 0;
		    printUsage();
		} else if(parameters.length == 1){
				byte powerPolicy=0;
				try{
					// Parsed as decimal into -128..127, and any such value is sent as is, so "7"
					// reaches the CMM without range checking.
					powerPolicy = Byte.parseByte(parameters[0]);
				
				} catch(NumberFormatException e){
					MOut.G(this).println("Policy format error");
					this.statusCode = 147;
					printUsage();
					return;
				}
			    boolean result = this.ipmiCMMOEMCommand.setPSPowerPolicy(powerPolicy);
			    if(result){
			    	MOut.G(this).println("Set power policy done");
				    this.statusCode = 0;
				} else {
					MOut.G(this).println("Set power policy failed");
					this.statusCode = 149;
				}
		}
    }

public void printUsage(){
    MOut.G(this).println("\nPower policy Index:");
    MOut.G(this).println("0-Max power");
    MOut.G(this).println("1-Power redundancy N+1");
    MOut.G(this).println("2-Power redundancy N+N");
}    
}
