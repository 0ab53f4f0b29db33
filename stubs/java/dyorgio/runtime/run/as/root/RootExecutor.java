/*
 * Stand-in for dyorgio.runtime.run.as.root.RootExecutor (the run-as-root library is not served on
 * Maven Central). It runs the work in a separate JVM through the served out-process package
 * (com.github.dyorgio.runtime:out-process); this machine has no elevation prompt, so the child
 * runs with the rights of the caller.
 */
package dyorgio.runtime.run.as.root;

import dyorgio.runtime.out.process.OneRunOutProcess;
import dyorgio.runtime.out.process.RunnableSerializable;

public class RootExecutor {

	private final String[] javaOptions;

	public RootExecutor(String... javaOptions) {
		this.javaOptions = javaOptions;
	}

	/** Runs the work in the child JVM and waits for it; a failing child is reported as an exception. */
	public void run(RunnableSerializable work) throws UserCanceledException, Exception {
		// No elevation here, so UserCanceledException is never thrown.
		int exit = new OneRunOutProcess(javaOptions).run(work);
		if (exit != 0)
			throw new Exception("The elevated process ended with " + exit);
	}
}
