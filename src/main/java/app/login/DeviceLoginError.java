/*
 * A DeviceLoginState that holds an error message; it equals another only when the messages match,
 * and it prints as Error(message=...).
 */
package app.login;

public final class DeviceLoginError extends DeviceLoginState {
	public final String message;

	public DeviceLoginError(String message) {
		super();
		// A null message throws here at once, so hashCode and toString can rely on a non-null
		// value.
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
		this.message = message;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DeviceLoginError)) {
			return false;
		}
		DeviceLoginError deviceLoginError = (DeviceLoginError) obj;
		if (!kotlin.jvm.internal.Intrinsics.areEqual(this.message, deviceLoginError.message)) {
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
