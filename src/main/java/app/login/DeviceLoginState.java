package app.login;

/**
 * Base of the device login states the view models publish; the subclasses in this package are its values.
 */
public abstract class DeviceLoginState {
}
