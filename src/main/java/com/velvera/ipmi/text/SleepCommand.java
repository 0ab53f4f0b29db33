package com.velvera.ipmi.text;

/**
 * sleep &lt;sec&gt;: waits the given number of seconds (between the lines of an exec file).
 */
public class SleepCommand extends Command {

	@Override
	public void execute() {
		if (parameters == null || parameters.length != 1) {
			MOut.G(this).println("Usage: sleep <sec>");
			statusCode = 147;
			return;
		}
		int seconds;
		try {
			seconds = Integer.parseInt(parameters[0]);
		} catch (NumberFormatException ex) {
			MOut.G(this).println("The parameter must be integer");
			statusCode = 147;
			return;
		}
		if (seconds < 0) {
			MOut.G(this).println("sec cannot less then 0");
			statusCode = 147;
			return;
		}
		try {
			// Multiplying by 1000L makes the product a long, so a large second count cannot
			// overflow int; e.g. 3 gives 3000 ms.
			Thread.sleep(seconds * 1000L);
		} catch (InterruptedException ex) {
		}
		statusCode = 0;
	}
}
