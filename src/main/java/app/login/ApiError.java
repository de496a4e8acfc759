package app.login;

import app.text.StringFormatter;

/**
 * API error state. It prints as Error(message=...), the same as the other error classes.
 */
public final class ApiError extends ApiState {
	public final String message;

	public ApiError(String message) {
		this.message = message;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ApiError)) {
			return false;
		}
		ApiError apiError = (ApiError) obj;
		if (!g4.i.a(this.message, apiError.message)) {
			return false;
		}
		return true;
	}

	public final int hashCode() {
		// A null message makes this throw.
		return this.message.hashCode();
	}

	public final String toString() {
		return StringFormatter.appendWrapped(new StringBuilder("Error(message="), this.message, ")");
	}
}
