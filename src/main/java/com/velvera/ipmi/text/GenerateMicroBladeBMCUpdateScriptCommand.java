package com.velvera.ipmi.text;

/**
 * genMicroBladeBMCUpdateScript &lt;BMCFilename&gt; &lt;scriptFilename&gt;: as the BIOS generator,
 * with a BMC firmware update per node.
 */
public class GenerateMicroBladeBMCUpdateScriptCommand extends GenerateMicroBladeBIOSUpdateScriptCommand {

	@Override
	protected String imageKind() {
		return "BMC";
	}

	@Override
	protected String updateCommand(String image) {
		// Each node is flashed with "ipmi flash" instead of "bios update".
		return "ipmi flash \"" + image + "\"";
	}
}
