package app.login;

/**
 * Base of the list request states (ApiIdle, ApiSuccess, ApiError) the view models publish; the subclasses in this package are its values.
 */
public abstract class ApiState {
}
