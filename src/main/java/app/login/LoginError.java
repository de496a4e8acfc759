package app.login;

/**
 * Error state. toString gives the same Error(message=...) text as the other error types, so the
 * class is not visible in logs.
 */
public final class LoginError extends LoginState {
	public final String message;

	public LoginError(String message) {
		this.message = message;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof LoginError)) {
			return false;
		}
		LoginError loginError = (LoginError) obj;
		if (!kotlin.jvm.internal.Intrinsics.areEqual(this.message, loginError.message)) {
			return false;
		}
		return true;
	}

	/**
	 * A null message makes hashCode throw, and the constructor does not reject null.
	 */
	public final int hashCode() {
		return this.message.hashCode();
	}

	public final String toString() {
		return new StringBuilder("Error(message=").append(this.message).append(")").toString();
	}
}
