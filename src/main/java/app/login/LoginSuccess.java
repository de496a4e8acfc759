/*
 * A LoginState that holds a task list; equality, hash and text follow the list itself, and it
 * prints as Success(tasks=...).
 */
package app.login;

import java.util.List;

public final class LoginSuccess extends LoginState {
	public final List tasks;

	public LoginSuccess(List tasks) {
		this.tasks = tasks;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof LoginSuccess)) {
			return false;
		}
		LoginSuccess loginSuccess = (LoginSuccess) obj;
		if (!kotlin.jvm.internal.Intrinsics.areEqual(this.tasks, loginSuccess.tasks)) {
			return false;
		}
		return true;
	}

	public final int hashCode() {
		return this.tasks.hashCode();
	}

	public final String toString() {
		return "Success(tasks=" + this.tasks + ")";
	}
}
