/*
 * A shared state with no data, for a device that has no usable login.
 */
package app.login;

public final class DeviceNotLoggedIn extends DeviceLoginState {
	public static final DeviceNotLoggedIn INSTANCE = new DeviceNotLoggedIn();
}
