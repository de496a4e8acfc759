package app.connect;

import app.common.ApiResult;

/**
 * Single-method callback, so a lambda can implement it to receive each ApiResult.
 */
public interface ResultCallback {
	void onResult(ApiResult result);
}
