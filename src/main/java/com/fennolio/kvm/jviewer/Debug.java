package com.fennolio.kvm.jviewer;

import com.velvera.ipmi.GlobalDefine;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Debug output of the KVM client: what is printed to Debug.out reaches the error stream only while
 * the tool traces (GlobalDefine.DEBUG_TRACE, the debug command), otherwise it is dropped.
 */
public class Debug {
	/**
	 * The trace flag is read on every write, so switching tracing on or off takes effect at once.
	 * Autoflush pushes every println through to the error stream.
	 */
	public static final PrintStream out = new PrintStream(new OutputStream() {
		@Override
		public void write(int b) {
			if (GlobalDefine.DEBUG_TRACE)
				System.err.write(b);
		}

		@Override
		public void write(byte[] b, int off, int len) {
			if (GlobalDefine.DEBUG_TRACE)
				System.err.write(b, off, len);
		}
	}, true);
}
