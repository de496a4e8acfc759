/*
 * An ApiState that holds a task list; equality, hash and text all follow the list's own equals,
 * hashCode and toString.
 */
package app.login;

import java.util.List;

public final class ApiSuccess extends ApiState {
	public final List tasks;

	public ApiSuccess(List tasks) {
		this.tasks = tasks;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ApiSuccess)) {
			return false;
		}
		ApiSuccess apiSuccess = (ApiSuccess) obj;
		if (!kotlin.jvm.internal.Intrinsics.areEqual(this.tasks, apiSuccess.tasks)) {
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
