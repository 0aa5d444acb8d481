/*
 * Checked exception holding an optional ErrorInfo and a separately stored cause, each exposed
 * through a getter.
 */
package unnamed;

public class ApiException extends Exception {
	public ErrorInfo error;
	public Throwable cause;

	public ApiException() {
	}

	public ApiException(Throwable cause) {
		this.cause = cause;
	}

	public ErrorInfo getError() {
		return error;
	}

	public Throwable getThrowable() {
		return cause;
	}

}
