package errors;

/**
 * The text the login screen shows for a login error message.
 */
public final class ErrorMessages {
	private ErrorMessages() {
	}

	/** A blank message gets a general text; any other message is shown as it is. */
	public static String messageFor(String message) {
		return message == null || message.trim().isEmpty() ? "Login failed" : message;
	}
}
