package app.connect;

import com.google.android.gms.common.ConnectionResult;

/**
 * Single-method callback, so a lambda can implement it to receive each ConnectionResult.
 */
public interface ResultCallback {
	void onResult(ConnectionResult result);
}
