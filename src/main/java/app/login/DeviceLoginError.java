package app.login;

import app.text.StringFormatter;

/**
 * Device login failure. hashCode dereferences message, so message must never be null.
 */
public final class DeviceLoginError extends DeviceLoginState {
	public final String message;

	public DeviceLoginError(String message) {
		super();
		g4.i.e(message, "message");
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
		if (!g4.i.a(this.message, deviceLoginError.message)) {
			return false;
		}
		return true;
	}

	public final int hashCode() {
		return this.message.hashCode();
	}

	/**
	 * Prints the same Error(message=...) text as the other error types.
	 */
	public final String toString() {
		return StringFormatter.appendWrapped(new StringBuilder("Error(message="), this.message, ")");
	}
}
