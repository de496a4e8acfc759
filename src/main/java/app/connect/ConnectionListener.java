/*
 * Callbacks for when a connection comes up, or is suspended with an int cause.
 */
package app.connect;

public interface ConnectionListener {
	void onConnectionSuspended(int cause);
	void onConnected();
}
