package app.connect;

import app.common.ApiFeature;

/**
 * Supplies the available connections as an ApiFeature array for whoever asks.
 */
public interface ConnectionSource {
	ApiFeature[] getConnections();
}
