/*
 * A UiEvent for a logged-in user; it equals another only when both userId and name match, null
 * matching null.
 */
package app.login;

public final class UserLoggedIn extends UiEvent {
	public final String userId;
	public final String name;

	public UserLoggedIn(String userId, String name) {
		this.userId = userId;
		this.name = name;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof UserLoggedIn)) {
			return false;
		}
		UserLoggedIn userLoggedIn = (UserLoggedIn) obj;
		String str = userLoggedIn.userId;
		if (!kotlin.jvm.internal.Intrinsics.areEqual(this.userId, str)) {
			return false;
		}
		if (!kotlin.jvm.internal.Intrinsics.areEqual(this.name, userLoggedIn.name)) {
			return false;
		}
		return true;
	}

	public final int hashCode() {
		// Example: a userId hash of 2 and a name hash of 5 give 2*31+5 = 67.
		return this.name.hashCode() + (this.userId.hashCode() * 31);
	}

	public final String toString() {
		// Printed with a Success( prefix, not the class name.
		return new StringBuilder("Success(userId=").append(this.userId).append(", name=").append(this.name).append(")").toString();
	}
}
