/*
 * Creates one shared holder when the class loads, from a new ClientBackend and the main looper;
 * callers reach the backend through instance.backend.
 */
package app.connect;

import android.os.Looper;

import app.retry.ClientBackend;

public final class ApiClientHolder {
	public static final ApiClientHolder instance;
	public final ClientBackend backend;

	static {
		ClientBackend backend = new ClientBackend();
		Looper looper = Looper.getMainLooper();
		instance = new ApiClientHolder(backend, looper);
	}

	public ApiClientHolder(ClientBackend backend, Looper looper) {
		this.backend = backend;
	}
}
