/*
 * A UiEvent that holds a user login error message; equality and hash use that message, and it
 * prints as Error(message=...).
 */
package app.login;

public final class UserLoginError extends UiEvent {
	public final String message;

	public UserLoginError(String message) {
		super();
		// A null message fails here at once, so hashCode and toString never see null.
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
		this.message = message;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof UserLoginError)) {
			return false;
		}
		UserLoginError userLoginError = (UserLoginError) obj;
		if (!kotlin.jvm.internal.Intrinsics.areEqual(this.message, userLoginError.message)) {
			return false;
		}
		return true;
	}

	public final int hashCode() {
		return this.message.hashCode();
	}

	public final String toString() {
		return new StringBuilder("Error(message=").append(this.message).append(")").toString();
	}
}
