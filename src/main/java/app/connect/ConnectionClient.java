/*
 * Contract for a client that connects and disconnects, reports whether it is connected or ready,
 * holds an account name and a client version, lists scopes and ApiFeature entries, and routes
 * permission requests and callbacks.
 */
package app.connect;

import app.auth.AccountRequest;
import app.auth.PermissionCallback;
import app.bridge.DelegatingHandler;
import app.common.ApiFeature;

import java.util.Set;

public interface ConnectionClient {
	Set getScopes();

	boolean isConnected();

	boolean isReady();

	void connect();

	void disconnect();

	void addConnectionListener(DelegatingHandler handler);

	void requestPermissions(AccountRequest request, Set scopeSet);

	boolean hasPendingRequest();

	void setAccountName(String name);

	String getAccountName();

	ApiFeature[] getFeatures();

	int getClientVersion();

	void registerCallback(final PermissionCallback callback);
}
