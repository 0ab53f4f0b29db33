/*
 * Prints the status table for one InfiniBand slot, 1 or 2, taken from the second pre-parameter,
 * and only on the master CMM. preValidate checks the slot range. runCommand queries the blade
 * system with only the InfiniBand query enabled and checks the login. It then takes entry index-1
 * from four parallel module arrays and prints the first matching module type, in this order: plain
 * InfiniBand, IBQDR, then IBFDR.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.IBFDREntity;
import com.velvera.ipmi.blade.IBQDREntity;
import com.velvera.ipmi.blade.InfiniBandEntity;
import com.velvera.ipmi.blade.TenGSwitchEntity;

public class InfinibandStatusCommand extends SuperBladeCommand {
	public InfinibandStatusCommand() {
		super.setMasterCheckingRequired(true);
	}

	@Override
	public boolean preValidate() {
		// Byte.parseByte throws NumberFormatException for non-numeric text or text outside
		// -128..127, and this method does not catch it.
		byte ibIndex = Byte.parseByte(preParameters.get(1));
		if (ibIndex >= 1 && ibIndex <= 2)
			return true;
		else {
			MOut.G(this).println("Infiniband Index out of range");
			return false;
		}
	}

	@Override
	public void runCommand() throws Exception {
		if (!isMaster) {
			printSlaveCMMUnavailableMessage();
			statusCode = 150;
			return;
		}
		BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
		// Both query flags are set before getData so that the fetch uses them.
		bladeSystem.setEnableAllQuery(false);
		bladeSystem.setIsQueryInfiniBandEntity(true);
		bladeSystem.getData();
		if (!bladeSystem.isLoginSuccessful) {
			MOut.G(this).println("Login error!");
			statusCode = 146;
			return;
		}

		byte index = Byte.parseByte(preParameters.get(1));
		// Once preValidate has accepted the slot, index-1 is 0 or 1 in each of the four arrays.
		InfiniBandEntity ib = bladeSystem.getInfiniBands()[index -1];
		TenGSwitchEntity tenG = bladeSystem.getTenGSwitches()[index -1];
		IBQDREntity ibQDR = bladeSystem.getIBQDRs()[index -1];
		IBFDREntity ibFDR = bladeSystem.getIBFDRs()[index -1];
		if(ib.getPresent() == 0)
		{
			MOut.G(this).println("InfiniBand " + index + " is not presented");
			statusCode = 151;
			return;
		}
		// Only flag bit 0 may be set here, so flag 0x01 passes and 0x02 fails. The same slot must
		// also not report a 10G switch, and initialized must equal 1.
		if(ib.getPresent() > 0 && ib.getReserve3() == 0 
			&& (ib.getFlag() & 0xfe) == 0 && !tenG.is10GSwitch() && ib.getInitialized() == 1)
		{
			MOut.G(this).print(ib.toFormatedHeader());
			MOut.G(this).print(ib.toFormatedString());
			// When showModelName is set, a second header and row follow the first.
			if(ib.showModelName)
			{
				MOut.G(this).print(ib.toFormatedHeaderLine2());
				MOut.G(this).print(ib.toFormatedStringLine2());
			}				
		}
		else if(ibQDR.getPresent() > 0 && (ibQDR.isIBQDR() || ibQDR.isIBQDRPassThru()))
		{
			MOut.G(this).print(ibQDR.toFormatedHeader());
			MOut.G(this).print(ibQDR.toFormatedString());
			if(ibQDR.showModelName)
			{
				MOut.G(this).print(ibQDR.toFormatedHeaderLine2());
				MOut.G(this).print(ibQDR.toFormatedStringLine2());
			}
				
		}
		else if(ibFDR.getPresent() > 0 && ibFDR.isIBFDR())
		{
			MOut.G(this).print(ibFDR.toFormatedHeader());
			MOut.G(this).print(ibFDR.toFormatedString());
			if(ibFDR.showModelName)
			{
				MOut.G(this).print(ibFDR.toFormatedHeaderLine2());
				MOut.G(this).print(ibFDR.toFormatedStringLine2());
			}
				
		}
		// Status 0 is also set when the module is present but matches no branch and nothing was
		// printed.
		statusCode = 0;
	}
}
