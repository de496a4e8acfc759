/*
 * A UiEvent for a user login in progress, flagged by isNfcLogin; equality and hash follow that
 * flag alone, and it prints as Loading(isNfcLogin=...).
 */
package app.login;

public final class UserLoading extends UiEvent {
	public final boolean isNfcLogin;

	public UserLoading(boolean isNfcLogin) {
		this.isNfcLogin = isNfcLogin;
	}

	public final boolean equals(Object obj) {
		boolean otherIsNfcLogin;
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof UserLoading)) {
			return false;
		}
		UserLoading userLoading = (UserLoading) obj;
		otherIsNfcLogin = userLoading.isNfcLogin;
		if (this.isNfcLogin != otherIsNfcLogin) {
			return false;
		}
		return true;
	}

	public final int hashCode() {
		return Boolean.hashCode(this.isNfcLogin);
	}

	public final String toString() {
		return "Loading(isNfcLogin=" + this.isNfcLogin + ")";
	}
}
