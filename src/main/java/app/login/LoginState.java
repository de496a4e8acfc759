package app.login;

/**
 * Base of the task list states (Loading, LoginSuccess, LoginError) the view models publish; the subclasses in this package are its values.
 */
public abstract class LoginState {
}
