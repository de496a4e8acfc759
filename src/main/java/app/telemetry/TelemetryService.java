/*
 * Connects to the platform's client telemetry service through the base class a_2. The base class
 * receives the context, looper, connection settings and both listeners along with a fixed id. The
 * overrides supply what that connection needs: the interface descriptor and start action, the
 * minimum service version, the supported features, a wrapper for the returned binder, and an
 * extras bundle built from the stored config.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.camera2.ConnectionSettings;
import app.features.ApiFeature;
import app.remote.TelemetryFeatures;
import app.retry.ConnectionListener;
import app.telemetry.data.TelemetryConfig;

public final class TelemetryService extends com.google.android.gms.common.internal.a_2 {
    /**
     * Set once in the constructor and read on each call to n() to build the request extras.
     */
    public final TelemetryConfig config;

    public TelemetryService(Context context, Looper looper, ConnectionSettings connectionSettings, TelemetryConfig telemetryConfig, ConnectionListener connectionListener, ConnectionListener connectionListener2) {
        super(context, looper, 270, connectionSettings, connectionListener, connectionListener2);
        this.config = telemetryConfig;
    }

    // Minimum service version required.
    @Override
    public final int j() {
        return 203400000;
    }

    // Wraps the binder in the telemetry service interface.
    @Override
    public final IInterface l(IBinder iBinder) {
        // A null binder yields null. Otherwise queryLocalInterface returns an object only when the
        // service lives in this process. If that object is already a TelemetryServiceStub it is
        // used as is; any other result, including null, is wrapped in a new stub over the binder.
        TelemetryServiceStub stub;
        if (iBinder == null) {
            stub = null;
        } else {
            IInterface local = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            stub = local instanceof TelemetryServiceStub ? (TelemetryServiceStub) local
                    : new TelemetryServiceStub(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 0);
        }
        return stub;
    }

    // Features supported by this client.
    @Override
    public final ApiFeature[] m() {
        return TelemetryFeatures.ALL_FEATURES;
    }

    // Extra arguments sent with the service request.
    @Override
    public final Bundle n() {
        TelemetryConfig telemetryConfig = this.config;
        Bundle bundle = new Bundle();
        String apiName = telemetryConfig.apiName;
        // With a null apiName the bundle goes out empty, with no api entry at all.
        if (apiName != null) {
            bundle.putString("api", apiName);
        }
        return bundle;
    }

    // Service interface descriptor.
    @Override
    public final String p() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    // Action used to start the service.
    @Override
    public final String q() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean r() {
        return true;
    }
}
