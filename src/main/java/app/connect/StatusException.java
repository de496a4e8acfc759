/*
 * A final ApiException that adds nothing; its message comes from the Status.
 */
package app.connect;

import com.google.android.gms.common.api.Status;

public final class StatusException extends ApiException {

	public StatusException(Status status) {
		super(status);
	}
}
