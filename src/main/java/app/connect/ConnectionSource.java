package app.connect;

import com.google.android.gms.common.Feature;

/**
 * Supplies the available connections as a Feature array for whoever asks.
 */
public interface ConnectionSource {
	Feature[] getConnections();
}
