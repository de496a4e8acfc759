package app.login;

/**
 * Shared marker for a task list request in progress. Use INSTANCE.
 */
public final class Loading extends LoginState {
	public static final Loading INSTANCE = new Loading();
}
