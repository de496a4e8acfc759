/*
 * A shared state with no data, published while the device login check runs.
 */
package app.login;

public final class DeviceLoginPending extends DeviceLoginState {
	public static final DeviceLoginPending INSTANCE = new DeviceLoginPending();
}
