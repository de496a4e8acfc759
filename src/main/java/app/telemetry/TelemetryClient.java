/*
 * Sends one telemetry record to the platform telemetry service through the ApiClient request path.
 * The static API holder is built once at class load and carries the API name together with its
 * factory and builder. Each sendTelemetry call builds a fresh request object, submits it and
 * returns the resulting TaskResult.
 */
package app.telemetry;

import android.content.Context;

import app.bridge.DelegatingHandler;
import app.client.ClientBuilder;
import app.connect.ApiClient;
import app.connect.ApiClientHolder;
import app.connect.ClientCallbacks;
import app.connect.ProgressDialogHolder;
import app.features.ApiFeature;
import app.remote.TelemetryFeatures;
import app.retry.RequestBuilder;
import app.tasks.TaskResult;
import app.telemetry.data.TelemetryRecord;

public final class TelemetryClient extends ApiClient {
    public static final ProgressDialogHolder API;

    static {
        ClientBuilder clientBuilder = new ClientBuilder();
        ClientFactory clientFactory = new ClientFactory(0);
        API = new ProgressDialogHolder("ClientTelemetry.API", clientFactory, clientBuilder);
    }

    public TelemetryClient(Context context, ProgressDialogHolder progressDialogHolder, ClientCallbacks clientCallbacks, ApiClientHolder apiClientHolder) {
        super(context, progressDialogHolder, clientCallbacks, apiClientHolder);
    }

    /**
     * The request lists CLIENT_TELEMETRY as its single required feature and turns off automatic
     * resolution of missing features. The record is wrapped in a DelegatingHandler, which becomes
     * the remote call that submit executes.
     */
    public final TaskResult sendTelemetry(TelemetryRecord telemetryRecord) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.methodKey = 0;
        requestBuilder.features = new ApiFeature[]{TelemetryFeatures.CLIENT_TELEMETRY};
        requestBuilder.autoResolveMissingFeatures = false;
        requestBuilder.remoteCall = new DelegatingHandler(telemetryRecord, 5);
        return submit(2, requestBuilder.build());
    }
}
