package com.velvera.ipmi.text;

/**
 * testtime &lt;command...&gt;: runs the command and prints how long it took.
 */
public class TestTimeCommand extends Command {

	@Override
	public void execute() {
		if (parameters == null || parameters.length == 0) {
			MOut.G(this).println("Usage: testtime <command...>");
			statusCode = 147;
			return;
		}
		// Wall-clock time around the whole nested command line, output included; the status is the
		// nested command's.
		long start = System.currentTimeMillis();
		statusCode = runCommandLine(parameters, config);
		long elapsed = System.currentTimeMillis() - start;
		MOut.G(this).println("Execution time: " + elapsed + " ms");
	}
}
