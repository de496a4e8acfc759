package app.login;

/**
 * Base of the user login states and events the view models publish; the subclasses in this package are its values.
 */
public abstract class UiEvent {
}
