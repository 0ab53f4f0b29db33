/*
 * Gathers chassis-wide data in one MicroBladeEntity built from config and prints its summary text.
 * The query flags are set before getData runs, and isLoginSuccessful is read only after it, which
 * sets statusCode to 146 or 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.MicroBladeEntity;

public class MicroBladeSummayCommand  extends MicroBladeCommand
{	
	@Override
	public void runCommand() throws Exception {

		MicroBladeEntity microBladeEntity = new MicroBladeEntity(config);
		microBladeEntity.setEnableAllQuery(false);
		microBladeEntity.setIsQueryBladeEntity(true);
		microBladeEntity.setIsQueryBladeServerInfo(true);
		microBladeEntity.setIsQueryNodeSensorInfo(true);
		microBladeEntity.setIsQueryPowerSupplyInfo(true);
		microBladeEntity.setIsQuerySwitchInfo(true);
		microBladeEntity.setIsQueryFanInfo(true);		

		// This call must follow all the flag setters above, since they change nothing once it has
		// run.
		microBladeEntity.getData();			
				
		if(!microBladeEntity.isLoginSuccessful){
			MOut.G(this).println("Login error!");
			statusCode = 146;
		}else{
			MOut.G(this).println(microBladeEntity.toSummaryFormatedString());
			statusCode = 0;
		}		
	}
}
