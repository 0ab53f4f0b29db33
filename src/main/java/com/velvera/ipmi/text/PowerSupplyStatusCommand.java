/*
 * Prints the status of one power supply through the master CMM. preValidate limits the index from
 * preParameters to 1 to 4. runCommand loads only power-supply data into a BladeSystemEntity,
 * reports a login failure with status 146 and a missing supply with 151, and otherwise prints the
 * entity's header and row.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.PowerSupplyEntity;

public class PowerSupplyStatusCommand extends SuperBladeCommand
{
    public PowerSupplyStatusCommand() {
    	super.setMasterCheckingRequired(true);    	
    }
   
    @Override
    public boolean preValidate(){
    	byte powerIndex = Byte.parseByte(preParameters.get(1));
    	if(powerIndex < 1 || powerIndex > 4)
    	{
			MOut.G(this).println("Power Supply Index out of range");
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
    	
		BladeSystemEntity bladeSystem = new BladeSystemEntity(this.config);
		// Turning off all other queries before enabling the power-supply query limits getData to
		// power-supply data.
		bladeSystem.setEnableAllQuery(false);
		bladeSystem.setIsQueryPowerSupplyEntity(true);
		bladeSystem.getData();

		if (!bladeSystem.isLoginSuccessful) {
			MOut.G(this).println("Login error!");
			this.statusCode = 146;
			return;
		}
			    	
    	byte index = Byte.parseByte(preParameters.get(1));

		// Supply numbers start at 1 and the array at 0, so supply 3 is element 2; preValidate's 1
		// to 4 check keeps the index in range.
		PowerSupplyEntity ps = bladeSystem
				.getPowerSupplies()[index - 1];
		if (ps.getPresent() == 0) {
			MOut.G(this).println("Power Supply "+ index +" is not presented");	
			this.statusCode = 151;
			return ;
		}	    
		
		MOut.G(this).print(ps.toFormatedHeader());	
		MOut.G(this).print(ps.toFormatedString());			
	    this.statusCode = 0;

	}	 	
}
