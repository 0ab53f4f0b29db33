/*
 * Prints power supply and fan information through the inherited ipmiMicroBladeOEMCommand. With no
 * parameters it walks eight PSU slots and then three fan slots, printing a formatted header and
 * line for each present unit or a not-presented note for each absent one. With one parameter it
 * resolves the name first as a PSU and then as a fan, and prints only that unit.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.microblade.PowerSupplyInfo;

public class MicroBladePSUCommand extends MicroBladeCommand{
	public void runCommand() throws Exception {
		if(getParameters() == null){
			for(int i=0; i<8; i++){
				PowerSupplyInfo psu = ipmiMicroBladeOEMCommand.getPowerSupply((byte)i, (byte)1);
				if(psu.isPresent()){
					MOut.G(this).print(psu.toFormatedHeader());
					MOut.G(this).println(psu.toFormatedString());
				}else{
					MOut.G(this).println("PSU "+ PowerSupplyInfo.getIndex(i) +" is not presented");
				}
			}
			MOut.G(this).println("\n");
			for(int i=0; i<3; i++){
				PowerSupplyInfo psu = ipmiMicroBladeOEMCommand.getFan((byte)i, (byte)1);
				if(psu.isPresent()){
					MOut.G(this).print(psu.toFormatedHeader());
					MOut.G(this).println(psu.toFanFormatedString());
				}else{
					MOut.G(this).println("Fan "+ PowerSupplyInfo.getFanIndex(i) +" is not presented");
				}
			}
		}else{
			if(getParameters().length != 1){
				MOut.G(this).println("[psu index] is required");
				statusCode = 147;
				return;
			}
			// The index may name either a PSU or a fan
			String psuIndex = getParameters()[0];
			byte pIndex = (byte)PowerSupplyInfo.getIndex(psuIndex);
			// A negative PSU index sends the name to the fan lookup. If that also fails, pIndex
			// stays negative and the PSU range message below is shown with code 147.
			if(pIndex < 0){
				pIndex = (byte)PowerSupplyInfo.getFanIndex(psuIndex);
				if(pIndex >= 0){
					PowerSupplyInfo psu = ipmiMicroBladeOEMCommand.getFan(pIndex, (byte)1);
					if(psu.isPresent()){
						MOut.G(this).print(psu.toFormatedHeader());
						MOut.G(this).println(psu.toFanFormatedString());
						statusCode = 0;
						return;
					}else{
						MOut.G(this).println("Fan "+ psuIndex +" is not presented");
						statusCode = 151;
						return;
					}
				}
			}
			
			if(pIndex < 0){
				MOut.G(this).println("The PSU index must be A1-A4 or B1-B4");
				statusCode = 147;
				return;
			}
			// A matched PSU that is not present ends with code 151.
			PowerSupplyInfo psu = ipmiMicroBladeOEMCommand.getPowerSupply(pIndex, (byte)1);
			if(!psu.isPresent()){
				MOut.G(this).println("PSU "+ psuIndex +" is not presented");
				statusCode = 151;
				return;
			}
			MOut.G(this).print(psu.toFormatedHeader());
			MOut.G(this).println(psu.toFormatedString());
		}
		statusCode = 0;
	}
}
