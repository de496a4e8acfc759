/*
 * A single shared ApiState with no data, compared by identity.
 */
package app.login;

public final class ApiIdle extends ApiState {
	public static final ApiIdle INSTANCE = new ApiIdle();
}
