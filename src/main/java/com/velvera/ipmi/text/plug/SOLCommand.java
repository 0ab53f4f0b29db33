package com.velvera.ipmi.text.plug;

import com.velvera.ipmi.IPMINetworkInterface;
import com.velvera.ipmi.SOLSessionController;
import com.velvera.ipmi.sol.SOLPacketSender;
import com.velvera.ipmi.text.Command;
import com.velvera.ipmi.text.MOut;

import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;
import java.util.Observer;

/**
 * sol: a Serial over LAN console. Opens its own SOL session (SOLSessionController), prints what
 * the host's serial port sends and sends what is typed. "~." at the start of a line, or the end of
 * the input, ends the session.
 */
public class SOLCommand extends Command implements Observer {

	@Override
	public void execute() throws Exception {
		SOLSessionController solSessionController = new SOLSessionController();
		IPMINetworkInterface networkInterface = solSessionController.startup(config);
		// When startup returned an interface but SOL did not activate, the session is closed
		// before returning.
		if (networkInterface == null || !solSessionController.isSOLActivated) {
			MOut.G(this).println("SOL activation failed");
			if (networkInterface != null)
				solSessionController.closeSession();
			statusCode = 149;
			return;
		}
		MOut.G(this).println("[SOL session operational.  Use ~. to quit]");
		networkInterface.addObserver(this);
		SOLPacketSender sender = new SOLPacketSender(solSessionController);
		sender.start();
		try {
			// Blocks on standard input until "~." or end of input.
			typeKeys(System.in, sender);
		} finally {
			// The sender is stopped before the observer is removed and the session closed.
			sender.stopSending();
			networkInterface.deleteObserver(this);
			solSessionController.closeSession();
			MOut.G(this).println();
			MOut.G(this).println("[SOL session closed]");
		}
		statusCode = 0;
	}

	/** Passes typed bytes to the sender until "~." follows a line end, or the input ends. */
	void typeKeys(InputStream in, SOLPacketSender sender) throws IOException {
		boolean lineStart = true;
		boolean tilde = false;
		int c;
		while ((c = in.read()) != -1) {
			// A "~" at line start is held back. If the next byte is not ".", the "~" is sent
			// before it, so "~x" sends both.
			if (tilde) {
				tilde = false;
				if (c == '.')
					return;
				sender.storage.put((byte) '~');
			} else if (lineStart && c == '~') {
				tilde = true;
				continue;
			}
			// the console sends a carriage return for the Enter key
			if (c == '\n')
				c = '\r';
			sender.storage.put((byte) c);
			// Starts true, so "~." as the very first input also ends the session.
			lineStart = (c == '\r');
		}
	}

	/** Characters from the host arrive as byte[]; ACKs (Byte) are the session controller's. */
	public void update(Observable o, Object arg) {
		if (arg instanceof byte[]) {
			// Host bytes are decoded with the platform default charset.
			System.out.print(new String((byte[]) arg));
			System.out.flush();
		}
	}
}
