package app.connect;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {
	
	/**
	 * Kept so callers can inspect the full status, not just the message text.
	 */
	public final Status status;

	/**
	 * The message is the status code, a colon, then the status message. When the message is null, nothing follows the colon.
	 */
	public ApiException(Status status) {
		super(status.getStatusCode() + ": " + (status.getStatusMessage() == null ? "" : status.getStatusMessage()));
		this.status = status;
	}
}
