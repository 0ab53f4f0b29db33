/*
 * Stand-in for dyorgio.runtime.run.as.root.UserCanceledException (the run-as-root library is not
 * served on Maven Central): thrown when the user declines the elevation prompt.
 */
package dyorgio.runtime.run.as.root;

public class UserCanceledException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserCanceledException(String message) {
		super(message);
	}
}
