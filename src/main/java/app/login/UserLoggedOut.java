/*
 * A shared state with no data, for no logged-in user, compared by identity.
 */
package app.login;

public final class UserLoggedOut extends UiEvent {
	public static final UserLoggedOut INSTANCE = new UserLoggedOut();
}
