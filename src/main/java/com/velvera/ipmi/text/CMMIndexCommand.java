package com.velvera.ipmi.text;

/**
 * Base of the commands under "superblade cmm &lt;cmm index&gt; ...": the index word (1 or 2), the
 * third pre-parameter, is checked before the session opens and kept in cmmIndex.
 */
public abstract class CMMIndexCommand extends SuperBladeCommand {
	protected byte cmmIndex;

	@Override
	public boolean preValidate() {
		try {
			// preParameters.get(2) is the index word; text that is not a byte becomes 0 and is
			// rejected below.
			cmmIndex = Byte.parseByte(preParameters.get(2));
		} catch (NumberFormatException e) {
			cmmIndex = 0;
		}
		if (cmmIndex < 1 || cmmIndex > 2) {
			MOut.G(this).println("CMM Index out of range");
			printUsage();
			return false;
		}
		return true;
	}

	/**
	 * false, with a message and status 152, when this session is not on the CMM of cmmIndex.
	 */
	protected boolean checkConnectedCMM() {
		// cmmIndex is 1 or 2, so the connection check receives 0 or 1.
		if (!isConnectToCMM(cmmIndex - 1)) {
			MOut.G(this).println("This function is only available for the CMM connected");
			statusCode = 152;
			return false;
		}
		return true;
	}

	/**
	 * false, with the slave message and status 150, when the CMM is not the master.
	 */
	protected boolean checkMaster() {
		if (!isMaster) {
			printSlaveCMMUnavailableMessage();
			statusCode = 150;
			return false;
		}
		return true;
	}

	protected abstract String usage();

	public void printUsage() {
		// The usage text always shows both CMM indexes, whichever one was given.
		MOut.G(this).println("Usage: superblade cmm <1|2> " + usage());
	}
}
