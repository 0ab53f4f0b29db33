/*
 * Turns one power supply on or off through the master CMM. preValidate checks that the supply
 * index in preParameters is 1 to 4 and maps the "on"/"off" word to subCommand. runCommand then
 * checks that the supply is present and sends the enable byte. preValidate must therefore run
 * first; status 150 means not master, 151 not present, 149 a failed call and 0 success.
 */
package com.velvera.ipmi.text;

public class PowerSupplyPowerCommand extends SuperBladeCommand
{

    public final static int ON = 0;
    public final static int OFF = 1;
    /**
     * -1 means no sub-command chosen yet; preValidate sets ON or OFF.
     */
    private int subCommand = -1;
    
    public PowerSupplyPowerCommand() {
    	super.setMasterCheckingRequired(true);    	
    }
    
    @Override
	public String[] getSubCommandsForTabCompletion()
	{
		return new String[]{"on","off"};
	}
    
    @Override
    public boolean preValidate(){
    	boolean passValidate = false;
    	// preParameters element 1 holds the supply index in decimal; non-numeric text makes
    	// parseByte throw out of preValidate.
    	byte powerIndex = Byte.parseByte(preParameters.get(1));
    	if(powerIndex < 1 || powerIndex > 4)
    	{
			MOut.G(this).println("Power Supply Index out of range");
			return false;
    	}
    	
    	//Sub command
    	if(parameters!=null)
    	{
    		// The word is matched ignoring case, so "ON" and "Off" are accepted; anything else
    		// fails validation.
    		if(parameters[0].equalsIgnoreCase("on")){
    			subCommand = ON;
    			passValidate = true;
    		}else if (parameters[0].equalsIgnoreCase("off")){
    			subCommand = OFF;
    			passValidate = true;
    		}
    	}
		if(!passValidate)
		{
			MOut.G(this).println("Available command: on,off");
			return false;
		}		    	
		return true;
    }
    
    public void runCommand() throws Exception
	{
        //Master check
        if(!isMaster){
    		printSlaveCMMUnavailableMessage();
    		this.statusCode = 150;
            return;
        }		    	
    	
    	byte powerSupplyIndex = Byte.parseByte(preParameters.get(1));
    	if(!isPowerSupplyPresent(powerSupplyIndex)){
			MOut.G(this).println("Power Supply "+ powerSupplyIndex +" is not presented");	
			this.statusCode = 151;
			return ;
		}
	  	
    	// If preValidate did not set subCommand, -1 matches no case and statusCode is left
    	// unchanged.
    	switch(subCommand)
    	{
		      case ON:
		    	// The enable byte is 0x01 for on and 0x00 for off.
		    	boolean boolResult = this.ipmiCMMOEMCommand.enablePowerSupply(powerSupplyIndex, (byte)0x01);
		        if(boolResult){
		        	MOut.G(this).println("Done");
				    this.statusCode = 0;
		        } else{
		        	MOut.G(this).println("Failed");
		        	this.statusCode = 149;
		        }
		        break;
		      case OFF:
		    	boolResult = this.ipmiCMMOEMCommand.enablePowerSupply(powerSupplyIndex, (byte)0x00);
		        if(boolResult){
		        	MOut.G(this).println("Done");
				    this.statusCode = 0;
		        } else{ 
		        	MOut.G(this).println("Failed");
		        	this.statusCode = 149;
		        }		    	  
		        break;    		
    	}
    	
    	
	}	 
}
