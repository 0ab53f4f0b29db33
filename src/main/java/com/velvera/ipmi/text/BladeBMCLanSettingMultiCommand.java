package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMILanCommand;

import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Gets or sets one LAN setting of each blade's BMC: no word prints it; one word is set when it
 * is valid, else "&lt;name&gt; format error!" (status 147).
 */
abstract class BladeBMCLanSettingMultiCommand extends SuperBladeMultiCommand {
	private final String name;
	private final Predicate<String> valid;
	private final Function<IPMILanCommand, String> get;
	private final BiPredicate<IPMILanCommand, String> set;

	BladeBMCLanSettingMultiCommand(String name, Predicate<String> valid, Function<IPMILanCommand, String> get,
			BiPredicate<IPMILanCommand, String> set) {
		super(BLADE);
		this.name = name;
		this.valid = valid;
		this.get = get;
		this.set = set;
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new BladeBMCAbstractCommand() {
			@Override
			protected void runOnBMC(IPMB ipmb) throws Exception {
				IPMILanCommand lan = new IPMILanCommand(ipmb);
				if (parameters != null && parameters.length == 1) {
					// An invalid value stops with 147 before anything is sent to the BMC.
					if (!valid.test(parameters[0])) {
						MOut.G(this).println(name + " format error!");
						statusCode = 147;
						return;
					}
					// done maps the setter's result to Done with 0, or Failed with 149.
					done(set.test(lan, parameters[0]));
				} else {
					MOut.G(this).println(get.apply(lan));
				}
			}
		};
	}
}
