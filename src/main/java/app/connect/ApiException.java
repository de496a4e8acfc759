package app.connect;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {
	
	/**
	 * Kept so callers can inspect the full status, not just the message text.
	 */
	public final Status status;

	/**
	 * The message is status.R, a colon, then status.S. When S is null, nothing follows the colon.
	 */
	public ApiException(Status status) {
		super(status.R + ": " + (status.S == null ? "" : status.S));
		this.status = status;
	}
}
