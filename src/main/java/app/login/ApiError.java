/*
 * An ApiState that carries an error message; equality and hash use that message alone.
 */
package app.login;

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
		if (!kotlin.jvm.internal.Intrinsics.areEqual(this.message, apiError.message)) {
			return false;
		}
		return true;
	}

	public final int hashCode() {
		return this.message.hashCode();
	}

	/**
	 * Prints as Error(message=...), the same text as the other error states, so the class name
	 * does not appear in logs.
	 */
	public final String toString() {
		return new StringBuilder("Error(message=").append(this.message).append(")").toString();
	}
}
